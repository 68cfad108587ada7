/*
 * Handles a form for freezing and thawing staff contracts, where each chosen person's contract
 * status decides whether the record pauses or restores it. init builds the org subquery and
 * person-status clause once, and setFieldState reuses both to filter the pickers.
 * afterFieldChanger loads the picked person through freezeThaw into fromvo, which its pk_org and
 * cont_status branches read later. beforeCommit and beforeReport both ask freezeThaw.getOperCount
 * about the selected row count before running check on the selected Info_manageVO rows.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.foundation.BusinessException;

import java.util.HashMap;

import javax.swing.JComboBox;

import nc.itf.eprk.FreezeThaw;
import nc.vo.eprk.Freeze_thawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 员工冻结解冻UI
 */
public class FreezeThawUI extends BaseManagerUI {
	public FreezeThaw freezeThaw;

	/**
	 * Holds the last person loaded in afterFieldChanger; it starts empty, so before any pick its
	 * org is unset and the pk_org branch does nothing.
	 */
	PersonVO fromvo = new PersonVO();

	/**
	 * Filled by init with a subquery of the org pks under the client org, later embedded in both
	 * person pickers' filters.
	 */
	String condtion = "";

	String personStatus = "";

	@Override
	public String[] getKeyFields() {
		return new String[] { "pk_person", "pk_org" };
	}

