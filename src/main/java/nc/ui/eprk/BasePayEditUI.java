/*
 * Edits a person's payment record against the latest earlier draw record for that person. Choosing
 * a person in afterFieldChanger loads that record into fromvo, copies its public fields onto the
 * form, and fills child tables 1 and 2 with its draw-mode rows. Each later field edit is compared
 * with fromvo by valueChange, which keeps at most one change row per field in child table 0 and
 * turns the field's label red while it differs. fromvo is shared state: it is cleared on add,
 * cancel and return, and reloaded through cacheMap on card and edit. Child table 2 has further
 * rules: account types are checked for duplicates across rows, and cell editability and clearing
 * follow each row's draw mode and first-draw flag.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComboBoxUtil;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ParentValueObject;
import gbu.vo.foundation.lang.UFDate;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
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

import nc.itf.eprk.BasePay;
import nc.itf.eprk.BasePayEdit;
import nc.itf.eprk.DeadDraw;
import nc.itf.eprk.RamDraw;
import nc.vo.eprk.BasePayEditVO;
import nc.vo.eprk.BasePayEdit_bVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayMonthsDrawModeVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.CompensateType;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.PayMonths_Draw_mode;
import nc.vo.eprk.enumtype.YesNoEnum;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.enums.LabeledEnum;

/**
 * Master-detail screen whose form object is a BasePayEditVO. Child table 0 holds change records,
 * table 1 shows the loaded draw-mode rows read-only, and table 2 holds editable copies of those
 * rows.
 */
public class BasePayEditUI extends BaseMasterDetailUI {
	/**
	 * Service interfaces are called throughout without null checks, so they must be assigned
	 * before init or any field event runs.
	 */
	public BasePayEdit basePayEdit;
	public RamDraw ramDraw;
	public DeadDraw deadDraw;
	public BasePay basePay;
	/**
	 * Baseline record for the chosen person. When it is null, afterFieldChanger compares nothing
	 * and no change rows are created.
	 */
	PayMonthsVO fromvo;

	/**
	 * SQL fragment that limits the person reference to persons with a draw row whose info record
	 * has the fixed status values. init and setFieldState append it to the person where part.
	 */
	String condState = " pk_person in (select distinct pk_person from eprk_draw ed inner join eprk_info_manage eim on eim.pk_info_manage=ed.pk_info_manage where eim.billstatus=5 and eim.info_status=4) ";

	@Override
	public Object newFormObject() {
		// A new bill starts as NORMAL/INIT with three empty child sets. Later code iterates these
		// sets without null checks.
		BasePayEditVO payEditVO = new BasePayEditVO();
		payEditVO.setBillstatus(Billstatus.NORMAL.getShort());
		payEditVO.setDatastatus(Datastatus.INIT.getShort());

		Set base_pay_edit_b = new ArraySet();
		payEditVO.setBase_pay_edit_b(base_pay_edit_b);

		Set payMonthsDrawModeset = new ArraySet();
		payEditVO.setPayMonthsDrawModeset(payMonthsDrawModeset);

		// 缓存过去的记录，用于判断是否修改
		Set payMonthsDrawModeset1 = new ArraySet();
		payEditVO.setPayMonthsDrawModesetPre(payMonthsDrawModeset1);
		return payEditVO;
	}

	@Override
	public Object newChildFormObject(Object obj, int index) {
		// Index 0 makes a change row linked to the parent object. Indexes 1 and 2 both make
		// draw-mode rows keyed by the parent's pk_base_pay_edit. Any other index returns null.
		switch (index) {
		case 0:
			BasePayEdit_bVO basePayEdit_bVO = new BasePayEdit_bVO();
			basePayEdit_bVO.setPk_base_pay_edit(((BasePayEditVO) obj));
			return basePayEdit_bVO;
		case 1:
			PayMonthsDrawModeVO payMonthsDrawModeVO = new PayMonthsDrawModeVO();
			payMonthsDrawModeVO.setPk_draw(((BasePayEditVO) obj).getPk_base_pay_edit());
			return payMonthsDrawModeVO;
		case 2:
			PayMonthsDrawModeVO pz = new PayMonthsDrawModeVO();
			pz.setPk_draw(((BasePayEditVO) obj).getPk_base_pay_edit());
			return pz;
		}
		return null;
	}

