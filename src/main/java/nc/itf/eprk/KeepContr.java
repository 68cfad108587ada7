/*
 * Retained-contribution services: the mutex and selection-count checks and whether a person's task
 * lacks an account type.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.refvo.PersonRefVO;

/** 保留缴费: the services its screens call. */
public interface KeepContr extends BaseBusiness {

	String checkMutex(PersonRefVO person);

	String getOperCount(int selectedCount);

	boolean notAccounttype(String pk_person, String pk_info_manage, String accounttype);
}
