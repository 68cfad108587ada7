/*
 * Runs a master-detail bill form for changing a person's key identity data: name, identity type
 * and identity number. In init, the organisation and person pickers are limited by a SQL sub-query
 * over the client's sub-organisations, and persons are further limited by status.
 * afterFieldChanger loads the chosen person into fromvo as the "before" state. For each edited
 * field, it calls valueChange, which rebuilds one read-only child row holding the before and after
 * values. beforeSave asks for confirmation when an ID-card number already exists, and validate
 * rejects unchanged bills and duplicates reported by the identifyinfoAlter service.
 */
package nc.ui.eprk;

import javax.swing.JOptionPane;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.IdentifyinfoAlter;
import nc.vo.eprk.Identifyinfo_alterVO;
import nc.vo.eprk.Identifyinfo_alter_bVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

public class IdentifyinfoAlterUI extends BaseMasterDetailUI {

	/**
	 * Service behind every load, mutex, count and duplicate check below. It is never assigned in
	 * this class, so each call assumes it was set beforehand.
	 */
	public IdentifyinfoAlter identifyinfoAlter;

	/**
	 * Stored copy of the selected person, whose values are the "before" side of each change row.
	 * It is reloaded only when the selected person's key differs from its pk_person.
	 */
	PersonVO fromvo = new PersonVO();
	/**
	 * SQL sub-query text, empty until init appends to it. It selects pk_org of sub-organisations
	 * under the client's root organisation whose billstatus is BACK, and it is reused in every
	 * picker where part.
	 */
	String condtion = "";
	/**
	 * SQL predicate that limits the person picker to EFFECT or PLAN_KEEP status. It is appended to
	 * every person where part.
	 */
	String condState = "";

	@Override
	public String[] getKeyFields() {
		return new String[] { "pk_person", "pk_org" };
	}

	@Override
	public void init() {
		super.init();
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		condtion += "select sub.pk_org from ";
		condtion += "eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org() + "' and ";
		condtion += "sub.billstatus = " + Billstatus.BACK.getShort();

		condState = " person_status in ( " + PersonStatus.EFFECT.getShort() + "," + PersonStatus.PLAN_KEEP.getShort()
				+ ") ";

		// Only sub-organisations returned by the sub-query can be picked as the organisation.
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");

		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		// Persons must belong to one of those sub-organisations and also have an allowed status.
		personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
	}

	@Override
	public Object newFormObject() {
		Identifyinfo_alterVO vo = new Identifyinfo_alterVO();
		Set identifyinfo_alter_bset = new ArraySet();
		// A new bill starts with an empty child set rather than none.
		vo.setIdentifyinfo_alter_bset(identifyinfo_alter_bset);
		return vo;
	}

	@Override
	public Object newChildFormObject(Object obj, int index) {
		Identifyinfo_alter_bVO vo = new Identifyinfo_alter_bVO();
		// Each child row points back to the master bill passed in as obj.
		vo.setPk_identifyinfo_alter((Identifyinfo_alterVO) obj);
		return vo;
	}

