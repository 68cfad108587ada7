package nc.ui.eprk.dialog;

import nc.ui.eprk.AccountRuleUI;

/** 缴费规则批量设置: the pre-tax and after-tax rule sets of the contribution rules of several orgs and account types. */
public class RuleSet_contrDialog extends RuleSetDialog {

	private static final long serialVersionUID = 1L;

	public RuleSet_contrDialog(AccountRuleUI ui) {
		super(ui, "缴费规则批量设置", new String[] { "pk_rule_set_general", "pk_rule_set_tax" }, new String[] { "税前账户规则", "税后账户规则" });
	}
}
