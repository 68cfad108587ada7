package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.refvo.PlanRefVO;

/** 规则设置: the services its screens call. */
public interface RuleSet extends BaseBusiness {

	PlanRefVO getGroupPlanRef();
}
