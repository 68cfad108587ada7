/*
 * 规则设置: the rule sets and the plan account rules belong to.
 */
package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;

import java.util.List;

import nc.itf.eprk.RuleSet;
import nc.vo.eprk.refvo.PlanRefVO;

public class RuleSetBO extends BaseBusinessBO implements RuleSet {

	/** 登录机构所属集团的计划（无则 null） */
	public PlanRefVO getGroupPlanRef() {
		List pks = getJdbcTemplate().queryForList("select pk_plan from eprk_plan where pk_org = ?",
				new Object[] { getGroup_org(getClientENV().getPk_org()) }, String.class);
		return pks.isEmpty() ? null : (PlanRefVO) load(PlanRefVO.class, (String) pks.get(0));
	}
}