	/**
	 * Runs after any field edit. It first locks the change table and syncs fromvo with the
	 * selected person, then branches on the edited field.
	 */
	@Override
	public void afterFieldChanger(String fieldName) {
		// 变更信息子表不可编辑
		getBillForm().getChildBillTables()[0].setEditable(false);

		// When an existing bill is opened, the person is already set but fromvo may be empty or
		// hold another person, so it is loaded here.
		if (getBillForm().getValue("pk_person") == null
				|| !((PersonRefVO) getBillForm().getValue("pk_person")).getPk().equals(fromvo.getPk_person())) {
			// With no person selected, fromvo keeps whatever it held before.
			if (getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				fromvo = (PersonVO) identifyinfoAlter.load(PersonVO.class, pk_person);
			}
		}

		if (fieldName.equals("pk_person")) {
			if (getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				if (!pk_person.equals(fromvo.getPk_person())) {
					fromvo = (PersonVO) identifyinfoAlter.load(PersonVO.class, pk_person);
				}
				// Picking a person copies the stored values into both the editable (_sub) fields
				// and the _before fields, and sets the organisation from the person.
				getBillForm().setValue("name_sub", fromvo.getName());
				getBillForm().setValue("pk_identity_type", fromvo.getPk_identity_type());
				getBillForm().setValue("identity_no_sub", fromvo.getIdentity_no());
				getBillForm().setValue("name_before", fromvo.getName());
				getBillForm().setValue("pk_identity_type_before", fromvo.getPk_identity_type());
				getBillForm().setValue("identity_no_before", fromvo.getIdentity_no());
				getBillForm().setValue("pk_org", fromvo.getPk_org());
				// A non-empty message from checkMutex means the person cannot be altered now. The
				// dialog is shown, the person and before fields are cleared, and the method
				// returns before the other field branches run.
				String error = identifyinfoAlter.checkMutex((PersonRefVO) getBillForm().getValue("pk_person"));
				if (error != null && !error.equals("")) {
					show_MSG_DLG(error);
					getBillForm().setValue("pk_person", null);
					getBillForm().setValue("name_before", null);
					getBillForm().setValue("identity_no_before", null);
					return;
				}
			} else {
				// Clearing the person blanks the edit and before fields and empties the change
				// rows.
				getBillForm().setValue("name_sub", null);
				getBillForm().setValue("name_before", null);
				getBillForm().setValue("identity_no_sub", null);
				getBillForm().setValue("identity_no_before", null);
				getBillForm().setValue("pk_identity_type", null);
				billForm.clearChildTable(0);
			}
		}

		if (fieldName.equals("pk_org")) {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			// A chosen organisation narrows the person picker to that one organisation. Clearing
			// it restores the sub-organisation filter and also clears the person.
			if (getBillForm().getValue("pk_org") != null) {
				personRef.getRefModel().addWherePart(
						"pk_org = '" + getBillForm().getValue("pk_org") + "' and " + condState);
			} else {
				personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
				// 清空人员参照
				getBillForm().setValue("pk_person", null);
			}

			// If the loaded person's organisation key differs from the string form of the new
			// pk_org value, the person is cleared. With no organisation picked the compared value
			// is "", so any loaded organisation clears the person.
			if (fromvo.getPk_org() != null) {
				String org_pre = fromvo.getPk_org().getPk();
				String org_sub = "";
				if (getBillForm().getValue("pk_org") != null) {
					org_sub = getBillForm().getValue("pk_org").toString();
				}
				// 机构改变，清空人员参照
				if (!org_pre.equals(org_sub)) {
					getBillForm().setValue("pk_person", null);
				}
			}
		}

		if (fieldName.equals("name_sub")) {
			String alter_pre = fromvo.getName();
			String alter_sub = (String) getBillForm().getValue("name_sub");
			// The before field is always reset from fromvo, so it cannot drift from the stored
			// name.
			getBillForm().setValue("name_before", alter_pre);

			valueChange("姓名", alter_pre, alter_sub);
		}
		// Identity types are compared by display name, not key. pk_identity_type_before is filled
		// only while a new type is chosen and is set to null when the type is cleared.
		if (fieldName.equals("pk_identity_type")) {
			String alter_pre = null;
			String alter_sub = null;
			Identity_typeRefVO identity_type_before = null;
			if (fromvo.getPk_identity_type() != null) {
				alter_pre = fromvo.getPk_identity_type().getName();
			}
			if (getBillForm().getValue("pk_identity_type") != null) {
				alter_sub = ((Identity_typeRefVO) getBillForm().getValue("pk_identity_type")).getName();
				identity_type_before = fromvo.getPk_identity_type();
			}
			getBillForm().setValue("pk_identity_type_before", identity_type_before);

			valueChange("证件类型", alter_pre, alter_sub);
		}
		if (fieldName.equals("identity_no_sub")) {
			String alter_pre = fromvo.getIdentity_no();
			String alter_sub = (String) getBillForm().getValue("identity_no_sub");
			getBillForm().setValue("identity_no_before", alter_pre);

			valueChange("证件号码", alter_pre, alter_sub);
		}
	}

