/*
 * Drives the form for retained-account contribution rows (Contr_listVO) that belong to a
 * collection task (Info_manageVO), with the task list on one side and the row form on the other.
 * init builds a subquery of sub-organizations under the client's root organization and keeps it in
 * condtion; the organization, person and account-type reference filters all reuse it.
 * afterFieldChanger and setFieldState narrow those filters as the organization and person change,
 * and clear a person who no longer fits. Commit and report first ask keepContr whether the
 * selected row count is allowed, then run check; row saves pass through validate and beforeSave.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.JLabel;

import nc.itf.eprk.KeepContr;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

@SuppressWarnings("serial")
public class KeepContrUI extends BaseManagerUI {
    /**
     * Public and never assigned in this class, so it must be set from outside before any import,
     * validation or field-change handler calls it.
     */
    public KeepContr keepContr;

    @Override
    public String[] getKeyFields() {
        // Person and organization are the two fields handed to the base manager as the record's
        // key fields.
        return new String[] { "pk_person", "pk_org" };
    }

    /**
     * Holds the last person loaded in afterFieldChanger. It starts as an empty PersonVO so the
     * organization comparison in the pk_org branch sees a null org and skips when no person has
     * been chosen yet.
     */
    PersonVO fromvo = new PersonVO();
    /**
     * Empty until init appends the sub-organization subquery to it, so it holds that text once
     * provided init runs once.
     */
    String condtion = "";

    @Override
    public Object newFormObject() {
        // Every new row starts with a normal bill status, the INIT data status and the KEEPCONTR
        // contract type.
        Contr_listVO vo = new Contr_listVO();
        // 创建子表单据时设置单据状态&数据状态
        vo.setBillstatus(Billstatus.NORMAL.getShort());
        vo.setDatastatus(Datastatus.INIT.getShort());
        vo.setContr_type(Contrtype_status.KEEPCONTR.getShort());
        return vo;
    }

    @Override
    public void init() {
        super.init();

        // Selects organizations whose root is the client's organization and whose billstatus is
        // the BACK value; the client org key is concatenated into the SQL text.
        condtion = condtion + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"
                + this.getClientENV().getPk_org() + "' and sub.billstatus = " + Billstatus.BACK.getShort();
        UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
        orgRef.getRefModel().addWherePart("pk_org" + " in (" + condtion + ")");
        /* 添加权限 参照过滤 */
        UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
        // Persons are limited to those organizations and to person_status equal to the PLAN_KEEP
        // short code, compared as a quoted string.
        personRef.getRefModel().addWherePart("pk_org" + " in (" + condtion + ") and "
                + "person_status" + " = '" + PersonStatus.PLAN_KEEP.getShortCode() + "' ");

        UIRefPane accountRef = (UIRefPane) getBillForm().getFormComponent("pk_accounttype");
        // Account types are limited to the same organizations and to codes whose first character
        // is 4.
        accountRef.getRefModel().addWherePart("pk_org" + " in (" + condtion
                + ") and substr(code,0,1) = 4 ");

        ((JLabel) getInfoBillForm().getLabelcomponent().get("total_cash")).setText("个人缴费总额");
    }

    /**
     * @description 导入
     */
    public void onImport() {
        // The map is created lazily; the id 17 is the same one onExport passes to infoExport.
        if (tempNodeMap == null) {
            tempNodeMap = new HashMap<>();
        }
        tempNodeMap.put("id", "17");
        File_upUI fileUpUI = new File_upUI(getBusinesstype());
        fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());
        ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);
        // After the import dialog returns, the list is re-queried and the task is reloaded, so its
        // recorded person count and cash include the imported rows before refreshInfoBillObject
        // redisplays it.
        onQueryNoDialog();
        Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
                getInfoBillObject().getPk_info_manage());

        refreshInfoBillObject(vo);
    }

    @Override
    public void setFieldState() {
        // Both amount fields get a minimum of zero, which is separate from the negative-cash
        // checks in validate and beforeSave.
        UITextField total_cash = (UITextField) getInfoBillForm().getFormComponent("total_cash");
        total_cash.setMinValue(BigDecimal.ZERO);
        UITextField cash = (UITextField) getBillForm().getFormComponent("cash");
        cash.setMinValue(BigDecimal.ZERO);
        // 按当前业务单元过滤账户类型参照
        String currOrg = null;
        // With an organization chosen, account types are narrowed to it; otherwise the person
        // reference falls back to the sub-organization filter from init.
        if (this.getBillForm().getValue("pk_org") != null) {
            currOrg = this.getBillForm().getValue("pk_org").toString();
        }
        else {
            UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
            personRef.getRefModel().addWherePart("pk_org" + " in (" + condtion + ") and "
                    + "person_status" + " = '" + PersonStatus.PLAN_KEEP.getShortCode() + "' ");
        }
        UIRefPane accRef = (UIRefPane) getBillForm().getFormComponent("pk_accounttype");
        accRef.getRefModel().addWherePart((currOrg != null ? "pk_org ='" + currOrg + "'" : "pk_org in (" + condtion + ")")
                + " and substr(code,0,1) = 4");

    }

    /**
     * @description 提交前校验
     */
    public boolean beforeCommit() {
        // getOperCount decides whether this many selected rows may be submitted; any non-empty
        // message is shown and stops the commit before check runs.
        int i = getInfoBillTable().getTable().getSelectedRowCount();
        String str = keepContr.getOperCount(i);
        if (!str.equals("")) {
            show_MSG_DLG(str);
            return false;
        }
        return check();
    }

    /**
     * @description 报批前校验
     */
    public boolean beforeReport() {
        // Same gate as beforeCommit, applied before reporting.
        int i = getInfoBillTable().getTable().getSelectedRowCount();
        String str = keepContr.getOperCount(i);
        if (!str.equals("")) {
            show_MSG_DLG(str);
            return false;
        }
        return check();
    }

    /**
     * 审核前校验
     */
    public boolean check() {
        // Every selected task is checked and all messages are joined, so one dialog lists every
        // problem. Example: apply persons 5 and recorded persons null, which is read as 0, adds
        // the mismatch line and check returns false.
        StringBuffer errMsg = new StringBuffer();
        Object[] obj = getInfoBillTable().getSelectedObjects();
        for (int i = 0; i < obj.length; i++) {
            Info_manageVO infoManageVO = (Info_manageVO) obj[i];
            Integer recordPersons = infoManageVO.getRecord_persons();
            BigDecimal recordTotalCash = infoManageVO.getRecord_cash();
            if (recordPersons == null)
                recordPersons = new Integer(0);
            if (recordTotalCash == null)
                recordTotalCash = BigDecimal.ZERO;
            // getApply_persons must not be null, since intValue is called on it directly.
            if (infoManageVO.getApply_persons().intValue() == 0)
                errMsg.append("采集流水号: " + infoManageVO.getSerial_no() + " 的[申请人数]不能为0！\n");
            else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的[申请人数]与[已录入人数]不一致！\n");
            }
            // Totals are compared only when the task has a total, using compareTo so scale is
            // ignored: 10.0 and 10.00 count as equal.
            if (infoManageVO.getTotal_cash() != null && infoManageVO.getTotal_cash().compareTo(recordTotalCash) != 0) {
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的[个人缴费总额]和[已录入个人缴费总额]不一致！\n");
            }
        }
        if (errMsg != null && !"".equals(errMsg.toString())) {
            show_MSG_DLG(errMsg.toString());
            return false;
        }
        else
            return true;
    }

    /**
     * @description 修订校验
     */
    @Override
    public void validate() throws BusinessException {
        // All problems are gathered into one BusinessException, and each offending field is
        // cleared so the user must re-enter it.
        StringBuffer errMsg = new StringBuffer();
        String pk_info_manage = getInfoBillObject().getPk_info_manage();
        Contr_listVO vo = (Contr_listVO) getBillForm().getFormObject();
        BigDecimal cash = vo.getCash();
        // Person, account type and cash must all be filled before this point, since each is
        // dereferenced without a null check.
        String pk_person = vo.getPk_person().getPk();
        String acc_code = ((AccounttypeRefVO) getBillForm().getValue("pk_accounttype")).getCode();
        if (cash.compareTo(BigDecimal.ZERO) == -1) {
            errMsg.append("[缴费金额]不能小于0！\n");
            getBillForm().setValue("cash", null);
        }
        // A null bill object means a new row, so the duplicate-account check always runs; an
        // existing row is checked only when its account type code changed, so re-saving the same
        // account does not clash with itself.
        Object obj = getBillObject();
        if (obj == null) {
            // A false result from notAccounttype means this person already has this account type
            // in this task.
            boolean notAccType = keepContr.notAccounttype(pk_person, pk_info_manage, acc_code);
            if (!notAccType) {
                errMsg.append("同一个账户在同一个任务中不能存在多次缴费信息！ \n");
                getBillForm().setValue("pk_accounttype", null);
            }
        }
        else if (!acc_code.equals(((Contr_listVO) obj).getPk_accounttype().getCode())) {
            boolean notAccType = keepContr.notAccounttype(pk_person, pk_info_manage, acc_code);
            if (!notAccType) {
                errMsg.append("同一个账户在同一个任务中不能存在多次缴费信息！\n");
                getBillForm().setValue("pk_accounttype", null);
            }
        }
        else if (((Contr_listVO) obj).getCash().compareTo((BigDecimal) getBillForm().getValue("cash")) == 0) {

        }
        if (!"".equals(errMsg.toString()))
            throw new BusinessException(errMsg.toString());
    }

    /**
     * @description 单据保存前校验
     */
    @Override
    public boolean beforeSave() {
        if (!super.beforeSave()) {
            return false;
        }
        // Cash must not be null here. Negative cash is refused, zero needs confirmation (a dialog
        // return of 0 lets the save go ahead), and a positive amount is checked against the
        // person's contribution status.
        BigDecimal corp_contr = (BigDecimal) getBillForm().getValue("cash");
        if (corp_contr.compareTo(BigDecimal.ZERO) < 0) {
            show_MSG_DLG("[缴费金额(元)]不能小于0!");
            return false;
        }
        else if (corp_contr.compareTo(BigDecimal.ZERO) == 0) {
            int ret = show_YESNO_DLG("您是否确认[缴费金额(元)]为0!");
            if (ret == 0) {
                return true;
            }
            else
                return false;
        }
        else {
            PersonRefVO pvo = (PersonRefVO) getBillForm().getValue("pk_person");
            if (pvo != null) {
                // The PAUSE constant is on the left, so a null contr_status compares false instead
                // of throwing.
                if (ContrStatus.PAUSE.getShort().equals(pvo.getContr_status())) {
                    int ret = show_YESNO_DLG("该账户续期缴费状态为冻结状态，请确认是否进行缴费！");
                    if (ret != 0)
                        return false;
                    else
                        return true;
                }
            }
        }
        return true;
    }

    /**
     * @description 动态参照过滤,表体字段参照的过滤
     */
    @Override
    public void afterFieldChanger(String fieldName) {
        // Choosing a person loads the full PersonVO into fromvo and fills the organization only
        // when it is empty. A non-empty checkMutex message then clears the person and returns
        // early, while fromvo keeps the loaded person.
        if (fieldName.equals("pk_person") && getBillForm().getValue("pk_person") != null) {
            String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
            fromvo = (PersonVO) keepContr.load(PersonVO.class, pk_person);
            if (this.getBillForm().getValue("pk_org") == null) {
                this.getBillForm().setValue("pk_org", fromvo.getPk_org());
            }
            String error = keepContr.checkMutex((PersonRefVO) getBillForm().getValue("pk_person"));
            if (error != null && !error.equals("")) {
                show_MSG_DLG(error);
                getBillForm().setValue("pk_person", null);
                return;
            }
        }

        // With an organization set, persons are limited to that organization and to the PLAN_KEEP
        // short value; without one, the filter returns to the sub-organization list and the person
        // is cleared.
        if (fieldName.equals("pk_org")) {
            UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
            if (this.getBillForm().getValue("pk_org") != null) {
                personRef
                        .getRefModel()
                        .addWherePart(
                                "pk_org" + " = " + "'" + this.getBillForm().getValue("pk_org")
                                        + "' and " + "person_status" + " in ( " + PersonStatus.PLAN_KEEP.getShort()
                                        + ")");
            }
            else {
                personRef.getRefModel().addWherePart(
                        "pk_org" + " in (" + condtion + ") and " + "person_status" + " in ( " + PersonStatus.PLAN_KEEP.getShort() + ")");
                getBillForm().setValue("pk_person", null);
            }
            // A previously loaded person from another organization is cleared. Example: the
            // person's org key is A and pk_org is changed to B, so "A" differs from "B" and
            // pk_person is emptied.
            if (fromvo.getPk_org() != null) {
                String org_pre = fromvo.getPk_org().getPk();
                String org_sub = "";
                if (this.getBillForm().getValue("pk_org") != null) {
                    org_sub = this.getBillForm().getValue("pk_org").toString();
                }
                if (!org_pre.equals(org_sub))
                    getBillForm().setValue("pk_person", null);
            }
        }
    }

    /**
     * @description 采集信息保存前校验
     */
    @Override
    public boolean beforeInfoSave() {
        // Only delegates to the base check; no extra rule is added here.
        if (!super.beforeInfoSave()) {
            return false;
        }

        return true;
    }

    @Override
    public void onExport() {
        // Exports the task list under id 17, matching the id used by onImport.
        infoExport("保留账户缴费", "17", "KeepContr");
    }

}
