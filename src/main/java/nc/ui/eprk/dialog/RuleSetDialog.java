/*
 * Sets, in one step, the rule sets of a rule type for every pair of chosen org and chosen account
 * type, saving one Account_ruleVO per pair through ui.accountRule.save. filter narrows the
 * account-type and rule-set references whenever the rule type changes. save reads the current
 * choices, reuses a rule of that type that already exists for the pair, or else builds a new
 * org-level one. Subclasses choose which rule-set fields are written by passing ruleFields and
 * labels matched by index.
 */
package nc.ui.eprk.dialog;

import gbu.ui.bd.ref.AbstractRefModel;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.util.foundation.EnumUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nc.ui.eprk.AccountRuleUI;
import nc.vo.eprk.Account_ruleVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Rule_kind;
import nc.vo.eprk.enumtype.Rule_level;
import nc.vo.eprk.enumtype.Rule_type;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.Rule_setRefVO;

/**
 * 账户规则批量设置: the rule set of a rule type for several orgs and account types at once; each org and account
 * type gets its account rule (the one it has, or a new one).
 */
public class RuleSetDialog extends ExeDialog {

	private static final long serialVersionUID = 1L;

	protected final AccountRuleUI ui;
	private final JComboBox rule_type_bx = new JComboBox();
	private final UIRefPane orgRef = new UIRefPane(new AbstractRefModel(OrgRefVO.class));
	private final UIRefPane accountRef = new UIRefPane(new AbstractRefModel(AccounttypeRefVO.class));
	/** The rule-set fields of Account_ruleVO the dialog sets, and their panes. */
	private final String[] ruleFields;
	private final UIRefPane[] ruleRefs;

	public RuleSetDialog(AccountRuleUI ui) {
		this(ui, "账户规则批量设置", new String[] { "pk_rule_set" }, new String[] { "账户规则" });
	}

