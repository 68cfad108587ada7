/*
 * Screen for maintaining account-usage rules (Account_ruleVO) inside the BaseManagerUI list and
 * form framework. init and setFieldState narrow the org, plan, account-type and rule-set
 * references using the client's org and the form's current org and rule type. afterFieldChanger
 * clears the dependent picks whenever org or rule type changes, and validate allows at most two of
 * the three rule-set fields. The accountRule service supplies the group org and the edit check,
 * ruleSet supplies the default plan, and onBatchRuleSet opens a per-type dialog for bulk setting.
 */
package nc.ui.eprk;

import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.EnumUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nc.itf.eprk.AccountRule;
import nc.itf.eprk.RuleSet;
import nc.ui.eprk.dialog.RuleSetDialog;
import nc.ui.eprk.dialog.RuleSet_contrDialog;
import nc.vo.eprk.Account_ruleVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Rule_kind;
import nc.vo.eprk.enumtype.Rule_level;
import nc.vo.eprk.enumtype.Rule_type;

/**
 * 账户使用规则
 */
public class AccountRuleUI extends BaseManagerUI {

    /**
     * Provides the group org for reference filters and the edit check in onEdit; the class never
     * assigns it, so it must be set before init or setFieldState runs.
     */
    public AccountRule accountRule;
    /**
     * Only used by newFormObject, where it supplies the default plan reference.
     */
    public RuleSet ruleSet;

    /**
     * New rules start with the group plan, normal data and bill status, and the org currently
     * selected in the client environment.
     */
    @Override
    public Object newFormObject() {
        Account_ruleVO vo = new Account_ruleVO();
        vo.setPk_plan(ruleSet.getGroupPlanRef());
        vo.setDatastatus(Datastatus.NORMAL.getShort());
        vo.setBillstatus(Billstatus.NORMAL.getShort());
        vo.setPk_org(getClientENV().getCurOrg());
        return vo;
    }
    
    @Override
    public void init() {
    	super.init();
    	
    	//查询 执行级参照
    	String condtion = "";
        // Sub-query over eprk_v_suborg: sub-orgs of the client's org whose billstatus equals
        // Billstatus.BACK.
        condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org() + "' and sub.billstatus = " + Billstatus.BACK.getShort();
        
        // getFormComponent is used without a null check here, so the form must contain a pk_org
        // field.
        UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_org");
        orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
        
        UIRefPane planref = (UIRefPane)getBillForm().getFormComponent("pk_plan");
        if (planref != null) {
        	// Plans are limited to the group org that accountRule resolves for the client's org.
        	planref.getRefModel().addWherePart(" pk_org='" + accountRule.getGroup_org(getClientENV().getPk_org()) + "'");
        }
    }

    @Override
    public void onSave() {
    	try {
    		// Any exception from the inherited save reaches the caller unchanged.
    		super.onSave();
    	} catch ( Exception e) {
    		throw e;
    	}
    }

    @Override
    public void validate() {
    	// Counts how many of the three rule-set fields are filled. For example, general and tax
    	// set with pk_rule_set empty gives 2 and passes, while all three set gives 3 and throws.
    	int i = 0;
    	if (getBillForm().getValue("pk_rule_set_general") != null) i++;
    	if (getBillForm().getValue("pk_rule_set_tax") != null) i++;
    	if (getBillForm().getValue("pk_rule_set") != null) i++;
    	
    	if ( i>= 3) throw new BusinessException("[" + "税前账户规则" + "]，[" + "税后账户规则" + "]，[" + "税账户规则" + "]，只能设置其二");
    }
    
    @Override
    public String getInitWhere() {
        // The list query is limited to sub-orgs of the client's org, read here from OrgSub with
        // billstatus 5 rather than from the view used by init.
        String condtion = " vo.pk_org in (";
        condtion +=  "select sub.pk_org from OrgSub sub where sub.root_org =  '" + getClientENV().getPk_org() + "' and sub.billstatus = 5 " ;
        condtion += " ) ";
        return condtion;
    }
    