	/**
	 * Replaces any existing change row for fieldName, then adds a new row only if the before and
	 * after values differ. For example, pre "Li" and sub "Lee" gives one row with alter_pre "Li"
	 * and alter_sub "Lee". Pre "Li" and sub "Li" leaves no row, so undoing an edit removes its
	 * row.
	 */
	private void valueChange(String fieldName, String alter_pre, String alter_sub) {
		int rowCount = getBillForm().getChildBillTables()[0].getModel().getRowCount();
		if (rowCount != 0) {
			// Every matching row object is dropped from the bill's first child collection. The
			// table row removed is the one at the last matching index.
			int removeRow = -1;
			for (int i = 0; i < rowCount; i++) {
				Identifyinfo_alter_bVO bVO = (Identifyinfo_alter_bVO) getBillForm().getChildBillTables()[0].getModel()
						.getRow(i);
				String alter_item = bVO.getAlter_item();
				if (fieldName.equals(alter_item)) {
					removeRow = i;
					((ParentValueObject) getBillForm().getFormObject()).getChildren()[0].remove(bVO);
				}
			}
			if (removeRow != -1) {
				getBillForm().getChildBillTables()[0].getModel().remove(removeRow);
			}
		}
		// Null is treated as "", so a null value and an empty string count as equal and produce no
		// row.
		if (alter_pre == null) {
			alter_pre = "";
		}
		if (alter_sub == null) {
			alter_sub = "";
		}
		if (!alter_pre.equals(alter_sub)) {
			Identifyinfo_alter_bVO vo = new Identifyinfo_alter_bVO();
			vo.setPk_identifyinfo_alter((Identifyinfo_alterVO) getBillForm().getFormObject());
			vo.setAlter_item(fieldName);
			vo.setAlter_sub(alter_sub);
			vo.setAlter_pre(alter_pre);
			// The change date comes from the client work date, not the system clock.
			vo.setAlter_date(getClientENV().getWorkDate());
			billForm.addLine(0, vo);
		}
	}

	@Override
	public void setFieldState() {
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// With no organisation picked, the person picker is reset to the broad sub-organisation
		// filter.
		if (orgRef.getRefPK() == null) {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
		}
	}

	@Override
	public boolean isViewChildToolsBar(int subIndex) {
		// The child toolbar is hidden for every sub table, so change rows only come from
		// valueChange.
		return false;
	}

