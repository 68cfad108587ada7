/*
 * General-information change services: the mutex and count checks, a rule-parameter check of the
 * change, custom fields, business settings and the group's org and plan.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Personinfo_alterVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 一般信息变更: the services its screens call. */
public interface PersoninfoAlter extends BaseBusiness {

	String checkMutex(PersonRefVO person);

	String checkRuleParamHasSet(Personinfo_alterVO vo);

	Business_setVO getBusinessSet(String pk_org);

	List getCustomInfo();

	String getGroup_org(String pk_org);

	String getOperCount(int selectedCount);

	PlanVO getPlanInfo(String group_org);
}
