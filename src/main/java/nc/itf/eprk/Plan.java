/*
 * Plan services: confirmation and status change, each returning a PlanVO, an application number,
 * group and submitted-plan lookups, and a query by top-level org.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.PlanVO;

/** 计划: the services its screens call. */
public interface Plan extends BaseBusiness {

	List HasUnBackRetirePay(String pk_org);

	PlanVO affirm(PlanVO vo);

	PlanVO changeDataStatus(PlanVO vo);

	String getApply_no();

	String getGroup_org(String pk_org);

	int getSubmitPlanNum(String pk_org);

	PlanVO queryPlanVO(String one_level_org);
}
