/*
 * Holds one contribution into a corporation account: parent info-management record, org,
 * corporation, account type, a BigDecimal amount and two status codes. The amount and org are
 * read-only in this class, while the corporation and both status codes are write-only.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.CorporationRefVO;

/** 企业账户缴费 (a contribution into a corporation account) */
public class Corp_contrVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_corp_contr;
	/**
	 * Link to the parent info-management record; it has no accessor in this class.
	 */
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private CorporationRefVO pk_corporation;
	private AccounttypeRefVO pk_accounttype;
	/**
	 * BigDecimal amount with no setter here; it is null until filled, so check for null before
	 * doing arithmetic on it.
	 */
	private BigDecimal corp_contr;
	private Short billstatus;
	private Short datastatus;

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_corporation(CorporationRefVO pk_corporation) {
		this.pk_corporation = pk_corporation;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public BigDecimal getCorp_contr() {
		return corp_contr;
	}
}