	@Override
	public void init() {

		super.init();
		// Subquery of the sub-orgs under the client's org whose billstatus equals Billstatus.BACK.
		// It restricts both the org reference and the person reference.
		String condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org() + "' and sub.billstatus = " + Billstatus.BACK.getShort();
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart(" pk_org in (" + condtion + ")");
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart(" pk_org in (" + condtion + ") and " + condState);

		JComboBox drawModeComboBoxSub = (JComboBox) getBillForm().getSubTableComponent(2, "draw_mode");
		// Only the FIXED_DATE and ONECE codes, as strings, are offered in the table 2 draw-mode
		// combo.
		ComboBoxUtil.setItems(drawModeComboBoxSub, new Object[] { PayMonths_Draw_mode.FIXED_DATE.getCode().toString(), PayMonths_Draw_mode.ONECE.getCode().toString() });

		// 金额相关文本域
		UITextField once_offset_sum = (UITextField) getBillForm().getSubTableComponent(2, "once_offset_sum");
		UITextField first_draw_sum = (UITextField) getBillForm().getSubTableComponent(2, "first_draw_sum");
		UITextField once_draw_sum = (UITextField) getBillForm().getSubTableComponent(2, "once_draw_sum");
		// A minimum of 0 keeps the three amount fields from taking negative values.
		once_offset_sum.setMinValue(0);
		first_draw_sum.setMinValue(0);
		once_draw_sum.setMinValue(0);

		UIRefPane pk_accounttypePane = (UIRefPane) getBillForm().getSubTableComponent(2, "pk_accounttype");
		// Account types are limited to the client's org and to the code-prefix condition in this
		// where part.
		pk_accounttypePane.getRefModel().addWherePart("pk_org in ('" + getClientENV().getPk_org() + "') and substr(code,0,1) in (2,3) ");
		final UIRefPane accTRefPane = (UIRefPane) getBillForm().getSubTableComponent(2, "pk_accounttype");
		// Multi-select lets one rule row cover several account types. Their codes and pks are
		// stored joined with "|".
		accTRefPane.setMultiSelectedEnabled(true);
		// Column 0 of table 2 is rendered with empty text. The model value itself is unchanged.
		getBillForm().getChildBillTables()[2].getTable().getColumnModel().getColumn(0).setCellRenderer(new DefaultCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				JLabel tableCellRendererComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				tableCellRendererComponent.setText("");
				return tableCellRendererComponent;

			}
		});

		// Rejects account codes that another row of table 2 already uses, and otherwise stores the
		// selection on the row being edited.
		accTRefPane.addValueChangedListener(new ValueChangedListener() {

			@Override
			public void valueChanged(ValueChangedEvent event) {
				// With no reference codes there is nothing to check or store.
				if (accTRefPane == null || accTRefPane.getRefCodes() == null) {
					return;
				}
				String[] codes = accTRefPane.getRefCodes();
				Set setCode = new HashSet();
				int index = 0;
				PayMonthsDrawModeVO drawmodeVO = null;
				String[] pk_accounttypes = accTRefPane.getRefPKs();
				// With no selected row, the editing row is used, and with neither the listener
				// stops. With a selection, index still comes from the editing row, not from the
				// selection.
				if (getBillForm().getChildBillTables()[2].getSelectedObjects().length == 0) {
					int editrow = getBillForm().getChildBillTables()[2].getTable().getEditingRow();
					if (editrow == -1) {
						return;
					} else {
						drawmodeVO = (PayMonthsDrawModeVO) getBillForm().getChildBillTables()[2].getModel().getRow(editrow);
						index = editrow;
					}

				} else {
					drawmodeVO = (PayMonthsDrawModeVO) getBillForm().getChildBillTables()[2].getSelectedObjects()[0];
					index = getBillForm().getChildBillTables()[2].getTable().getEditingRow();
				}
				// Collects the codes of every other row into setCode, splitting "|"-joined values.
				// For example, a row holding "2001|2002" adds both codes.
				List l = getBillForm().getChildBillTables()[2].getModel().getRows();
				for (int i = 0; i < l.size(); i++) {
					// 当只有一个参照的时候，第一条不进行判断不重复
					if (l.size() == 1 && index == 0) {
						continue;
					}
					// 跳过当前编辑的那一行进行比较
					if (i == index) {
						continue;
					}
					PayMonthsDrawModeVO pdmv = (PayMonthsDrawModeVO) l.get(i);
					if (pdmv.getCode() != null) {
						// 如果包含| 说明一次选中了多条，需要分割
						if (pdmv.getCode().contains("|")) {
							String[] str = pdmv.getCode().split("\\|");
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
					// Each chosen code that is already in setCode is appended to sb and clears
					// codeFlag. New codes are added to setCode, so a code repeated within the same
					// selection is caught too.
					for (int i = 0; i < codes.length; i++) {
						String str = codes[i];
						if (setCode.contains(str)) {
							sb.append(str + ",");
							codeFlag = false;
						} else {
							setCode.add(str);
						}
					}
					// With no duplicates, the pks and codes are stored "|"-joined. For example,
					// codes ["2001","3002"] become "2001|3002".
					if (codeFlag) {
						if (drawmodeVO.getCode() == null) {
							drawmodeVO.setPk_accounttypes(null);
						}
						drawmodeVO.setPk_accounttypes(StringUtils.join(pk_accounttypes, "|"));
						drawmodeVO.setCode(StringUtils.join(codes, "|"));
					} else {
						// 重复了就赋值null
						drawmodeVO.setPk_accounttypes(null);
						drawmodeVO.setCode(null);
						drawmodeVO.setPk_accounttype(null);
					}
					// The trailing comma is dropped ("2001,3002," becomes "2001,3002"). The edit
					// is then cancelled and the table refreshed before the exception reports the
					// duplicate accounts.
					if (sb.length() > 0) {
						String mess = sb.substring(0, sb.length() - 1);
						getBillForm().getChildBillTables()[2].canceledEdit();
						getBillForm().getChildBillTables()[2].getModel().fireTableDataChanged();
						throw new BusinessException("该 " + mess + " 账户已经存在支付规则!");
					}
					getBillForm().getChildBillTables()[2].getModel().fireTableDataChanged();
				}
			}
		});

	}

	// 单据主键字段
	@Override
	public String[] getKeyFields() {
		// These three fields identify the bill.
		return new String[] { "draw_type", "pk_person", "pk_org" };
	}

	/**
	 * 清单导入按钮
	 */
	public void onImport() {
		// tempNodeMap is created lazily, and its id entry is set to the same value onExport passes
		// to infoExport.
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap();
		}
		tempNodeMap.put("id", "56");
		File_upUI file_upUI = new File_upUI(this.getBusinesstype());
		file_upUI.setPk_info_manage(this.getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", file_upUI, null, false, true);
		// Once the import UI returns, the list is re-queried and the info record reloaded, so
		// counts shown on screen reflect the imported rows.
		this.onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class, this.getInfoBillObject().getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}

	// 对人员赋值时，对涉及到字段进行改变颜色。
	@Override
	public void afterFieldChanger(String fieldName) {
		// The form object is captured first so that, for a person change, the draw link and
		// statuses are set on the bill being edited.
		BasePayEditVO basePayEditVO = (BasePayEditVO) getBillForm().getFormObject();
		basePayEdit.getCustomInfo();
		List payList = null;
		if (fieldName.equals("pk_person")) {
			if (getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				String error = "";

				// A non-empty mutex message blocks the person: it is shown, the field is cleared
				// and left editable, and nothing is loaded.
				error = basePayEdit.checkMutex(pk_person);
				if (error != null && !error.equals("")) {
					show_MSG_DLG(error);
					getBillForm().setValue("pk_person", null);
					getBillForm().setFieldEditable("pk_person", true);
					return;
				}
				// Lists the person's draw pks, newest operate_date first, so row 0 is the latest
				// draw record.
				String sql = "select t.pk_draw pk from eprk_draw t left join eprk_info_manage info  on info.pk_info_manage = t.pk_info_manage where t.pk_person='" + pk_person + "' /*and info.info_status =4  and t.draw_type!=4*/ order by t.operate_date desc ";

				payList = basePayEdit.jdbcQuery(sql);
				if (payList != null && payList.size() > 0) {
					String pk = (String) ((Map) payList.get(0)).get("pk");
					// The latest draw record becomes the baseline for all later field comparisons.
					fromvo = (PayMonthsVO) basePay.load(PayMonthsVO.class, pk);
					// 校验是否允许录入
					String checkStr = basePayEdit.check(fromvo);
					if (StringUtils.isNotBlank(checkStr)) {
						fromvo = null;
						show_MSG_DLG(checkStr);
						getBillForm().setValue("pk_person", null);
						return;
					}
					// 赋值
					getBillForm().clearAllChildTable();
					// Child tables are cleared first so rows from an earlier person do not mix
					// with the new draw-mode rows.
					setFieldValue(fromvo);
					// Links the edit to the source draw and current info record, and resets its
					// statuses to NORMAL/INIT.
					basePayEditVO.setPk_draw(pk);
					basePayEditVO.setPk_info_manage(getInfoBillObject());
					basePayEditVO.setBillstatus(Billstatus.NORMAL.getShort());
					basePayEditVO.setDatastatus(Datastatus.INIT.getShort());
					PersonVO person = (PersonVO) basePayEdit.load(PersonVO.class, pk_person);
					// The org is taken from the person only when the user has not already chosen
					// one.
					if (getBillForm().getValue("pk_org") == null) {
						getBillForm().setValue("pk_org", person.getPk_org());
					}
					// Returns here so selecting a person is never itself recorded as a change.
					return;
				}
				// A person with no draw record leaves no baseline, and the form (except org) and
				// all child tables are cleared.
				fromvo = null;
				clearField();
				getBillForm().clearAllChildTable();

			} else {
				fromvo = null;
				clearField();
				getBillForm().clearAllChildTable();
			}
		}
		// Nothing is compared without a baseline, for the org, person and if_stop fields, or for
		// fields with no form component.
		if (fromvo == null || StringUtils.isBlank(fieldName) || fieldName.equals("pk_org") || fieldName.equals("pk_person") || fieldName.equals("if_stop")
				|| getBillForm().getFormComponent(fieldName) == null) {
			return;
		}
		// Compares the baseline's value (via fromvo.get) with the current form value for the
		// edited field.
		valueChange(fieldName, fromvo.get(fieldName), getBillForm().getValue(fieldName));
	}

	// 从formitem找出当前form对象是否有相同名称的属性，并为其赋值
	private void setFieldValue(PayMonthsVO vo) {

		// getFields returns public fields, including inherited ones. pk_person is skipped so the
		// chosen person stays on the form.
		Field[] fs = vo.getClass().getFields();
		for (int i = 0; i < fs.length; i++) {
			Field field = fs[i];
			// 人员相同不赋值
			if ("pk_person".equals(field.getName())) {
				continue;
			}
			try {
				Object o = field.get(vo);
				// Among Set fields only payMonthsDrawModeset is used, and every other Set is
				// skipped. Each draw-mode row goes unchanged into table 1 and as a copy into table
				// 2.
				if (o instanceof Set) {
					if (field.getName().equals("payMonthsDrawModeset")) {
						Iterator iterator = ((Set) o).iterator();
						while (iterator.hasNext()) {
							PayMonthsDrawModeVO pmdv = (PayMonthsDrawModeVO) iterator.next();
							PayMonthsDrawModeVO newChild = (PayMonthsDrawModeVO) newChildFormObject(getBillForm().getFormObject(), 2);
							// The excluded key fields keep the copy apart from the original's
							// keys. Its pk_draw therefore stays as newChildFormObject set it.
							copyFieldValue(pmdv, newChild, new String[] { "pk_info_manage", "pk_draw_mode", "pk_draw", "pk_draw_mode_account_type" });
							getBillForm().addLine(1, pmdv);
							getBillForm().addLine(2, newChild);
						}
					}
					continue;
				}

				// Scalar values are written only to fields that have a form component.
				if (getBillForm().getFormComponent(field.getName()) != null) {
					getBillForm().setValue(field.getName(), o);
				}

			} catch (IllegalArgumentException e) {
				System.err.println(e.getMessage());
			} catch (IllegalAccessException e) {
				System.err.println(e.getMessage());
			}
		}

	}

	/**
	 * Copies public fields of src into same-named fields declared directly on dis's class,
	 * skipping names in ex at every nesting level. Set values are deep-copied: each element is
	 * built with its no-arg constructor, filled recursively, and placed in a new ArraySet. A
	 * non-public target field makes set throw IllegalAccessException, which is printed, and that
	 * field keeps its value.
	 */
	private void copyFieldValue(Object src, Object dis, String[] ex) {
		Field[] fields = src.getClass().getFields();
		Field[] ds = dis.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field s = fields[i];
			boolean flag = true;
			for (int j = 0; j < ex.length; j++) {
				String e = ex[j];
				if (s.getName().equals(e)) {
					flag = false;
				}
			}
			if (flag) {
				for (int j = 0; j < ds.length; j++) {
					Field d = ds[j];
					if (s.getName().equals(d.getName())) {
						try {
							Object o = s.get(src);
							if (o instanceof Set) {
								Set p = (Set) o;
								Set newSet = new ArraySet();
								Iterator iterator = p.iterator();
								while (iterator.hasNext()) {
									Object object = iterator.next();
									Object newObject = (Object) object.getClass().newInstance();
									copyFieldValue(object, newObject, ex);
									newSet.add(newObject);
								}
								d.set(dis, newSet);
								continue;
							}
							d.set(dis, o);
							break;
						} catch (IllegalArgumentException e) {
							System.err.println(e.getMessage());
						} catch (IllegalAccessException e) {
							System.err.println(e.getMessage());
						} catch (InstantiationException e) {
							System.err.println(e.getMessage());
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void setFieldState() {
		// With an org chosen, persons are limited to that org's sub-orgs. Otherwise they are
		// limited to the client org's sub-orgs and the person is cleared.
		if (this.getBillFormValue("pk_org") != null) {
			OrgRefVO org = (OrgRefVO) this.getBillFormValue("pk_org");
			String condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + org.getPk() + "' and sub.billstatus = " + Billstatus.BACK.getShort();
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			personRef.getRefModel().addWherePart(" pk_org in (" + condtion + ") and " + condState);
		} else {
			String condtion = "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + getClientENV().getPk_org() + "' and sub.billstatus = " + Billstatus.BACK.getShort();
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			personRef.getRefModel().addWherePart(" pk_org in (" + condtion + ") and " + condState);
			getBillForm().setValue("pk_person", null);
		}
	}

	private void valueChange(String fieldName, Object alter_pre, Object alter_sub) {
		// Earlier change rows for this field are removed from both the parent's child set and
		// table 0 first, so each field has at most one change row.
		int index = 0;
		int rowCount = (getBillForm().getChildBillTables()[index].getModel().getRowCount());
		Set needToRemove = new HashSet();
		for (int i = 0; i < rowCount; i++) {
			BasePayEdit_bVO child = (BasePayEdit_bVO) getBillForm().getChildBillTables()[index].getModel().getRow(i);
			if (fieldName.equals(child.getAlter_field())) {
				needToRemove.add(child);
			}

		}
		Iterator iterator = needToRemove.iterator();
		while (iterator.hasNext()) {
			Object child = iterator.next();
			((ParentValueObject) getBillForm().getFormObject()).getChildren()[index].remove(child);
			getBillForm().getChildBillTables()[index].handleDeletedObject(child);
		}

		String filed_name = getBillDef().getFieldDefSources()[0].getFieldDef(fieldName).getLabel();
		JLabel label = getBillForm().getFormComponentLabel(fieldName);
		boolean changed = false;
		// BigDecimal values compare with compareTo, so 1.0 and 1.00 count as equal. A baseline of
		// null with a non-null value counts as changed. A cleared field counts as changed only if
		// its baseline had non-blank text.
		if (alter_sub != null) {
			if (alter_sub instanceof BigDecimal && alter_pre != null) {
				if (((BigDecimal) alter_sub).compareTo((BigDecimal) alter_pre) != 0) {
					changed = true;
				}
			} else {
				if (!alter_sub.equals(alter_pre)) {
					changed = true;
				}
			}
		} else {
			if (alter_pre != null && StringUtils.isNotBlank(alter_pre.toString())) {
				changed = true;
			}
		}
		if (changed) {
			BasePayEdit_bVO payEdit_bvo = new BasePayEdit_bVO();
			payEdit_bvo.setPk_base_pay_edit((BasePayEditVO) getBillForm().getFormObject());
			payEdit_bvo.setAlter_item(filed_name);
			String pre = alter_pre != null ? alter_pre.toString() : "";
			String sub = alter_sub != null ? alter_sub.toString() : "";
			// Reference values are shown by name instead of their toString text.
			if (alter_sub != null && alter_sub instanceof AbstractRefDataVO) {
				pre = alter_pre != null ? ((AbstractRefDataVO) alter_pre).getName() : "";
				sub = ((AbstractRefDataVO) alter_sub).getName();
			} else if (getBillForm().getFormComponent(fieldName) instanceof JComboBox) {
				try {
					String enumType = getBillDef().getFieldDefSources()[0].getFieldDef(fieldName).getParameter();
					Field[] fds = Class.forName(enumType).getFields();
					for (int i = 0; i < fds.length; i++) {
						Field f = fds[i];
						if (Modifier.isPublic(f.getModifiers()) && Modifier.isStatic(f.getModifiers()) && Modifier.isFinal(f.getModifiers())) {
							if (f.get(null) instanceof LabeledEnum) {
								if (((LabeledEnum) f.get(null)).getCode().equals(alter_pre)) {
									pre = ((LabeledEnum) f.get(null)).getLabel();
								} else if (((LabeledEnum) f.get(null)).getCode().equals(alter_sub)) {
									sub = ((LabeledEnum) f.get(null)).getLabel();
								}
							}
						}
					}
				} catch (SecurityException e) {
					System.err.println(e.getMessage());
				} catch (ClassNotFoundException e) {
					System.err.println(e.getMessage());
				} catch (IllegalArgumentException e) {
					System.err.println(e.getMessage());
				} catch (IllegalAccessException e) {
					System.err.println(e.getMessage());
				}
			}
			// The change row records the item label, old and new text, the client work date and
			// the field name, and is added to table 0.
			payEdit_bvo.setAlter_pre(pre);
			payEdit_bvo.setAlter_sub(sub);
			payEdit_bvo.setAlter_date(getClientENV().getWorkDate());
			payEdit_bvo.setAlter_field(fieldName);
			this.billForm.addLine(0, payEdit_bvo);
			// Red marks a field still differing from the baseline. Black marks a field that
			// matches it again.
			label.setForeground(Color.red);
		} else {
			label.setForeground(Color.black);
		}
	}

	/**
	 * 清空字段
	 */
	public void clearField() {
		FormItemDef[] formItems = getBillDef().getFormDefs()[0].getFormItemDefs();
		for (int i = 0; i < formItems.length; i++) {
			// Clears every non-table item except those whose field name contains "pk_org", so the
			// chosen org survives a person change.
			if (!formItems[i].getFormItemType().equals("Table") && formItems[i].getField().indexOf("pk_org") == -1) {
				getBillForm().setValue(formItems[i].getField(), null);
			}
		}

		JLabel lab = null;
		// Every label is reset to black because no comparison applies after clearing.
		for (int i = 0; i < formItems.length; i++) {
			if (getBillForm().getFormComponentLabel(formItems[i].getField()) != null) {
				lab = getBillForm().getFormComponentLabel(formItems[i].getField());
				lab.setForeground(Color.black);
			}
		}

	}

	/**
	 * 对模板中所有字段的颜色进行设置
	 */
	public void setFieldColor() {
		// All labels are reset to black, then each field named by a saved change row of the
		// current bill is turned red.
		FormItemDef[] formItems = getBillDef().getFormDefs()[0].getFormItemDefs();
		JLabel lab = null;
		for (int i = 0; i < formItems.length; i++) {
			if (getBillForm().getFormComponentLabel(formItems[i].getField()) != null) {
				lab = getBillForm().getFormComponentLabel(formItems[i].getField());
				lab.setForeground(Color.black);
			}
		}
		if (getBillObject() != null) {
			BasePayEditVO pevo = (BasePayEditVO) getBillObject();
			Set child = pevo.getBase_pay_edit_b();
			Iterator i = child.iterator();
			while (i.hasNext()) {
				BasePayEdit_bVO pabvo = (BasePayEdit_bVO) i.next();
				lab = getBillForm().getFormComponentLabel(pabvo.getAlter_field());
				if (lab != null) {
					lab.setForeground(Color.red);
				}

			}
		}

	}

	public boolean beforeCommit() {
		// ramDraw.getOperCount checks the number of selected info rows. A non-empty message blocks
		// the commit; otherwise the person counts are checked.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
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
		// Uses the same selection-count and person-count checks as beforeCommit.
		String str = ramDraw.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		} else {
			return checkResult();
		}
	}

	/**
	 * Every selected info record must have a non-zero apply count equal to its recorded count,
	 * with null treated as 0. For example, apply 3 and record null gives a mismatch message. All
	 * problems are collected and shown in one dialog.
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
			if (infoManageVO.getApply_persons().intValue() == 0) {
				errMsg.append("采集流水号: " + infoManageVO.getSerial_no() + " 的申请人数不能为 0！\n");
			} else {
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

	@Override
	public void validate() throws BusinessException {

	}

	@Override
	public boolean beforeSave() {
		super.beforeSave();
		BasePayEditVO baseEditVO = (BasePayEditVO) getBillForm().getFormObject();
		StringBuffer warnMsg = new StringBuffer();
		// For a death draw, a death date earlier than the person's effect date adds a warning.
		if (Draw_type.DEAD_DRAW.getCode().toString().equals(baseEditVO.getDraw_type())) {
			UFDate deadDate = new UFDate(baseEditVO.getDead_date());
			UFDate effectDate = new UFDate(baseEditVO.getPk_person().getEffect_date());
			if (deadDate != null && baseEditVO.getDead_date() != null && effectDate != null && baseEditVO.getPk_person().getEffect_date() != null) {
				if (deadDate.before(effectDate)) {
					warnMsg.append("[死亡日期]应满足：死亡日期＞＝员工的生效日期！").append("\n");
				}
			}
		}

		// A non-null account name that differs from the person's name adds a warning.
		if (baseEditVO.getAccount_name() != null && !baseEditVO.getPk_person().getName().equals(baseEditVO.getAccount_name())) {
			warnMsg.append("[户名]与员工[姓名]不一致！").append("\n");
		}

		// Warnings do not block directly. The yes/no dialog decides, and a return other than 0
		// stops the save.
		if (warnMsg != null && !"".equals(warnMsg.toString())) {
			int ret = show_YESNO_DLG(warnMsg.toString());
			if (ret != 0) {

				return false;
			}
		}
		return true;
	}

	@Override
	public void onExport() {
		// Exports this screen's list for the current info record under the same id used by
		// onImport.
		this.infoExport("支付信息修改", "56", "BasePayEdit");
	}

	@Override
	public void infoExport(String title, String id, String type) {
		// The user picks a target file, with title + ".xls" in the remembered export dir as the
		// default. Cancel or a blank path stops the export, and an existing file needs
		// confirmation before it is overwritten.
		JFileChooser jFileChooser = new JFileChooser();// 文件选择器
		jFileChooser.setCurrentDirectory(getClientENV().getUserExportDir());// 文件选择器的初始目录
		jFileChooser.setSelectedFile(new File(jFileChooser.getCurrentDirectory(), title + ".xls"));
		int option = jFileChooser.showSaveDialog(this);// 打开文件选择器
		if (option == JFileChooser.CANCEL_OPTION) {// 判断点击是否是取消按钮
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		String dest_path = jFileChooser.getSelectedFile().getPath();
		if (StringUtils.isBlank(dest_path))
			return;
		try {
			File fs = new File(dest_path);
			if (fs.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if ((subResult != JOptionPane.YES_OPTION) && (subResult != JOptionPane.OK_OPTION))
					return;
			}
			FileOutputStream fos = new FileOutputStream(fs);
			try {
				// The export bytes come from file_up using the current info record's list. The
				// stream is closed in finally even when writing fails.
				List list = infoManage.getExportList((this.getInfoBillObject()).getPk_info_manage(), type);
				fos.write(file_up.getExportByte(title, id, type, list));
				fos.flush();
			} finally {
				fos.close();
			}
			show_MSG_DLG("导出成功!");
			// The folder is remembered only after a successful write. Any exception shows a
			// failure message instead.
			getClientENV().setUserExportDir(fs.getParentFile());
		} catch (Exception e) {
			e.printStackTrace();
			show_MSG_DLG("导出时发生异常!");
		}
	}

	@Override
	public void onAddline() {
		super.onAddline();
	}

	@Override
	public boolean isViewChildToolsBar(int subIndex) {
		return false;
	}

	@Override
	public int isChildTableCellEditable(BillTable table, int row, int col) {
		// Tables 0 and 1 are read-only. In table 2, columns 0 and 1 are locked, and columns 3 and
		// 7 are locked unless compensation_mode is YES; when it is YES they fall through to the
		// draw-mode checks below.
		if (table == getBillForm().getChildBillTables()[0] || table == getBillForm().getChildBillTables()[1]) {
			return 0;
		}
		if (table == getBillForm().getChildBillTables()[2]) {
			if (col == 0 || col == 1) {
				return 0;
			} else if (col == 3 || col == 7) {
				if (!YesNoEnum.YES.getCode().equals(getBillFormValue("compensation_mode"))) {
					return 0;
				}
			}
			PayMonthsDrawModeVO drawmodeVO = (PayMonthsDrawModeVO) table.getModel().getRows().get(row);
			Short first_draw_flag = drawmodeVO.getFirst_draw_flag();
			String draw_mode = drawmodeVO.getDraw_mode(); // 支付方式
			// Locked columns by draw mode: ONECE locks 5, 7 and 8; RATION locks 5; ANYWAY locks 4
			// and 5; FIXED_DATE locks 8. A first-draw flag of NONE locks 6 and 8.
			if ((col == 5 || col == 7 || col == 8) && PayMonths_Draw_mode.ONECE.getCode().equals(draw_mode)) {
				return 0;
			}
			if (col == 5 && PayMonths_Draw_mode.RATION.getCode().equals(draw_mode)) {
				return 0;
			}
			if ((col == 5 || col == 4) && PayMonths_Draw_mode.ANYWAY.getCode().equals(draw_mode)) {
				return 0;
			}
			if (col == 8 && PayMonths_Draw_mode.FIXED_DATE.getCode().equals(draw_mode)) {
				return 0;
			}
			if ((col == 6 || col == 8) && CompensateType.NONE.getCode().equals(first_draw_flag)) {
				return 0;
			}
		}
		return super.isChildTableCellEditable(table, row, col);

	}

	@Override
	public void childTableValueChanged(BillTable table, int row, int col, Object newValue, Object oldValue) {
		// Nulls the same cells the editability rules lock, so a row never keeps values in columns
		// it cannot edit. For example, switching a row to ONECE clears columns 5, 7 and 8.
		if (table == getBillForm().getChildBillTables()[2]) {
			PayMonthsDrawModeVO drawmodeVO = (PayMonthsDrawModeVO) table.getModel().getRows().get(row);
			Short first_draw_flag = drawmodeVO.getFirst_draw_flag();
			String draw_mode = drawmodeVO.getDraw_mode(); // 支付方式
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
			if (CompensateType.NONE.getCode().equals(first_draw_flag)) {
				table.getModel().setValueAt(null, row, 6);
				table.getModel().setValueAt(null, row, 8);
			}
		}
	}

	@Override
	public void onCancel() {
		// Dropping the baseline stops later field events from creating change rows for a cancelled
		// edit.
		fromvo = null;
		super.onCancel();
	}

	@Override
	public void onAdd() {
		super.onAdd();
		// A new bill has no baseline until a person is chosen, and all labels start black.
		fromvo = null;
		setFieldColor();
	}

	@Override
	public void onCard() {
		// The baseline is reloaded before colouring and before the card view shows the bill.
		reInitBillObject();
		setFieldColor();
		super.onCard();
	}

	@Override
	public void onReturn() {
		fromvo = null;
		super.onReturn();
	}

	@Override
	public void onEdit() {
		// As in onCard, the baseline and label colours are restored before editing starts.
		reInitBillObject();
		setFieldColor();
		super.onEdit();
	}

	/**
	 * Maps pk_draw to its loaded PayMonthsVO. Nothing in this class removes entries, so a repeat
	 * load returns the first copy.
	 */
	private Map cacheMap = new HashMap();

	/**
	 * 加载并缓存对应的PayMonths对象
	 */
	private void reInitBillObject() {
		// A bill with a blank pk_draw leaves fromvo unchanged. Otherwise the baseline's draw-mode
		// set is stored as the bill's previous set for later comparison.
		BasePayEditVO vo = (BasePayEditVO) this.getBillObject();
		String pk = vo.getPk_draw();
		if (StringUtils.isNotBlank(pk)) {
			if (cacheMap.get(pk) == null) {
				cacheMap.put(pk, (PayMonthsVO) basePay.load(PayMonthsVO.class, pk));
			}
			fromvo = (PayMonthsVO) cacheMap.get(pk);
			vo.setPayMonthsDrawModesetPre(((PayMonthsVO) fromvo).getPayMonthsDrawModeset());
		}

	}

	@Override
	public void setDefault() {
		// 默认不修改的字段
		getBillForm().setFieldEditable("draw_type", false);
		getBillForm().setFieldEditable("compensation_mode", false);
		getBillForm().setFieldEditable("draw_mode", false);
		getBillForm().setFieldEditable("first_draw_flag", false);
		getBillForm().setFieldEditable("once_offset_sum", false);
		getBillForm().setFieldEditable("first_draw_sum", false);
		getBillForm().setFieldEditable("draw_avenue", false);
		getBillForm().setFieldEditable("dead_date", false);
		getBillForm().setFieldEditable("vest_mode", false);

	}

}
