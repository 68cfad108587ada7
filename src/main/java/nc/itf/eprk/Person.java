/*
 * Person services: duplicate searches within a group, rule-parameter checks, business settings,
 * contribution counts, group and plan lookups, and the selection-count check.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 人员: the services its screens call. */
public interface Person extends BaseBusiness {

	String checkRuleParamHasSet(PersonVO vo);

	/**
	 * Two overloads: this one takes only identity type and number; the next also takes a pk_person
	 * and a name.
	 */
	List checkSamePerson(String group_org, String pk_identity_type, String identity_no);

	List checkSamePerson(String group_org, String pk_person, String name, String pk_identity_type, String identity_no);

	Business_setVO getBusinessSet(String pk_org);

	int getContr(Object[] infos);

	String getGroup_org(String pk_org);

	Identity_typeRefVO getIdentityTypeRefVO(String name);

	List getInvestAssignInfo(String pk_org);

	String getOperCount(int selectedCount);

	PlanVO getPlanInfo(String group_org);
}
