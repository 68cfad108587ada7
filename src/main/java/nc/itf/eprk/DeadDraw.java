package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.refvo.PersonRefVO;

/** 死亡领取: the services its screens call. */
public interface DeadDraw extends BaseBusiness {

	String checkMutex(PersonRefVO person);

	String getOperCount(int selectedCount);
}
