/*
 * Drives the form for returning retained persons to their original plan (Keep_returnVO) under a
 * collection task. init builds the sub-organization subquery (condtion) and the PLAN_KEEP status
 * clause (condState), which later filter the organization and person references. Picking a person
 * loads that person's PersonVO, copies its organization onto the form and runs keepReturn's mutex
 * check. Changing the organization narrows the person reference and clears a person from another
 * organization. Commit and report first check the selected row count with keepReturn, then require
 * each task's applied and recorded person counts to match.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;

import java.util.HashMap;

import nc.itf.eprk.KeepReturn;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Keep_returnVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

@SuppressWarnings("serial")
public class KeepReturnUI extends BaseManagerUI {
    /**
     * Public and never assigned in this class; it must be set before import, commit, report or
     * person selection use it.
     */
    public KeepReturn keepReturn;

    /**
     * fromvo holds the last loaded person, starting empty so org comparisons are skipped; condtion
     * and condState are filled only by init.
     */
    PersonVO fromvo = new PersonVO();
    String condtion = "";
    String condState = "";

    @Override
    public String[] getKeyFields() {
        return new String[] { "pk_person", "pk_org" };
    }

    @Override
    public void init() {
        super.init();
        UIRefPane orgRef = (UIRefPane) this.getBillForm().getFormComponent("pk_org");
        // Selects sub-organizations of the client's organization whose billstatus is BACK. The
        // status clause uses the unquoted PLAN_KEEP short value inside an in list.
        condtion = condtion + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"
                + this.getClientENV().getPk_org() + "' and sub.billstatus = " + Billstatus.BACK.getShort();
        condState = "person_status in ( " + PersonStatus.PLAN_KEEP.getShort() + ")";
        orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
        UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
        personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
    }

    @Override
    public Object newFormObject() {
        Keep_returnVO vo = new Keep_returnVO();
        // New records take the client's organization as their default.
        vo.setPk_org(this.getClientENV().getPk_org());
        return vo;
    }

    /**
     * @description 导入按钮
     */
    public void onImport() {
        // The map is created lazily; id 14 matches the id that onExport passes to infoExport.
        if (tempNodeMap == null) {
            tempNodeMap = new HashMap<>();
        }
        tempNodeMap.put("id", "14");
        File_upUI fileupui = new File_upUI(getBusinesstype());
        fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());
        ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);

        // Re-queries the list and reloads the task so its recorded counts include the imported
        // rows.
        onQueryNoDialog();
        Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
                getInfoBillObject().getPk_info_manage());

        refreshInfoBillObject(vo);
    }

    @Override
    public void onExport() {
        infoExport("保留人员回原计划", "14", "KeepReturn");
    }

    /**
     * @description 单据提交前校验
     */
    public boolean check() {
        // Unlike a null-defaulting check, recorded persons are compared as they are; a null count
        // never equals the applied count, so it is reported as a mismatch. getApply_persons must
        // not be null.
        Object[] obj = getInfoBillTable().getSelectedObjects();
        String error = "";
        for (int i = 0; i < obj.length; i++) {
            Info_manageVO infovo = (Info_manageVO) obj[i];

            if (infovo.getApply_persons().intValue() == 0) {
                error = error + "采集流水号: " + infovo.getSerial_no() + " 的 [申请人数] 不能为 0 ! \n";
            } else if (!infovo.getApply_persons().equals(infovo.getRecord_persons())) {
                error = error + "采集流水号: " + infovo.getSerial_no() + " 的 [申请人数] 与 [已录入人数] 不一致 ! \n";
            }
        }

        if (!error.equals("")) {
            show_MSG_DLG(error);
            return false;
        }
        return true;
    }

    public boolean beforeCommit() {
        // A non-empty message from getOperCount for the selected row count stops the commit before
        // check runs.
        int i = getInfoBillTable().getTable().getSelectedRowCount();
        String str = keepReturn.getOperCount(i);
        if (!str.equals("")) {
            show_MSG_DLG(str);
            return false;
        }
        return check();

    }

    public boolean beforeReport() {
        // Same row-count gate as beforeCommit, applied before reporting.
        int i = getInfoBillTable().getTable().getSelectedRowCount();
        String str = keepReturn.getOperCount(i);
        if (!str.equals("")) {
            show_MSG_DLG(str);
            return false;
        }
        return check();
    }

    /**
     * @description 动态参照过滤,表体字段参照的过滤
     */
    @Override
    public void afterFieldChanger(String fieldName) {
        // 获取个人信息
        if (fieldName.equals("pk_person") && getBillForm().getValue("pk_person") != null) {
            String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
            fromvo = (PersonVO) keepReturn.load(PersonVO.class, pk_person);
            // The person's organization always overwrites pk_org here, even when one was already
            // chosen.
            getBillForm().setValue("pk_org", fromvo.getPk_org());

            // When checkMutex returns a message, the person is cleared and the handler ends, while
            // fromvo keeps the loaded person.
            String error = keepReturn.checkMutex((PersonRefVO) getBillForm().getValue("pk_person"));
            if (error != null && !error.equals("")) {
                show_MSG_DLG(error);
                getBillForm().setValue("pk_person", null);
                return;
            }
        }
        // 按组织过滤人员参照
        if (fieldName.equals("pk_org")) {
            UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
            // A chosen organization narrows persons to it; an empty one restores the
            // sub-organization filter and clears the person.
            if (this.getBillForm().getValue("pk_org") != null) {
                personRef.getRefModel()
                        .addWherePart(
                                "pk_org = " + "'" + this.getBillForm().getValue("pk_org") + "' and " + condState);
            } else {

                personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
                getBillForm().setValue("pk_person", null);
            }
            if (null != fromvo.getPk_org() && null != fromvo.getPk_org()) {
                String org_pre = fromvo.getPk_org().getPk();
                String org_sub = "";
                if (this.getBillForm().getValue("pk_org") != null) {
                    org_sub = this.getBillForm().getValue("pk_org").toString();
                }

                // Example: fromvo's org key is A and the form now holds B, so the strings differ
                // and the person is cleared; an empty org gives "" and also clears.
                if (!org_pre.equals(org_sub))
                    getBillForm().setValue("pk_person", null);
            }

        }
    }

    /**
     * @description 组织为空时按下级组织过滤人员参照
     */
    @Override
    public void setFieldState() {
        // When the organization reference holds no key, the person reference is reset to the
        // sub-organization filter from init.
        UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
        if (orgRef.getRefPK() == null) {
            UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
            personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
        }

    }
}
