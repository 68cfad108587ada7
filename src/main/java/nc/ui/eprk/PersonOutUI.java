/*
 * The class drives a master-detail screen for person transfer-out bills. Each Person_outVO header
 * holds a set of Belong_proportionVO rows, one per account type, and that set is shown in the
 * first child table. init limits the org and person references to the organisations returned by a
 * subquery rooted at the client org. afterFieldChanger handles edits to person, org, vest mode,
 * keep plan and person mode: it reloads the person, rebuilds proportions through the PersonOut
 * service and copies plan details. setFieldState, afterAdd and getKeyFields lock fields when the
 * bill table already holds rows, so later bills share the first row's transfer-in target. validate
 * checks a bill before save, and beforeCommit and beforeReport check the selected batches.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.DateUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.PersonOut;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Person_outVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Person_mode;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.KeepPlanRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 人员转出 UI 交互类
 */
public class PersonOutUI extends BaseMasterDetailUI {
	/**
	 * Service behind every lookup here: business settings, loads, mutex checks, account lists,
	 * vest calculation and operation counts. Nothing in this class assigns it, so it must be set
	 * before newFormObject or afterFieldChanger run.
	 */
	public PersonOut personOut;
	/**
	 * Holds the person last loaded in the pk_person handler. It starts as a fresh PersonVO, so the
	 * pk_org handler can call getPk_org on it before any person is picked.
	 */
	PersonVO fromvo = new PersonVO();// 为了获取申请人原所在机构
	/**
	 * SQL subquery text built once in init. It is reused as a "pk_org in (...)" filter in init, in
	 * afterFieldChanger and in setFieldState.
	 */
	String condtion = "";// 查询出所有可以进行业务操作的机构
	/**
	 * Builds a blank header with NORMAL bill status, INIT data status, an empty ArraySet for
	 * proportions and person_mode fixed to NORMAL_OUT. The empty set lets later add and clear
	 * calls work without null checks. The person_mode field is locked in the form definition.
	 */
	@Override
	public Object newFormObject() {
		Person_outVO vo = new Person_outVO();

		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		Set belongProportionSet = new ArraySet();
		vo.setBelong_proportion(belongProportionSet);
		
		Business_setVO businessSetVO = personOut.getBusinessSet(getClientENV().getCurOrg().getPk());
		if(businessSetVO != null){
			// leave_date becomes required exactly when the org's business set asks for a
			// leave/move date; for example a true flag gives setAllowNull(false). With no business
			// set, the field keeps its configured nullability.
			getBillDef().getFieldDefSources()[0].getFieldDef("leave_date").setAllowNull(!businessSetVO.getIs_need_leave_move_date());	
		}
		getBillDef().getFieldDefSources()[0].getFieldDef("person_mode").setEditable(false);
		vo.setPerson_mode(Person_mode.NORMAL_OUT.getCode().toString());
		
		return vo;
	}
	
	/**
	 * Child index 0 is the proportion table. A new row points back to its header through
	 * source_bill, and any other index yields no row.
	 */
	@Override
	public Object newChildFormObject(Object obj, int index) {
		if (index == 0) {
			Belong_proportionVO belongProportionVO = new Belong_proportionVO();
			belongProportionVO
					.setSource_bill(((Person_outVO) obj).getPk_person_out());
			return belongProportionVO;
		}
		return null;
	}

	/**
	 * When the bill table already has rows, the first row's transfer-in plan, bank, account, vest
	 * mode and person mode are copied onto the new form and locked. Every bill added to the list
	 * therefore targets the same plan. With an empty table, the form is left as newFormObject
	 * built it.
	 */
	public void afterAdd() {
	    List personvos = getBillTable().getModel().getRows();
	    Person_outVO outvo;
	    if(personvos.size()>0){
	        outvo = (Person_outVO)personvos.get(0);
	    }else{
	        outvo = null;
	    }
	    if(outvo != null){
	        
            getBillForm().setValue("in_plan_code", outvo.getIn_plan_code());
            getBillForm().setValue("in_plan_name", outvo.getIn_plan_name());
            getBillForm().setValue("in_assignee_name", outvo.getIn_assignee_name());
            getBillForm().setValue("in_trustee_name", outvo.getIn_trustee_name());
            getBillForm().setValue("in_admin_name", outvo.getIn_admin_name());
            getBillForm().setValue("in_org_name", outvo.getIn_org_name());
            getBillForm().setValue("in_acc_bank", outvo.getIn_acc_bank());
            getBillForm().setValue("other_acc_bank", outvo.getOther_acc_bank());
            getBillForm().setValue("in_branch_bank", outvo.getIn_branch_bank());
            getBillForm().setValue("province", outvo.getProvince());
            getBillForm().setValue("city", outvo.getCity());
            getBillForm().setValue("account_code", outvo.getAccount_code());
            getBillForm().setValue("account_name", outvo.getAccount_name());
            getBillForm().setValue("benefit_vest_mode", outvo.getBenefit_vest_mode());
            getBillForm().setValue("person_mode",outvo.getPerson_mode());
            
            String[] formField = { "in_plan_code", "in_plan_name", 
            "in_assignee_name", "in_trustee_name", "in_branch_bank", 
			"other_acc_bank","province", "city", "account_code", 
			"account_name","benefit_vest_mode","in_admin_name","person_mode","account_plan"};
            // account_plan is locked here although it is not copied above. in_acc_bank is not in
            // this list, so the call after this one locks it separately.
            eidtableField(formField,false);
            getBillForm().setFieldEditable("in_acc_bank", false);
	    }
        
	}
	
