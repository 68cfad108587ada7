/*
 * Monthly-payment services; checkMutex takes a pk like TaskBusinessBO's second overload, and
 * TaskBusinessBO's getPlanInfo gives null for a group without a plan.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;
import java.util.Map;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.PlanVO;

/** 按月领取: the services its screens call. */
public interface PayMonths extends BaseBusiness {

	String checkMutex(String pk_person);

	List getAccounttypeVOs(String pk_org);

	Business_setVO getBusinessSet(String pk_org);

	Map getPersonByNameId(String name, String identity_no);

	PlanVO getPlanInfo(String group_org);
}
