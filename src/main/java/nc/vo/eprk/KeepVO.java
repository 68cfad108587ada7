/*
 * Records a person leaving whose account is kept, under an info record and org. It holds leave and
 * operate dates, a vesting proportion and mode, a contribution mode, a belong type, a memo and a
 * raw Set of belong proportions. The Set can be both read and written.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.math.BigDecimal;
import java.util.Set;

import nc.vo.eprk.refvo.PersonRefVO;

/** 人员保留 (a person leaving whose account is kept) */
public class KeepVO extends ParentValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_keep;
	private Info_manageVO pk_info_manage;
	private OrgRefVO pk_org;
	private PersonRefVO pk_person;
	private String operate_date;
	private String leave_date;
	private BigDecimal vest_prop;
	private Short vest_mode;
	private String contr_mode;
	private String memo;
	private String belong_type;
	private Short billstatus;
	private Short datastatus;
	private Set belong_proportion;

	/** The org by its pk (the screens pass the client's org pk). */
	public void setPk_org(String pk_org) {
		// A null pk gives a null reference rather than an OrgRefVO wrapping null; any other
		// string, even an empty one, is wrapped as given.
		this.pk_org = pk_org == null ? null : new OrgRefVO(pk_org);
	}

	public String getPk_keep() {
		return pk_keep;
	}

	public String getLeave_date() {
		return leave_date;
	}

	public Short getVest_mode() {
		return vest_mode;
	}

	public String getBelong_type() {
		return belong_type;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	/**
	 * Returns the stored Set itself, so a caller that adds to it changes this object.
	 */
	public Set getBelong_proportion() {
		return belong_proportion;
	}

	public void setBelong_proportion(Set belong_proportion) {
		this.belong_proportion = belong_proportion;
	}
}
