/*
 * Drives the edit form for monthly benefit-payment bills (PayMonthsVO) held under an
 * info-management record. The form has three child tables: index 0 holds Belong_proportionVO
 * vesting rows, index 1 holds Beneficiary_paymonths_drawVO beneficiaries, and index 2 holds
 * PayMonthsDrawModeVO per-account payment rules. init builds an org subquery, wires reference
 * filters and combos, and adds a listener that keeps account codes unique across rule rows.
 * afterFieldChanger rebuilds child rows through the payMonths, ramDraw and deadDraw services,
 * sharing fromvo and condState between its branches. validate throws one combined error, while
 * beforeSave gathers warnings behind a yes/no dialog.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComboBoxUtil;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import nc.itf.eprk.DeadDraw;
import nc.itf.eprk.PayMonths;
import nc.itf.eprk.RamDraw;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_paymonths_drawVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayMonthsDrawModeVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.CompensateType;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.Draw_type_month;
import nc.vo.eprk.enumtype.PayMonths_Draw_mode;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.enumtype.YesNoEnum;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

/**
 * Each override is a hook of BaseMasterDetailUI. The field-change, validation and save hooks all
 * read the bill through getBillForm().getFormObject(). For that reason, the rebuild code below
 * refills both a child table and the matching set on the PayMonthsVO, so that what is shown and
 * what is validated stay aligned.
 */
public class PayMonthsUI extends BaseMasterDetailUI {
    /**
     * These are remote services for loading, querying and server-side checks. No line of this
     * class assigns them, so they must be set on the instance before a field change, commit, save
     * or export reaches code that calls them.
     */
    public PayMonths payMonths;
    public RamDraw ramDraw;
    public DeadDraw deadDraw;
    /**
     * Holds the PersonVO loaded the last time pk_person was set. The pk_org branch of
     * afterFieldChanger reads it to drop a person from another org, and the duplicate-name check
     * reads its name and identity number. It starts as an empty PersonVO, and clearing the person
     * does not reset it.
     */
    PersonVO fromvo = new PersonVO();
    // 可用机构的子查询条件
    String condtion = "";
    /**
     * This is the person_status and billstatus filter fragment chosen by the last draw_type
     * change; it stays empty until then. The pk_org branch appends it with " and " to the person
     * reference filter, so the status rule survives an org change.
     */
    String condState = "";
    /**
     * Relation codes that validate rejects for a beneficiary whose gender code is 2. femaleArray
     * below plays the same role for gender code 1. A gender outside these two codes skips the
     * relation check.
     */
    String maleArray[] = { "02", "05", "06", "08", "10" };
    String femaleArray[] = { "03", "04", "07", "09", "11" };
    /**
     * Header bank and payee fields that clearField blanks when pk_person is cleared. clearField
     * skips pk_org, so listing it here leaves the chosen org in place.
     */
    String fields[] = { "pk_org", "pk_person", "draw_avenue", "pk_bank", "province", "city", "branch_bank_name",
            "account_name", "account_code" };
    String deadfields[] = { "dead_date", "proposer_name", "proposer_id_type", "proposer_id_no", "proposer_address", "proposer_post",
            "proposer_phone" };

    /**
     * A new bill starts in NORMAL billstatus and INIT datastatus, with empty ArraySet child
     * collections. Later code calls getBelong_proportion().add or clear and
     * getPayMonthsDrawModeset().size() without null checks, so these sets must exist from the
     * start.
     */
    @Override
    public Object newFormObject() {
        PayMonthsVO vo = new PayMonthsVO();
        vo.setBillstatus(Billstatus.NORMAL.getShort());
        vo.setDatastatus(Datastatus.INIT.getShort());
        Set belongProportionSet = new ArraySet();
        vo.setBelong_proportion(belongProportionSet);
        Set beneficiary_infoSet = new ArraySet();
        vo.setBeneficiary_infoset(beneficiary_infoSet);
        Set payMonthsDrawModeset = new ArraySet();
        vo.setPayMonthsDrawModeset(payMonthsDrawModeset);
        return vo;
    }

    /**
     * Caches one saved PayMonthsVO of the current info-management record for setDefault.
     * setDefault reloads it only when the record key changes, and onDelete resets it to null.
     */
    private PayMonthsVO vo;

    /**
     * The index is the child-table position: 0 gives a proportion row tied to the parent key
     * through source_bill, 1 gives a beneficiary bound to the parent object, 2 gives a rule row
     * tied through pk_draw, and any other index gives null.
     */
    @Override
    public Object newChildFormObject(Object obj, int index) {
        switch (index) {
        case 0:
            Belong_proportionVO bpVo = new Belong_proportionVO();
            bpVo.setSource_bill(((PayMonthsVO) obj).getPk_pay_month());
            return bpVo;
        case 1:
            Beneficiary_paymonths_drawVO biVo = new Beneficiary_paymonths_drawVO();
            biVo.setPk_dead_draw((PayMonthsVO) obj);
            // A new beneficiary starts at order 1, the only order validate accepts, so adding rows
            // does not trip the sequence check.
            biVo.setBeneficiary_order(new Integer(1));
            return biVo;
        case 2:
            PayMonthsDrawModeVO pdMode = new PayMonthsDrawModeVO();
            pdMode.setPk_draw(((PayMonthsVO) obj).getPk_pay_month());
            return pdMode;
        default:
            return null;
        }
    }

    @Override
    public String[] getKeyFields() {
        return new String[] { "draw_type", "pk_person", "pk_org", "belong_type" };
    }

    /**
     * Opens the import dialog for the current info-management record. It then re-runs the query
     * without a dialog and reloads the Info_manageVO, so the list and the record header show what
     * the import changed.
     */
    @SuppressWarnings("unchecked")
    public void onImport() {
        // The map is created lazily, so a value put here is not lost to a null map on the first
        // import.
        if (tempNodeMap == null) {
            tempNodeMap = new HashMap<>();
        }
        // "48" is the same id that onExport passes to infoExport, so import and export address the
        // same template.
        tempNodeMap.put("id", "48");
        File_upUI fileUpUI = new File_upUI(getBusinesstype());
        fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());
        ComponentUtil.showBillUI(PayMonthsUI.this, "清单导入", fileUpUI, null, false, true);