	/**
	 * Tags the node map with id "8", the same code onExport passes to infoExport. It then opens
	 * File_upUI for the current info_manage record. Afterwards it re-queries without a dialog and
	 * reloads the Info_manageVO, so the header reflects the imported rows.
	 */
	public void onImport() {
		if (tempNodeMap==null) {
			tempNodeMap=new HashMap();
		} 
		tempNodeMap.put("id", "8");
		
		File_upUI fileUpUI = new File_upUI(getBusinesstype());
		
		fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());

		ComponentUtil.showBillUI(this,"清单导入",fileUpUI, null, false, true);
		
		onQueryNoDialog();
		
		Info_manageVO vo = (Info_manageVO) infoManage.load(
				Info_manageVO.class, getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
		
	}
	
	@Override
	public void onExport() {
		// Uses the same "8" code as onImport.
		infoExport("人员转出","8", "PersonOut");
	}
	
	@Override
	public void init() {
		super.init();
		
		// The field starts as an empty string, so after this line it holds a single subquery. The
		// subquery selects pk_org from eprk_v_suborg rows whose root_org is the client org and
		// whose billstatus is BACK.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" 
				+ getClientENV().getPk_org() + "' and sub.billstatus = "+Billstatus.BACK.getShort();

		UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_org") ;
		// The org picker only offers organisations returned by the subquery.
		orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")");

