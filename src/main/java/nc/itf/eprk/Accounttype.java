/*
 * Account-type services: batch confirmation, a status change returning a VO, and lookups of a
 * code, the group plan and an org's group.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.AccounttypeVO;
import nc.vo.eprk.refvo.PlanRefVO;

/** 账户: the services its screens call. */
public interface Accounttype extends BaseBusiness {

	void affirm(Object[] vos);

	AccounttypeVO changeBillStatus(AccounttypeVO vo);

	String getAccountCode(String pk_org, Short account_type);

	PlanRefVO getGroupPlanRef();

	String getGroup_org(String pk_org);
}
