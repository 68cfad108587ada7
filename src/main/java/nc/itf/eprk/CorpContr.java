/*
 * Corporate-account contribution services: the org's corporation, its business settings, the
 * selection-count check and whether a task lacks an account type.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.CorporationVO;

/** 企业账户缴费: the services its screens call. */
public interface CorpContr extends BaseBusiness {

	CorporationVO getAccount_corp(String pk_org);

	Business_setVO getBusinessSet(String pk_org);

	String getOperCount(int selectedCount);

	boolean notAccounttype(String pk_info_manage, String pk_accounttype);
}
