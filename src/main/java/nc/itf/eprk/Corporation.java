/*
 * Corporation services: confirmation, a check that rule parameters are set, number generators,
 * per-org counts of confirmable and submitted corporations, a template as bytes, and queries.
 */
package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.Map;

import nc.vo.eprk.CorporationVO;

/** 企业: the services its screens call. */
public interface Corporation extends BaseBusiness {

	CorporationVO affirm(CorporationVO vo);

	String checkRuleParamHasSet(CorporationVO vo);

	Integer getAccModel();

	Map getAccountCorpNo(String pk_org);

	String getApply_no();

	int getCanAffirmCorpNum(String pk_org);

	String getSerial_no();

	int getSubmitCorpNum(String pk_org);

	int getSubmitBocCorpNum(String pk_org);

	byte[] getTemplateByte();

	Object groupCodeSetSave(CorporationVO vo);

	CorporationVO queryCorpVO(String pk_org);
}