		UIRefPane personRef = (UIRefPane)getBillForm().getFormComponent("pk_person");
		// The person picker is limited to those orgs, to persons in EFFECT or PLAN_KEEP status,
		// and to billstatus BACK given as a quoted short code.
		personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and person_status in ('"+PersonStatus.EFFECT.getShortCode()+"','"
				+PersonStatus.PLAN_KEEP.getShortCode()+"')"+"and billstatus in ('"+Billstatus.BACK.getShortCode()+"')");
	}

	/**
	 * Dispatches on the changed field name. The separate if blocks never overlap because each
	 * tests a different name. The business set is fetched on every call, and its out-assign flag
	 * decides whether missing vest rules block a PLAN_ROLE calculation.
	 */
	@Override
	public void afterFieldChanger(String fieldName) {
		// 查询当前机构的业务设置
		Business_setVO businessSetVO = personOut.getBusinessSet(getClientENV().getCurOrg().getPk());

		boolean Is_out_assign_belong_rate = businessSetVO != null && businessSetVO.getIs_out_assign_belong_rate();
		
		if (fieldName.equals("pk_person")) {
			if (getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) getBillForm().getValue(
						"pk_person")).getPk();
				
				// Reloads the full person so its org can fill pk_org. The loaded person is also
				// kept in fromvo for the later org-change check.
				fromvo = (PersonVO) personOut.load(PersonVO.class, pk_person);
				
				getBillForm().setValue("pk_org", fromvo.getPk_org());

				// checkMutex returns a message when the person conflicts with other work. A
				// non-empty message clears pk_person and stops before any proportions are built.
				String error = personOut.checkMutex((PersonRefVO) getBillForm()
						.getValue("pk_person"));
				if (error != null && !error.equals("")) {
					show_MSG_DLG(error);
					getBillForm().setValue("pk_person", null);
					return;
				}
				// Proportions are rebuilt here only if a vest mode is already chosen. Otherwise
				// they wait for the benefit_vest_mode branch below.
				if (getBillForm().getValue("benefit_vest_mode") != null) {
					Map vestMap = new HashMap();
					
					// In PLAN_ROLE mode the service computes the rates. If the header set is
					// empty, it is first seeded with one row per account type of the form's org,
					// each with a null rate.
					if(Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("benefit_vest_mode"))){
						Person_outVO kvo = (Person_outVO) getBillForm()
								.getFormObject();
						if (kvo.getBelong_proportion() == null || kvo.getBelong_proportion().size() == 0) {
							List accountList = personOut
									.getAccount(getBillForm().getValue("pk_org")
											.toString());
							for (int i = 0; i < accountList.size(); i++) {
								Belong_proportionVO vo = new Belong_proportionVO();
								vo.setPk_accounttype((AccounttypeRefVO) accountList
										.get(i));
								vo.setPk_person((PersonRefVO) getBillForm()
										.getValue("pk_person"));
								vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
								vo.setBelong_rate(null);
								kvo.getBelong_proportion().add(vo);
							}
						}
						
						Set child = kvo.getBelong_proportion();
						// The seeded or existing rows go to calculateVestPercent together with the
						// form's org. If pk_org is empty, the client's current org is used
						// instead.
						Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
						
						//计算归属比例
						String pk_org = getClientENV().getCurOrg().getPk();
						if(getBillForm().getValue("pk_org") != null){
							pk_org = getBillForm().getValue("pk_org").toString();
						}
						
						// On a BusinessException the whole choice is undone: vest mode is cleared,
						// the child table and header set are emptied, and the service message is
						// shown.
						try{
							vestMap = personOut.calculateVestPercent(vos, pk_org);
						} catch (BusinessException e) {
							getBillForm().setValue("benefit_vest_mode", null);
							getBillForm().getChildBillTables()[0].clear();
							((Person_outVO)getBillForm().getFormObject()).getBelong_proportion().clear();
							show_MSG_DLG(e.getMessage());
							return;
						}
						// Only applies when the org's business set turns on out-assign. In that
						// case an empty result clears the vest mode, and the refill below then
						// leaves the table empty.
						if(Is_out_assign_belong_rate){
							if(vestMap.size() == 0){
								show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
								getBillForm().setValue("benefit_vest_mode", null);
							}else{
								// Gathers the account codes whose calculated row has no method and
								// joins them with "、". For example, keys A and B without rules
								// give "A、B、", which is cut to "A、B" for the message. Any such
								// code resets everything and returns.
								String err = "";
								Iterator iterator = vestMap.keySet().iterator();
								while(iterator.hasNext()){
									String code = (String)iterator.next();
									Belong_proportionVO bvo = (Belong_proportionVO)vestMap.get(code);
									if(bvo != null && bvo.getMethod() == null){
										err += code + "、";
									}
								}
								if(!err.equals("")){
									 err = err.substring(0, err.length() - 1);
									 show_MSG_DLG(err+"账户尚未设置归属规则，无法计算归属比例信息！");
									 getBillForm().setValue("benefit_vest_mode", null);
									 getBillForm().getChildBillTables()[0].clear();
									 ((Person_outVO)getBillForm().getFormObject()).getBelong_proportion().clear();
									 return ;
								}
							}
						}
					}else{
						List accountList = personOut.getAccount(getBillForm().getValue("pk_org").toString());
						for(int i=0; i<accountList.size(); i++){
							AccounttypeRefVO accRefVO = (AccounttypeRefVO)accountList.get(i);
							Belong_proportionVO vo = new Belong_proportionVO();
							vo.setPk_accounttype(accRefVO);
							vo.setPk_person((PersonRefVO)getBillForm().getValue("pk_person"));
							vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
							vo.setBelong_rate(null);
							
							vestMap.put(accRefVO.getCode(), vo);
						}
						getBillForm().getChildBillTables()[0].setEditable(true);
					}
					
					// The child table and the header set are both replaced with the map values, so
					// the displayed rows and the saved set stay identical. Row order follows
					// HashMap iteration, not the account list.
					getBillForm().getChildBillTables()[0].clear();
					getBillForm().getChildBillTables()[0].addAll(vestMap.values());
					
					((Person_outVO)getBillForm().getFormObject()).getBelong_proportion().clear();
					((Person_outVO)getBillForm().getFormObject()).getBelong_proportion()
							.addAll(vestMap.values());
				}
			} else {
				// Clearing the person empties the proportions in both the table and the header.
				getBillForm().getChildBillTables()[0].clear();
				((Person_outVO) getBillForm().getFormObject()).getBelong_proportion()
						.clear();
			}
		}

		// A chosen org narrows the person picker to that org. Clearing the org restores the
		// subquery filter and also clears the person.
		if (fieldName.equals("pk_org")) {

			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
					"pk_person");
			if (getBillForm().getValue("pk_org") != null) {
				personRef.getRefModel().addWherePart(
						"pk_org = '" + getBillForm().getValue("pk_org")
								+ "' and person_status in ('"
								+ PersonStatus.EFFECT.getShortCode() + "','"
								+ PersonStatus.PLAN_KEEP.getShortCode() + "')"+ " and billstatus in ( "
												+ Billstatus.BACK.getShort()
												+ ")");
			} else {
				personRef.getRefModel().addWherePart(
						"pk_org in (" + condtion + ")"
						+ " and billstatus in ( "+Billstatus.BACK.getShort()+")"+" and person_status in ('"
								+ PersonStatus.EFFECT.getShortCode() + "','"
								+ PersonStatus.PLAN_KEEP.getShortCode() + "')"+ "");
				getBillForm().setValue("pk_person", null);
			}

			// If the person loaded earlier belongs to a different org than the one now in the
			// form, the person is cleared. An empty org gives org_sub "", so a loaded person is
			// always cleared in that case.
			if (fromvo.getPk_org() != null) {
				String org_pre = fromvo.getPk_org().getPk();
				String org_sub = "";
				if (getBillForm().getValue("pk_org") != null) {
					org_sub = getBillForm().getValue("pk_org").toString();
				}
				if (!org_pre.equals(org_sub)) {
					getBillForm().setValue("pk_person", null);
				}
			}
		}
		
		//收益归属方式监听事件
		if(fieldName.equals("benefit_vest_mode")){
			if (getBillForm().getValue("pk_person") != null) {
				Map vestMap = new HashMap();
				// PLAN_ROLE path: seed rows if the set is empty, then compute the rates through
				// the service.
				if(Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("benefit_vest_mode"))){
					Person_outVO kvo = (Person_outVO) getBillForm().getFormObject();
					if (kvo.getBelong_proportion() == null || kvo.getBelong_proportion().size() == 0) {
					List accountList = personOut.getAccount(getBillForm()
							  .getValue("pk_org").toString());
						for (int i = 0; i < accountList.size(); i++) {
							Belong_proportionVO vo = new Belong_proportionVO();
							vo.setPk_accounttype((AccounttypeRefVO) accountList.get(i));
							vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));
							vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
							vo.setBelong_rate(null);
							kvo.getBelong_proportion().add(vo);
						}
					}
					Set child = kvo.getBelong_proportion();
					Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
					//计算归属比例
					String pk_org = getClientENV().getCurOrg().getPk();
					if(getBillForm().getValue("pk_org") != null){
						pk_org = getBillForm().getValue("pk_org").toString();
					}
					
					try {
						vestMap = personOut.calculateVestPercent(vos, pk_org);
					} catch (BusinessException e) {
						getBillForm().setValue("benefit_vest_mode", null);
						getBillForm().getChildBillTables()[0].clear();
						((Person_outVO)getBillForm().getFormObject()).getBelong_proportion().clear();
						show_MSG_DLG(e.getMessage());
						return;
					}
					
					// The same rule check as in the pk_person branch: an empty result, or codes
					// without a method, block PLAN_ROLE.
					if(Is_out_assign_belong_rate){
						if(vestMap.size() == 0){
							show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
							getBillForm().setValue("benefit_vest_mode", null);
						}else{
							String err = "";
							Iterator iterator = vestMap.keySet().iterator();
							while(iterator.hasNext()){
								String code = (String)iterator.next();
								Belong_proportionVO bvo = (Belong_proportionVO)vestMap.get(code);
								if(bvo != null && bvo.getMethod() == null){
									err += code + "、";
								}
							}
							if(!err.equals("")){
								 err = err.substring(0, err.length() - 1);
								 show_MSG_DLG(err+"账户尚未设置归属规则，无法计算归属比例信息！");
								 getBillForm().setValue("benefit_vest_mode", null);
								 getBillForm().getChildBillTables()[0].clear();
								 ((Person_outVO)getBillForm().getFormObject()).getBelong_proportion().clear();
								 return ;
							}
						}
					}
				}else{
					// Non-plan modes: one editable row per account type with a null rate, for
					// manual entry.
					List accountList = personOut.getAccount(getBillForm().getValue("pk_org").toString());
					for(int i=0; i<accountList.size(); i++){
						AccounttypeRefVO accRefVO = (AccounttypeRefVO)accountList.get(i);
						Belong_proportionVO vo = new Belong_proportionVO();
						vo.setPk_accounttype(accRefVO);
						vo.setPk_person((PersonRefVO)getBillForm().getValue("pk_person"));
						vo.setPk_businesstype(getInfoBillObject().getPk_businesstype().toString());
						vo.setBelong_rate(null);
						
						vestMap.put(accRefVO.getCode(), vo);
					}
					getBillForm().getChildBillTables()[0].setEditable(true);
				}
				
				getBillForm().getChildBillTables()[0].clear();
				getBillForm().getChildBillTables()[0].addAll(vestMap.values());
				
				((Person_outVO)getBillForm().getFormObject()).getBelong_proportion().clear();
				((Person_outVO)getBillForm().getFormObject()).getBelong_proportion()
						.addAll(vestMap.values());
			}else{
				getBillForm().getChildBillTables()[0].clear();
				((Person_outVO) getBillForm().getFormObject()).getBelong_proportion()
						.clear();
			}
		}

		// Choosing a keep plan copies its transfer-in plan, trustee, bank and account details into
		// the form. Clearing the plan leaves those fields as they are.
		if (fieldName.equals("account_plan")&&getBillForm().getValue("account_plan")!=null) {
			KeepPlanRefVO prv = (KeepPlanRefVO)getBillForm().getValue("account_plan");
			getBillForm().setValue("in_plan_name", prv.getKeep_plan_name());
			getBillForm().setValue("in_trustee_name", prv.getIn_trustee_name());
			getBillForm().setValue("in_admin_name", prv.getIn_admin_name());
			getBillForm().setValue("in_org_name", prv.getIn_org_name());
			getBillForm().setValue("in_acc_bank", prv.getIn_acc_bank());
			getBillForm().setValue("other_acc_bank", prv.getOther_acc_bank());
			getBillForm().setValue("in_branch_bank", prv.getIn_branch_bank());
			getBillForm().setValue("province", prv.getProvince());
			getBillForm().setValue("city", prv.getCity());
			getBillForm().setValue("account_code", prv.getAccount_code());
			getBillForm().setValue("account_name", prv.getAccount_name());
			getBillForm().setValue("in_plan_code", prv.getIn_plan_code());
			getBillForm().setValue("in_assignee_name",prv.getIn_assignee_name());
		}
		// Clears the transfer-in fields when the mode is RESERVE_OUT or NORMAL_OUT. For a new bill
		// this happens only while the table is empty; when editing, only while it has rows. Any
		// other mode value leaves the fields untouched.
		if(fieldName.equals("person_mode")){
		    List  list = getBillTable().getModel().getRows();
	        Person_outVO outvo = null;
	        if(list.size()>=1){
	            outvo = (Person_outVO)list.get(0);
	        }
	        String person_mode = (String)getBillForm().getValue("person_mode");
	        if(isCreatingNew()){
	            if(Person_mode.RESERVE_OUT.getCode().toString().equals(person_mode)&& outvo == null ){
	                setValueNull();
	            }else if(Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode)&& outvo == null){
	                setValueNull();
	            }
	        }else{
	            if(Person_mode.RESERVE_OUT.getCode().toString().equals(person_mode)&& outvo != null){
	                setValueNull();
	            }else if(Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode)&& outvo != null){
	                setValueNull();
	            }
	        }
		}
	}
	
	/**
	 * The service turns the selected batch count into a message, and a non-empty message blocks
	 * the commit. Otherwise checkResult decides. beforeReport below applies the same two steps.
	 */
	public boolean beforeCommit() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();

		String str = personOut.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}

		return checkResult();
	}
	
	public boolean beforeReport() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();

		String str = personOut.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}

		return checkResult();
	}
	
	/**
	 * For each selected batch, apply_persons must be non-zero and must equal record_persons, where
	 * a null record count counts as 0. For example, apply 3 with a null record count is a
	 * mismatch. Errors for all batches are collected into a single dialog.
	 */
	private boolean checkResult() {
		
		StringBuffer errMsg = new StringBuffer();

		Object[] obj = getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infoManageVO = (Info_manageVO) obj[i];

			Integer recordPersons = infoManageVO.getRecord_persons();
			if (recordPersons == null) {
				recordPersons = new Integer(0);
			}
			// apply_persons is unboxed directly, so every selected batch must have it set.
			if(infoManageVO.getApply_persons().intValue() == 0){
				errMsg.append("采集流水号: "+infoManageVO.getSerial_no() +
				" 的申请人数不能为 0！\n");
				
			}else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的申请人数与已录入人数不一致！\n");
			}
		}

		if (errMsg != null && !"".equals(errMsg.toString())) {
			show_MSG_DLG(errMsg.toString());
			return false;
		}
		List list = getBillTable().getModel().getRows();
		// When more than one bill row exists, every row must carry a person_mode.
		if(list!=null&&list.size()>1){
		    for(int i = 0; i< list.size(); i++){
		        Person_outVO outvo = (Person_outVO) list.get(i);
		        if(outvo.getPerson_mode()==null){
		            show_MSG_DLG("[人员转出类型]不能为空");
		            return false;
		        }
		        
		    }
		}
		return true;
	}
	
	/**
	 * Collects every problem into errMessage and throws one BusinessException. The memo is written
	 * only when there are no errors.
	 */
	@Override
	public void validate() throws BusinessException {

		StringBuffer errMessage = new StringBuffer();
		StringBuffer memo = new StringBuffer();

		Person_outVO outVO = (Person_outVO)this.getBillForm().getFormObject();

		// 按当前工作日期校验离职日期
		UFDate leaveDate = DateUtil.getUFDate(outVO.getLeave_date());
		// The leave date and the client work date are both wrapped as UFDate. PublicCheck returns
		// any messages, and they are appended as they come.
		List dateErr = PublicCheck.checkLeaveDate(leaveDate, new UFDate(getClientENV().getWorkDate()));
		if(dateErr.size() != 0){
			for(int j=0; j<dateErr.size(); j++){
				errMessage.append(dateErr.get(j));
			}
		}
		
		Set outSet = outVO.getBelong_proportion();
		if (outSet != null && outSet.size() != 0) {
			Belong_proportionVO[] belongArray = (Belong_proportionVO[]) outSet
					.toArray(new Belong_proportionVO[0]);
			
			for (int i = 0; i < belongArray.length; i++) {
				Belong_proportionVO vo = belongArray[i];
				String belongAcc = vo.getPk_accounttype().getCode();
				BigDecimal belongRate = vo.getBelong_rate();
				boolean isPlanRole = false;
				if(outVO != null && outVO.getBenefit_vest_mode() != null 
						&& Vest_mode.PLAN_ROLE.getShort().equals(outVO.getBenefit_vest_mode())){
					isPlanRole = true;
				}
				// Under PLAN_ROLE a null rate is accepted. A computed rate above 1 or below 0
				// means the account's rule is wrong.
				if(isPlanRole && belongRate != null 
				&&(belongRate.compareTo(BigDecimal.ONE)==1 //归属比例大于100%
				||belongRate.compareTo(BigDecimal.ZERO)==-1)){//小于零
					errMessage.append(belongAcc);
					errMessage.append(" 账户的归属规则错误,请重新设置该账户的归属规则！\n");
				}
				// Outside PLAN_ROLE the rate must be set and lie within 0 to 1 inclusive. For
				// example, 0.35 for account A adds "A归属35.00%, " to the memo, while a null rate
				// adds an error.
				if(!isPlanRole){
				if(belongRate != null && belongRate.compareTo(BigDecimal.ZERO) !=-1
						&& belongRate.compareTo(BigDecimal.ONE)!=1){//大于等于0 小于等于1
					// 账户归属比例信息
					memo.append(belongAcc);
					memo.append("归属");
					memo.append(belongRate.multiply(new BigDecimal(100)).setScale(
							2));
					memo.append("%");
					memo.append(", ");
				} else {
					errMessage.append(belongAcc);
					errMessage.append(" 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
					}
				}
			}
		}
		//转入计划开户银行验证
		if(outVO.getIn_acc_bank() != null && outVO.getIn_acc_bank().getName() != null 
				&& "其他".equals(outVO.getIn_acc_bank().getName())){
			if(outVO.getOther_acc_bank() == null || 
					"".equals(outVO.getOther_acc_bank())){
				errMessage.append("[转入计划开户银行]为其他时，[其他开户银行]不能为空！\n");
			}
		}
		
		// RESERVE_OUT requires account_plan before the shared transfer-in field checks run.
		// NORMAL_OUT runs only the shared checks.
		if (Person_mode.RESERVE_OUT.getCode().toString().equals(
						outVO.getPerson_mode())) {
			if(!"".equals(outVO.getAccount_plan())&&outVO.getAccount_plan()!=null){
				booleanNull(errMessage, outVO);
			}else{
				errMessage.append("[保留账户计划]不能为空！\n");
			}
		} else if(Person_mode.NORMAL_OUT.getCode().toString().equals(
				outVO.getPerson_mode()))  {
			booleanNull(errMessage, outVO);
		}else if(outVO.getPerson_mode()==null){
			booleanNull(errMessage, outVO);
		}

        String personMode = null;
        List list = getBillTable().getModel()
                .getRows();
        // With more than one row, the first non-null person_mode among the rows must match this
        // form's mode, so that one business uses a single transfer-out type.
        if (list != null && list.size() > 1) {
                for (int i = 0; i < list.size(); i++) {
                    Person_outVO outvo = (Person_outVO) list.get(i);
                        if(outvo.getPerson_mode()!=null){
                        	personMode = outvo.getPerson_mode().toString();
                            break;
                        }
                    }
                }
        
            if(personMode!=null&&!outVO.getPerson_mode().equals(personMode)){
                errMessage.append("同一个业务下[人员转出类型]必须相同");
            }
		
		if (errMessage != null && !"".equals(errMessage.toString())) {
			throw new BusinessException(errMessage.toString());
		}
		// Drops the trailing ", " (two characters) left by the last proportion entry before
		// storing the memo.
		if (memo.toString() != null && !"".equals(memo.toString())) {
			// 去掉最后面一个", "
			outVO.setMemo(memo.toString().substring(0,
					memo.toString().length() - 2));
		}
		
	}
	/**
	 * Appends one message for each required transfer-in field that is null or empty. It never
	 * stops early or throws; validate throws later with all the messages.
	 */
	private void booleanNull(StringBuffer errMessage, Person_outVO outVO) {
		if("".equals(outVO.getIn_plan_name())||outVO.getIn_plan_name()==null){
		    errMessage.append("[转入计划名称]不能为空！\n");
		}if("".equals(outVO.getIn_plan_code())||outVO.getIn_plan_code()==null){
		    errMessage.append("[转入计划号]不能为空！\n");
		}if("".equals(outVO.getIn_assignee_name())||outVO.getIn_assignee_name()==null){
		    errMessage.append("[转入计划受托人名称]不能为空！\n");
		}if("".equals(outVO.getIn_trustee_name())||outVO.getIn_trustee_name()==null){
		    errMessage.append("[转入计划托管人名称]不能为空！\n");
		}if("".equals(outVO.getIn_admin_name())||outVO.getIn_admin_name()==null){
		    errMessage.append("[转入计划账户管理人名称]不能为空！\n");
		}if("".equals(outVO.getIn_org_name())||outVO.getIn_org_name()==null){
		    errMessage.append("[转入企业名称]不能为空！\n");
		}if("".equals(outVO.getIn_acc_bank())||outVO.getIn_acc_bank()==null){
		    errMessage.append("[转入计划开户银行]不能为空！\n");
		}if("".equals(outVO.getIn_branch_bank())||outVO.getIn_branch_bank()==null){
		    errMessage.append("[支行名称]不能为空！\n");
		}if("".equals(outVO.getProvince())||outVO.getProvince()==null){
		    errMessage.append("[省]不能为空！\n");
		}if("".equals(outVO.getCity())||outVO.getCity()==null){
		    errMessage.append("[市]不能为空！\n");
		}if("".equals(outVO.getAccount_name())||outVO.getAccount_name()==null){
		    errMessage.append("[户名]不能为空！\n");
		}if("".equals(outVO.getAccount_code())||outVO.getAccount_code()==null){
		    errMessage.append("[银行账号]不能为空！\n");
		}
	}
	
	/**
	 * The child tables never show their own toolbar.
	 */
	@Override
	public boolean isViewChildToolsBar(int subIndex) {
		return false;
	}
	/**
	 * Applies the same editable flag to every field named in the array.
	 */
	public void eidtableField(String[] formField, boolean flag){
		for(int i = 0;i < formField.length; i++){
			 getBillForm().setFieldEditable(formField[i], flag);
		}
	}
	
	/**
	 * When no org is chosen, the person filter is re-applied. other_acc_bank is editable only for
	 * the bank named 其他; any other bank clears and locks it. The remaining rules depend on the
	 * mode, on whether the bill is new, and on the first table row.
	 */
	@Override
	public void setFieldState() {
		UIRefPane orgRef = (UIRefPane)getBillForm().getFormComponent("pk_org") ;
		if (orgRef.getRefPK() == null) {
			UIRefPane personRef = (UIRefPane)getBillForm().getFormComponent("pk_person");
			personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and person_status in ('"+PersonStatus.EFFECT.getShortCode()+"','"
					+PersonStatus.PLAN_KEEP.getShortCode()+"')"+"and billstatus in ('"+Billstatus.BACK.getShortCode()+"')");
		}

		UIRefPane bankRef = (UIRefPane)getBillForm().getFormComponent("in_acc_bank");
		if("其他".equals(bankRef.getRefName())){
			getBillForm().setFieldEditable("other_acc_bank", true);
		}else{
			//不是其他清空其他开户银行信息限制不可编辑
			getBillForm().setValue("other_acc_bank", null);
			getBillForm().setFieldEditable("other_acc_bank", false);
		}
		String person_mode = (String) getBillForm().getValue("person_mode");
		String belong_type = (String) getBillForm().getValue("belong_type");
        String account_plan = null;
        if(getBillForm().getValue("account_plan")!=null){
        account_plan =((KeepPlanRefVO)getBillForm().getValue("account_plan")).getName();
        }
		List  list = getBillTable().getModel().getRows();
		Person_outVO outvo = null;
		if(list.size()>=1){
		    outvo = (Person_outVO)list.get(0);
		}
		// For a new bill with existing rows, belong_type is copied from the first row and locked.
		// With no mode chosen yet, the mode field is opened for selection.
		if (isCreatingNew()) {
		    if(list.size()>=1){
		        getBillForm().setFieldEditable("belong_type", false);
	            getBillForm().setValue("belong_type", outvo.getBelong_type());
		    }
		     if(person_mode==null){
	                getBillForm().setFieldEditable("person_mode", true);
	            }else if(person_mode!= null && Person_mode.RESERVE_OUT.getCode().toString().equals(person_mode)&&list.size()>=1&&outvo.getPerson_mode()==null){
		        getBillForm().setFieldEditable("account_plan", true);
		        getBillForm().setFieldEditable("in_plan_code", false);
		    }
		    else if(person_mode!= null &&Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode)&&list.size()>=1&&outvo.getPerson_mode()==null){
                getBillForm().setFieldEditable("account_plan", false);
                getBillForm().setValue("account_plan", outvo.getAccount_plan());
            }else if(person_mode!= null &&Person_mode.RESERVE_OUT.getCode().toString().equals(person_mode)&&outvo==null){
		        getBillForm().setFieldEditable("account_plan", true);
                if(account_plan==null){
                    setStatusIsFalse();
                    getBillForm().setFieldEditable("in_plan_code", false);
               }else{
                    setStatusIsTrue();
                    getBillForm().setFieldEditable("in_plan_code", false);
               }
		    }else if(person_mode!= null && Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode)&&outvo==null){
		        getBillForm().setFieldEditable("account_plan", false);
		        getBillForm().setValue("account_plan", null);
		        getBillForm().setFieldEditable("in_plan_code", true);
		        setStatusIsTrue();
		    }else if(person_mode!= null && Person_mode.RESERVE_OUT.getCode().toString().equals(person_mode)&&outvo!=null){
		        getBillForm().setFieldEditable("account_plan", false);
                getBillForm().setFieldEditable("other_acc_bank", false);
                getBillForm().setValue("account_plan", outvo.getAccount_plan());
                getBillForm().setValue("in_plan_name", outvo.getIn_plan_name());
                getBillForm().setValue("in_plan_code", outvo.getIn_plan_code());
                getBillForm().setValue("in_assignee_name", outvo.getIn_assignee_name());
                getBillForm().setValue("in_trustee_name", outvo.getIn_trustee_name());
                getBillForm().setValue("in_admin_name", outvo.getIn_admin_name());
                getBillForm().setValue("in_acc_bank", outvo.getIn_acc_bank());
                getBillForm().setValue("other_acc_bank", outvo.getOther_acc_bank());
                getBillForm().setValue("in_org_name", outvo.getIn_org_name());
                getBillForm().setValue("in_branch_bank", outvo.getIn_branch_bank());
                getBillForm().setValue("province", outvo.getProvince());
                getBillForm().setValue("city", outvo.getCity());
                getBillForm().setValue("account_name", outvo.getAccount_name());
                getBillForm().setValue("account_code", outvo.getAccount_code());
		    }else if(person_mode!= null && Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode)&&outvo!=null){
                getBillForm().setFieldEditable("account_plan", false);
                getBillForm().setValue("account_plan", null);
            }
		} else {
		    // When editing, the rules apply only while the table has rows. They mirror the
		    // empty-table cases for new bills.
		    if(person_mode!= null && Person_mode.RESERVE_OUT.getCode().toString().equals(person_mode)&&outvo!=null){
	            getBillForm().setFieldEditable("account_plan", true);
	            getBillForm().setFieldEditable("in_plan_code", false);
	             if(account_plan==null){
                     setStatusIsFalse();
                     getBillForm().setFieldEditable("in_plan_code", false);
                }else{
                     setStatusIsTrue();
                     getBillForm().setFieldEditable("in_plan_code", false);
                }
            }else if(person_mode!= null && Person_mode.NORMAL_OUT.getCode().toString().equals(person_mode)&&outvo!=null){
                getBillForm().setFieldEditable("account_plan", false);
                getBillForm().setValue("account_plan", null);
                getBillForm().setFieldEditable("in_plan_code", true);
                setStatusIsTrue();
            }
		}
	}
	
	/**
	 * Column 2 of the proportion table returns 0 under PLAN_ROLE, because the service computes
	 * those rates. Every other cell is decided by the superclass.
	 */
	@Override
	public int isChildTableCellEditable(BillTable table,int row,int col){
		if(table == getBillForm().getChildBillTables()[0]){
			if(col == 2){
				if(Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("benefit_vest_mode"))){	//按计划规则归属时该列不可编辑
					return 0;
				}
			}
		}
		return super.isChildTableCellEditable(table, row, col);
	}
	
	/**
	 * Lists the fields returned as key fields once more than one row exists. person_mode and
	 * account_plan are added when the current bill has a mode. With one row or fewer, it returns
	 * null.
	 */
	@Override
    public String[] getKeyFields() {
        List list = getBillTable().getModel().getRows();
        Person_outVO outvo = (Person_outVO)getBillObject();
        if(list.size()>1 && outvo != null && outvo.getPerson_mode()==null){
                String[] disableComponent = { "pk_person", "pk_org",
                        "in_plan_code", "in_plan_name","in_assignee_name",
                        "in_trustee_name", "in_admin_name","in_acc_bank", "other_acc_bank"
                        , "in_branch_bank", "province",
                        "city", "account_code", "account_name","benefit_vest_mode"};
                return disableComponent;
        }
        else if(list.size()>1 && outvo != null && outvo.getPerson_mode()!=null){
             String[] disableComponent = { "pk_person", "pk_org",
                     "in_plan_code", "in_plan_name","in_assignee_name",
                    "in_trustee_name", "in_admin_name","in_acc_bank", "other_acc_bank"
                    , "in_branch_bank", "province",
                    "city", "person_mode","account_plan","account_code", "account_name","benefit_vest_mode"};
         return disableComponent;
        }
        return null; 
       
    }
	/**
	 * Locks the transfer-in detail fields, used while RESERVE_OUT has no keep plan yet.
	 * in_plan_code is handled separately by callers.
	 */
	public void setStatusIsFalse(){
	    getBillForm().setFieldEditable("in_plan_name", false);
        getBillForm().setFieldEditable("in_assignee_name", false);
        getBillForm().setFieldEditable("in_trustee_name", false);
        getBillForm().setFieldEditable("in_admin_name", false);
        getBillForm().setFieldEditable("in_acc_bank", false);
        getBillForm().setFieldEditable("in_branch_bank", false);
        getBillForm().setFieldEditable("province", false);
        getBillForm().setFieldEditable("city", false);
        getBillForm().setFieldEditable("account_name", false);
        getBillForm().setFieldEditable("account_code", false);
	}
	/**
	 * Unlocks the same fields that setStatusIsFalse locks.
	 */
	public void setStatusIsTrue(){
	    getBillForm().setFieldEditable("in_plan_name", true);
        getBillForm().setFieldEditable("in_assignee_name", true);
        getBillForm().setFieldEditable("in_trustee_name", true);
        getBillForm().setFieldEditable("in_admin_name", true);
        getBillForm().setFieldEditable("in_acc_bank", true);
        getBillForm().setFieldEditable("in_branch_bank", true);
        getBillForm().setFieldEditable("province", true);
        getBillForm().setFieldEditable("city", true);
        getBillForm().setFieldEditable("account_name", true);
        getBillForm().setFieldEditable("account_code", true);
	}
	/**
	 * Clears the transfer-in details when person_mode changes. account_plan and other_acc_bank are
	 * not cleared here.
	 */
	public void setValueNull(){
	     getBillForm().setValue("in_plan_name", null);
         getBillForm().setValue("in_plan_code", null);
         getBillForm().setValue("in_assignee_name", null);
         getBillForm().setValue("in_trustee_name", null);
         getBillForm().setValue("in_admin_name", null);
         getBillForm().setValue("in_org_name", null);
         getBillForm().setValue("in_acc_bank", null);
         getBillForm().setValue("in_branch_bank", null);
         getBillForm().setValue("province", null);
         getBillForm().setValue("city", null);
         getBillForm().setValue("account_name", null);
         getBillForm().setValue("account_code", null);
	}
}
