package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.refvo.PersonRefVO;

/** 保留恢复: the services its screens call. */
public interface KeepReturn extends BaseBusiness {

	String checkMutex(PersonRefVO person);

	String getOperCount(int selectedCount);
}
