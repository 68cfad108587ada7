package nc.bs.eprk;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.vo.foundation.BusinessException;

import nc.itf.eprk.Accounttype;
import nc.vo.eprk.AccounttypeVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.AffirmStatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.PlanRefVO;

import org.hibernate.EntityMode;
import org.hibernate.metadata.ClassMetadata;

/**
 * 账户管理: the accounts (account types) of the orgs. An account is coded by its kind (account_type: the first digit
 * of its code) and used once the account administrator has taken it up (确认: billstatus 已确认, in force); a
 * change to a confirmed account makes it unconfirmed again.
 */
public class AccounttypeBO extends BaseBusinessBO implements Accounttype, ImportCheck {

	public PlanRefVO getGroupPlanRef() {
		return new RuleSetBO().getGroupPlanRef();
	}

	/**
	 * The next code of an account of a kind in the org: the org's greatest code of that kind plus one, or the kind followed by 00;
	 * when the codes of that length are used up, the kind followed by zeros, one digit longer.
	 */
	public String getAccountCode(String pk_org, Short account_type) {
		String max = (String) getJdbcTemplate().queryForObject(
				"select max(code) from eprk_accounttype where pk_org = ? and code like ? and length(code) = (select max(length(code))"
						+ " from eprk_accounttype where pk_org = ? and code like ?)", new Object[] { pk_org, account_type + "%", pk_org,
						account_type + "%" }, String.class);
		if (max == null) {
			return account_type + "00";
		}
		String kind = String.valueOf(account_type);
		String next = String.format("%0" + max.length() + "d", Long.parseLong(max) + 1);
		return next.length() == max.length() && next.startsWith(kind) ? next : kind
				+ max.substring(kind.length()).replaceAll("\\d", "0") + "0";
	}

	/** A saved account that was confirmed is unconfirmed again (the administrator must take up the change). */
	public AccounttypeVO changeBillStatus(AccounttypeVO vo) {
		if (AffirmStatus.AFFIRM.getShort().equals(vo.getBillstatus())) {
			getJdbcTemplate().update("update eprk_accounttype set billstatus = ? where pk_accounttype = ?",
					new Object[] { AffirmStatus.UNAFFIRM.getShort(), vo.getPrimaryKey() });
		}
		return (AccounttypeVO) load(AccounttypeVO.class, vo.getPrimaryKey());
	}

	/** 确认: the administrator has taken up the accounts; they are confirmed and in force. */
	public void affirm(Object[] vos) {
		for (Object o : vos) {
			AccounttypeVO vo = (AccounttypeVO) load(AccounttypeVO.class, ((AccounttypeVO) o).getPrimaryKey());
			if (AffirmStatus.AFFIRM.getShort().equals(vo.getBillstatus())) {
				throw new BusinessException("账户[" + vo.getName() + "]已确认！");
			}
			getJdbcTemplate().update("update eprk_accounttype set billstatus = ?, datastatus = ? where pk_accounttype = ?",
					new Object[] { AffirmStatus.AFFIRM.getShort(), Datastatus.NORMAL.getShort(), vo.getPrimaryKey() });
		}
	}

	/** An imported account: of an org under the session's, of the group's plan, coded by its kind when no code is given. */
	public String checkImport(Object row, Info_manageVO info) {
		AccounttypeVO vo = (AccounttypeVO) row;
		if (getJdbcTemplate().queryForInt("select count(*) from eprk_v_suborg where root_org = ? and pk_org = ?",
				new Object[] { getClientENV().getPk_org(), vo.getPk_org().getPk() }) == 0) {
			return "机构[" + vo.getPk_org().getName() + "]不属于本单位及下级单位！";
		}
		ClassMetadata meta = getSessionContext().getSessionFactory().getClassMetadata(AccounttypeVO.class);
		if (meta.getPropertyValue(vo, "code", EntityMode.POJO) == null) {
			meta.setPropertyValue(vo, "code", getAccountCode(vo.getPk_org().getPk(), (Short) meta.getPropertyValue(vo, "account_type",
					EntityMode.POJO)), EntityMode.POJO);
		}
		vo.setPk_plan(getGroupPlanRef());
		vo.setBillstatus(AffirmStatus.UNAFFIRM.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		return "";
	}
}