	@Override
	public void init() {
		super.init();
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// Lists pk_org values from eprk_v_suborg whose root_org is the client org and whose
		// billstatus equals Billstatus.BACK.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org()
				+ "' " + "and sub.billstatus = " + Billstatus.BACK.getShort();
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");// 根节点为集团-审批通过
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		personStatus = " person_status in ('" + PersonStatus.EFFECT.getShort() + "','"
				+ PersonStatus.PLAN_KEEP.getShort() + "') "; // 员工状态是生效或计划保留的
		personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + personStatus);
	}

	@Override
	public Object newFormObject() {
		Freeze_thawVO vo = new Freeze_thawVO();
		// A new record defaults its org to the client's org.
		vo.setPk_org(getClientENV().getPk_org());
		return vo;
	}

	public void onImport() {
		// The map is created on first use; "15" is the same code onExport passes to infoExport.
		if (tempNodeMap == null)
			tempNodeMap = new HashMap<String, String>();
		tempNodeMap.put("id", "15");
		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);
		// Once the import dialog closes, the list is re-queried and the Info_manageVO reloaded so
		// its counts show the imported rows.
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class, getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}

	@Override
	public void onExport() {
		infoExport("员工续期冻结、解冻", "15", "FreezeThaw");
	}

	public boolean check() {
		Object obj[] = getInfoBillTable().getSelectedObjects();
		String error = "";
		// Every selected row is checked and all messages go into one dialog: applied 0 reports the
		// zero error, applied 5 with recorded 4 reports the mismatch.
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infovo = (Info_manageVO) obj[i];
			if (infovo.getApply_persons().intValue() == 0) {
				error += "采集流水号：" + infovo.getSerial_no() + "的[申请人数]不能为0！\n";
			} else if (!(infovo.getApply_persons().equals(infovo.getRecord_persons()))) {
				error += "采集流水号：" + infovo.getSerial_no() + "的[申请人数]与[已录入人数]不一致！\n";
			}
		}
		if (!error.equals("")) {
			show_MSG_DLG(error);
			return false;
		}
		return true;
	}

	public boolean beforeCommit() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();

		// An empty string means the selected count is accepted; any other text is shown and stops
		// the commit before check runs.
		String str = freezeThaw.getOperCount(i);
		if (!(str.equals(""))) {
			show_MSG_DLG(str);
			return false;
		}
		return check();
	}

	public boolean beforeReport() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();

		// Same gate as beforeCommit, applied before reporting.
		String str = freezeThaw.getOperCount(i);
		if (!(str.equals(""))) {
			show_MSG_DLG(str);
			return false;
		}
		return check();
	}

	@Override
	public void validate() throws BusinessException {
	}

	@Override
	public void afterFieldChanger(String fieldName) {
		if (fieldName.equals("pk_person")) {
			if (getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				// Loads the full person so its org and contract status can fill the form and later
				// branches can compare against it.
				fromvo = (PersonVO) freezeThaw.load(PersonVO.class, pk_person);
				getBillForm().setValue("pk_org", fromvo.getPk_org());
				JComboBox box = (JComboBox) getBillForm().getFormComponent("cont_status");

				box.setSelectedItem(fromvo.getContr_status());
				// 做互斥校验
				String error = freezeThaw.checkMutex((PersonRefVO) getBillForm().getValue("pk_person"));
				if (!(error.equals(""))) {
					if ((error != null)) {
						show_MSG_DLG(error);
						getBillForm().setValue("pk_person", null);
						return;
					}
				}
			}
		}
		if (fieldName.equals("pk_org")) {
			if (fromvo.getPk_org() != null) {
				String org_pre = fromvo.getPk_org().getPk();
				String org_sub = "";
				if (getBillForm().getValue("pk_org") != null) {
					org_sub = getBillForm().getValue("pk_org").toString();
				}
				// Switching to an org other than the loaded person's clears the person, e.g.
				// person under org A, user picks org B.
				if (!org_pre.equals(org_sub)) {
					getBillForm().setValue("pk_person", null);
				}
			}

		}
		if (fieldName.equals("cont_status")) {
			if (getBillForm().getValue("pk_person") != null) {
				// After-status is the opposite of the current one: NORMAL becomes PAUSE, any other
				// status becomes NORMAL.
				if (fromvo.getContr_status().intValue() == ContrStatus.NORMAL.getShort().intValue()) {
					getBillForm().setValue("after_status", ContrStatus.PAUSE.getShort());
				} else {
					getBillForm().setValue("after_status", ContrStatus.NORMAL.getShort());
				}
			}
		}
	}

	@Override
	public void setFieldState() {
		boolean hasInput = getBillTable().getModel().getRows().size() > 0;
		String contrStatus = " 1 = 1 ";
		// Once a row exists, its contract status limits later picks, so every row in one bill
		// shares the same freeze or thaw direction.
		if (!hasInput) {
			contrStatus = " 1 = 1 ";// 第一行不添加合同状态过滤
		} else {
			Freeze_thawVO vo = (Freeze_thawVO) getBillTable().getModel().getRow(0);
			contrStatus = " contr_status = '" + vo.getPk_person().getContr_status() + "'";// 冻结、解冻类型

		}

		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// Without a chosen org the person picker spans all sub-orgs from condtion; with one it is
		// limited to that org.
		if (orgRef.getRefPK() == null) {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			String where = "pk_org in (" + condtion + ") and " + personStatus + " and " + contrStatus;
			personRef.getRefModel().addWherePart(where);
		} else {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			String where = "pk_org in ('" + getBillForm().getValue("pk_org") + "') and " + personStatus + " and "
					+ contrStatus;
			personRef.getRefModel().addWherePart(where);
		}
	}

	public void afterAdd() {
		boolean hasInput = getBillTable().getModel().getRows().size() > 0;
		if (hasInput) {
			// Copies the first row's statuses into the form and locks them so later rows keep the
			// same direction.
			Freeze_thawVO vo = (Freeze_thawVO) getBillTable().getModel().getRow(0);
			getBillForm().setValue("cont_status", vo.getCont_status());
			getBillForm().setValue("after_status", vo.getAfter_status());

			String[] formField = { "cont_status", "after_status" };
			eidtableField(formField, false);
		}
	}

	public void eidtableField(String[] formField, boolean flag) {
		for (int i = 0; i < formField.length; i++) {
			getBillForm().setFieldEditable(formField[i], flag);
		}
	}
}