    /**
     * 按规则类型批量设置规则
     */
    public void onBatchRuleSet() {
    	// The combo is final because the anonymous runnable in the CONTR branch reads its selected
    	// index.
    	final JComboBox rule_type_bx = new JComboBox();
		EnumUtil.installEnumCombobox(rule_type_bx, Rule_type.class);
		
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		rule_type_bx.setPreferredSize(new Dimension(200, 25));
		rule_type_bx.setSelectedIndex(0);
		panel.add(rule_type_bx);
		// showConfirmDialog returns 0 only for OK, so cancel or closing the window ends the batch
		// action.
		if (JOptionPane.showConfirmDialog(null, panel,
				"请选择规则类型", JOptionPane.OK_CANCEL_OPTION, -1, null) != 0)
			return;
		if (rule_type_bx.getSelectedIndex() < 0) {
			show_MSG_DLG("请输入规则类型");
			return;
		}
		// The selected item is compared with the enum's short code, so the combo entries must
		// carry the same values Rule_type.getShort returns.
		if (rule_type_bx.getSelectedItem().equals(Rule_type.CONTR.getShort())) {
			final RuleSet_contrDialog obtainDialog = new RuleSet_contrDialog(
					this);
			// For contract rules the dialog's type box is set through
			// BannerDialog.processAutoClose; the box is then locked so the dialog works only on
			// the chosen type.
			BannerDialog.processAutoClose(new RunnableWithReturn() {
				public Object run() {
					obtainDialog.getRule_type_bx().setSelectedIndex(rule_type_bx.getSelectedIndex());
					return null;
				}
			}, this);
			obtainDialog.getRule_type_bx().setEnabled(false);
			ComponentUtil.center(obtainDialog);
			obtainDialog.setVisible(true);
		} else if (rule_type_bx.getSelectedItem().equals(Rule_type.VEST.getShort())) {
			final RuleSetDialog obtainDialog = new RuleSetDialog(this);
			obtainDialog.getRule_type_bx().setSelectedIndex(rule_type_bx.getSelectedIndex());
			obtainDialog.getRule_type_bx().setEnabled(false);
			ComponentUtil.center(obtainDialog);
			obtainDialog.setVisible(true);
		} else {
			final RuleSetDialog obtainDialog = new RuleSetDialog(this);
			obtainDialog.getRule_type_bx().setSelectedIndex(rule_type_bx.getSelectedIndex());
			obtainDialog.getRule_type_bx().setEnabled(false);
			ComponentUtil.center(obtainDialog);
			obtainDialog.setVisible(true);
		}
		// Reloads the list so rules written by the dialog show up.
		this.onQuery();
    }
    
    
    @Override
    public void setFieldState() {
        //账户类型 与 账户使用规则范围控制
        String account_condition = " 1=1 ";
        OrgRefVO org = (OrgRefVO) getBillForm().getValue("pk_org");
        
        if(org != null ) {
            account_condition += " and pk_org='" + org.getPk()+ "'" ;
        }
        
        Short rule_type0 = (Short) getBillForm().getValue("rule_type");
        
        if(rule_type0 != null) {
        	if (Rule_type.CONTR.getShort().equals(rule_type0)) {
        		// Contract rules exclude the account type whose code is 2001.
        		account_condition += "" + " and code <> '2001' ";
        	}
			if (Rule_type.VEST.getShort().equals(rule_type0)) {
				// Vest rules add a condition on the leading part of the account-type code.
				account_condition += "" + " and substr(code,0,1) in (2) ";
			}
		}
        
        UIRefPane accounttyperef = (UIRefPane) getBillForm().getFormComponent("pk_account_type");
        if (accounttyperef != null) {
        	accounttyperef.getRefModel().addWherePart(account_condition);
        }
        //账户类型 与 账户使用规则范围控制----------over
        
        //账户规则 范围控制
        String rule_set_condtion = "rule_kind =" +Rule_kind.RULE.getShort();
        if(org != null ) {
            rule_set_condtion += " and (pk_org = '" + org.getPk() + "'";
            rule_set_condtion += "  or pk_org='" + accountRule.getGroup_org(org.getPk()) + "')";
        }
        
        Short rule_type = (Short) getBillForm().getValue("rule_type");
        if(rule_type != null ) {
        	rule_set_condtion += " and rule_type=" + rule_type ;
        }
        
        UIRefPane pk_rule_set = (UIRefPane) getBillForm().getFormComponent("pk_rule_set");
        if (pk_rule_set != null) {
        	pk_rule_set.getRefModel().addWherePart(rule_set_condtion);
        }
        
        UIRefPane pk_rule_set_general = (UIRefPane) getBillForm().getFormComponent("pk_rule_set_general");
        if (pk_rule_set_general != null) {
        	pk_rule_set_general.getRefModel().addWherePart(rule_set_condtion);
        }
        
        UIRefPane pk_rule_set_tax = (UIRefPane) getBillForm().getFormComponent("pk_rule_set_tax");
        if (pk_rule_set_tax != null) {
        	pk_rule_set_tax.getRefModel().addWherePart(rule_set_condtion);
        }
        
        // The general and tax rule-set fields can be edited only for contract rules; a null rule
        // type falls into the locked branch because CONTR's short never equals null.
        if (!Rule_type.CONTR.getShort().equals(rule_type)) {
        	getBillForm().setFieldEditable("pk_rule_set_general", false);
		    getBillForm().setFieldEditable("pk_rule_set_tax", false);
		} else {
			getBillForm().setFieldEditable("pk_rule_set_general", true);
		    getBillForm().setFieldEditable("pk_rule_set_tax", true);
		}
        ////账户规则 范围控制------------over
        
        
    }
    
