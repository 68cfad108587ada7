/*
 * Runs the screen for internal staff transfers, where each task (Info_manageVO) holds transfer
 * records (Inner_moveVO) that carry belong-proportion child rows. The three reference pickers, for
 * source org, person and target org, are narrowed by SQL where-parts built from the eprk_v_suborg
 * view. These where-parts are rebuilt in init, afterFieldChanger, setFieldState, beforeEdit and
 * beforeAdd as the user fills the form. Commit and report first check each task's applied
 * headcount against its recorded headcount through the InnerMove service. Deleting or discarding
 * anything that holds records in ANSWERED move status asks the user to confirm first.
 */
package nc.ui.eprk;

import javax.swing.JOptionPane;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.InnerMove;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Inner_moveVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Movestatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

public class InnerMoveUI extends BaseManagerUI {

    /**
     * The base manager treats these two form fields, source org and person, as the record's key
     * fields.
     */
    public String[] getKeyFields() {
        return new String[] { "pk_org", "pk_person" };
    }

    /**
     * Holds the person loaded when pk_person last changed. It starts as an empty PersonVO, so its
     * getPk_org() stays null until a person has been chosen, and the org-change branch depends on
     * that.
     */
    PersonVO fromvo = new PersonVO();
    
    /**
     * Holds a subquery built in init that selects the suborgs of the client org that have BACK
     * bill status. It is reused whenever the person picker must go back to its widest filter.
     */
    String condtion = "";
    
    /**
     * Limits the person picker to people in EFFECT or PLAN_KEEP status; every person filter in
     * this class adds this condition.
     */
    String condState = "";
    
    /**
     * Every handler calls this service without a null check, so it must be assigned before the
     * screen is used.
     */
    public InnerMove innerMove;
    /**
     * A new record starts in normal bill and data status with move status RECORD. It gets an empty
     * ArraySet so belong-proportion child rows can be added to it.
     */
    public Object newFormObject() {
        Inner_moveVO vo = new Inner_moveVO();
        vo.setBillstatus(Billstatus.NORMAL.getShort());
        vo.setDatastatus(Datastatus.NORMAL.getShort());
        vo.setMovestatus(Movestatus.RECORD.getShort());
        Set belongProportionSet = new ArraySet();
        vo.setBelong_proportion(belongProportionSet);
        return vo;
    }

    /**
     * Builds a child only for index 0, a belong-proportion row linked to the head's pk as it is at
     * that moment; any other index returns null.
     */
    public Object newChildFormObject(Object headObject, int childIndex) {
        if (childIndex == 0) {
            Belong_proportionVO vo = new Belong_proportionVO();
            vo.setSource_bill(((Inner_moveVO) headObject).getPk_inner_move());
            return vo;
        }
        return null;
    }

    /**
     * Puts id "7" into tempNodeMap, the same node id onExport passes. It then opens the import
     * dialog bound to the current task and requeries once the dialog returns.
     */
    public void onImport() {
        if (tempNodeMap == null) {
            tempNodeMap = new HashMap();
        }
        tempNodeMap.put("id", "7");
        File_upUI uiVersion = new File_upUI(getBusinesstype());
        uiVersion.setPk_info_manage(this.getInfoBillObject().getPk_info_manage());
        ComponentUtil.showBillUI(this, "清单导入", uiVersion, null, false, true);
        onQueryNoDialog();
        // Reloads the task from storage so the form shows what the import wrote, not the copy held
        // before the dialog.
        Info_manageVO vo=(Info_manageVO)infoManage.load(Info_manageVO.class, getInfoBillObject().getPk_info_manage());
            refreshInfoBillObject(vo);
    }

    public void onExport() {
        this.infoExport("人员内部调动", "7", "InnerMove");
    }

