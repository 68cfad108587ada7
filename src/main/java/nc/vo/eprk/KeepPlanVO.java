/*
 * Describes a plan an org keeps leaving persons in: the receiving plan's code and names, its bank
 * as a reference plus a free-text other bank, branch, province, city, account name and code, and a
 * group-plan flag with group code. Only the two bank fields can be read, while the org and the two
 * statuses can be written.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.BankRefVO;

/** 保留计划 (a plan persons leaving are kept in) */
public class KeepPlanVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_keep_plan;
	private OrgRefVO pk_org;
	private String keep_plan_name;
	private String in_plan_code;
	private String in_plan_name;
	private String in_org_name;
	private String in_admin_name;
	private String in_assignee_name;
	private String in_trustee_name;
	private BankRefVO in_acc_bank;
	private String other_acc_bank;
	private String in_branch_bank;
	private String province;
	private String city;
	private String account_name;
	private String account_code;
	/**
	 * Boxed Boolean, so null is possible besides true and false.
	 */
	private Boolean is_group_plan;
	private String group_plan_code;
	private Short billstatus;
	private Short datastatus;

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public BankRefVO getIn_acc_bank() {
		return in_acc_bank;
	}

	public String getOther_acc_bank() {
		return other_acc_bank;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}
}
