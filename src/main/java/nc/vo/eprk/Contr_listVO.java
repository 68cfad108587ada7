/*
 * Holds one contribution line for a person. It records the info-management record, org, person and
 * account type it belongs to, three BigDecimal amounts, a contribution type, a period and effect
 * date, and two status codes. Only the amounts, org, person and account type can be read back
 * here. The info-management link, type, period and statuses are write-only, and the effect date
 * has no accessor.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 缴费清单 (a contribution line of a person) */
public class Contr_listVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_contr_list;
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private PersonRefVO pk_person;
	private AccounttypeRefVO pk_accounttype;
	/**
	 * cash, cash_before and cash_tax are independent fields. No setter computes one from the
	 * others, so keeping them consistent falls to whoever fills them.
	 */
	private BigDecimal cash;
	private BigDecimal cash_before;
	private BigDecimal cash_tax;
	private Short contr_type;
	/**
	 * Period as a String; setPeriod stores it with no format check.
	 */
	private String period;
	private String contr_effect_date;
	private Short billstatus;
	private Short datastatus;

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public BigDecimal getCash() {
		return cash;
	}

	public void setContr_type(Short contr_type) {
		this.contr_type = contr_type;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	public void setPk_info_manage(Info_manageVO pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public void setCash(BigDecimal cash) {
		this.cash = cash;
	}

	public BigDecimal getCash_before() {
		return cash_before;
	}

	public void setCash_before(BigDecimal cash_before) {
		this.cash_before = cash_before;
	}

	public BigDecimal getCash_tax() {
		return cash_tax;
	}

	public void setCash_tax(BigDecimal cash_tax) {
		this.cash_tax = cash_tax;
	}

	public void setPeriod(String period) {
		this.period = period;
	}
}
