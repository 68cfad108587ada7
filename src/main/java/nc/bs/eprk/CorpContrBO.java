package nc.bs.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;

import java.math.BigDecimal;
import java.util.List;

import nc.itf.eprk.CorpContr;
import nc.vo.eprk.Corp_contrVO;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.CorporationRefVO;

/**
 * 公共账户缴费: what orgs pay into their corporate accounts (2***, not the unvested-equity account 2001), once per
 * account in a task. When the task is answered its rows come into force (已回执, 正常) and so into the org's account
 * of their account type (the account reports add up the rows in force).
 */
public class CorpContrBO extends TaskBusinessBO implements CorpContr {

	/** The corporation data of an org; null when it has none. */
	public CorporationVO getAccount_corp(String pk_org) {
		List list = getHibernateTemplate().find("from CorporationVO vo where vo.pk_org.pk = ?", pk_org);
		return list.isEmpty() ? null : (CorporationVO) list.get(0);
	}

	/** Whether the task has no row of the account. */
	public boolean notAccounttype(String pk_info_manage, String pk_accounttype) {
		return getJdbcTemplate().queryForInt("select count(*) from eprk_corp_contr where pk_info_manage = ? and pk_accounttype = ?",
				new Object[] { pk_info_manage, pk_accounttype }) == 0;
	}

	/**
	 * An imported row passes as an entered one: its account is one of its org's (or its group's) corporate accounts, other than 2001,
	 * not paid yet in the task, its amount not below 0; it gets the org's account of the code and its corporation.
	 */
	public String checkImport(Object row, Info_manageVO info) {
		Corp_contrVO vo = (Corp_contrVO) row;
		OrgRefVO org = vo.getPk_org();
		String code = vo.getPk_accounttype().getCode();
		AccounttypeRefVO account = account(org.getPk(), code);
		if (code.equals("2001")) {
			return "未归属权益账户,不能直接缴费,请选择其他账户！";
		}
		if (account == null || !code.startsWith("2")) {
			return "[账户编码]" + code + "不是机构[" + org.getName() + "]的公共账户！";
		}
		if (vo.getCorp_contr().compareTo(BigDecimal.ZERO) < 0) {
			return "[金额]不能小于0！";
		}
		if (!notAccounttype(info.getPk_info_manage(), account.getPk())) {
			return "同一个账户在同一个任务中不能存在多次缴费信息！";
		}
		vo.setPk_accounttype(account);
		CorporationVO corp = getAccount_corp(org.getPk());
		if (corp != null) {
			CorporationRefVO ref = new CorporationRefVO();
			ref.setPk(corp.getPk_corporation());
			vo.setPk_corporation(ref);
		}
		vo.setDatastatus(Datastatus.INIT.getShort());
		return "";
	}

	/** The rows of the answered task, but those voided, come into force. */
	public void takeEffect(Info_manageVO info) {
		getJdbcTemplate().update("update eprk_corp_contr set billstatus = ?, datastatus = ? where pk_info_manage = ? and (billstatus is null or billstatus <> ?)",
				new Object[] { Billstatus.BACK.getShort(), Datastatus.NORMAL.getShort(), info.getPk_info_manage(), DISCARDED });
	}
}
