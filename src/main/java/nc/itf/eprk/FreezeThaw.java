package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.refvo.PersonRefVO;

/** 冻结解冻: the services its screens call. */
public interface FreezeThaw extends BaseBusiness {

	String checkMutex(PersonRefVO person);

	String getOperCount(int selectedCount);
}
