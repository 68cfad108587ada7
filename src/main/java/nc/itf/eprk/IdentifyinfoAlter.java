/*
 * Key-information change services: the mutex and selection-count checks, plus duplicate searches
 * by identity number or by name and number within a group.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.refvo.PersonRefVO;

/** 关键信息变更: the services its screens call. */
public interface IdentifyinfoAlter extends BaseBusiness {

	String checkMutex(PersonRefVO person);

	List checkSameIdentityNo(String group_org, String pk_identity_type, String identity_no);

	List checkSamePerson(String group_org, String name, String pk_identity_type, String identity_no, String pk_person);

	String getOperCount(int selectedCount);

	/**
	 * Takes the change's own pk, unlike the group-scoped List searches, and answers only yes or
	 * no.
	 */
	boolean getSameIdentityNoPerson(String pk_identity_type, String identity_no, String pk_identifyinfo_alter);

	boolean getSameInfo(String name, String pk_identity_type, String identity_no, String pk_identifyinfo_alter);
}
