/*
 * Drives the edit form for corporate contribution records that sit under an info-manage bill. The
 * org and account pickers are limited to sub-orgs of the client org whose bill status is BACK.
 * afterFieldChanger keeps the org and account fields consistent and blocks reuse of an account
 * within one task. It shares the field avo, which holds the last account loaded, to decide whether
 * an org change clears the account. Commit and report are allowed only when the selection count
 * passes corpContr and every selected info row has matching counts and cash totals.
 */
package nc.ui.eprk;

import javax.swing.JOptionPane;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.util.HashMap;

import nc.itf.eprk.CorpContr;
import nc.vo.eprk.AccounttypeVO;
import nc.vo.eprk.Corp_contrVO;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.CorporationRefVO;

public class CorpContrUI extends BaseManagerUI {
	public CorpContr corpContr;
	/**
	 * Account loaded on the last non-null account selection. Only afterFieldChanger assigns it,
	 * and this class never resets it to null, so it can describe an account that has since been
	 * cleared from the form.
	 */
	AccounttypeVO avo = null;
	public String[] getKeyFields() {
		return new String[] {"pk_org"};
	}

	@Override
	public void init() {
		super.init();
		UIRefPane orgRef = (UIRefPane)this.getBillForm().getFormComponent("pk_org");
		// Subquery of sub-orgs rooted at the client org with BACK bill status. The org and account
		// filters use it in an IN clause.
		String condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+this.getClientENV().getPk_org()+"' and sub.billstatus = " + Billstatus.BACK.getShort();
		
		String sql = "select pk_org from  sm_org  o where o.pk_org in  (select CONNECT_BY_ROOT pk_org root_org  from sm_org so  where so.pk_org='"
			+this.getClientENV().getPk_org()+"' connect by prior so.pk_org= so.parent_pk) and  o.pk_org!='0001' and o.org_level in (1,2)";
		orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")");
		UIRefPane accounttypeRef = (UIRefPane)this.getBillForm().getFormComponent("pk_accounttype");
		// Accounts must belong to those orgs and have a code whose first character is 2. Oracle
		// treats substr start 0 as 1.
		accounttypeRef.getRefModel().addWherePart("pk_org in ("+condtion+") and substr(code,0,1) = 2  ");
	}

	public Object newFormObject() {
		Corp_contrVO vo = new Corp_contrVO();
		// Each new record starts in INIT data status.
		vo.setDatastatus(Datastatus.INIT.getShort());
		corpContr.getBusinessSet(getClientENV().getCurOrg().getPk());
		return vo;
	}

	public void onImport() {
		if (tempNodeMap == null)
			tempNodeMap = new HashMap<>();
		tempNodeMap.put("id", "6");
		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		// The import dialog runs for the current info bill. Afterwards the list is requeried and
		// the info bill is reloaded from storage, so the header shows what the import wrote.
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO)infoManage.load(Info_manageVO.class,getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}


	/**
	 * The first gate is the selection count, checked by corpContr. Any non-empty message blocks
	 * the commit before the totals are compared.
	 */
	public boolean beforeCommit() {
		int selectedCount = getInfoBillTable().getTable().getSelectedRowCount();
		String message = corpContr.getOperCount(selectedCount);
		if (!message.equals(""))
		{
			show_MSG_DLG(message);
			return false;
		}
		return isCompare();
	}

	public boolean beforeReport() {
		int selectedCount = getInfoBillTable().getTable().getSelectedRowCount(); 
		String message = corpContr.getOperCount(selectedCount);
		if (!message.equals(""))
		{
			show_MSG_DLG(message);
			return false;
		}
		return isCompare();
	}
	
	/**
	 * Errors from all selected rows are gathered into one dialog. Example: apply 3, recorded 2,
	 * total 100, recorded cash null gives two lines, a count mismatch and 100 against 0. A zero
	 * apply count skips the count-equality check because of the else-if.
	 */
	public boolean isCompare(){
		Object[] selectedObjects = getInfoBillTable().getSelectedObjects();
		String error = "";
		for (int i = 0; i < selectedObjects.length; i++) {
			Info_manageVO infovo = (Info_manageVO)selectedObjects[i];
			if(infovo.getApply_persons()==0)
			{
				error+="采集流水号: "+infovo.getSerial_no()+" 的[申请机构数]不能为0！\n";
			}
			else if(!(infovo.getApply_persons().equals(infovo.getRecord_persons()))){
				error+="采集流水号: "+infovo.getSerial_no()+" 的[申请机构数]与[已录入机构数]不一致！\n";
			}
			
			// A null recorded cash counts as zero. compareTo ignores scale, so 100.00 equals 100.
			BigDecimal record_cash = (infovo.getRecord_cash()==null?BigDecimal.ZERO:infovo.getRecord_cash());
			if(infovo.getTotal_cash().compareTo(record_cash)!=0)
			{
				error+="采集流水号: "+infovo.getSerial_no()+" 的[缴费总额]与[已录入缴费总额]不一致！\n";
			}
		}
		if (!error.equals(""))
		{
			show_MSG_DLG(error);
			return false;
		}
		return true;
	}

	
	public void afterFieldChanger(String fieldName) {
		// When an org is chosen, the account picker narrows to that org's accounts whose code
		// starts with 2, excluding code 2001. When no org is chosen, the picker falls back to the
		// sub-org list and the account is cleared.
		if (fieldName.equals("pk_org")) {//征集机构
			String condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+this.getClientENV().getPk_org()+"' and sub.billstatus = " + Billstatus.BACK.getShort();
			UIRefPane accounttypeRef = (UIRefPane)this.getBillForm().getFormComponent("pk_accounttype");
			if (this.getBillForm().getValue("pk_org")!=null)
			{
				condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+this.getClientENV().getPk_org()+"' and sub.billstatus = " + Billstatus.BACK.getShort();
				String sql = "select pk_org from  sm_org  o where o.pk_org in  (select CONNECT_BY_ROOT pk_org root_org  from sm_org so  where so.pk_org='"
					+this.getBillForm().getValue("pk_org")+"' connect by prior so.pk_org= so.parent_pk) and  o.pk_org!='0001' and o.org_level in (1,2)";
				accounttypeRef.getRefModel().addWherePart("pk_org = '"+this.getBillForm().getValue("pk_org")+"' and substr(code,0,1) = 2 and code <> 2001"); 
				
				//取得修改后的本单位
				String pk_org=((OrgRefVO)this.getBillForm().getValue("pk_org")).getPk();
				
				//已选过缴费账户且本单位与该账户所属单位不同时，将缴费账户置为空
				if(avo!=null&&!pk_org.equals(avo.getPk_org().getPk())){
					this.getBillForm().setValue("pk_accounttype", null);
				}	
			}else{
				accounttypeRef.getRefModel().addWherePart("pk_org in ("+condtion+") and substr(code,0,1) = 2 and code <> 2001");
				this.getBillForm().setValue("pk_accounttype", null);
			}
		}
		if (fieldName.equals("pk_accounttype")) {//缴费账户
			 // A null billObject means a new record. Otherwise the form is editing a saved record.
			 Object billObject = this.getBillObject();
			if(this.getBillForm().getValue("pk_accounttype")!=null){
				String pk_info_manage = getInfoBillObject().getPk_info_manage();
				String pk_accounttype = ((AccounttypeRefVO)this.getBillForm().getValue("pk_accounttype")).getPk();
				avo = (AccounttypeVO)corpContr.load(AccounttypeVO.class, pk_accounttype);
				//新增状态
				if (billObject == null) {
					// When notAccounttype allows this account for the task, the form adopts the
					// account's org, which in turn fires the org branch.
					if(corpContr.notAccounttype(pk_info_manage,pk_accounttype)){
						this.getBillForm().setValue("pk_org", avo.getPk_org());
					}else{
						show_MSG_DLG("同一个账户在同一个任务中不能存在多次缴费信息！ \n");
						this.getBillForm().setValue("pk_accounttype", null);
					}
				}else{//修改状态
					// When editing, the duplicate check runs only if the account differs from the
					// one saved on the record, so keeping the saved account never fails.
					if (!pk_accounttype.equals(((Corp_contrVO)billObject).getPk_accounttype().getPk()) && !corpContr.notAccounttype(pk_info_manage,pk_accounttype)){
						show_MSG_DLG("同一个账户在同一个任务中不能存在多次缴费信息！ \n");
						this.getBillForm().setValue("pk_accounttype", null);
					}
				}
			}
		}
	}
	
	/**
	 * Problems are collected and thrown once as a BusinessException. A negative amount is also
	 * cleared on the form. Account code 2001 is refused even though the picker filter from
	 * setFieldState does not exclude it.
	 */
	public void validate() throws BusinessException{
        String error = "";
    	BigDecimal cash = (BigDecimal)this.getBillForm().getValue("corp_contr");
    	if(cash!=null&&cash.doubleValue() < 0.0){
    		error += "[金额]不能小于0！ \n";
    		this.getBillForm().setValue("corp_contr", null);
    	}
    	String acc_code = ((AccounttypeRefVO)this.getBillForm().getValue("pk_accounttype")).getCode();
    	if(acc_code.equals("2001")){
    		error += "未归属权益账户,不能直接缴费,请选择其他账户！\n";
    	}
    	if(!error.equals("")){
    		throw new BusinessException(error);
    	}
	}
	
	public void setFieldState() {
		String condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+this.getClientENV().getPk_org()+"' and sub.billstatus = " + Billstatus.BACK.getShort();
		
		UITextField total_cash = (UITextField)this.getInfoBillForm().getFormComponent("total_cash");
		total_cash.setMinValue(BigDecimal.ZERO);
		
		UITextField corp_contr = (UITextField)this.getBillForm().getFormComponent("corp_contr");
		corp_contr.setMinValue(BigDecimal.ZERO);		
		
		UIRefPane orgRef = (UIRefPane)this.getBillForm().getFormComponent("pk_org");
		UIRefPane accounttypeRef = (UIRefPane)this.getBillForm().getFormComponent("pk_accounttype");
		// The account filter follows the org picker: the sub-org list when no org is set,
		// otherwise only the selected org.
		if(orgRef.getRefPK()==null){//帐户参照加入默认过滤条件
			accounttypeRef.getRefModel().addWherePart("pk_org in ("+condtion+") and substr(code,0,1) = 2  ");
		}else{
			accounttypeRef.getRefModel().addWherePart("pk_org in ('"+ this.getBillForm().getValue("pk_org")+"') and substr(code,0,1) = 2  ");
		}
		
		if(this.getBillForm().getValue("pk_org") == null){
			this.getBillForm().setValue("pk_corporation.account_corp_no",null);
		}else{
			// The corporation is looked up by the org value's string form. When one is found, its
			// account number and a reference holding its key are written to the form. Otherwise
			// both are emptied.
			CorporationVO corpvo = corpContr.getAccount_corp(this.getBillForm().getValue("pk_org").toString());
			if(corpvo != null){
				CorporationRefVO corpRefvo = new CorporationRefVO();
				corpRefvo.setPk(corpvo.getPk_corporation());
				this.getBillForm().setValue("pk_corporation.account_corp_no",corpvo.getAccount_corp_no());
				this.getBillForm().setValue("pk_corporation",corpRefvo);
			}else{
				this.getBillForm().setValue("pk_corporation.account_corp_no","");
				this.getBillForm().setValue("pk_corporation",null);
			}
		}
	}
	
	  
	@Override
	public boolean beforeInfoSave() {
		if(!super.beforeInfoSave()){
			return false;
		}
		return true;
	}
	
    public boolean beforeSave(){
    	super.beforeSave();
    	BigDecimal corp_contr =((BigDecimal)this.getBillForm().getValue("corp_contr"));
    	// A negative amount is refused outright. Zero is saved only after the user confirms it in
    	// a yes/no dialog.
    	if(corp_contr.compareTo(BigDecimal.ZERO)<0){
    		this.show_MSG_DLG("[缴费金额(元)]不能小于0!");
    		return false;
    	}
    	if(corp_contr.compareTo(BigDecimal.ZERO)==0){
    		
    		if(this.show_YESNO_DLG("您是否确认[缴费金额(元)]为0!")==JOptionPane.YES_OPTION){
    			return true;
    		}else{
    			return false;
    		}
    	}
		return true;
    }

	@Override
	public void onExport() {
		// Exports under the title, id "6" and key "CorpContr". The same id "6" is set in onImport.
		infoExport("公共账户缴费","6","CorpContr");


	}


}
