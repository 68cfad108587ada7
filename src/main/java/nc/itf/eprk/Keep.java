/*
 * Person-retention services; calculateVestPercent and getAccount carry the signatures
 * VestBusinessBO defines, where each account row is vested by the org's or group's rule and the
 * org's person accounts are listed.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;
import java.util.Map;

import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.KeepVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 人员保留: the services its screens call. */
public interface Keep extends BaseBusiness {

	Map calculateVestPercent(Belong_proportionVO[] belongs, String pk_org);

	String checkMutex(PersonRefVO person);

	List getAccount(String pk_org);

	Business_setVO getBusinessSet(String pk_org);

	int getKeepCount(String pk_info_manage);

	String getOperCount(int selectedCount);

	KeepVO getPersonInfo(String pk_info_manage);
}
