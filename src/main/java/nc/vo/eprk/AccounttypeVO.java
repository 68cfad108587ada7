/*
 * Holds an account type of an org: its code, name, type and equity subject, with plan and org
 * references, a memo and statuses. The code, name, type, memo and billstatus can only be read
 * here, while the plan, org and both statuses can be set.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PlanRefVO;

/** 账户 (an account type of an org) */
public class AccounttypeVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_accounttype;
	/**
	 * RuleSetDialog filters account types on this code: it drops 2001 for contribution rules and
	 * keeps only codes beginning with 2 for vesting rules.
	 */
	private String code;
	private String name;
	private Short account_type;
	private Short equity_subject;
	private PlanRefVO pk_plan;
	private OrgRefVO pk_org;
	private String memo;
	private Short billstatus;
	private Short datastatus;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public Short getAccount_type() {
		return account_type;
	}

	public void setPk_plan(PlanRefVO pk_plan) {
		this.pk_plan = pk_plan;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getMemo() {
		return memo;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}
}
