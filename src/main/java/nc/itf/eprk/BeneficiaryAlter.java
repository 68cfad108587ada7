package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.refvo.PersonRefVO;

/** 受益人变更: the services its screens call. */
public interface BeneficiaryAlter extends BaseBusiness {

	String checkMutex(PersonRefVO person);

	String getOperCount(int selectedCount);
}
