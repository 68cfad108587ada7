/*
 * Internal-transfer services: checks that selected tasks are answered, the mutex and count checks,
 * apply dates and transfers of tasks, and setting person status from task pks.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;
import java.util.Map;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 内部转移: the services its screens call. */
public interface InnerMove extends BaseBusiness {

	String checkAllvoAnswers(Object[] infos);

	String checkMutex(PersonRefVO person);

	Map getApply_date(String pk_person);

	Business_setVO getBusinessSet(String pk_org);

	String getGroup_org(String pk_org);

	List getInnerMove(Object[] infos);

	String getOperCount(int selectedCount);

	Object[] setInnerMovePsnStatus(String[] pk_info_manages);
}
