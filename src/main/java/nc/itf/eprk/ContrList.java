/*
 * Normal-contribution services: a byte export, deleting a task's monthly and obtained rows,
 * year-month lookups, and checks of persons and account types.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 正常缴费: the services its screens call. */
public interface ContrList extends BaseBusiness {

	byte[] ExportContrlistPerson(String title, String type);

	String checkMutex(PersonRefVO person);

	void deleteMonth(String pk_info_manage);

	void deleteObtain(String pk_info_manage);

	Business_setVO getBusinessSet(String pk_org);

	String getCompareDate(String yearmonth);

	int getInfoManageCount(String yearmonth);

	List getMonthContr(String yearmonth, Info_manageVO info);

	String getObtainChangePerson(String pk_persons);

	/**
	 * Declared as in TaskBusinessBO, where fewer than one selected task gives a message and one or
	 * more gives an empty one.
	 */
	String getOperCount(int selectedCount);

	List getOrgForInfo(String pk_persons);

	boolean notAccounttype(String pk_person, String pk_info_manage, String accounttype);
}