    @Override
    public void afterFieldChanger(String fieldName) {
    	// The rule-set and account-type references are filtered by org and rule type in
    	// setFieldState, so earlier choices are cleared to avoid keeping values outside the new
    	// filters.
    	if (fieldName.equals("pk_org") || fieldName.equals("rule_type")) {
			getBillForm().setValue("pk_rule_set", null);
			getBillForm().setValue("pk_rule_set_general", null);
			getBillForm().setValue("pk_rule_set_tax", null);
			getBillForm().setValue("pk_account_type", null);
		}
    }
    
    @Override
	public void onEdit() {
		Account_ruleVO vo = (Account_ruleVO) getBillObject();
		
		// Only vest rules are checked; canEdit's result is not used, so it can stop the edit only
		// by throwing before super.onEdit runs.
		if ((vo.getRule_type() != null) && (vo.getRule_type().intValue() == Rule_type.VEST.getShort().intValue())) {
			accountRule.canEdit(vo.getPk_org().getPk(), Rule_level.ORG_LEVEL.getShort(), vo.getPk_rule_set().getPk());
		}
		
		super.onEdit();
	}
    
    /**
     * Reports org, account type and rule type to the base manager UI as the record's key fields.
     */
    @Override
    public String[] getKeyFields() {
        return new String[] { "pk_org", "pk_account_type", "rule_type"};
    }

    @Override
    public void onDelete() {
        final Object[] vos = getBillTable().getSelectedObjects();
        if (vos.length == 0) {
			return;
		}
        // A single selection gets the plain prompt; several selections add the record count, such
        // as 3 rows giving the message with 3. The whole selection goes to deleteAll as one
        // argument, and the list is then requeried.
        if (show_YESNO_DLG(vos.length == 1 ? "是否确认删除" : "是否确认删除" + vos.length + "条记录") == JOptionPane.OK_OPTION) {
            process("deleteAll", new Object[] { vos });
            onQuery();
            return;
        } 
    }
    
}