    public void init() {
        super.init();
        // Appends to the existing string rather than assigning, so the subquery text grows each
        // time init runs.
        condtion = condtion + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org()
                + "' and sub.billstatus = " + Billstatus.BACK.getShort();
        condState = "person_status in ('" + PersonStatus.EFFECT.getShort() + "','" +PersonStatus.PLAN_KEEP.getShort() + "')";
        UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
        orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");

        UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
        personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
        
        UIRefPane newOrgRef = (UIRefPane) getBillForm().getFormComponent("pk_new_org");
        // The target-org picker matches nothing until a source org is known; the pk_org branch of
        // afterFieldChanger and beforeEdit widen it later.
        newOrgRef.getRefModel().addWherePart("pk_org =''");

    }

    /**
     * The service judges the selected row count and returns an empty string when there is no
     * objection. Any other text is shown to the user and stops the commit before checkResult runs.
     */
    public boolean beforeCommit() {
        int i = this.getInfoBillTable().getTable().getSelectedRowCount();
        String str = innerMove.getOperCount(i);
        if (!str.equals("")) {
            this.show_MSG_DLG(str);
            return false;
        }
        return checkResult() ;
    }

    public boolean beforeReport() {
        int i = this.getInfoBillTable().getTable().getSelectedRowCount();
        String str = innerMove.getOperCount(i);
        if (!str.equals("")) {
            this.show_MSG_DLG(str);
            return false;
        }
        return checkResult();
    }
    
    /**
     * For each selected task, a null recorded count counts as 0. For example, apply 3 with
     * recorded null fails as a mismatch, while apply 0 gets the zero message whatever the recorded
     * count. The service's answer check of the whole selection is appended once.
     */
    private boolean checkResult(){

        StringBuffer errMsg = new StringBuffer();
        Object[] obj = getInfoBillTable().getSelectedObjects();
        for (int i = 0; i < obj.length; i++) {
            Info_manageVO infoManageVO = (Info_manageVO) obj[i];

            Integer recordPersons = infoManageVO.getRecord_persons();
            if (recordPersons == null) {
                recordPersons = new Integer(0);
            }
            if (infoManageVO.getApply_persons().intValue() == 0) {
                errMsg.append("采集流水号: " + infoManageVO.getSerial_no() + " 的申请人数不能为 0！\n");
            } else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的申请人数与已录入人数不一致！\n");
            }
        }
        errMsg.append(innerMove.checkAllvoAnswers(obj));