	public void onImport() {
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<>();
		}
		// "4" is the same code that onExport passes to infoExport.
		tempNodeMap.put("id", "4");
		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());

		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);

		// After showBillUI returns, the list is re-queried and the Info_manageVO is reloaded so
		// the imported counts show.
		this.onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class, getInfoBillObject()
				.getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}

	/**
	 * Checks each selected info bill and adds one line per bad bill. A line is added when the
	 * applied count is 0, or when the applied count is not equal to the recorded count (for
	 * example, 5 applied against 4 recorded). All lines are shown together, and any line blocks
	 * the action.
	 */
	public boolean isCompare() {
		Object[] obj = getInfoBillTable().getSelectedObjects();
		String error = "";
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infovo = (Info_manageVO) obj[i];
			if (infovo.getApply_persons().intValue() == 0) {
				error += "采集流水号: " + infovo.getSerial_no() + " 的 [申请人数] 不能为 0 ! \n";
			} else if (!infovo.getApply_persons().equals(infovo.getRecord_persons())) {
				error += "采集流水号: " + infovo.getSerial_no() + " 的 [申请人数] 与 [已录入人数] 不一致 ! \n";
			}
		}
		if (!error.equals("")) {
			show_MSG_DLG(error);
			return false;
		}
		return true;
	}

	public boolean beforeCommit() {
		int selectedCount = getInfoBillTable().getTable().getSelectedRowCount();
		// A non-empty message from getOperCount blocks the commit before the counts are compared.
		String operCountInfo = identifyinfoAlter.getOperCount(selectedCount);
		if (!operCountInfo.equals("")) {
			show_MSG_DLG(operCountInfo);
			return false;
		}
		return isCompare();
	}

	public boolean beforeReport() {
		int selectedCount = getInfoBillTable().getTable().getSelectedRowCount();
		// Same gate as beforeCommit, applied to reporting.
		String operCountInfo = identifyinfoAlter.getOperCount(selectedCount);
		if (!operCountInfo.equals("")) {
			show_MSG_DLG(operCountInfo);
			return false;
		}
		return isCompare();
	}

	@Override
	public boolean beforeSave() {
		super.beforeSave();
		// commit pushes the form's edits into the bill object before anything is read.
		getBillForm().commit();
		
		String warnInfo="";
		String identity_type = ((Identity_typeRefVO) getBillForm().getValue("pk_identity_type")).getName();
		String identity_no = (String) getBillForm().getValue("identity_no_sub");
		PersonRefVO refvo = (PersonRefVO) getBillForm().getValue("pk_person");
		
		boolean typeflag = false;
		
		/*
		 * 证件类型是身份证时，判断当前证件号码是否已被其他人员使用
		 */
		if ("身份证".equals(identity_type)) {
			/*
			 * 转为17位
			 */
			String identityNO17 = PublicCheck.converIdNo2Seventeen(identity_no.toUpperCase());
			// The number is upper-cased and cut to its 17-character form before the group-wide
			// lookup of persons holding it.
			List person_list = identifyinfoAlter.checkSameIdentityNo((String) getClientENV().getValue("group_org"),
					((Identity_typeRefVO) getBillForm().getValue("pk_identity_type")).getPk(), identityNO17);
			if (person_list != null && person_list.size() > 0) {
				boolean warnflag = false;
				/*
				 * 判断所有符合条件的人，只要有一个满足条件就认为是绑定过了
				 */
				int n = person_list.size();
				// Stored TYPE_NO values are matched against the entered number by length.
				// Same-length values are compared directly, lengths other than 15 or 18 never
				// match, and the first match ends the loop.
				for (int i = 0; i < n; i++) {
					Map m = (Map) person_list.get(i);
					String id = (String) m.get("TYPE_NO");
					if (id != null) {
						if (id.length() == 15) {
							if (identity_no.length() == 15) {
								if (id.equals(identity_no)) {
									warnflag = true;
									break;
								}
							} else if (identity_no.length() == 18) {
								// 15转18
								id = PublicCheck.converIdNo2Seventeen(id.toUpperCase());
								// A stored 15-character number is widened to 18 characters by
								// converting it to 17 and appending the check character from
								// getVerify.
								id = id + PublicCheck.getVerify(id);
								if (id.equals(identity_no)) {
									warnflag = true;
									break;
								}
							}
						} else if (id.length() == 18) {
							if (identity_no.length() == 15) {
								// 取前6位和第9到17位，共15位，舍去校验位
								id = id.substring(0, 6) + id.substring(8, 17);
								if (id.equals(identity_no)) {
									warnflag = true;
									break;
								}
							} else if (identity_no.length() == 18) {
								if (id.equals(identity_no)) {
									warnflag = true;
									break;
								}
							}
						}
					}
				}
				// However many persons match, a single warning line is added.
				if (warnflag) {
					warnInfo+="系统中已存在[身份证]号码为 " + identity_no + " 的人员！\n";
				}
			}
		}
		
		if(StringUtils.isNotBlank(warnInfo)){
			// This only warns: Yes lets the save go on and No cancels it.
			if(show_YESNO_DLG(warnInfo)==JOptionPane.YES_OPTION){
				return true;
			}else{
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void validate() throws BusinessException {
		// Rejects the bill when the whitespace-stripped name, the number and the type key all
		// equal their stored before values.
		Identifyinfo_alterVO iavo = (Identifyinfo_alterVO) getBillForm().getFormObject();
		if (iavo != null) {
			String name_sub = getBillForm().getValue("name_sub").toString().replaceAll("\\s", "");
			String id_no = getBillForm().getValue("identity_no_sub").toString();
			String id_type = ((Identity_typeRefVO) getBillForm().getValue("pk_identity_type")).getPk();
			if (iavo.getName_before().equals(name_sub) && iavo.getIdentity_no_before().equals(id_no)
					&& iavo.getPk_identity_type_before().getPk().equals(id_type)) {
				throw new BusinessException("没有做任何的修改,不需要保存！\n");
			}
		}

		String identity_no = (String) getBillForm().getValue("identity_no_sub");
		String identity_type = ((Identity_typeRefVO) getBillForm().getValue("pk_identity_type")).getName();
		String pk_group_org = (String) getClientENV().getValue("group_org");
		String errorInfo = "";

		// A false result from getSameInfo means another task already holds the same alteration.
		// The message is collected rather than thrown at once.
		boolean isSame = identifyinfoAlter.getSameInfo((String) getBillForm().getValue("name_sub"),
				((Identity_typeRefVO) getBillForm().getValue("pk_identity_type")).getPk(), identity_no,
				iavo.getPk_identifyinfo_alter());
		if (!isSame) {
			errorInfo = "在其他的任务中,已经存在重复的修改信息!\n";
		}

		boolean typeflag = false;
		// For the ID-card type, checkErrorId's message is appended, and typeflag turns on the
		// ID-specific checks below.
		if (identity_type.equals("身份证")) {
			errorInfo += PublicCheck.checkErrorId(identity_no, "");
			typeflag = true;
		}
		
		/*
		 * 检查同集团内以修改过的姓名+修改过的证件号码+修改过的证件类型是否重复
		 */
		String name_sub = getBillForm().getValue("name_sub").toString().replaceAll("\\p{javaWhitespace}", "");
		String identity_no_sub = getBillForm().getValue("identity_no_sub").toString();
		Identity_typeRefVO pk_identity_type = (Identity_typeRefVO) getBillForm().getValue("pk_identity_type");
		PersonRefVO pk_person=(PersonRefVO) getBillForm().getValue("pk_person");
		// 转为17位(不要最后一位的校验位)
		String identityNO17 = PublicCheck.converIdNo2Seventeen(identity_no_sub.toUpperCase());
		// The lookup uses the group organisation, the stripped name, the type key and the
		// 17-character number, and also passes the current person's key.
		List person_list = identifyinfoAlter.checkSamePerson(pk_group_org, name_sub, pk_identity_type.getPk(), identityNO17, pk_person.getPk());
		
		/*
		 * 取第一条符合条件的人员，判断信息是否重复
		 */
		boolean isSameIdentity_noAndType=true;
		// Only the first person returned is examined.
		if (person_list != null && person_list.size() > 0) {
			Map permap=(Map) person_list.get(0);
			if(permap!=null){
				String p_name=(String) permap.get("NAME");
				String id=(String) permap.get("TYPE_NO");
				boolean is_show_err=false;
				// For ID cards, a stored number equal to the edited number is an error. It also
				// skips the other-task number check below.
				if(typeflag&&id!=null&&id.equals(identity_no_sub)){
					is_show_err=true;
					isSameIdentity_noAndType=false;
					errorInfo += "系统中已存在[身份证]号码为 " + identity_no + " 的人员！\n";
				}
				// Otherwise, the same name together with the same number reports the organisation
				// that already has this person.
				if(!is_show_err&&p_name!=null&&name_sub.equals(p_name)&&id!=null&&id.equals(identity_no_sub)){
					errorInfo += "["+permap.get("ORG_NAME")+"] 机构中存在相同的修改后人员信息！\n";
				}
			}
		}
		
		// ID-card numbers not already flagged are also checked against other tasks through
		// getSameIdentityNoPerson.
		if(typeflag&&isSameIdentity_noAndType){
			boolean isSameIdentityNoPerson = identifyinfoAlter.getSameIdentityNoPerson(
					((Identity_typeRefVO) getBillForm().getValue("pk_identity_type")).getPk(), identity_no,
					iavo.getPk_identifyinfo_alter());
			if (!isSameIdentityNoPerson) {
				errorInfo += "在其他的任务中,已经存在重复的[身份证]号码为" + identity_no + "信息!\n";
			}
		}
		// All collected messages are raised together in one exception.
		if (!errorInfo.equals("")) {
			throw new BusinessException(errorInfo);
		}
	}

	@Override
	public void onExport() {
		infoExport("关键信息变更", "4", "IdentifyinfoAlter");
	}

}