        // 处理业务单据的 状态
        onQueryNoDialog();
        Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class, getInfoBillObject().getPk_info_manage());
        refreshInfoBillObject(vo);
    }

    public void init() {
        super.init();
        // Builds a subquery that selects the sub-orgs under the client's org whose billstatus is
        // BACK. It is concatenated onto the current value rather than assigned, and is later used
        // inside "pk_org in (...)" clauses for the org and person references and in setFieldState
        // when no org is chosen.
        condtion = condtion + "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org()
                + "' and sub.billstatus = " + Billstatus.BACK.getShort();
        // 机构参照按可用机构过滤
        final UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");

        // The org reference only offers orgs produced by the subquery.
        orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");

        // 领款人
        UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
        // Until an org or draw type is picked, the person reference is limited to the same
        // sub-orgs.
        personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") ");
        // 领取类型状态
        JComboBox drawTypeComboBox = (JComboBox) getBillForm().getFormComponent("draw_type");
        // Only these five draw-type codes can be picked. Branches below that test other
        // Draw_type_month codes match only values set by other means, such as setDefault copying a
        // saved bill.
        ComboBoxUtil.setItems(drawTypeComboBox, new Object[] { Draw_type_month.RETIRE_MANY_DRAW.getCode().toString(),
                Draw_type_month.ABROAD_DRAW.getCode().toString(), Draw_type_month.DEAD_DRAW.getCode().toString(),
                Draw_type_month.DISABILITY.getCode().toString(), Draw_type_month.OTHER.getCode() .toString() });

        // 支付方式
        JComboBox drawModeComboBox = (JComboBox) getBillForm().getFormComponent("draw_mode");
        // The header offers four payment modes. validate narrows this to ONECE or FIXED_DATE
        // whenever compensation_mode is YES.
        ComboBoxUtil.setItems(drawModeComboBox, new Object[] { PayMonths_Draw_mode.FIXED_DATE.getCode().toString(),
                PayMonths_Draw_mode.RATION.getCode().toString(), PayMonths_Draw_mode.ONECE.getCode().toString(),
                PayMonths_Draw_mode.ANYWAY.getCode().toString() });

        // Rule rows may only be paid in instalments or in one payment. The per-row checks in
        // checkDrawModeinfo and the cell locking in isChildTableCellEditable assume one of these
        // modes.
        JComboBox drawModeComboBoxSub = (JComboBox) getBillForm().getSubTableComponent(2, "draw_mode");
        ComboBoxUtil.setItems(drawModeComboBoxSub, new Object[] { PayMonths_Draw_mode.FIXED_DATE.getCode().toString(),
                PayMonths_Draw_mode.ONECE.getCode().toString() });

        UITextField once_offset_sum = (UITextField) getBillForm().getSubTableComponent(2, "once_offset_sum");
        UITextField first_draw_sum = (UITextField) getBillForm().getSubTableComponent(2, "first_draw_sum");
        UITextField once_draw_sum = (UITextField) getBillForm().getSubTableComponent(2, "once_draw_sum");
        // A minimum of 0 keeps the three rule-row amounts from going negative. The header fields
        // of the same names get the same floor at the end of init.
        once_offset_sum.setMinValue(0);
        first_draw_sum.setMinValue(0);
        once_draw_sum.setMinValue(0);

        UIRefPane pk_accounttypePane = (UIRefPane) getBillForm().getSubTableComponent(2, "pk_accounttype");
        // The rule-row account reference is limited to the client org and to codes whose first
        // character is 4 or 3. setFieldState later narrows it to the form's pk_org.
        pk_accounttypePane.getRefModel().addWherePart("pk_org in ('" + getClientENV().getPk_org() + "') and substr(code,0,1) in (4,3) ");


        // 含有开户银行字段的UITextField
        UITextField otherAccBank = (UITextField) getBillForm().getSubTableComponent(1, "other_account_bank");
        // The other-bank cell of a beneficiary starts read-only. childTableValueChanged turns it
        // on only when the row's bank is named "其他".
        otherAccBank.setEditable(false);

        final UIRefPane accTRefPane = (UIRefPane) getBillForm().getSubTableComponent(2, "pk_accounttype");
        // Multi-select lets one rule row cover several accounts. The listener below stores their
        // codes and primary keys joined with "|".
        accTRefPane.setMultiSelectedEnabled(true);
        // The renderer keeps the component styling but blanks the text of column 0 in the rule
        // table, so that cell shows nothing whatever value it holds.
        getBillForm().getChildBillTables()[2].getTable().getColumnModel().getColumn(0).setCellRenderer(new DefaultCellRenderer() {

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                    int column) {

                JLabel tableCellRendererComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                        column);

                tableCellRendererComponent.setText("");

                return tableCellRendererComponent;
            }

        });
        // Runs on each account selection in a rule row. It collects every code already used by the
        // other rows, splitting "|"-joined codes, and accepts the pick only if none of the new
        // codes is taken. Example: row 0 holds "3000|3001" and row 1 picks 3001 and 4000. setCode
        // becomes {3000,3001}, so 3001 is a duplicate, row 1 is cleared, and the error names 3001.
        accTRefPane.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent event) {
                if (accTRefPane != null && accTRefPane.getRefCodes() != null) {
                    String[] codes = accTRefPane.getRefCodes();
                    Set setCode = new HashSet();
                    int index = 0;
                    String[] pk_accounttypes = accTRefPane.getRefPKs();
                    PayMonthsDrawModeVO drawmodeVO;
                    // Finds the target row. With nothing selected it uses the row being edited and
                    // gives up if no row is being edited. Otherwise it takes the first selected
                    // row, while the skip index still comes from the editing row.
                    if (getBillForm().getChildBillTables()[2].getSelectedObjects().length == 0) {
                        int editrow = getBillForm().getChildBillTables()[2].getTable().getEditingRow();
                        if (editrow == -1)
                            return;
                        drawmodeVO = (PayMonthsDrawModeVO) getBillForm().getChildBillTables()[2].getModel().getRow(editrow);
                        index = editrow;
                    } else {
                        drawmodeVO = (PayMonthsDrawModeVO) getBillForm().getChildBillTables()[2].getSelectedObjects()[0];
                        index = getBillForm().getChildBillTables()[2].getTable().getEditingRow();
                    }

                    List l = getBillForm().getChildBillTables()[2].getModel().getRows();
                    for (int i = 0; i < l.size(); i++) {
                        // Leaves the target row out so its own old codes don't count as taken. A
                        // one-row table being edited at index 0 is always skipped.
                        if ((l.size() == 1 && index == 0) || i == index)
                            continue;
                        PayMonthsDrawModeVO pdmv = (PayMonthsDrawModeVO) l.get(i);
                        if (pdmv.getCode() != null) {
                            if (pdmv.getCode().contains("|")) {
                                // The pipe is escaped because String.split takes a regular
                                // expression; an unescaped "|" would split between every
                                // character.
                                String str[] = pdmv.getCode().split("\\|");
                                for (int j = 0; j < str.length; j++) {
                                    setCode.add(str[j]);
                                }
                            } else {
                                setCode.add(pdmv.getCode());
                            }
                        }
                    }
                    StringBuffer sb = new StringBuffer();
                    if (codes != null && codes.length > 0) {
                        boolean codeFlag = true;
                        for (int i = 0; i < codes.length; i++) {
                            String str = codes[i];
                            // Each accepted code is added to setCode right away, so a code picked
                            // twice in the same selection is also caught as a duplicate.
                            if (setCode.contains(str)) {
                                // 账户编码不能重复
                                sb.append(str + ",");
                                codeFlag = false;
                            } else {
                                setCode.add(str);
                            }
                        }
                        if (codeFlag) {
                            if (drawmodeVO.getCode() == null) {
                                drawmodeVO.setPk_accounttypes(null);
                            }
                            // Primary keys and codes are joined in the same order, so the n-th
                            // part of pk_accounttypes belongs to the n-th part of code.
                            drawmodeVO.setPk_accounttypes(StringUtils.join(pk_accounttypes, "|"));
                            drawmodeVO.setCode(StringUtils.join(codes, "|"));
                        } else {
                            // On any conflict the whole account selection of the row is cleared,
                            // including its single pk_accounttype, not just the duplicate codes.
                            drawmodeVO.setPk_accounttypes(null);
                            drawmodeVO.setCode(null);
                            drawmodeVO.setPk_accounttype(null);
                        }
                        if (sb.length() > 0) {
                            // Drops the trailing comma; for example "3001,4000," becomes
                            // "3001,4000" in the message.
                            String mess = sb.substring(0, sb.length() - 1);
                            // Edit mode is cancelled and the table refreshed before throwing, so
                            // the cleared row is visible when the error appears instead of leaving
                            // the rejected values in the open editor.
                            getBillForm().getChildBillTables()[2].canceledEdit();
                            getBillForm().getChildBillTables()[2].getModel().fireTableDataChanged();
                            throw new BusinessException("该 " + mess + " 账户已经存在支付规则!");
                        }
                        getBillForm().getChildBillTables()[2].getModel().fireTableDataChanged();
                    }
                }
            }
        });
        // 首次补偿总额
        UITextField first_draw_sum_s = (UITextField) getBillForm().getFormComponent("first_draw_sum");
        // The header amount fields share the zero floor set on the rule-table columns above.
        first_draw_sum_s.setMinValue(0);
        // 一次性支付金额

        UITextField once_draw_sum_s = (UITextField) getBillForm().getFormComponent("once_draw_sum");
        once_draw_sum_s.setMinValue(0);
        // 一次性补偿金额

        UITextField once_offset_sum_s = (UITextField) getBillForm().getFormComponent("once_offset_sum");
        once_offset_sum_s.setMinValue(0);
    }

    /**
     * Each field name is tested by its own if rather than an else chain. A draw_type change
     * therefore runs both the draw_type block and the final compensation_mode/draw_type block, in
     * that order.
     */
    @Override
    public void afterFieldChanger(String fieldName) {

        if (fieldName.equals("pk_person")) {

            if (this.getBillForm().getValue("pk_person") != null) {// 领取人不为空时

                // The reference value is a PersonRefVO. Its key is used to load the full PersonVO
                // into fromvo, which later branches and the pk_org branch read.
                String pk_person = ((PersonRefVO) this.getBillForm().getValue("pk_person")).getPk();
                // 根据领取人查询出该员工信息
                fromvo = (PersonVO) ramDraw.load(PersonVO.class, pk_person);

                // The org is taken from the person only when none is chosen, so an org the user
                // picked is not overwritten.
                if (getBillForm().getValue("pk_org") == null)
                    this.getBillForm().setValue("pk_org", fromvo.getPk_org());

                // 处理互斥校验
                String error = "";
                // The server's mutex check returns a message when the person conflicts with other
                // business. A non-empty message clears the person and returns before any child
                // rows are built.
                error = payMonths.checkMutex(((PersonRefVO) this.getBillForm().getValue("pk_person")).getPk());
                if (error != null && !error.equals("")) {
                    show_MSG_DLG(error);
                    getBillForm().setValue("pk_person", null);
                    return;
                }

                // Vesting rows apply only to ABROAD_DRAW. Any other draw type clears table 0,
                // empties the proportion set and locks the table.
                if (Draw_type_month.ABROAD_DRAW.getCode().toString().equals(this.getBillForm().getValue("draw_type"))) {

                    Map vestMap = new HashMap();
                    // With no vest mode, the proportion table is emptied and locked until one is
                    // chosen.
                    if (this.getBillForm().getValue("vest_mode") == null) {
                        this.getBillForm().getChildBillTables()[0].clear();
                        this.getBillForm().getChildBillTables()[0].setEditable(false);
                    } else if (Vest_mode.PLAN_ROLE.getShort().equals(this.getBillForm().getValue("vest_mode"))) {
                        PayMonthsVO drawvo = (PayMonthsVO) this.getBillForm().getFormObject();
                        // Seeds one proportion row per account of the org with a null rate, but
                        // only when the set is empty, so rows already on the bill are sent to the
                        // rate calculation unchanged.
                        if (drawvo.getBelong_proportion() == null || drawvo.getBelong_proportion().size() == 0) {
                            // 取账户类型信息
                            List accountList = ramDraw.getAccount(this.getBillForm().getValue("pk_org").toString());
                            AccounttypeRefVO accRefVO;
                            for (int i = 0; i < accountList.size(); i++) {
                                accRefVO = (AccounttypeRefVO) accountList.get(i);
                                Belong_proportionVO vo = new Belong_proportionVO();
                                vo.setPk_accounttype(accRefVO);
                                vo.setPk_person((PersonRefVO) this.getBillForm().getValue("pk_person"));
                                vo.setPk_businesstype(this.getInfoBillObject().getPk_businesstype().toString());
                                vo.setBelong_rate(null);

                                drawvo.getBelong_proportion().add(vo);
                            }
                        }

                        Set child = drawvo.getBelong_proportion();
                        Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
                        // The rates are calculated for the form's org when one is set, falling
                        // back to the client's current org.
                        String pk_org = this.getClientENV().getCurOrg().getPk();
                        if (this.getBillForm().getValue("pk_org") != null)
                            pk_org = this.getBillForm().getValue("pk_org").toString();
                        // The server returns the computed proportion rows in a map whose keys are
                        // the account codes shown in the error messages below.
                        vestMap = ramDraw.calculateVestPercent(vos, pk_org);
                        // 获取参数业务设置的pk_org
                        Business_setVO businessSetVO = payMonths.getBusinessSet(this.getClientENV().getCurOrg().getPk());
                        // When the business setting demands assigned rates, an empty map resets
                        // vest_mode, and a row with no method aborts with the listed codes.
                        // Example: keys 3000 and 4000 where only 4000 lacks a method give
                        // "4000账户尚未设置归属规则…". When the map is empty, execution still falls through
                        // and fills the table with nothing.
                        boolean Is_pay_assign_belong_rate = businessSetVO.getIs_pay_assign_belong_rate();
                        if (Is_pay_assign_belong_rate) {
                            if (vestMap.size() == 0) {
                                show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
                                this.getBillForm().setValue("vest_mode", null);
                            } else {
                                String err = "";
                                Iterator iterator = vestMap.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String code = (String) iterator.next();
                                    Belong_proportionVO bvo = (Belong_proportionVO) vestMap.get(code);
                                    if (bvo != null && bvo.getMethod() == null) {
                                        err += code + "、";
                                    }
                                }
                                if (!err.equals("")) {
                                    // Drops the trailing "、" separator, so "3000、4000、" becomes
                                    // "3000、4000".
                                    err = err.substring(0, err.length() - 1);
                                    show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
                                    this.getBillForm().setValue("vest_mode", null);
                                    this.getBillForm().getChildBillTables()[0].clear();
                                    ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                                    return;
                                }
                            }
                        }

                        // The table and the VO's proportion set are both replaced with the
                        // computed rows, so validate sees exactly what is displayed.
                        this.getBillForm().getChildBillTables()[0].clear();
                        this.getBillForm().getChildBillTables()[0].addAll(vestMap.values());
                        ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                        ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
                    } else if (Vest_mode.BILL.getShort().equals(this.getBillForm().getValue("vest_mode"))) {

                        // In BILL mode the rates are typed in by hand, so one blank row per
                        // account code is built and the table made editable. Keying by code means
                        // accounts sharing a code collapse into one row.
                        List accList = ramDraw.getAccount(this.getBillForm().getValue("pk_org").toString());
                        for (int i = 0; i < accList.size(); i++) {

                            AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList.get(i);
                            Belong_proportionVO vo = new Belong_proportionVO();
                            vo.setPk_accounttype(accRefVO);
                            vo.setPk_person((PersonRefVO) this.getBillForm().getValue("pk_person"));
                            vo.setPk_businesstype(this.getInfoBillObject().getPk_businesstype().toString());
                            vo.setBelong_rate(null);
                            vestMap.put(accRefVO.getCode(), vo);

                        }
                        this.getBillForm().getChildBillTables()[0].setEditable(true);
                        this.getBillForm().getChildBillTables()[0].clear();
                        this.getBillForm().getChildBillTables()[0].addAll(vestMap.values());
                        ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                        ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
                    }
                } else {
                    // For non-abroad types, stale vesting rows from an earlier type are removed
                    // from both the table and the bill.
                    this.getBillForm().getChildBillTables()[0].clear();
                    ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                    this.getBillForm().getChildBillTables()[0].setEditable(false);
                }

                // A death claim pre-fills beneficiaries from the person's registered
                // beneficiaries. Only those with sequence 1 are copied, and the bill's beneficiary
                // set is replaced, not merged.
                if (Draw_type_month.DEAD_DRAW.getCode().toString().equals(this.getBillForm().getValue("draw_type"))) {
                    // 死亡 领取 受益人 默认带出按照领取人对应的顺序号为1的关联受益人数据默认带出

                    List beneficiaryset =

                    deadDraw.query("from BeneficiaryVO where pk_person ='" + pk_person + "'");
                    PayMonthsVO dvo = (PayMonthsVO) getBillForm().getFormObject();
                    Set myset = new ArraySet();
                    Iterator it = beneficiaryset.iterator();
                    while (it.hasNext()) {
                        BeneficiaryVO vo = (BeneficiaryVO) it.next();
                        if (vo.getSequence() == 1) {
                            Beneficiary_paymonths_drawVO bvo = new Beneficiary_paymonths_drawVO();
                            bvo.setBeneficiary_name(vo.getName());
                            bvo.setBeneficiary_gender(vo.getGender());
                            // A beneficiary whose identity type is named "无证件" gets no identity
                            // type. The ID-number checks in validate and beforeSave are keyed on
                            // the identity type, so a missing type skips them.
                            if ("无证件".equals(vo.getPk_identity_type().getName())) {
                                bvo.setPk_identity_type(null);
                            } else {
                                bvo.setPk_identity_type(vo.getPk_identity_type());
                            }
                            bvo.setIdentity_no(vo.getIdentity_no());
                            bvo.setBirthday(vo.getBirthday());

                            bvo.setRelation(vo.getRelation());
                            bvo.setBeneficiary_order(vo.getSequence());
                            bvo.setBeneficiary_percent(vo.getPercent());
                            // Each copied row is bound to the bill object itself, as
                            // newChildFormObject does for rows added by hand.
                            bvo.setPk_dead_draw(dvo);

                            myset.add(bvo);
                        }
                    }
                    dvo.setBeneficiary_infoset(myset);
                    this.getBillForm().getChildBillTables()[1].clear();
                    this.getBillForm().getChildBillTables()[1].addAll(myset);

                }
                // For RETIRE_MANY_DRAW, default rule rows come from the group plan and the
                // person's org accounts. Codes starting with 3 are joined into one row using the
                // plan's person-account mode, and codes starting with 4 into another using the
                // corp-account mode. Example: accounts 3000, 3001 and 4000 give rows "3000|3001"
                // and "4000". Neither row gets account keys.
                if (Draw_type_month.RETIRE_MANY_DRAW.getCode().toString().equals(this.getBillForm().getValue("draw_type"))) {

                    PersonRefVO personVO = (PersonRefVO) this.getBillForm().getValue("pk_person");
                    PayMonthsVO dvo = (PayMonthsVO) getBillForm().getFormObject();
                    PlanVO planvo = payMonths.getPlanInfo(getClientENV().getValue("group_org").toString());
                    List l = payMonths.getAccounttypeVOs(personVO.getPk_org().getPk());
                    if (planvo != null) {
                        // 默认补偿方式
                        if (planvo.getSubAccountDraw() != null) {
                            // The plan's sub-account flag becomes the default compensation_mode,
                            // on both the VO and the form field.
                            dvo.setCompensation_mode(planvo.getSubAccountDraw());
                            this.getBillForm().setValue("compensation_mode", planvo.getSubAccountDraw());
                        }
                        Set myset = new ArraySet();
                        StringBuffer count2 = new StringBuffer();
                        StringBuffer count3 = new StringBuffer();
                        // index2 and index3 only mark whether the first code was written, so later
                        // codes get a "|" prefix; they never count past 1.
                        int index2 = 0;
                        int index3 = 0;
                        AccounttypeRefVO avo;
                        Iterator iterator = l.iterator();
                        while (iterator.hasNext()) {
                            avo = (AccounttypeRefVO) iterator.next();
                            if (avo.getCode().startsWith("3")) {
                                // 个人账户
                                if (index2 == 0) {
                                    count2.append(avo.getCode());
                                    index2++;
                                } else {
                                    count2.append("|" + avo.getCode());
                                }
                            }
                            if (avo.getCode().startsWith("4")) {
                                // 单位账户
                                if (index3 == 0) {
                                    count3.append(avo.getCode());
                                    index3++;
                                } else {
                                    count3.append("|" + avo.getCode());
                                }
                            }
                        }
                        if (count2.length() > 0) {
                            PayMonthsDrawModeVO pdm = new PayMonthsDrawModeVO();
                            pdm.setPk_accounttype(null);
                            pdm.setPk_accounttypes(null);
                            pdm.setCode(count2.toString());
                            pdm.setPk_person(personVO);
                            pdm.setPk_draw(dvo.getPk_pay_month());
                            pdm.setDraw_mode(planvo.getPersonAccountDrawMode());
                            myset.add(pdm);
                        }
                        if (count3.length() > 0) {
                            PayMonthsDrawModeVO pdm = new PayMonthsDrawModeVO();
                            pdm.setPk_accounttype(null);
                            pdm.setPk_accounttypes(null);
                            pdm.setCode(count3.toString());
                            pdm.setPk_person(personVO);
                            pdm.setPk_draw(dvo.getPk_pay_month());
                            pdm.setDraw_mode(planvo.getCorpAccountDrawMode());
                            myset.add(pdm);
                        }
                        dvo.setPayMonthsDrawModeset(myset);
                        this.getBillForm().getChildBillTables()[2].clear();
                        this.getBillForm().getChildBillTables()[2].addAll(myset);
                    }
                    // When compensation_mode is not YES, the rule table is emptied after the
                    // build.
                    if (!YesNoEnum.YES.getCode().equals(this.getBillFormValue("compensation_mode"))) {
                        this.getBillForm().getChildBillTables()[2].clear();
                    }
                }

                // 根据领取人的姓名和证件号共同查询是否有重名人员
                Map personMap = payMonths.getPersonByNameId(fromvo.getName(), fromvo.getIdentity_no());

                // A result with more than one entry means other persons share this name and
                // identity number. Their org names are gathered for a warning, while the person's
                // own key is skipped.
                if (personMap != null && personMap.size() > 1) {
                    StringBuffer warnMsg = new StringBuffer();
                    Iterator iterator = personMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String pkperson = (String) iterator.next();
                        if (pkperson != null && !pkperson.equals(fromvo.getPrimaryKey())) {
                            PersonVO pvo = (PersonVO) personMap.get(pkperson);
                            // Each name is appended as "[name]", so a name that is already present
                            // is found at position 1 or later. A result of 0 or below therefore
                            // means the name is not yet listed, which keeps each org to a single
                            // entry.
                            if (warnMsg.toString().indexOf(pvo.getPk_org().getName()) <= 0)
                                warnMsg.append("[" + pvo.getPk_org().getName() + "]、");
                        }
                    }
                    if (warnMsg != null && !warnMsg.toString().equals("")) {
                        String warn = warnMsg.toString();
                        // Removes the trailing "、" left after the last "[org]" entry before the
                        // sentence is added.
                        warn = warn.substring(0, warn.length() - 1);
                        warn += "下存在相同的姓名为[" + fromvo.getName() + "]证件号码为[" + fromvo.getIdentity_no() + "]的人员！";

                        int ret = show_YESNO_DLG(warn.toString());
                        // Only a return of 0 keeps the chosen person; any other answer clears
                        // pk_person and stops.
                        if (ret != 0) {
                            this.getBillForm().setValue("pk_person", null);
                            return;
                        }
                    }
                }

            } else {

                // Clearing the person blanks the bank fields (pk_org excepted) and every child
                // table. fromvo keeps the last loaded person.
                clearField(fields);
                getBillForm().clearAllChildTable();
            }

        }

        if (fieldName.equals("pk_org")) {
            // 领款人
            UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
            if (getBillForm().getValue("pk_org") != null) {
                // With an org chosen, people are limited to that org plus any status filter left
                // by the last draw_type change.
                personRef.getRefModel().addWherePart("pk_org = '" + getBillForm().getValue("pk_org") + "'" + ("".equals(condState) ? "" : " and " + condState));
            } else {
                // Without an org, the filter falls back to the sub-org list and the person is
                // dropped, since they may belong to any org.
                personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") " + ("".equals(condState) ? "" : "and " + condState));

                getBillForm().setValue("pk_person", null);
            }
            // If the person loaded last belongs to a different org than the one now chosen, or no
            // org is chosen, the person is cleared so person and org cannot disagree.
            if (fromvo != null && fromvo.getPk_org() != null) {
                String org_pre = fromvo.getPk_org().getPk();
                String org_sub = "";
                if (getBillForm().getValue("pk_org") != null)
                    org_sub = getBillForm().getValue("pk_org").toString();
                if (!org_pre.equals(org_sub)) {
                    getBillForm().setValue("pk_person", null);
                }
            }

        }
        if (fieldName.equals("draw_type")) {

            // Nothing is done while draw_type is empty.
            if (this.getBillForm().getValue("draw_type") == null)
                return;

            // 按领取类型过滤领取人参照
            if (getBillForm().getValue("draw_type").equals(Draw_type_month.BAT_DRAW.getCode().toString())) {
                // Each draw type sets the person filter, records the same status rule in condState
                // for later org changes, shows or hides the beneficiary table's line buttons, and
                // empties that table. Beneficiaries can be added by hand only for DEAD_DRAW and
                // LIFE_LONG_DRAW.
                String where = "pk_org in (" + condtion + ") " + "and person_status in ('" + PersonStatus.RETIR_DRAW.getShortCode()
                        + "') and billstatus in ( " + Billstatus.BACK.getShort() + ")  ";
                condState = "person_status in ('" + PersonStatus.RETIR_DRAW.getShortCode() + "') and billstatus in ( "
                        + Billstatus.BACK.getShort() + ") ";
                UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
                personRef.getRefModel().addWherePart(where);
                getBillForm().getAddLineButtons()[1].setVisible(false);
                getBillForm().getDelLineButtons()[1].setVisible(false);
                getBillForm().getChildBillTables()[1].clear();
            } else if (getBillForm().getValue("draw_type").equals(Draw_type_month.DEAD_DRAW.getCode().toString())) {
                String where = "pk_org in (" + condtion + ")  and person_status in ('" + PersonStatus.EFFECT.getCode() + "','"
                        + PersonStatus.PLAN_KEEP.getCode() + "','" + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('"
                        + Billstatus.BACK.getShortCode() + "')";
                condState = "person_status in ('" + PersonStatus.RETIR_DRAW.getShortCode() + "','" + PersonStatus.EFFECT.getCode() + "','"
                        + PersonStatus.PLAN_KEEP.getCode() + "') and billstatus in ( " + Billstatus.BACK.getShort() + ") ";
                UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
                personRef.getRefModel().addWherePart(where);
                getBillForm().getAddLineButtons()[1].setVisible(true);
                getBillForm().getDelLineButtons()[1].setVisible(true);
                getBillForm().getChildBillTables()[1].clear();
            } else if (getBillForm().getValue("draw_type").equals(Draw_type_month.LIFE_LONG_DRAW.getCode().toString())) {
                String where = "pk_org in (" + condtion + ")  and person_status in ('" + PersonStatus.EFFECT.getCode() + "','"
                        + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')";
                condState = "person_status in ('" + PersonStatus.RETIR_DRAW.getShortCode() + "','" + PersonStatus.EFFECT.getCode()
                        + "') and billstatus in ( " + Billstatus.BACK.getShort() + ") ";
                UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
                personRef.getRefModel().addWherePart(where);
                getBillForm().getAddLineButtons()[1].setVisible(true);
                getBillForm().getDelLineButtons()[1].setVisible(true);
                getBillForm().getChildBillTables()[1].clear();
            } else {
                String where = "pk_org in (" + condtion + ") " + "and person_status in ('" + PersonStatus.EFFECT.getShortCode() + "','"
                        + PersonStatus.PLAN_KEEP.getShortCode() + "') and billstatus in ( " + Billstatus.BACK.getShort() + ")";
                condState = "person_status in ('" + PersonStatus.EFFECT.getShortCode() + "','" + PersonStatus.PLAN_KEEP.getShortCode()
                        + "') and billstatus in ( " + Billstatus.BACK.getShort() + ")";
                UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
                personRef.getRefModel().addWherePart(where);
                getBillForm().getAddLineButtons()[1].setVisible(false);
                getBillForm().getDelLineButtons()[1].setVisible(false);
                getBillForm().getChildBillTables()[1].clear();
            }

            // With a person chosen, the vesting rows are rebuilt as in the pk_person branch,
            // except that vest_mode is compared through its code string.
            if (this.getBillForm().getValue("pk_person") != null) {
                if (Draw_type_month.ABROAD_DRAW.getCode().toString().equals(this.getBillForm().getValue("draw_type"))) {

                    Map vestMap = new HashMap();
                    if (this.getBillForm().getValue("vest_mode") == null) {
                        this.getBillForm().getChildBillTables()[0].clear();
                        this.getBillForm().getChildBillTables()[0].setEditable(false);
                    } else if (Vest_mode.PLAN_ROLE.getCode().toString().equals(this.getBillForm().getValue("vest_mode").toString())) {
                        PayMonthsVO drawvo = (PayMonthsVO) this.getBillForm().getFormObject();
                        if (drawvo.getBelong_proportion() == null || drawvo.getBelong_proportion().size() == 0) {
                            // 取账户类型信息
                            List accountList = ramDraw.getAccount(this.getBillForm().getValue("pk_org").toString());
                            AccounttypeRefVO accRefVO;
                            for (int i = 0; i < accountList.size(); i++) {
                                accRefVO = (AccounttypeRefVO) accountList.get(i);
                                Belong_proportionVO vo = new Belong_proportionVO();
                                vo.setPk_accounttype(accRefVO);
                                vo.setPk_person((PersonRefVO) this.getBillForm().getValue("pk_person"));
                                vo.setPk_businesstype(this.getInfoBillObject().getPk_businesstype().toString());
                                vo.setBelong_rate(null);

                                drawvo.getBelong_proportion().add(vo);
                            }
                        }

                        Set child = drawvo.getBelong_proportion();
                        Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
                        String pk_org = this.getClientENV().getCurOrg().getPk();
                        if (this.getBillForm().getValue("pk_org") != null)
                            pk_org = this.getBillForm().getValue("pk_org").toString();
                        vestMap = ramDraw.calculateVestPercent(vos, pk_org);
                        // 获取参数业务设置的pk_org
                        Business_setVO businessSetVO = payMonths.getBusinessSet(this.getClientENV().getCurOrg().getPk());
                        boolean Is_pay_assign_belong_rate = businessSetVO.getIs_pay_assign_belong_rate();
                        if (Is_pay_assign_belong_rate) {
                            if (vestMap.size() == 0) {
                                show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
                                this.getBillForm().setValue("vest_mode", null);
                            } else {
                                String err = "";
                                Iterator iterator = vestMap.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String code = (String) iterator.next();
                                    Belong_proportionVO bvo = (Belong_proportionVO) vestMap.get(code);
                                    if (bvo != null && bvo.getMethod() == null) {
                                        err += code + "、";
                                    }
                                }
                                if (!err.equals("")) {
                                    err = err.substring(0, err.length() - 1);
                                    show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
                                    this.getBillForm().setValue("vest_mode", null);
                                    this.getBillForm().getChildBillTables()[0].clear();
                                    ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                                    return;
                                }
                            }
                        }

                        this.getBillForm().getChildBillTables()[0].clear();
                        this.getBillForm().getChildBillTables()[0].addAll(vestMap.values());
                        ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                        ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
                    } else if (Vest_mode.BILL.getCode().toString().equals(this.getBillForm().getValue("vest_mode").toString())) {
                        List accList = ramDraw.getAccount(this.getBillForm().getValue("pk_org").toString());
                        for (int i = 0; i < accList.size(); i++) {
                            AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList.get(i);
                            Belong_proportionVO vo = new Belong_proportionVO();
                            vo.setPk_accounttype(accRefVO);
                            vo.setPk_person((PersonRefVO) this.getBillForm().getValue("pk_person"));
                            vo.setPk_businesstype(this.getInfoBillObject().getPk_businesstype().toString());
                            vo.setBelong_rate(null);

                            vestMap.put(accRefVO.getCode(), vo);

                        }
                        this.getBillForm().getChildBillTables()[0].setEditable(true);
                        this.getBillForm().getChildBillTables()[0].clear();
                        this.getBillForm().getChildBillTables()[0].addAll(vestMap.values());
                        ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                        ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
                    }
                } else {
                    this.getBillForm().getChildBillTables()[0].clear();
                    ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                    this.getBillForm().getChildBillTables()[0].setEditable(false);
                }
            } else {
                // Without a person there is nothing to vest, so stale rows are dropped from the
                // table and the bill.
                this.getBillForm().getChildBillTables()[0].clear();
                ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
            }

        }

        // Changing vest_mode rebuilds the vesting rows for the chosen person, using the same
        // seeding and checks as the other branches.
        if (fieldName.equals("vest_mode")) {
            if (this.getBillForm().getValue("pk_person") != null) {
                Map vestMap = new HashMap();
                if (this.getBillForm().getValue("vest_mode") == null) {
                    this.getBillForm().getChildBillTables()[0].clear();
                    // A cleared vest mode empties the table but leaves it editable, whereas the
                    // pk_person and draw_type branches lock it.
                    this.getBillForm().getChildBillTables()[0].setEditable(true);
                } else if (Vest_mode.PLAN_ROLE.getCode().toString().equals(this.getBillForm().getValue("vest_mode").toString())) {
                    PayMonthsVO drawvo = (PayMonthsVO) this.getBillForm().getFormObject();
                    if (drawvo.getBelong_proportion() == null || drawvo.getBelong_proportion().size() == 0) {
                        // 取账户类型信息
                        List accountList = ramDraw.getAccount(this.getBillForm().getValue("pk_org").toString());
                        AccounttypeRefVO accRefVO;
                        for (int i = 0; i < accountList.size(); i++) {
                            accRefVO = (AccounttypeRefVO) accountList.get(i);
                            Belong_proportionVO vo = new Belong_proportionVO();
                            vo.setPk_accounttype(accRefVO);
                            vo.setPk_person((PersonRefVO) this.getBillForm().getValue("pk_person"));
                            vo.setPk_businesstype(this.getInfoBillObject().getPk_businesstype().toString());
                            vo.setBelong_rate(null);
                            drawvo.getBelong_proportion().add(vo);
                        }
                    }

                    Set child = drawvo.getBelong_proportion();
                    Belong_proportionVO[] vos = (Belong_proportionVO[]) child.toArray(new Belong_proportionVO[0]);
                    String pk_org = this.getClientENV().getCurOrg().getPk();
                    if (this.getBillForm().getValue("pk_org") != null)
                        pk_org = this.getBillForm().getValue("pk_org").toString();
                    try {
                        // Here a BusinessException from the rate calculation is caught. The mode
                        // is reset, rows and set are cleared and the message shown, so the error
                        // does not escape the field-change hook.
                        vestMap = ramDraw.calculateVestPercent(vos, pk_org);
                    } catch (BusinessException e) {
                        this.getBillForm().setValue("vest_mode", null);
                        this.getBillForm().getChildBillTables()[0].clear();
                        ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                        show_MSG_DLG(e.getMessage());
                        return;
                    }
                    // 获取参数业务设置的pk_org
                    Business_setVO businessSetVO = payMonths.getBusinessSet(this.getClientENV().getCurOrg().getPk());
                    boolean Is_pay_assign_belong_rate = businessSetVO.getIs_pay_assign_belong_rate();
                    if (Is_pay_assign_belong_rate) {
                        if (vestMap.size() == 0) {
                            show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
                            this.getBillForm().setValue("vest_mode", null);
                        } else {
                            String err = "";
                            Iterator iterator = vestMap.keySet().iterator();
                            while (iterator.hasNext()) {
                                String code = (String) iterator.next();
                                Belong_proportionVO bvo = (Belong_proportionVO) vestMap.get(code);
                                if (bvo != null && bvo.getMethod() == null) {
                                    err += code + "、";
                                }
                            }
                            if (!err.equals("")) {
                                err = err.substring(0, err.length() - 1);
                                show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
                                this.getBillForm().setValue("vest_mode", null);
                                this.getBillForm().getChildBillTables()[0].clear();
                                ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                                return;
                            }
                        }
                    }

                    // 增加可以编辑
                    this.getBillForm().getChildBillTables()[0].setEditable(true);
                    this.getBillForm().getChildBillTables()[0].clear();
                    this.getBillForm().getChildBillTables()[0].addAll(vestMap.values());
                    ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                    ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
                } else if (Vest_mode.BILL.getCode().toString().equals(this.getBillForm().getValue("vest_mode").toString())) {
                    List accList = ramDraw.getAccount(this.getBillForm().getValue("pk_org").toString());
                    for (int i = 0; i < accList.size(); i++) {
                        AccounttypeRefVO accRefVO = (AccounttypeRefVO) accList.get(i);
                        Belong_proportionVO vo = new Belong_proportionVO();
                        vo.setPk_accounttype(accRefVO);
                        vo.setPk_person((PersonRefVO) this.getBillForm().getValue("pk_person"));
                        vo.setPk_businesstype(this.getInfoBillObject().getPk_businesstype().toString());
                        vo.setBelong_rate(null);
                        vestMap.put(accRefVO.getCode(), vo);

                    }
                    this.getBillForm().getChildBillTables()[0].setEditable(true);
                    this.getBillForm().getChildBillTables()[0].clear();
                    this.getBillForm().getChildBillTables()[0].addAll(vestMap.values());
                    ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
                    ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
                }
            } else {
                this.getBillForm().getChildBillTables()[0].clear();
                ((PayMonthsVO) this.getBillForm().getFormObject()).getBelong_proportion().clear();
            }
        }
        // The rule table can gain or lose lines only when compensation_mode is YES and the draw
        // type is RETIRE_MANY_DRAW of the Draw_type enum. Otherwise its buttons are hidden and its
        // rows cleared.
        if (fieldName.equals("compensation_mode") || fieldName.equals("draw_type")) {
            if (YesNoEnum.YES.getShort().equals(this.getBillForm().getValue("compensation_mode"))
                    && Draw_type.RETIRE_MANY_DRAW.getCode().toString().equals(this.getBillForm().getValue("draw_type"))) {
                this.getBillForm().getAddLineButtons()[2].setVisible(true);
                this.getBillForm().getDelLineButtons()[2].setVisible(true);
            }else{
                this.getBillForm().getAddLineButtons()[2].setVisible(false);
                this.getBillForm().getDelLineButtons()[2].setVisible(false);
                this.getBillForm().getChildBillTables()[2].clear();
            }
            
            // For that combination the rule rows are rebuilt from the plan. Unlike the pk_person
            // branch, only accounts coded exactly "3000" or "4000" get a row, each holding its own
            // account key, and a null plan mode for that side means no row.
            if (Draw_type.RETIRE_MANY_DRAW.getCode().equals(this.getBillForm().getValue("draw_type"))) {
                if (YesNoEnum.YES.getShort().equals(this.getBillForm().getValue("compensation_mode"))) {
                    PersonRefVO personVO = (PersonRefVO) this.getBillForm().getValue("pk_person");
                    PayMonthsVO dvo = (PayMonthsVO) getBillForm().getFormObject();
                    PlanVO planvo = payMonths.getPlanInfo(this.getClientENV().getValue("group_org").toString());
                    List l = null;
                    if (this.getBillForm().getValue("pk_org") != null) {
                        // Without an org the account list stays null and the rebuilt set is empty.
                        l = payMonths.getAccounttypeVOs(this.getBillForm().getValue("pk_org").toString());
                    }

                    if (planvo != null) {
                        // 默认补偿方式
                        if (planvo.getSubAccountDraw() != null) {
                            dvo.setCompensation_mode(planvo.getSubAccountDraw());
                            this.getBillForm().setValue("compensation_mode", planvo.getSubAccountDraw());
                        }

                        Set myset = new ArraySet();

                        if (l != null && l.size() > 0) {
                            AccounttypeRefVO avo;
                            Iterator iterator = l.iterator();
                            while (iterator.hasNext()) {
                                avo = (AccounttypeRefVO) iterator.next();

                                // 设置补偿方式
                                if ("3000".equals(avo.getCode())) {
                                    // 个人账户
                                    if (planvo.getPersonAccountDrawMode() != null) {
                                        PayMonthsDrawModeVO pdm = new PayMonthsDrawModeVO();
                                        pdm.setPk_accounttype(avo);
                                        pdm.setPk_accounttypes(avo.getPk());
                                        pdm.setCode(avo.getCode());
                                        pdm.setPk_person(personVO);
                                        pdm.setPk_draw(dvo.getPk_pay_month());
                                        pdm.setDraw_mode(planvo.getPersonAccountDrawMode());
                                        myset.add(pdm);
                                    }
                                }
                                if ("4000".equals(avo.getCode())) {
                                    // 单位账户
                                    if (planvo.getCorpAccountDrawMode() != null) {
                                        PayMonthsDrawModeVO pdm = new PayMonthsDrawModeVO();
                                        pdm.setPk_accounttype(avo);
                                        pdm.setPk_accounttypes(avo.getPk());
                                        pdm.setCode(avo.getCode());
                                        pdm.setPk_person(personVO);
                                        pdm.setPk_draw(dvo.getPk_pay_month());
                                        pdm.setDraw_mode(planvo.getCorpAccountDrawMode());
                                        myset.add(pdm);
                                    }
                                }
                            }
                        }

                        // The new set replaces the bill's rule set and the table contents
                        // together.
                        dvo.setPayMonthsDrawModeset(myset);
                        this.getBillForm().getChildBillTables()[2].clear();
                        this.getBillForm().getChildBillTables()[2].addAll(myset);

                    }
                } else {
                    // Any other compensation mode leaves RETIRE_MANY_DRAW with no rule rows in the
                    // table.
                    this.getBillForm().getChildBillTables()[2].clear();
                }

            }
        }

    }

    public boolean beforeCommit() {
        int i = getInfoBillTable().getTable().getSelectedRowCount();
        // The server turns the number of selected records into a message, and any non-empty text
        // blocks the commit before checkResult runs.
        String str = ramDraw.getOperCount(i);
        if (!str.equals("")) {
            show_MSG_DLG(str);
            return false;
        } else {
            return checkResult();
        }
    }

    public boolean beforeReport() {
        int i = getInfoBillTable().getTable().getSelectedRowCount();
        // Uses the same count check and checkResult as beforeCommit.
        String str = ramDraw.getOperCount(i);
        if (!str.equals("")) {
            show_MSG_DLG(str);
            return false;
        } else
            return checkResult();
    }

    /**
     * For each selected info-management record, the applicant count must be non-zero and equal to
     * the recorded count, with a null recorded count read as 0. Example: apply 5 and record 3
     * gives a mismatch line. All lines are shown in one dialog and the action is refused.
     */
    private boolean checkResult() {
        StringBuffer errMsg = new StringBuffer();
        Object[] obj = this.getInfoBillTable().getSelectedObjects();
        for (int i = 0; i < obj.length; i++) {
            Info_manageVO infoManageVO = (Info_manageVO) obj[i];
            // 当前选中行的已录入人数
            Integer recordPersons = infoManageVO.getRecord_persons();
            if (recordPersons == null) {
                recordPersons = new Integer(0);
            }
            if (infoManageVO.getApply_persons().intValue() == 0) {
                errMsg.append("采集流水号: " + infoManageVO.getSerial_no() + " 的申请人数不能为 0！\n");
            } else {
                // Integer.equals compares values, so 5 and 5 match even when they are different
                // boxed objects.
                if (!infoManageVO.getApply_persons().equals(recordPersons)) {
                    errMsg.append("采集流水号为:");
                    errMsg.append(infoManageVO.getSerial_no());
                    errMsg.append(" 的申请人数与已录入人数不一致！\n");
                }
            }
        }
        if (errMsg != null && !"".equals(errMsg.toString())) {
            show_MSG_DLG(errMsg.toString());
            return false;
        }
        return true;
    }

    /**
     * Every rule appends to errMsg instead of throwing, so the user gets all problems in one
     * BusinessException at the end.
     */
    @Override
    public void validate() throws BusinessException {
        StringBuffer errMsg = new StringBuffer();
        StringBuffer memo = new StringBuffer();
        PayMonthsVO vo = (PayMonthsVO) getBillForm().getFormObject();
        // 领取类型
        String drawType = vo.getDraw_type();
        // 银行信息中的支行名称，不得包含省、市名称
        if (vo.getBranch_bank_name() != null && vo.getProvince() != null && vo.getPk_bank() != null) {
            // The province-in-branch check runs only when a city is set and differs from the
            // province. Branch, province and bank must all be set for any of these bank-name
            // checks.
            if (vo.getCity() != null) { // 当市不为空，且不等于省名称时， 判断支行名称中是否包含省名称
                if (!vo.getProvince().equals(vo.getCity())) {
                    if (vo.getBranch_bank_name().contains(vo.getProvince())) {
                        errMsg.append("[支行名称]不需包含省级信息！\n");
                    }
                }
            }
            // 银行名称不是其他时，支行名称中不包含银行名称的信息
            if (!vo.getPk_bank().getName().equals("其他")) {
                // A branch name may not repeat the bank name. When the bank is "其他", the typed
                // other-bank name is checked instead.
                if (vo.getBranch_bank_name().contains(vo.getPk_bank().getName())) {
                    errMsg.append("[支行名称]不需包含开户银行信息！\n");
                }
            } else {
                // 开户银行为其他时，根据其他开户银行判断
                if (vo.getOther_account_bank() != null && vo.getBranch_bank_name().contains(vo.getOther_account_bank())) {
                    errMsg.append("[支行名称]不需包含开户银行信息！\n");
                }
            }
        }
        // 校验归属比例是否符合要求
        Set vestSet = vo.getBelong_proportion();
        // Rates are fractions, so 1 means 100%. Under PLAN_ROLE with assigned rates demanded, and
        // for any other mode, a rate must be non-null and within 0..1. Under PLAN_ROLE without
        // that setting, only non-null out-of-range rates are reported, with a different message.
        if (vestSet != null && vestSet.size() > 0) {
            Belong_proportionVO[] belongProportion = (Belong_proportionVO[]) vestSet.toArray(new Belong_proportionVO[0]);
            for (int j = 0; j < belongProportion.length; j++) {
                Belong_proportionVO proportionVO = belongProportion[j];
                String accCode = proportionVO.getPk_accounttype().getCode();
                BigDecimal rate = proportionVO.getBelong_rate();

                boolean isPlanRole = false;
                // 账户来自计划角色
                if (vo != null && vo.getVest_mode() != null && Vest_mode.PLAN_ROLE.getShort().equals(vo.getVest_mode())) {
                    isPlanRole = true;
                }
                if (isPlanRole) {
                    // 获取参数业务设置 是否赋阶段归属比例
                    Business_setVO businessSetVO = payMonths.getBusinessSet((String) this.getClientENV().getValue("group_org"));
                    // The business setting is read for the group org here, whereas
                    // afterFieldChanger reads it for the client's current org.
                    if (businessSetVO.getIs_pay_assign_belong_rate() != null && businessSetVO.getIs_pay_assign_belong_rate()) {
                        if (rate == null || rate.compareTo(BigDecimal.ZERO) == -1 || rate.compareTo(BigDecimal.ONE) == 1) {
                            errMsg.append(accCode);
                            errMsg.append(" 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
                        } else {
                            memo.append(accCode);
                            memo.append("归属");
                            // Builds a note per valid rate; for example rate 0.35 on account 3000
                            // gives "3000归属35.00%, ".
                            memo.append(rate.multiply(new BigDecimal(100)).setScale(2));
                            memo.append("%");
                            memo.append(", ");
                        }
                    } else if (isPlanRole && rate != null && (rate.compareTo(BigDecimal.ONE) == 1 || rate.compareTo(BigDecimal.ZERO) == -1)) {
                        errMsg.append(accCode);
                        errMsg.append(" 账户的归属规则错误,请重新设置该账户的归属规则！\n");
                    }

                } else {
                    if (rate == null || rate.compareTo(BigDecimal.ZERO) == -1 || rate.compareTo(BigDecimal.ONE) == 1) {
                        errMsg.append(accCode);
                        errMsg.append(" 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
                    } else {
                        memo.append(accCode);
                        memo.append("归属");
                        memo.append(rate.multiply(new BigDecimal(100)).setScale(2));
                        memo.append("%");
                        memo.append(", ");
                    }

                }

            }
        }

        // 当领取类型为 出国定居 不可没有权益归属方式
        if (Draw_type_month.ABROAD_DRAW.getCode().toString().equals(drawType)) {
            if (vo.getVest_mode() == null) {
                // ABROAD_DRAW cannot be saved without a vest mode, since the vesting rows depend
                // on it.
                errMsg.append("出国领取时[权益归属方式]不能为空！\n");
            }
        }

        // 开户银行除了死亡领取 能为空 其余领取类型 开户银行 一定不为空
        if (drawType != null && !"".equals(drawType) && !Draw_type_month.DEAD_DRAW.getCode().toString().equals(drawType)) {
            // Every non-empty draw type except DEAD_DRAW needs the full bank block: bank,
            // other-bank when the bank is "其他", draw avenue, province, city, branch, account name
            // and account number. Blank or whitespace-only text counts as missing.
            if (vo.getPk_bank() == null) {
                errMsg.append("[开户银行]不能为空！\n");
            } else {
                if ("其他".equals(vo.getPk_bank().getName()) && (vo.getOther_account_bank() == null || "".equals(vo.getOther_account_bank())))
                    errMsg.append("[开户银行]为其他时，[其他开户银行]不能为空！\n");
            }
            if (vo.getDraw_avenue() == null) {
                errMsg.append("[领款途径]不能为空！\n");
            }
            // 开户行信息中省市及其以下信息不允许为空
            if (vo.getProvince() == null || "".equals(vo.getProvince().trim()))
                errMsg.append("[省]不能为空！\n");
            if (vo.getCity() == null || "".equals(vo.getCity().trim()))
                errMsg.append("[市]不能为空！\n");
            if (vo.getBranch_bank_name() == null || "".equals(vo.getBranch_bank_name().trim()))
                errMsg.append("[支行名称]不能为空！\n");
            if (vo.getAccount_name() == null || "".equals(vo.getAccount_name().trim()))
                errMsg.append("[户名]不能为空！\n");
            if (vo.getAccount_code() == null || "".equals(vo.getAccount_code().trim()))
                errMsg.append("[银行账号]不能为空！\n");

        }

        // 当领取类型为死亡领取时

        UFDate sysDate = new UFDate(getClientENV().getWorkDate());
        // A death claim needs a death date no later than the client work date, which is used as
        // today here.
        if (Draw_type_month.DEAD_DRAW.getCode().toString().equals(drawType)) {
            UFDate deadDate = new UFDate(vo.getDead_date());
            if (vo.getDead_date() == null || "".equals(vo.getDead_date())) {
                errMsg.append("死亡领取时，[死亡日期]不能为空！\n");
            } else {
                if (deadDate.after(sysDate)) {
                    errMsg.append("[死亡日期]应满足：死亡日期＜＝系统当前日期！\n");
                }
            }
            // 申请人证件类型
            if (vo.getProposer_id_type() != null) {
                // 校验申请人证件号码
                if (vo.getProposer_id_no() == null || "".equals(vo.getProposer_id_no())) {
                    // A proposer ID type requires a number. For the identity type with the key
                    // compared below, PublicCheck.checkErrorId also checks the number's format,
                    // and any text it returns counts as an error.
                    errMsg.append("[申请人证件类型]非空时，[申请人证件号码]不可为空！\n");
                } else {
                    // 判断申请人证件类型为身份证时
                    if ("0001AA1000000000IK7N".equals(vo.getProposer_id_type().getPk())) {
                        String errorInfo = PublicCheck.checkErrorId(vo.getProposer_id_no(), "申请人的");
                        if (!"".equals(errorInfo)) {
                            errMsg.append(errorInfo);
                        }
                    }
                }
            }
            // 申请人证件号码
            if (vo.getProposer_id_type() == null && vo.getProposer_id_no() != null && !"".equals(vo.getProposer_id_no())) {
                // The reverse also holds: a proposer ID number without a type is rejected.
                errMsg.append("[申请人证件类型]为空时，[申请人证件号码]应为空！\n");
            }

            // 受益人信息集合
            if (vo.getBeneficiary_infoset() == null || vo.getBeneficiary_infoset().size() == 0) {
                // A death claim must name at least one beneficiary.
                errMsg.append("死亡领取时受益人信息不能为空！\n");
            }

            Set beneficiarySet = vo.getBeneficiary_infoset();
            // beneSumMap totals shares per beneficiary order, beneSet holds name + ID-type key +
            // ID number to detect duplicate people, and seqSet collects the orders used.
            HashMap beneSumMap = new HashMap();
            Set beneSet = new ArraySet();
            Set seqSet = new HashSet();
            if (beneficiarySet != null && beneficiarySet.size() != 0) {
                Beneficiary_paymonths_drawVO[] beneficiaryArray = (Beneficiary_paymonths_drawVO[]) beneficiarySet
                        .toArray(new Beneficiary_paymonths_drawVO[0]);
                for (int i = 0; i < beneficiaryArray.length; i++) {

                    boolean flag = false;
                    Beneficiary_paymonths_drawVO beneVO = beneficiaryArray[i];

                    // 受益人信息重复校验
                    StringBuffer beneKey = new StringBuffer();

                    // The key concatenates name, ID-type key and number with no separator. Two
                    // rows with the same name, type and number give a "重复" error for the second
                    // one.
                    beneKey.append(beneVO.getBeneficiary_name());

                    if (beneVO.getPk_identity_type() != null) {
                        beneKey.append(beneVO.getPk_identity_type().getPk());
                    }

                    beneKey.append(beneVO.getIdentity_no());
                    if (beneSet.contains(beneKey.toString())) {
                        errMsg.append("受益人（" + beneVO.getBeneficiary_name() + "）重复！\n");
                    } else {
                        beneSet.add(beneKey.toString());
                    }

                    Short beneficiaryGender = beneVO.getBeneficiary_gender();// 性别
                    String beneficiaryIdNo = beneVO.getIdentity_no();// 证件号码
                    String beneficiaryBirthday = beneVO.getBirthday();// 出生日期
                    // 该字段枚举值
                    String beneficiaryRelation = beneVO.getRelation();

                    BigDecimal beneficiaryPercent = beneVO.getBeneficiary_percent();
                    // 证件类型
                    String id_type = null;
                    if (beneVO.getPk_identity_type() != null) {
                        id_type = beneVO.getPk_identity_type().getPk();
                    }

                    // 判断证件类型为身份证时
                    if ("0001AA1000000000IK7N".equals(id_type)) {
                        String errorInfo = PublicCheck.checkErrorId(beneficiaryIdNo, "受益人的");
                        if (!"".equals(errorInfo)) {
                            errMsg.append(errorInfo);
                        }
                    }
                    // 出生日期不能 大于系统当前日期
                    UFDate beneBirthday = new UFDate(beneficiaryBirthday);
                    // A birthday later than the work date is rejected. A null birthday is skipped.
                    if (beneficiaryBirthday != null && beneBirthday.after(sysDate)) {
                        errMsg.append("[受益人出生日期]应满足：出生日期＜＝系统当前日期！\n");
                    }

                    // 性别/关系
                    if (beneficiaryGender != null) {
                        // The relation check depends on gender: gender code 1 rejects relations
                        // listed in femaleArray, and gender code 2 rejects those in maleArray.
                        // flag is reset after each report, ready for the next beneficiary.
                        switch (beneficiaryGender) {
                        case 1:
                            for (int j = 0; j < femaleArray.length; j++) {
                                if (femaleArray[j].equals(beneficiaryRelation.toString())) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (flag) {
                                errMsg.append("受益人（");
                                errMsg.append(beneVO.getBeneficiary_name());
                                errMsg.append("）[是员工的]关系不正确！\n");
                                flag = false;
                            }
                            break;
                        case 2:
                            for (int j = 0; j < maleArray.length; j++) {
                                if (maleArray[j].equals(beneficiaryRelation.toString())) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (flag) {
                                errMsg.append("受益人（");
                                errMsg.append(beneVO.getBeneficiary_name());
                                errMsg.append("）[是员工的]关系不正确！\n");
                                flag = false;
                            }
                            break;
                        }
                    }

                    // 受益顺序校验
                    if (!seqSet.contains(beneVO.getBeneficiary_order())) {
                        // 如果受益顺序没填写则默认为1
                        if (beneVO.getBeneficiary_order() == null || beneVO.getBeneficiary_order().equals("")) {
                            // A missing order is set to 1 on the VO itself before the share totals
                            // below are updated, so rows with no order are summed under order 1
                            // and saved with it.
                            beneVO.setBeneficiary_order(new Integer(1));
                        }
                        seqSet.add(beneVO.getBeneficiary_order());
                    }

                    // 受益份额判断受益份额加起来是否为100%
                    if (beneficiaryPercent != null) {
                        // Each share must lie in (0, 1]. A null share is neither checked nor
                        // summed.
                        if (beneficiaryPercent.compareTo(BigDecimal.ZERO) <= 0 || beneficiaryPercent.compareTo(BigDecimal.ONE) == 1) {
                            errMsg.append("受益人（");
                            errMsg.append(beneVO.getBeneficiary_name());
                            errMsg.append("）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
                        }
                        if (beneSumMap.isEmpty()) {
                            beneSumMap.put(beneVO.getBeneficiary_order(), beneVO.getBeneficiary_percent());
                        } else {
                            // Shares are summed per order. Example: two order-1 rows with 0.6 and
                            // 0.3 give 0.9, which fails the later check against 1.
                            if (beneSumMap.containsKey(beneVO.getBeneficiary_order())) {
                                BigDecimal val = BigDecimal.ZERO;
                                val = val.add((BigDecimal) beneSumMap.get(beneVO.getBeneficiary_order()));
                                beneSumMap.put(beneVO.getBeneficiary_order(), val.add(beneVO.getBeneficiary_percent()));
                            } else {
                                beneSumMap.put(beneVO.getBeneficiary_order(), beneVO.getBeneficiary_percent());
                            }
                        }
                    }

                    // 设置开户银行为“其他”，则其他开户银行必输
                    if (beneVO.getPk_bank() != null && beneVO.getPk_bank().getName().equals("其他")) {
                        if (beneVO.getOther_account_bank() == null || beneVO.getOther_account_bank().equals("")) {
                            errMsg.append("受益人中的 [其他开户银行] 不能为空！\n");
                        }
                    }
                }
                // 受益顺序为1，求份额之和 是否等于100%
                boolean seqFlag = true;
                // Exactly one order in use must be 1. With several orders, each one other than 1
                // adds an error, so more than one distinct order always fails.
                if (seqSet != null && seqSet.size() == 1 && !seqSet.contains(new Integer(1))) {
                    errMsg.append("[受益顺序]只能是1！\n");
                    seqFlag = false;
                } else {
                    if (seqSet != null && seqSet.size() > 1) {
                        Iterator iterator = seqSet.iterator();
                        while (iterator.hasNext()) {
                            Integer beneficiary_order = (Integer) iterator.next();
                            if (beneficiary_order.intValue() != 1) {
                                errMsg.append("[受益顺序]必须都为第一顺序受益人！\n");
                                seqFlag = false;
                            }
                        }
                    }
                }

                if (seqFlag) {
                    // Once the orders are valid, only key 1 can be in the map, so this checks that
                    // order-1 shares total exactly 1. compareTo ignores scale, so 1.00 passes.
                    // When every share is null the map is empty and no total is checked.
                    for (int i = 1; i <= beneSumMap.size(); i++) {
                        if (((BigDecimal)beneSumMap.get(new Integer(i))).compareTo(BigDecimal.ONE) != 0) {
                            errMsg.append("[受益顺序]为" + i + "的受益份额之和必须为100%！\n");
                        }
                    }
                }

            }
        }
        // 分账户支付时，校验领取规则信息
        if (Draw_type_month.RETIRE_MANY_DRAW.getCode().toString().equals(drawType)) {
            // A RETIRE_MANY_DRAW bill with compensation YES needs at least one rule row, and each
            // row is checked by checkDrawModeinfo.
            if (vo.getCompensation_mode() != null) {
                if (YesNoEnum.YES.getCode().toString().equals(vo.getCompensation_mode().toString())) {
                    Set drawModeSet = vo.getPayMonthsDrawModeset();
                    if (drawModeSet.size() == 0) {
                        errMsg.append("分账户支付时，领取规则信息不能为空！\n");
                    } else {
                        String msg = checkDrawModeinfo(vo, drawModeSet);
                        if (msg != null) {
                            errMsg.append(msg);
                        }
                    }
                }
            }
        }

        // 补偿方式是否补偿标识位 是 时
        // 支付方式 中 一次性支付 和 分期支付
        if (YesNoEnum.YES.getCode().equals(getBillFormValue("compensation_mode"))) {
            // With compensation YES, the header payment mode must be one-off (ONECE) or
            // instalments (FIXED_DATE).
            if (!PayMonths_Draw_mode.ONECE.getCode().equals(getBillFormValue("draw_mode")) && !PayMonths_Draw_mode.FIXED_DATE.getCode()
                    .equals(getBillFormValue("draw_mode"))) {
                errMsg.append("分账户支付时[支付方式]只能选择一次性支付和分期支付!\n");
            }
        }
        // A one-off payment allows only one-off compensation. The rule applies only while
        // first_draw_flag is editable on the form.
        if (PayMonths_Draw_mode.ONECE.getCode().equals(getBillFormValue("draw_mode")) && isFieldEditAble("first_draw_flag") && !CompensateType.ONECE.getCode().equals(getBillFormValue("first_draw_flag"))) {
            errMsg.append("一次性支付[补偿方式]只能一次性补偿!\n");
        }
        // 补偿时，必须指定[支付定额]或[补偿金额]
        // 不能同时指定[支付定额]和[补偿金额]
        if (CompensateType.ONECE.getCode().equals(getBillFormValue("first_draw_flag")) ||
                CompensateType.FIXED_DATE.getCode().equals(getBillFormValue("first_draw_flag"))) {
            // For one-off or instalment compensation, exactly one of the fixed amount and the
            // compensation amount must be given. Both empty and both filled are each rejected.
            BigDecimal once_draw_sum = (BigDecimal)getBillFormValue("once_draw_sum");
            BigDecimal once_offset_sum = (BigDecimal)getBillFormValue("once_offset_sum");
            if (once_draw_sum == null && once_offset_sum == null) {
                errMsg.append("补偿时，必须指定[支付定额]或[补偿金额]!\n");
            } else if (once_draw_sum != null && once_offset_sum != null) {
                errMsg.append("补偿时，不能同时指定[支付定额]和[补偿金额]!\n");
            }
        }

        if (errMsg != null && !"".equals(errMsg.toString())) {
            // All collected problems go out in one exception, which stops the save.
            throw new BusinessException(errMsg.toString());
        }
        if (vo.getDraw_type() != null && Draw_type_month.ABROAD_DRAW.getCode().toString().equals(drawType)) { // 领取类型 是 出国领取
            if (memo.toString() != null && !"".equals(memo.toString())) {
            }
        }

    }

    /**
     * Builds mapAccount from the bill org's accounts whose code doesn't start with "2", and
     * mapAccount1 from codes starting with "2" in each row's offset corp. It checks each row under
     * a "第n行" heading, then lists org accounts that no row covers. It returns null when all is
     * well, otherwise the combined text.
     */
    private String checkDrawModeinfo(PayMonthsVO vo, Set drawModeSet) {
        StringBuffer errMsg = new StringBuffer();
        Map mapAccount = new HashMap();
        Map mapAccount1 = new HashMap();
        List list = new ArrayList();
        List list1 = new ArrayList();
        Set allSetSys = new HashSet();
        // Without a bill org both account maps stay empty, so every code in every row is reported
        // as wrong.
        if (vo.getPk_org() != null) {
            Iterator iterator = drawModeSet.iterator();
            while (iterator.hasNext()) {
                PayMonthsDrawModeVO dmv = (PayMonthsDrawModeVO) iterator.next();
                if (dmv.getOffset_corp_no() != null) {
                    list = payMonths.getAccounttypeVOs(dmv.getOffset_corp_no().getPk());
                    // 存编号-id
                    Iterator iterator2 = list.iterator();
                    while (iterator2.hasNext()) {
                        AccounttypeRefVO avo = (AccounttypeRefVO) iterator2.next();
                        if (avo.getCode() != null && avo.getCode().startsWith("2"))
                            mapAccount1.put(avo.getCode(), avo.getPk());
                    }
                }
            }

            list1 = payMonths.getAccounttypeVOs(vo.getPk_org().getPk());
        }

        Iterator iterator = list1.iterator();
        while (iterator.hasNext()) {
            AccounttypeRefVO avo = (AccounttypeRefVO) iterator.next();
            if (avo.getCode() != null && !avo.getCode().startsWith("2")) {
                mapAccount.put(avo.getCode(), avo.getPk());
                allSetSys.add(avo.getCode());
            }
        }

        Set setCode = new HashSet();

        // 分账户支付标识
        boolean isAllCode = true;
        boolean flag = true;
        // 月份支付标识
        boolean monthFlag = true;
        boolean dayFlag = true;
        // 计算当前的drawmodevo的行数信息
        int rowNum = 1;

        Iterator iterator1 = drawModeSet.iterator();
        while (iterator1.hasNext()) {

            PayMonthsDrawModeVO dmv = (PayMonthsDrawModeVO) iterator1.next();
            StringBuffer sb = new StringBuffer();
            // 校验 分账户支付时 中账户信息中的 账户名称 填写正确与否
            if (dmv.getCode() != null && dmv.getPk_accounttype() != null && dmv.getCode().contains("|") == false) {
                Iterator iterator2 = list1.iterator();
                while (iterator2.hasNext()) {
                    AccounttypeRefVO accRefVO = (AccounttypeRefVO) iterator2.next();
                    AccounttypeRefVO accVO = dmv.getPk_accounttype();
                    if (accRefVO.getPk().equals(accVO.getPk())) {
                        if (!accRefVO.getCode().equals(dmv.getCode())) {
                            sb.append("账户编号为 " + dmv.getCode() + " 对应的[账户名称]填写错误！\n");
                        }
                    }
                }
            }

            // 校验领取方式信息中的账户编号
            boolean isvalid = true;
            Set setAll1 = new HashSet();
            if (dmv.getCode() != null) {
                // Each "|" part must be one of the org's non-"2" accounts. Valid parts go into
                // setCode, which the coverage check below uses.
                String arr[] = dmv.getCode().split("\\|");
                for (int i = 0; i < arr.length; i++) {

                    if (mapAccount.get(arr[i]) != null) {// 账户是员工账户
                        setCode.add(arr[i]); // 账户编号以|分割
                        setAll1.add(arr[i]);
                    } else {
                        isvalid = false;
                        sb.append("[账户信息]中" + arr[i] + "账户填写错误\n");
                    }
                }
            }

            if (dmv.getCode() == null) {
                // A row with no account code is reported, and it adds nothing to coverage.
                sb.append("[账户编号]不能为空\n");
            }

            // 校验 包含补偿信息账户的 补偿方式
            if (dmv.getOffsetCode() != null) {
                // Offset codes must be "2"-prefixed accounts of the row's offset corp. Without an
                // offset corp, mapAccount1 has nothing from that row to match.
                String arr[] = dmv.getOffsetCode().split("\\|");
                for (int i = 0; i < arr.length; i++) {
                    if (mapAccount1.get(arr[i]) == null) {
                        sb.append("[账户信息]中" + arr[i] + "账户填写错误\n");
                    }
                }
            }

            // 校验： [出国定居]或[死亡]时，分账户的支付方式必须一次性支付
            if (Draw_type_month.ABROAD_DRAW.getCode().equals(getBillFormValue("draw_type")) || Draw_type_month.DEAD_DRAW.getCode()
                    .equals(getBillFormValue("draw_type"))) {
                // For ABROAD_DRAW or DEAD_DRAW every rule row must be a one-off payment.
                if (!PayMonths_Draw_mode.ONECE.getCode().equals(dmv.getDraw_mode())) {
                    sb.append("支付原因为[出国定居,死亡]时，支付方式只能为一次性支付！\n");
                }
            }

            // 补偿方式
            if (dmv.getFirst_draw_flag() == null) {
                // A compensation type is required, and a one-off payment row allows only one-off
                // compensation.
                sb.append("补偿方式不能为空!\n");
            } else if (PayMonths_Draw_mode.ONECE.getCode().equals(dmv.getDraw_mode())) {
                // 一次性支付时，补偿方式只能是一次性补偿
                if (!CompensateType.ONECE.getCode().equals(dmv.getFirst_draw_flag())) {
                    sb.append("一次性支付时，补偿方式只能是一次性补偿!\n");
                }
            }
            // 补偿时，必须指定[支付定额]或[补偿金额]
            if (!CompensateType.NONE.getCode().equals(dmv.getFirst_draw_flag())) {
                // Any type other than NONE, including a missing one, needs exactly one of the two
                // amounts. These messages go straight into errMsg without the row heading.
                BigDecimal once_draw_sum = dmv.getOnce_draw_sum();
                BigDecimal once_offset_sum = dmv.getOnce_offset_sum();
                if (once_draw_sum == null && once_offset_sum == null) {
                    errMsg.append("补偿时，必须指定[支付定额]或[补偿金额]!\n");
                } else if (once_draw_sum != null && once_offset_sum != null) {
                    errMsg.append("补偿时，不能同时指定[支付定额]和[补偿金额]!\n");
                }
            }

            // 分期支付
            if (PayMonths_Draw_mode.FIXED_DATE.getCode().equals(dmv.getDraw_mode())) {

                // Instalment rows need both the draw frequency and the number of draws.
                if (dmv.getDraw_freq() == null || dmv.getFix_draw_num() == null) {
                    sb.append("分期支付时，必须指定[支付期数]和[支付周期]!\n");
                }
            }

            // 领取规则信息
            if (sb.length() > 0) {
                // Row numbers follow the set's iteration order starting at 1, which matches the
                // table order only as far as the set keeps insertion order.
                errMsg.append("领取规则信息第" + rowNum + "行\n");
                errMsg.append(sb.toString());

            }
            rowNum++;
        } // while


        int count = mapAccount.keySet().size();
        int index = 0;
        StringBuffer sb = new StringBuffer();
        // Coverage check: if fewer codes were used than the org has, each unused code is listed.
        // Example: org accounts 3000, 3001 and 4000 with rows covering 3000 and 4000 give
        // "…账户3001未设置规则".
        if (mapAccount != null && (count > setCode.size())) {
            Iterator iterator2 = mapAccount.keySet().iterator();
            while (iterator2.hasNext()) {
                String code = (String) iterator2.next();
                if (!isSysCode(code, setCode)) {
                    // index counts every key, including covered ones, so a missing code after a
                    // covered first key gets a leading comma. Example: 3000 covered, then 3001
                    // missing gives ",3001", which the check below trims.
                    if (index == 0 || index == count) {
                        sb.append(code);
                    } else {
                        sb.append("," + code);
                    }
                }
                index++;
            }
        }

        if (sb.length() > 0) {
            if (sb.toString().startsWith(",")) {
                errMsg.append("领取方式信息表中账户" + sb.toString().substring(1) + "未设置规则");
            } else {
                errMsg.append("领取方式信息表中账户" + sb.toString() + "未设置规则");
            }
        }

        if (errMsg != null && !"".equals(errMsg.toString())) {
            return errMsg.toString();
        }

        return null;

    }

    /**
     * Returns true when any element equals code, the same result as set.contains(code) for
     * non-null string elements.
     */
    private boolean isSysCode(String code, Set set) {
        boolean flag = false;
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String c = (String) iterator.next();
            if (c.equals(code)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public boolean beforeSave() {
        // Checks here only warn. The user can accept them through the yes/no dialog at the end.
        super.beforeSave();

        StringBuffer warnMsg = new StringBuffer();
        PayMonthsVO vo = (PayMonthsVO) getBillForm().getFormObject();

        // 银行信息中的支行名称，不得包含省、市名称
        if (vo.getBranch_bank_name() != null && vo.getCity() != null) {
            // A branch name containing the city name is only a warning, while validate treats the
            // province case as an error.
            if (vo.getBranch_bank_name().contains(vo.getCity())) {
                warnMsg.append("[支行名称]不需包含市级信息！\n");
            }
        }

        // 退休领取 选退休1次|退休多次|领取类型 年龄校验
        if (Draw_type_month.RETIRE_ONE_DRAW.getCode().toString().equals(vo.getDraw_type())
                || Draw_type_month.RETIRE_MANY_DRAW.getCode().toString().equals(vo.getDraw_type())) {
            String pk_person = vo.getPk_person().getPk();
            PersonVO pvo = (PersonVO) ramDraw.load(PersonVO.class, pk_person);

            if (pvo.getRetire_age() != null) {
                UFDate birthday = new UFDate(pvo.getBirthday());
                UFDate sysDate = new UFDate(getClientENV().getWorkDate());
                // Age is the difference between the years only, so a birthday late in a year and a
                // work date early in the year 60 later count as 60 before the birthday has passed.
                int curAge = sysDate.getYear() - birthday.getYear();
                if (curAge < pvo.getRetire_age()) {
                    warnMsg.append("员工没到退休年龄！\n");
                }
            }

            // 分账户支付方式 的人员信息
            Set payMonthsDrawModeSet = vo.getPayMonthsDrawModeset();
            // Every rule row is stamped with the bill's person before saving.
            if (payMonthsDrawModeSet.size() > 0) {
                Iterator iterator = payMonthsDrawModeSet.iterator();
                while (iterator.hasNext()) {
                    PayMonthsDrawModeVO pdv = (PayMonthsDrawModeVO) iterator.next();
                    if (vo.getPk_person() != null) {
                        pdv.setPk_person(vo.getPk_person());
                    }

                }
            }
        }

        if (Draw_type_month.DEAD_DRAW.getCode().toString().equals(vo.getDraw_type())) {

            // 死亡日期>=员工的生效日期
            UFDate deadDate = new UFDate(vo.getDead_date());
            UFDate effectDate = new UFDate(vo.getPk_person().getEffect_date());
            if (deadDate != null && vo.getDead_date() != null) {
                if (effectDate != null && vo.getPk_person().getEffect_date() != null) {
                    // The warning is raised only when both dates are present and the death date
                    // falls before the person's effect date.
                    if (deadDate.before(effectDate)) {
                        warnMsg.append("[死亡日期]应满足：死亡日期＞＝员工的生效日期！\n");
                    }
                }
            }
            Set beneficiarySet = vo.getBeneficiary_infoset();
            if (beneficiarySet != null && beneficiarySet.size() != 0) {
                Beneficiary_paymonths_drawVO[] beneficiaryArray = (Beneficiary_paymonths_drawVO[]) beneficiarySet
                        .toArray(new Beneficiary_paymonths_drawVO[0]);
                for (int i = 0; i < beneficiaryArray.length; i++) {
                    Beneficiary_paymonths_drawVO beneVO = beneficiaryArray[i];
                    Short beneficiaryGender = beneVO.getBeneficiary_gender();// 性别
                    String beneficiaryIdNo = beneVO.getIdentity_no();// 证件号码
                    String beneficiaryBirthday = beneVO.getBirthday();// 出生日期
                    String id_type = beneVO.getPk_identity_type() != null ? beneVO.getPk_identity_type().getPk() : null;
                    // 判断证件类型为身份证时
                    if ("0001AA1000000000IK7N".equals(id_type)) {
                        String temp = PublicCheck.checkWarningId(beneficiaryIdNo, beneficiaryGender, beneficiaryBirthday, "受益人的");
                        if (!"".equals(temp)) {
                            warnMsg.append(temp);
                        }
                    }
                    // The beneficiary's account holder name is expected to match the beneficiary's
                    // own name.
                    if (!beneVO.getBeneficiary_name().equals(beneVO.getAccount_name())) {
                        warnMsg.append("受益人（");
                        warnMsg.append(beneVO.getBeneficiary_name());
                        warnMsg.append("）的[户名]与受益人[姓名]不一致！\n");
                    }
                }
            }

            // 户名 与员工姓名一致
            if (vo.getAccount_name() != null) {
                // For a death claim the header account name is compared with the deceased person's
                // name.
                if (!vo.getPk_person().getName().equals(vo.getAccount_name())) {
                    warnMsg.append("[户名]与员工[姓名]不一致！");
                }
            }
        }

        if (warnMsg != null && !"".equals(warnMsg.toString())) {
            // Only a return of 0 lets the save go on; any other answer cancels it.
            int ret = show_YESNO_DLG(warnMsg.toString());
            if (ret != 0)
                return false;
        }
        return true;

    }

    /**
     * 按领取类型和机构设置领取人参照的过滤条件及子表按钮状态
     */
    @Override
    public void setFieldState() {

        String drawType = (String) getBillForm().getValue("draw_type");

        UIRefPane bankRef = (UIRefPane) getBillForm().getFormComponent("pk_bank");
        String deadfields[] = { "dead_date", "proposer_name", "proposer_id_type", "proposer_id_no", "proposer_address", "proposer_post",
                "proposer_phone" };

        // The draw type decides the person filter. With an org chosen, the filter uses that single
        // org; without one, it uses the sub-org subquery. The beneficiary table's line buttons are
        // set only on the org path.
        boolean deadeditable = drawType != null && Draw_type_month.DEAD_DRAW.getCode().toString().equals(drawType);
        // 分账户支付的账户信息 过滤参照
        UIRefPane pk_accounttypePane = (UIRefPane) getBillForm().getSubTableComponent(2, "pk_accounttype");

        if (this.getBillForm().getValue("draw_type") != null) {
            String where = "";

            // 领取人
            UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");

            if (this.getBillForm().getValue("pk_org") != null) {

                if (getBillForm().getValue("draw_type").equals(Draw_type_month.BAT_DRAW.getCode().toString())) {
                    where = "pk_org in ('" + this.getBillForm().getValue("pk_org") + "') " + "and person_status in ('"
                            + PersonStatus.RETIR_DRAW.getShortCode() + "') and billstatus in ( " + Billstatus.BACK.getShort() + ")  ";
                    getBillForm().getAddLineButtons()[1].setVisible(false);
                    getBillForm().getDelLineButtons()[1].setVisible(false);
                } else if (getBillForm().getValue("draw_type").equals(Draw_type_month.DEAD_DRAW.getCode().toString())) {
                    where = "pk_org in ('" + this.getBillForm().getValue("pk_org") + "')  and person_status in ('"
                            + PersonStatus.EFFECT.getCode() + "','" + PersonStatus.PLAN_KEEP.getCode() + "','"
                            + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')";
                    getBillForm().getAddLineButtons()[1].setVisible(true);
                    getBillForm().getDelLineButtons()[1].setVisible(true);
                } else if (getBillForm().getValue("draw_type").equals(Draw_type_month.LIFE_LONG_DRAW.getCode().toString())) {
                    where = "pk_org in ('" + this.getBillForm().getValue("pk_org") + "') " + "  and person_status in ('"
                            + PersonStatus.EFFECT.getCode() + "','" + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('"
                            + Billstatus.BACK.getShortCode() + "')";
                } else if (getBillForm().getValue("draw_type").equals(Draw_type_month.RETIRE_ONE_DRAW.getCode().toString())) {

                    where = "pk_org in ('" + this.getBillForm().getValue("pk_org") + "')  and person_status in ('"
                            + PersonStatus.EFFECT.getCode() + "','" + PersonStatus.PLAN_KEEP.getCode() + "','"
                            + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')";
                } else {
                    where = "pk_org in ('" + this.getBillForm().getValue("pk_org") + "') " + "and person_status in ('"
                            + PersonStatus.EFFECT.getShortCode() + "','" + PersonStatus.PLAN_KEEP.getShortCode() + "','"
                            + PersonStatus.RETIR_DRAW.getShortCode() + "') and billstatus in ( " + Billstatus.BACK.getShort() + ")";
                    getBillForm().getAddLineButtons()[1].setVisible(false);
                    getBillForm().getDelLineButtons()[1].setVisible(false);
                }
            } else {
                if (getBillForm().getValue("draw_type").equals(Draw_type_month.BAT_DRAW.getCode().toString())) {
                    where = "pk_org in (" + condtion + ") " + "and person_status in ('" + PersonStatus.RETIR_DRAW.getShortCode()
                            + "') and billstatus in ( " + Billstatus.BACK.getShort() + ")  ";
                } else if (getBillForm().getValue("draw_type").equals(Draw_type_month.DEAD_DRAW.getCode().toString())) {
                    where = "pk_org in (" + condtion + ")  and person_status in ('" + PersonStatus.EFFECT.getCode() + "','"
                            + PersonStatus.PLAN_KEEP.getCode() + "','" + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('"
                            + Billstatus.BACK.getShortCode() + "')";
                } else if (getBillForm().getValue("draw_type").equals(Draw_type_month.RETIRE_ONE_DRAW.getCode().toString())) {
                    where = "pk_org in (" + condtion + ")  and person_status in ('" + PersonStatus.EFFECT.getCode() + "','"
                            + PersonStatus.PLAN_KEEP.getCode() + "','" + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('"
                            + Billstatus.BACK.getShortCode() + "')";
                } else if (getBillForm().getValue("draw_type").equals(Draw_type_month.LIFE_LONG_DRAW.getCode().toString())) {
                    where = "pk_org in (" + condtion + ") " + "  and person_status in ('" + PersonStatus.EFFECT.getCode() + "','"
                            + PersonStatus.RETIR_DRAW.getCode() + "') " + "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')";
                } else {
                    where = "pk_org in (" + condtion + ") " + "and person_status in ('" + PersonStatus.EFFECT.getShortCode() + "','"
                            + PersonStatus.PLAN_KEEP.getShortCode() + "','" + PersonStatus.RETIR_DRAW.getShortCode()
                            + "') and billstatus in ( " + Billstatus.BACK.getShort() + ")";
                }

            }

            // The where clause built above is always applied, so the person reference follows the
            // current draw type and org.
            personRef.getRefModel().addWherePart(where);

            if (getBillForm().getValue("pk_org") != null) {
                // With an org on the form, the account reference for rule rows is narrowed to that
                // org, still limited to codes starting with 3 or 4.
                pk_accounttypePane.getRefModel().addWherePart("pk_org = '" + this.getBillForm().getValue("pk_org") + "' and substr(code,0,1) in (4,3)");
            }
        }

        // 设置分账户信息

        if (YesNoEnum.YES.getShort().equals(this.getBillForm().getValue("compensation_mode"))
                && this.getBillForm().getValue("draw_type").equals(Draw_type.RETIRE_MANY_DRAW.getCode().toString())) {
            // The rule table's add and delete buttons follow the same rule as in
            // afterFieldChanger; in every other case the buttons are hidden and the table is
            // emptied.
            this.getBillForm().getAddLineButtons()[2].setVisible(true);
            this.getBillForm().getDelLineButtons()[2].setVisible(true);
        } else {
            this.getBillForm().getAddLineButtons()[2].setVisible(false);
            this.getBillForm().getDelLineButtons()[2].setVisible(false);
            this.getBillForm().getChildBillTables()[2].clear();
        }

    }

    public void onExport() {
        // Passes the same template id "48" as onImport, and the simple name of the PayMonths
        // interface as the export type.
        infoExport("待遇支付", "48", PayMonths.class.getSimpleName());
    }

    @Override
    public void infoExport(String title, String id, String type) {
        JFileChooser jFileChooser = new JFileChooser();
        // The dialog opens in the last export directory and suggests "<title>.xls". Cancelling or
        // choosing no path exits without writing.
        jFileChooser.setCurrentDirectory(getClientENV().getUserExportDir());
        jFileChooser.setSelectedFile(new File(jFileChooser.getCurrentDirectory(), title + ".xls"));
        if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
            return;
        if (jFileChooser.getSelectedFile() == null)
            return;
        String dest_path = jFileChooser.getSelectedFile().getPath();
        if (StringUtils.isBlank(dest_path))
            return;
        try {
            File fs = new File(dest_path);
            // An existing file is overwritten only after an explicit yes.
            if (fs.exists()) {
                // 文件已存在时确认是否覆盖
                int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
                if (subResult != JOptionPane.YES_OPTION)
                    return;
            }
            FileOutputStream fos = new FileOutputStream(fs);
            try {
                // The rows of the current info-management record are fetched and turned into file
                // bytes on the server, then written in full. The stream is closed in finally even
                // if the fetch or the write fails.
                List list = infoManage.getExportList(getInfoBillObject().getPk_info_manage(), type);
                fos.write(file_up.getExportByte(title, id, type, list));
                fos.flush();
            } finally {
                fos.close();
            }
            show_MSG_DLG("导出成功!");
            // The export directory is remembered only after a successful write, so a failed export
            // doesn't change the next default.
            getClientENV().setUserExportDir(fs.getParentFile());
        } catch (Exception e) {
            // Any failure, including I/O or service errors, is reduced to a generic message, with
            // the stack trace printed.
            e.printStackTrace();
            show_MSG_DLG("导出时发生异常!");
        }
    }

    public boolean isViewChildToolsBar(int subIndex) {
        // The vesting table (index 0) has no child toolbar; the beneficiary and rule tables keep
        // theirs.
        if (subIndex == 0) {
            return false;
        }
        return true;
    }

    /**
     * 设置字段是否可编辑状态, boolean 是否可编辑(true/false)
     */
    private void eidtableField(String[] formField, boolean flag) {
        for (int i = 0; i < formField.length; i++) {
            getBillForm().setFieldEditable(formField[i], flag);
        }
    }

    /**
     * 设置表单中存在的字段的可编辑状态, boolean 是否可编辑(true/false)
     */
    private void eidtableInitField(String[] fields, boolean flag) {
        for (int i = 0; i < fields.length; i++) {

            // Fields without a label on this form are skipped, so the same name list can be passed
            // to forms that lack some of them.
            if (getBillForm().getFormComponentLabel(fields[i]) != null) {
                getBillForm().setFieldEditable(fields[i], flag);
            }
        }
    }

    private void clearField(String[] fields) {
        for (int i = 0; i < fields.length; i++) {
            // pk_org is kept because the person filter and other lookups still depend on it after
            // the person is cleared.
            if (!fields[i].equals("pk_org")) {
                getBillForm().setValue(fields[i], null);
            }
        }
    }

    public void onEdit() {

        super.onEdit();
        // 表体有多条人员记录时领取类型不允许修改
        int personRows = getBillTable().getModel().getRowCount();
        // More than one row in the bill list locks draw_type after the base class prepares the
        // edit.
        if (personRows > 1) {
            getBillForm().setFieldEditable("draw_type", false);
        }
    }

    @Override
    public int isChildTableCellEditable(BillTable table, int row, int col) {
        // A return of 0 locks the cell; everything else is left to the base class. Column 2 of the
        // vesting table is locked under PLAN_ROLE because its rates come from the server
        // calculation.
        if (table == getBillForm().getChildBillTables()[0]) {
            if (col == 2) {
                if (Vest_mode.PLAN_ROLE.getShort().equals(this.getBillForm().getValue("vest_mode"))) {
                    return 0;
                }
            }
        }
        if (table == getBillForm().getChildBillTables()[2]) {
            // In the rule table, column 1 is always locked, and columns 3 and 7 open only when
            // compensation_mode is YES.
            if (col == 1) {
                return 0;
            }

            if (col == 3 || col == 7) {
                if (!YesNoEnum.YES.getCode().equals(this.getBillFormValue("compensation_mode"))) {
                    return 0;
                }
            }

            PayMonthsDrawModeVO drawmodeVO = (PayMonthsDrawModeVO) table.getModel().getRows().get(row);
            Short first_draw_flag = drawmodeVO.getFirst_draw_flag();
            String draw_mode = drawmodeVO.getDraw_mode();

            // The remaining locks follow the row's payment mode and compensation type.
            // childTableValueChanged clears exactly these cells, so a locked cell never keeps a
            // stale value. Example: a ONECE row locks columns 5, 7 and 8.
            if ((col == 5 || col == 7 || col == 8) && PayMonths_Draw_mode.ONECE.getCode().equals(draw_mode))
                return 0;
            if (col == 5 && PayMonths_Draw_mode.RATION.getCode().equals(draw_mode))
                return 0;
            if ((col == 5 || col == 4) && PayMonths_Draw_mode.ANYWAY.getCode().equals(draw_mode))
                return 0;
            if (col == 8 && PayMonths_Draw_mode.FIXED_DATE.getCode().equals(draw_mode))
                return 0;

            if ((col == 6 || col == 8) && CompensateType.NONE.getCode().equals(first_draw_flag))
                return 0;

        }
        return super.isChildTableCellEditable(table, row, col);
    }

    @Override
    public void childTableValueChanged(BillTable table, int row, int col, Object newValue, Object oldValue) {
        if (table == getBillForm().getChildBillTables()[1]) {
            // Column 9 of the beneficiary table drives the other-bank editor. Choosing "其他" opens
            // it, and any other bank empties the row's other-bank value and locks the editor.
            if (col == 9) {
                Beneficiary_paymonths_drawVO vo = (Beneficiary_paymonths_drawVO) table.getModel().getRow(row);
                UITextField bankText = (UITextField) getBillForm().getSubTableComponent(1, "other_account_bank");
                if (vo.getPk_bank() != null && vo.getPk_bank().getName().equals("其他")) {
                    // 当银行名称为 其他 时，其他开户银行 可编辑
                    bankText.setEditable(true);
                } else {
                    // 否则 其他开户银行 清空
                    vo.setOther_account_bank("");
                    bankText.setEditable(false);
                }
            }

        }
        StringBuffer errMsg = new StringBuffer();
        if (table == getBillForm().getChildBillTables()[2]) {
            // After any edit to a rule row, the cells locked for its current payment mode or
            // compensation type are set to null. Example: switching a row to FIXED_DATE clears
            // column 8, and NONE compensation clears columns 6 and 8.
            PayMonthsDrawModeVO drawmodeVO = (PayMonthsDrawModeVO) table.getModel().getRows().get(row);
            Short first_draw_flag = drawmodeVO.getFirst_draw_flag();
            String draw_mode = drawmodeVO.getDraw_mode();

            // 按支付方式清空不可编辑的列
            if (PayMonths_Draw_mode.ONECE.getCode().equals(draw_mode)) {
                table.getModel().setValueAt(null, row, 5);
                table.getModel().setValueAt(null, row, 7);
                table.getModel().setValueAt(null, row, 8);
            }
            if (PayMonths_Draw_mode.RATION.getCode().equals(draw_mode)) {
                table.getModel().setValueAt(null, row, 5);
            }
            if (PayMonths_Draw_mode.ANYWAY.getCode().equals(draw_mode)) {
                table.getModel().setValueAt(null, row, 5);
                table.getModel().setValueAt(null, row, 4);
            }
            if (PayMonths_Draw_mode.FIXED_DATE.getCode().equals(draw_mode)) {
                table.getModel().setValueAt(null, row, 8);
            }
            // 补偿方式为不补偿时，清空补偿相关的列
            if (CompensateType.NONE.getCode().equals(first_draw_flag)) {
                table.getModel().setValueAt(null, row, 6);
                table.getModel().setValueAt(null, row, 8);
            }
        }
        if (errMsg != null && !"".equals(errMsg.toString())) {
            throw new BusinessException(errMsg.toString());
        }
    }

    @Override
    public void prepareCellEdit(BillTable billTable, Component editorComp, int row, String colName) {

    }

    @Override
    public void onDeleteline() {
        super.onDeleteline();
    }

    @Override
    public void onReturn() {
        super.onReturn();
    }

    @Override
    public void onAddline() {
        super.onAddline();
    }

    @Override
    public void setDefault() {
        Info_manageVO info = this.getInfoBillObject();
        if(info != null) {
            // The saved bill is re-fetched only when the current info-management record differs
            // from the cached one. The query takes a single row, so the first bill found under the
            // record serves as the template.
            if (vo == null || !vo.getPk_info_manage().getPk_info_manage().equals(info.getPk_info_manage())) {
                List r = payMonths.jdbcQuery("select ed.pk_draw pk from eprk_draw ed where ed.pk_info_manage='" + info.getPk_info_manage() + "' and rownum=1");
                if(r != null && r.size() > 0) {
                    vo = (PayMonthsVO)payMonths.load(PayMonthsVO.class, (String)((Map)r.get(0)).get("pk"));
                } else {
                    vo = null;
                }

            }
            if(vo != null) {
                // Every new bill under the record copies and locks belong_type and
                // compensation_mode from that bill. When compensation is YES, draw_type is copied
                // and locked as well, so all bills of the record share these settings.
                this.getBillForm().setValue("belong_type", vo.getBelong_type());
                this.getBillForm().setValue("compensation_mode", vo.getCompensation_mode());
                this.getBillForm().setFieldEditable("belong_type", false);
                this.getBillForm().setFieldEditable("compensation_mode", false);
                if(YesNoEnum.YES.getCode().equals(vo.getCompensation_mode())) {
                    this.getBillForm().setValue("draw_type", vo.getDraw_type());
                    this.getBillForm().setFieldEditable("draw_type", false);
                }
            }
        }
    }

    @Override
    public void onDelete() {
        // Deleting may remove the bill held in the cache, so the cache is reset and the next
        // setDefault queries again.
        vo = null;
        super.onDelete();
    }
}
