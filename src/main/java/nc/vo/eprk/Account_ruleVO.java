/*
 * Holds one account rule: the org and account type it applies to, its rule type and level, and up
 * to three rule-set references. RuleSetDialog finds an existing rule by pk_org and
 * pk_account_type, and builds a new one with the rule type and ORG_LEVEL. The 账户规则 dialog fills
 * pk_rule_set, while the 缴费规则 dialog fills pk_rule_set_general and pk_rule_set_tax. Only some
 * fields have a getter or setter here.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PlanRefVO;
import nc.vo.eprk.refvo.Rule_setRefVO;

/** 账户规则 (the rule sets an org applies to an account type) */
public class Account_ruleVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_account_rule;
	private PlanRefVO pk_plan;
	private OrgRefVO pk_org;
	private AccounttypeRefVO pk_account_type;
	/**
	 * RuleSetDialog compares and sets this with Rule_type shorts, and rule_level with Rule_level
	 * shorts.
	 */
	private Short rule_type;
	private Short rule_level;
	private Rule_setRefVO pk_rule_set;
	/**
	 * The pre-tax set (税前) of a contribution rule; pk_rule_set_tax below holds the after-tax set
	 * (税后).
	 */
	private Rule_setRefVO pk_rule_set_general;
	private Rule_setRefVO pk_rule_set_tax;
	private Short billstatus;
	private Short datastatus;

	public void setPk_plan(PlanRefVO pk_plan) {
		this.pk_plan = pk_plan;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public Short getRule_type() {
		return rule_type;
	}

	public Rule_setRefVO getPk_rule_set() {
		return pk_rule_set;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	public AccounttypeRefVO getPk_account_type() {
		return pk_account_type;
	}

	public void setPk_account_type(AccounttypeRefVO pk_account_type) {
		this.pk_account_type = pk_account_type;
	}

	public void setRule_type(Short rule_type) {
		this.rule_type = rule_type;
	}

	public void setRule_level(Short rule_level) {
		this.rule_level = rule_level;
	}

	public void setPk_rule_set(Rule_setRefVO pk_rule_set) {
		this.pk_rule_set = pk_rule_set;
	}

	public void setPk_rule_set_general(Rule_setRefVO pk_rule_set_general) {
		this.pk_rule_set_general = pk_rule_set_general;
	}

	public void setPk_rule_set_tax(Rule_setRefVO pk_rule_set_tax) {
		this.pk_rule_set_tax = pk_rule_set_tax;
	}
}
