/*
 * Maintains retained-account transfer plans (KeepPlanVO). New records default to the client's
 * current organization, and the list is limited to the group organization that keepPlan resolves
 * for the client's organization. validate enforces two dependent fields: the other-bank text when
 * the chosen bank is named "其他" (Other), and the group plan code when the group plan flag is set.
 * afterAdd, afterFieldChanger and afterEdit keep those same two text fields editable only while
 * their condition holds.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.vo.eprk.enumtype.Datastatus;
import gbu.vo.foundation.BusinessException;

import nc.itf.eprk.KeepPlan;
import nc.vo.eprk.KeepPlanVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.refvo.BankRefVO;

/**
 * @description 保留账户转入计划：修订校验、动态参照
 */
public class KeepPlanUI extends BaseManagerUI {
    /**
     * Public and never assigned here; it must be set before getInitWhere runs.
     */
    public KeepPlan keepPlan;

    @Override
    public Object newFormObject() {
        KeepPlanVO vo = new KeepPlanVO();
        vo.setBillstatus(Billstatus.NORMAL.getShort());
        vo.setDatastatus(Datastatus.NORMAL.getShort());
        // The default organization comes from getCurOrg, while getInitWhere filters on the group
        // of getPk_org.
        vo.setPk_org(getClientENV().getCurOrg());
        return vo;
    }

    /**
     * @description 只查询所属集团组织的数据
     */
    @Override
    public String getInitWhere() {
        String pk_org = this.getClientENV().getPk_org();
        // The resolved group key is quoted into the clause, giving pk_org ='<group>' so only that
        // group's plans are listed.
        String group = keepPlan.getGroup_org(pk_org);
        String where = " pk_org =";
        where += "'" + group + "' ";
        return where;
    }

    /**
     * @description 修订校验：
     *              1.转入计划开户银行为其他时，其他开户银行取值不能为空
     *              2.为集合计划时，集合计划号不能为空
     */
    @Override
    public void validate() throws BusinessException {
        StringBuffer errMessage = new StringBuffer();

        // Both rules are checked every time and their messages are combined into one exception.
        KeepPlanVO outVO = (KeepPlanVO) getBillForm().getFormObject();

        // The bank name must match the literal exactly, with the null checks made first.
        if (outVO.getIn_acc_bank() != null && outVO.getIn_acc_bank().getName() != null
                && "其他".equals(outVO.getIn_acc_bank().getName())) {
            if (outVO.getOther_acc_bank() == null || "".equals(outVO.getOther_acc_bank())) {
                errMessage.append("[转入计划开户银行]为其他时，[其他开户银行]不能为空！\n");
            }
        }
        Boolean is_group_plan = (Boolean) getBillForm().getValue("is_group_plan");
        String group_plan_code = (String) getBillForm().getValue("group_plan_code");
        // A null flag is treated as not a group plan.
        if (is_group_plan!=null&&is_group_plan) {
            if (group_plan_code == null || group_plan_code.equals("")) {
                errMessage.append("当计划为集合计划时，集合计划号不能为空\n");
            }
        }

        if (errMessage != null && !"".equals(errMessage.toString()))
            throw new BusinessException(errMessage.toString());
    }

    public void afterAdd() {
        // 设置其他开户银行文本框为不可编辑状态
        getBillForm().setFieldEditable("other_acc_bank", false);
        // After adding a record, both dependent fields start locked until their controlling field
        // unlocks them.
        getBillForm().setFieldEditable("group_plan_code", false);

    }

    /**
     * @description 动态参照 1.当其他开户银行时，其他开户银行文本框设置为可编辑状态 2.当不为其他开户银行时，其他开户银行文本框不可编辑，
     *              其他开户银行文本框的值设置为null
     */
    @Override
    public void afterFieldChanger(String fieldName) {
        if (fieldName.equals("in_acc_bank")) {
            String name = null;
            if (getBillForm().getValue("in_acc_bank") != null) {
                name = ((BankRefVO) getBillForm().getValue("in_acc_bank")).getName();
            }
            String otherName = (String) getBillForm().getValue("other_acc_bank");
            // Choosing the Other bank unlocks the free-text field.
            if ("其他".equals(name)) {
                getBillForm().setFieldEditable("other_acc_bank", true);
            }
            // Any other bank clears the other-bank text and locks the field, so a stale value is
            // not saved.
            if (!"其他".equals(name) && (otherName != null || !"".equals(otherName))) {
                getBillForm().setValue("other_acc_bank", null);
                getBillForm().setFieldEditable("other_acc_bank", false);
            }
        }
        if (fieldName.equals("is_group_plan")) {
            Boolean is_group_plan = (Boolean) getBillForm().getValue("is_group_plan");
            if (is_group_plan != null && is_group_plan) {
                getBillForm().setFieldEditable("group_plan_code", true);
            } else {
                // Clearing the flag also clears the plan code, so a hidden code cannot remain on a
                // non-group plan.
                getBillForm().setValue("group_plan_code", null);
                getBillForm().setFieldEditable("group_plan_code", false);
            }
        }
    }

    /**
     * Applies the same editable rules from the values already on the form but does not clear any
     * value, unlike afterFieldChanger.
     */
    public void afterEdit() {
        // 设置其他开户银行文本框的可编辑状态
        String name = null;
        if (getBillForm().getValue("in_acc_bank") != null) {
            name = ((BankRefVO) getBillForm().getValue("in_acc_bank")).getName();
        }
        if ("其他".equals(name)) {
            getBillForm().setFieldEditable("other_acc_bank", true);
        }
        else {
            getBillForm().setFieldEditable("other_acc_bank", false);
        }
        Boolean is_group_plan = (Boolean) getBillForm().getValue("is_group_plan");
        if (is_group_plan != null && is_group_plan) {
            getBillForm().setFieldEditable("group_plan_code", true);
        } else {
            getBillForm().setFieldEditable("group_plan_code", false);
        }

    }

    @Override
    public void onDelete() {
        super.onDelete();
    }
}