        // Any collected text means failure: all messages are shown in one dialog and false stops
        // the caller.
        if (errMsg != null && !"".equals(errMsg.toString())) {
            show_MSG_DLG(errMsg.toString());
            return false;
        }
        return true ;
    }

    /**
     * Runs only when apply_date is filled. Dates are compared as strings, which orders them
     * correctly only when both share one fixed-width format. The transfer-in date comes from the
     * service's map under key apply_date and is checked before the person's effect date, so only
     * the first failing rule is reported.
     */
    public void validate() throws BusinessException {
        String apply_date = (String) getBillForm().getValue("apply_date");
        if (apply_date != null) {
            PersonRefVO prv = (PersonRefVO) getBillForm().getValue("pk_person");
            String pk_person = prv.getPk();
            PersonVO p = (PersonVO) innerMove.load(PersonVO.class, pk_person);
            String effect_date = p.getEffect_date();
            Map map = innerMove.getApply_date(pk_person);
            String his_apply_date = null;
            if (map != null) {
                his_apply_date = (String) map.get("apply_date");
            }
            if (his_apply_date != null && (apply_date.compareTo(his_apply_date) < 0)) {
                throw new BusinessException("转移申请日期 要大于等于 转入本单位日期!");
            } else if (apply_date.compareTo(effect_date) < 0) {
                throw new BusinessException("转移申请日期 要大于等于 人员生效日期!");
            }
        }
    }

    public void afterFieldChanger(String fieldName) {
        if (fieldName.equals("pk_person")) {
            if (getBillForm().getValue("pk_person") != null) {
                String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
                // Choosing a person fills the source org and its name from that person, so the org
                // always matches the person.
                fromvo = (PersonVO) innerMove.load(PersonVO.class, pk_person);
                getBillForm().setValue("pk_org", fromvo.getPk_org());
                getBillForm().setValue("pk_org.name",fromvo.getPk_org().getName());
                // Runs the service's mutual-exclusion check. Any message clears the person again
                // and skips the rest of this branch.
                String error = innerMove.checkMutex((PersonRefVO) getBillForm().getValue("pk_person"));
                if (error != null && !error.equals("")) {
                    this.show_MSG_DLG(error);
                    getBillForm().setValue("pk_person", null);
                    return;
                }
            }else{
                // Clearing the person also clears the chosen target org.
                getBillForm().setValue("pk_new_org", null);
                getBillForm().setValue("pk_new_org.name", null);
            }
        }

        if(fieldName.equals("pk_org")){
	        UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
	        if(getBillForm().getValue("pk_org")!=null){
	        	// A chosen org narrows the person picker to that one org. It also narrows the
	        	// target-org picker to suborgs under the group_org environment value, excluding
	        	// the source org so no one is moved to the org they are already in.
	        	personRef.getRefModel().addWherePart("pk_org = '" +  getBillForm().getValue("pk_org") + "' and "+ condState );
        	
        	
        	String pk_org = ((OrgRefVO)getBillForm().getValue("pk_org")).getPk();
        	String orgCondition = "";
        	orgCondition = orgCondition + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + this.getClientENV().getValue("group_org")
        	+ "' and sub.billstatus = "+Billstatus.BACK.getShort()+" and sub.pk_org<>'" + pk_org + "'";
        	UIRefPane orgRefPane = (UIRefPane) getBillForm().getFormComponent("pk_new_org");
        	orgRefPane.getRefModel().addWherePart("pk_org in (" + orgCondition + ")");
	        }else{
		        // Clearing the org restores the wide person filter, clears the person and blanks
		        // the target-org picker.
		        personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
		        this.getBillForm().setValue("pk_person", null);
		        
		        UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_new_org");
		        orgRef.getRefModel().addWherePart("pk_org = ''");
	        }
	        // Compares the pk of the last loaded person's org with the string form of the current
	        // pk_org value. Any difference, including an empty string from a cleared org, clears
	        // pk_person; for example, a person loaded from org A is dropped when the user switches
	        // to org B.
	        if (fromvo.getPk_org() != null) {
		        String org_pre = fromvo.getPk_org().getPk();
		        String org_sub = "";
		        if (getBillForm().getValue("pk_org") != null) {
		            org_sub = getBillForm().getValue("pk_org").toString();
		        }
		        if (!org_pre.equals(org_sub)) {
		            this.getBillForm().setValue("pk_person", null);
		        }
            }
        }
        
        // Re-applies the target-org filter, again excluding the source org, each time the target
        // org changes while a source org is set.
        if(fieldName.equals("pk_new_org")){
	        if(getBillForm().getValue("pk_org") != null){
	            String pk_org = ((OrgRefVO)getBillForm().getValue("pk_org")).getPk();
	            innerMove.getGroup_org(pk_org);
	            String orgCondition = "";
	            orgCondition = orgCondition + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + this.getClientENV().getValue("group_org")
	            + "' and sub.billstatus = 5 and sub.pk_org <>'" + pk_org + "'";
	            
	            UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_new_org");
	            orgRef.getRefModel().addWherePart("pk_org in (" + orgCondition + ")");
	        	
	        }
        }
    }

    /**
     * Applies the same headcount rule as checkResult, but only to the current task, and throws
     * instead of showing a dialog. On success the server's "toAnswer" process returns the updated
     * task, and the form and list are refreshed with it.
     */
    public void onToAnswer() {
        // 已经有申请人员转移去向，才能进入审批态
        Info_manageVO infovo = this.getInfoBillObject();
        Integer recordPersons = infovo.getRecord_persons();// 实际已录入人数
        if (recordPersons == null) {
            recordPersons = new Integer(0);
        }
        // 是否申请调动人数已经确定 已录入人数和申请人数是否一致。
        StringBuffer errMsg = new StringBuffer();
        if (infovo.getApply_persons().intValue() == 0) {
            errMsg.append("申请人数不能为 0！\n");
        } else if (!infovo.getApply_persons().equals(recordPersons)) {
            errMsg.append(" 申请人数与已录入人数不一致！\n");
        }
        if (errMsg.length() > 0) {
            throw new BusinessException(errMsg.toString());
        }
        infovo = (Info_manageVO) process("toAnswer", new Object[] { infovo });
        refreshInfoBillObject(infovo);
        onQueryNoDialog();
    }

    /**
     * When no source org is set, the person picker goes back to the filter based on init's
     * subquery.
     */
    public void setFieldState() {
        OrgRefVO org = (OrgRefVO) getBillForm().getValue("pk_org");
        UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
        if (org == null)
            personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and "+ condState);
    }

    public boolean beforeEdit() {
        // Needs pk_org to be set: the cast and getPk() run unguarded. The group root here comes
        // from the service for this org, not from the client environment.
        String pk_org = ((OrgRefVO)getBillForm().getValue("pk_org")).getPk();
        String group_org = innerMove.getGroup_org(pk_org);
        String orgCondition = "";
        orgCondition = orgCondition + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + group_org
                + "' and sub.billstatus = 5 and sub.pk_org <>'" + pk_org + "'";
        UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_new_org");
        orgRef.getRefModel().addWherePart("pk_org in (" + orgCondition + ")");
        return true;
    }
    /**
     * A new record starts with a target-org picker that matches nothing.
     */
    public boolean beforeAdd() {
        UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_new_org");
        orgRef.getRefModel().addWherePart("pk_org = ''");
        return true;
    }
    
    /**
     * Holds the transfer records fetched for the selected tasks by the last discard or delete
     * check; it is reset to null when the user declines.
     */
    List inner_moves = null;
    /**
     * Asks only when a selected task has a record in ANSWERED status; a dialog result of 0 lets
     * the discard go on. With no selection or no answered records it returns true without asking.
     */
    public boolean beforeInfoDiscard(){
        Object[] objs = getInfoBillTable().getSelectedObjects();
        if(objs.length>0){  
            inner_moves = innerMove.getInnerMove(objs);
            
            if(checkInner_move(inner_moves)){
                if(this.show_YESNO_DLG("该任务下存在\"同意接收\"的人员内部调动记录，是否确认将该任务作废？")==JOptionPane.YES_OPTION){
                    return true;
                }else{
                    inner_moves = null;
                    return false ;
                }
            }
        }
        return true ;
    }
    
    /**
     * Works the same way as beforeInfoDiscard, but it tests the selection for null instead of
     * checking its length.
     */
    public boolean beforeInfoDelete(){
        Object[] objs = getInfoBillTable().getSelectedObjects();
        if(objs != null){
            inner_moves = innerMove.getInnerMove(objs);
            
            if(checkInner_move(inner_moves)){
                if(this.show_YESNO_DLG("该任务下存在\"同意接收\"的人员内部调动记录，是否确认将该任务删除？")==JOptionPane.YES_OPTION){
                    return true;
                }else{
                    inner_moves = null;
                    return false;
                }
            }
        }
        return true ;
    }
    
    public boolean beforeDelete(){
        Object[] obj = getBillTable().getSelectedObjects();
        if(obj.length==1){
            Inner_moveVO vo = (Inner_moveVO)obj[0];
            // For one answered record, a dialog result of 1 cancels. Any other result proceeds at
            // once, without the generic confirmation below.
            if(Movestatus.ANSWERED.getShort().intValue() == vo.getMovestatus().intValue()){
                if(this.show_YESNO_DLG("该记录为\"同意接收\"状态，是否确认将该记录删除？")==JOptionPane.NO_OPTION){
                    return false;
                }else{
                    return true ;
                }
            }

            if(this.show_YESNO_DLG("是否确定删除")!=JOptionPane.YES_OPTION)
                return false;

        }else if(obj.length>1){
            // With several rows, one answered record triggers a single special prompt in place of
            // the count-based prompt.
            boolean exist = false;
            for(int i=0;i<obj.length;i++){
                if(Movestatus.ANSWERED.getShort().intValue() == ((Inner_moveVO)obj[i]).getMovestatus().intValue()){
                    exist = true;
                    break;
                }
            }
            if(exist){
                if(this.show_YESNO_DLG("记录中有\"同意接收\"状态的记录，是否确认删除？")==JOptionPane.YES_OPTION){
                    return true;
                }else{
                    return false ;
                }
            }

            if(this.show_YESNO_DLG("是否确定删除所选"+obj.length+"条记录!")!=JOptionPane.YES_OPTION)
                return false;
        }
        return true;
    }
    /**
     * The form view deletes the single open record. The list view sends every selected record to
     * the server in one "deleteAll" process. Both paths then count the task's records again, return
     * to the task's main view and refresh the button states.
     */
    public void onDelete(){
        if (this.currentView == "FORM") {
            delete(billObject);
            getBillTable().handleDeletedObject(billObject);
        }else {
            Object[] selectedObjects=getBillTable().getSelectedObjects();
            process("deleteAll", new Object[]{selectedObjects}) ;
            getBillTable().handleDeleteAllObject(selectedObjects);
        }
        refreshInfoBillObject(infoManage.refreshRecord(getInfoBillObject().getPk_info_manage()));
        switchEditMainView(infoBillObject);
        changeButtonState();
    }
    /**
     * Stops at the first record in ANSWERED status. An empty list gives false.
     */
    private boolean checkInner_move(List vos){
        boolean flag = false;
        Iterator iterator = vos.iterator();
        while(iterator.hasNext()){
            Inner_moveVO vo = (Inner_moveVO)iterator.next();
            if(Movestatus.ANSWERED.getShort().intValue() == vo.getMovestatus().intValue()){
                flag = true;
                break;
            }
        }
        return flag;
    }
    
    /**
     * If the query finds the task, its card view is refreshed. If not, the screen returns to the
     * task list and queries again.
     */
    public void onRefresh(){
        List list = innerMove.query(" from Info_manageVO vo where vo.id='" + getInfoBillObject() + "' ");
        if (list.size() > 0) {
            Info_manageVO infovo = (Info_manageVO) list.get(0);
            refreshInfoBillObject(infovo);
            onInfoCard();
            return;
        }else{
            onInfoReturn();
            this.onInfoQuery();
        }
    }
    
    public void onCommit(){
        if (!beforeCommit()) {
            return;
        }
        // A business setting with is_inner_move true uses the standard commit; a missing setting
        // takes the other path.
        Business_setVO businessvo = innerMove.getBusinessSet(getClientENV().getPk_org());
        boolean flag = false;
        if(businessvo !=null && businessvo.getIs_inner_move()){
            flag = true;
        }
        if(flag){
            super.onCommit();
        }else{
            Object[] obj = getInfoBillTable().getSelectedObjects();
            String[] pk_infomanage = new String[obj.length];
            for(int i=0;i<obj.length;i++){
                Info_manageVO vo = (Info_manageVO)obj[i];
                pk_infomanage[i] = vo.getPk_info_manage();
            }
            // Otherwise the service sets the person status for the pks of the selected tasks, and
            // each returned task replaces its table row. A single result also refreshes the
            // current task.
            Object[] returnObject = innerMove.setInnerMovePsnStatus(pk_infomanage);
            for(int i=0;i<returnObject.length;i++){
                this.getInfoBillTable().updateTableObject(returnObject[i]);
            }
            if(returnObject.length==1){
                refreshInfoBillObject((Info_manageVO)returnObject[0]);
            }
            getInfoBillTable().getTable().updateUI();
        }
    }
}
