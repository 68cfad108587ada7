/*
 * Screen for maintaining account types (AccounttypeVO) within BaseManagerUI. Reference filters tie
 * the plan to the group org and the org to sub-orgs of the client's org, and afterFieldChanger
 * rebuilds the account code from org and account type. Saving is rejected when nothing changed,
 * afterSave lets the accounttype service update the bill status and redisplays the result, and
 * isAffirmable gates onAffirm by checking that no selected row is already affirmed.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.eprk.enumtype.Datastatus;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.util.HashMap;

import javax.swing.JOptionPane;

import nc.itf.eprk.Accounttype;
import nc.vo.eprk.AccounttypeVO;
import nc.vo.eprk.enumtype.AffirmStatus;
import nc.vo.eprk.enumtype.Billstatus;

/**
 * 账户管理
 */
public class AccounttypeUI extends BaseManagerUI {

    /**
     * Supplies the group plan, group org, generated account codes, status changes and bulk
     * affirmation; the class never assigns it.
     */
    public Accounttype accounttype;

    @Override
    public Object newFormObject() {
        AccounttypeVO vo = new AccounttypeVO();
        vo.setPk_plan(accounttype.getGroupPlanRef());
        vo.setPk_org(getClientENV().getCurOrg());
        vo.setBillstatus(Billstatus.NORMAL.getShort());
        // New account types start with INIT data status, whereas account rules start with NORMAL.
        vo.setDatastatus(Datastatus.INIT.getShort());
        return vo;
    }
    
    @Override
    public String getInitWhere() {
        String condtion = " vo.pk_org in (";
        // Lists only account types whose org is a sub-org of the client's org with billstatus
        // Billstatus.BACK.
        condtion +=  "select sub.pk_org from OrgSub sub where sub.root_org =  '" + getClientENV().getPk_org() + "' and sub.billstatus = " + Billstatus.BACK.getShort() ; 
        condtion += " ) ";
        return condtion;
    }
    
    @Override
    public void setFieldState() {
    	UIRefPane ref = (UIRefPane) getBillForm().getFormComponent("pk_plan");
    	
    	if (ref != null) {
    		ref.getRefModel().addWherePart(" pk_org='" + accounttype.getGroup_org(getClientENV().getPk_org()) + "'");
    	}
    	
    	//查询 执行级参照
    	String condtion = "";
        // The org reference reads eprk_v_suborg with billstatus 5, while getInitWhere uses
        // Billstatus.BACK for the list.
        condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org() + "' and sub.billstatus = 5 ";
        
        UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_org");
        orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
    }
    
    @Override
    public void afterFieldChanger(String fieldName) {
		// A code is generated only when both org and account type are set; if either is empty the
		// code is cleared, so a stale code never stays after one of them is removed.
		if ((fieldName.equals("account_type")) || (fieldName.equals("pk_org"))) {
			OrgRefVO org = (OrgRefVO) getBillForm().getValue("pk_org");
			Short account_type = (Short) getBillForm().getValue("account_type");
			if ((org != null) && (account_type != null)) {
				String code = accounttype.getAccountCode(org.getPk(), account_type);
				getBillForm().setValue("code", code);
			} else {
				getBillForm().setValue("code", null);
			}
		}
	}
    
    @Override
    public String[] getKeyFields() {
        return new String[] { "pk_org", "code", "account_type"};
    }

    @Override
    public void onDelete() {
         Object[] vos = getBillTable().getSelectedObjects();
        if (vos.length == 0) return;
        
        // Deletes the selection through deleteList, then requeries and returns to the list view.
        if (show_YESNO_DLG(vos.length == 1 ? "是否确认删除" : "是否确认删除" + vos.length + "条记录") == JOptionPane.OK_OPTION) {
        	process("deleteList", new Object[] { vos });
        	onQuery();
        	switchToListView();
        } else
        	return;
    }

    public void onImport() {
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap();
		}
		// The import screen reads this node map entry; the map is created on first use.
		tempNodeMap.put("id", "22");
		File_upUI file_upUI = new File_upUI();
		ComponentUtil.showBillUI(this, "清单导入", file_upUI, null, false, true);
		if (file_upUI.isHasInputed())
		;
	}

    @Override
    public void afterSave() {
		
    	AccounttypeVO vo = (AccounttypeVO) getBillObject();
		
    	// Compares the saved bill status with the AFFIRM status code and, on a match, reminds the
    	// user to check whether an account change request is needed.
    	if (AffirmStatus.AFFIRM.getShort().intValue() == vo.getBillstatus().intValue()) {
			show_MSG_DLG("根据账户信息变更项目，请联系账户管理人是否需要提交账户变更申请！");
		}
    	
    	// The service returns the updated VO, which replaces the form's object so the new bill
    	// status is shown.
    	vo = accounttype.changeBillStatus(vo);
		refreshBillObject(vo);
	}
    
    public void onAffirm() {
    	
		// Proceeds only after the user confirms the account details were updated, then affirms the
		// selected rows and refreshes.
		if (show_YESNO_DLG("账管人是否已将账户信息更新！") != JOptionPane.OK_OPTION)
			return;
		Object[] vos = getBillTable().getSelectedObjects();
		accounttype.affirm(vos);
		refresh();
	} 

    /**
     * True only if at least one row is selected and none is already AFFIRM; for example, rows in
     * NORMAL and AFFIRM status give false, as does an empty selection.
     */
    public boolean isAffirmable() {
		boolean commitable = true;
		if (this.billTable.getSelectedObjects().length > 0) {
			for (int i = 0; i < this.billTable.getSelectedObjects().length; i++) {
				AccounttypeVO vo = (AccounttypeVO) this.billTable
						.getSelectedObjects()[i];
				if (AffirmStatus.AFFIRM.getShort().equals(vo.getBillstatus())) {
					commitable = false;
					break;
				}
			}
		} else {
			commitable = false;
		}
		return commitable;
	}
    
    @Override
    public void validate() throws BusinessException {
    	
    	// A save is refused when name, memo, org, account type and code in the form all match the
    	// current bill object, with null and empty text counted as equal.
    	if (this.getBillObject() != null) {
    		String  name_sub = getBillForm().getValue("name")==null?"":(String) getBillForm().getValue("name");
    		String  memo_sub = getBillForm().getValue("memo")==null?"":(String) getBillForm().getValue("memo");
    		
    		AccounttypeVO vo = (AccounttypeVO) this.getBillObject();
    		String  name = vo.getName()==null?"":vo.getName();
    		String  memo = vo.getMemo()==null?"":vo.getMemo();
    		if (name_sub.equals(name) && memo_sub.equals(memo)
    				&& sameValue(getBillForm().getValue("pk_org"), vo.getPk_org())
    				&& sameValue(getBillForm().getValue("account_type"), vo.getAccount_type())
    				&& sameValue(getBillForm().getValue("code"), vo.getCode())) {
    			throw new BusinessException("没有修改,不需要保存!");
    		}
		}
    }

    /**
     * Treats null and "" as the same empty value: sameValue("", null) is true and sameValue(null,
     * "x") is false; any other pair falls back to equals.
     */
    private static boolean sameValue(Object a, Object b) {
    	if (a == null || "".equals(a)) {
    		return b == null || "".equals(b);
    	}
    	return a.equals(b);
    }
}