	protected RuleSetDialog(AccountRuleUI ui, String title, String[] ruleFields, String[] ruleLabels) {
		super(ui, title);
		this.ui = ui;
		this.ruleFields = ruleFields;
		EnumUtil.installEnumCombobox(rule_type_bx, Rule_type.class);
		orgRef.setMultiSelectedEnabled(true);
		accountRef.setMultiSelectedEnabled(true);
		// Offers only orgs listed in eprk_v_suborg under the client's org whose billstatus is
		// BACK.
		orgRef.getRefModel().addWherePart("pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = '"
				+ ui.getClientENV().getPk_org() + "' and sub.billstatus = " + Billstatus.BACK.getShort() + ")");
		JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
		fields.add(new JLabel("规则类型"));
		fields.add(rule_type_bx);
		fields.add(new JLabel("机构"));
		fields.add(orgRef);
		fields.add(new JLabel("账户类型"));
		fields.add(accountRef);
		// There is one rule-set pane per field, and the form grows by 36 pixels per pane; for
		// example, two fields give a height of 140 + 72 = 212.
		ruleRefs = new UIRefPane[ruleFields.length];
		for (int i = 0; i < ruleFields.length; i++) {
			ruleRefs[i] = new UIRefPane(new AbstractRefModel(Rule_setRefVO.class));
			fields.add(new JLabel(ruleLabels[i]));
			fields.add(ruleRefs[i]);
		}
		rule_type_bx.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filter();
			}
		});
		setFields(fields, 460, 140 + 36 * ruleFields.length);
		// Runs once here so that the references are narrowed for the rule type selected first,
		// before any change event fires.
		filter();
	}

	/** 确定 sets the rules and tells how many; a setting refused tells why, and the dialog stays open. */
	boolean isInputOk() {
		// Only BusinessException is caught and shown; the dialog then stays open. The count is
		// shown only when save has completed every pair.
		try {
			JOptionPane.showMessageDialog(this, "已设置" + save() + "条账户规则！");
			return true;
		} catch (BusinessException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
			return false;
		}
	}

	public JComboBox getRule_type_bx() {
		return rule_type_bx;
	}

	/** The account types and rule sets the rule type allows, as the screen filters them. */
	private void filter() {
		Short ruleType = (Short) rule_type_bx.getSelectedItem();
		// Account types come from the group org of the client's org, and rule sets come from
		// either that org or its group.
		String group = ui.accountRule.getGroup_org(ui.getClientENV().getPk_org());
		String accounts = "pk_org = '" + group + "'";
		// For contribution rules, the account type with code 2001 is left out.
		if (Rule_type.CONTR.getShort().equals(ruleType)) {
			accounts += " and code <> '2001' ";
		}
		if (Rule_type.VEST.getShort().equals(ruleType)) {
			// For vesting rules, only account types whose code begins with 2 are kept (Oracle
			// treats substr position 0 as 1).
			accounts += " and substr(code,0,1) in (2) ";
		}
		accountRef.getRefModel().addWherePart(accounts);
		for (UIRefPane ref : ruleRefs) {
			// Rule sets are limited to kind RULE and to the selected rule type.
			ref.getRefModel().addWherePart("rule_kind = " + Rule_kind.RULE.getShort() + " and (pk_org = '" + ui.getClientENV().getPk_org()
					+ "' or pk_org = '" + group + "') and rule_type = " + ruleType);
		}
	}

	/** Sets the chosen rule sets on the account rule of each chosen org and account type; the number of rules set. */
	private int save() {
		Short ruleType = (Short) rule_type_bx.getSelectedItem();
		String[] orgs = orgRef.getRefPKs();
		String[] accounts = accountRef.getRefPKs();
		// A null array from getRefPKs means nothing was chosen, and both orgs and account types
		// are required.
		if (orgs == null || accounts == null) {
			throw new BusinessException("请选择机构和账户类型！");
		}
		// At least one pane must have a value, but panes left empty still write null into their
		// field at the assignment below.
		boolean anyRule = false;
		for (UIRefPane ref : ruleRefs) {
			anyRule |= ref.getRefPK() != null;
		}
		if (!anyRule) {
			throw new BusinessException("请选择账户规则！");
		}
		// Existing rules of the selected type are loaded once, before the loops, rather than once
		// per pair.
		List existing = ui.query("vo.rule_type = " + ruleType);
		int n = 0;
		for (String org : orgs) {
			for (String account : accounts) {
				Account_ruleVO vo = null;
				// The loop never breaks, so if several rules match the pair, the last one in the
				// list is used.
				for (Iterator it = existing.iterator(); it.hasNext();) {
					Account_ruleVO r = (Account_ruleVO) it.next();
					if (r.getPk_org() != null && org.equals(r.getPk_org().getPk()) && r.getPk_account_type() != null
							&& account.equals(r.getPk_account_type().getPk())) {
						vo = r;
					}
				}
				// A new rule gets only the org, account type, rule type and ORG_LEVEL; its plan
				// and statuses are not set here.
				if (vo == null) {
					vo = (Account_ruleVO) ui.newFormObject();
					vo.setPk_org(new OrgRefVO(org));
					vo.setPk_account_type(new AccounttypeRefVO(account));
					vo.setRule_type(ruleType);
					vo.setRule_level(Rule_level.ORG_LEVEL.getShort());
				}
				for (int i = 0; i < ruleFields.length; i++) {
					// An empty pane gives null, which clears that field on a rule that already
					// exists.
					Rule_setRefVO rule = ruleRefs[i].getRefPK() == null ? null : new Rule_setRefVO(ruleRefs[i].getRefPK());
					// Any field name other than pk_rule_set and pk_rule_set_general falls through
					// to pk_rule_set_tax.
					if (ruleFields[i].equals("pk_rule_set")) {
						vo.setPk_rule_set(rule);
					} else if (ruleFields[i].equals("pk_rule_set_general")) {
						vo.setPk_rule_set_general(rule);
					} else {
						vo.setPk_rule_set_tax(rule);
					}
				}
				ui.accountRule.save(vo);
				// One is counted per saved pair; for example, 3 orgs and 2 account types give 6.
				n++;
			}
		}
		return n;
	}
}
