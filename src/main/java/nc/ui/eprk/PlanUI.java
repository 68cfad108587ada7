/*
 * Maintains plan records in a BaseManagerUI screen. New records start in INIT data and NORMAL bill
 * status under the current org, and the list is limited to the group org that the Plan service
 * reports for the client org. Form fields become editable or locked as the group-plan flag and the
 * retiring-age type change. On save, beforeSave validates the entered values, asks the Plan
 * service which orgs have unfinished retirement draws, and makes the user retype the plan code
 * while the record is still INIT; afterSave then lets the service change the data status and
 * refreshes the form. Submit counts pending plans, asks for an xls destination, runs the "submit"
 * process and writes the returned bytes to that file.
 */
package nc.ui.eprk;

import com.thoughtworks.xstream.XStream;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.DateUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.lang.UFDate;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.itf.eprk.Plan;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Retiring_age_type;

import org.apache.commons.lang.StringUtils;

public class PlanUI extends BaseManagerUI {

	/**
	 * Supplies the object for a new form, stamped with INIT data and NORMAL bill status and with the
	 * client's current org as pk_org; INIT keeps its plan code open until the first save.
	 */
	@Override
	public Object newFormObject() {
		PlanVO vo = new PlanVO();
		vo.setDatastatus(Datastatus.INIT.getShort());
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setPk_org(getClientENV().getCurOrg());
		return vo;
	}

	/**
	 * Business service behind every lookup, load, status change, affirmation and submit count
	 * here; it is dereferenced without a null check, so it must be assigned before any of these
	 * methods run.
	 */
	public Plan plan;
	/**
	 * Marked transient, so it is not serialized with the UI; it is used only by getBillDef to
	 * fetch the template XML.
	 */
	public transient SimpleBusiness simpleBusiness;

	@Override
	public String getInitWhere() {
		// The filter uses the group org returned for the client org, not the client org itself;
		// the id is quoted into the clause, so a group of G1 gives " pk_org ='G1' ".
		String pk_org = getClientENV().getPk_org();
		String group = plan.getGroup_org(pk_org);
		String where = " pk_org =";
		where += "'" + group + "' ";
		return where;
	}

	/**
	 * 表示界面上的某些域依赖于其他域的改变而产生界面属性的变化（例如可输入性、可见性等)
	 */
	@Override
	public void afterFieldChanger(String fieldName) {
		// Only is_group_plan changes are handled; when it is unchecked or null, the group plan
		// code is cleared before it is locked so that a stale code cannot be saved.
		if (fieldName.equals("is_group_plan")) {
			Boolean is_group_plan = (Boolean) getBillForm().getValue(
					"is_group_plan");
			if (is_group_plan != null && is_group_plan) {
				getBillForm().setFieldEditable("group_plan_code", true);
			} else {
				getBillForm().setValue("group_plan_code", null);
				getBillForm().setFieldEditable("group_plan_code", false);
			}
		}
	}

	/**
	 * 表示当界面初始化时，界面上的某些域依赖与其他域的值的变化而产生界面属性的变化（例如可输入性、可见性等)
	 */
	@Override
	public void setFieldState() {
		// 如果当前计划为集合计划,设置集合计划号为可修改状态
		Boolean is_group_plan = (Boolean) getBillForm().getValue(
				"is_group_plan");
		// Applies the same rule as afterFieldChanger when the form is first shown.
		if (is_group_plan != null && is_group_plan) {
			getBillForm().setFieldEditable("group_plan_code", true);
		} else {
			getBillForm().setValue("group_plan_code", null);
			getBillForm().setFieldEditable("group_plan_code", false);
		}

		// 当退休年龄指定方式为计划指定时,可输入退休年龄,否则不可输入
		Short retiring_age_type = (Short) getBillForm().getValue(
				"retiring_age_type");
		// A null retiring_age_type leaves the age fields as they are; only a non-null type other
		// than PLAN_APPOINT clears and locks both ages.
		if (retiring_age_type != null) {
			if (retiring_age_type.equals(Retiring_age_type.PLAN_APPOINT
					.getShort())) {// 计划指定
				getBillForm().setFieldEditable("male_retiring_age", true);
				getBillForm().setFieldEditable("female_retiring_age", true);
			} else {
				getBillForm().setValue("male_retiring_age", null);
				getBillForm().setValue("female_retiring_age", null);
				getBillForm().setFieldEditable("male_retiring_age", false);
				getBillForm().setFieldEditable("female_retiring_age", false);
			}
		}
		PlanVO vo = (PlanVO) getBillObject();
		if (vo != null) {
			// The plan code stays editable only while the record is in INIT data status; a null
			// bill object skips this check.
			if (!Datastatus.INIT.getShort().equals(vo.getDatastatus())) {
				getBillForm().setFieldEditable("code", false);
			}
		}
		// 作用:受托人编码过滤为本组织所有子组织
		UIRefPane trust_code = (UIRefPane) getBillForm().getFormComponent(
				"trust_code");
		// Limits the trust_code reference to orgs in eprk_v_suborg under the client's root org
		// whose billstatus is BACK; every call to setFieldState adds this clause to the reference
		// model again.
		String blur = " pk_org in (select sub.pk_org from eprk_v_suborg sub "
				+ "where sub.root_org =  '" + getClientENV().getPk_org()
				+ "' and sub.billstatus = " + Billstatus.BACK.getShort() + ")";
		trust_code.getRefModel().addWherePart(blur);
	}

	/**
	 * 保存数据前调用
	 */
	@Override
	public boolean beforeSave() {
		getBillForm().commit();

		PlanVO pvo = (PlanVO) this.getBillObject();

		// 界面上录入的数据
		String name_sub = getBillForm().getValue("name") == null ? ""
				: (String) getBillForm().getValue("name");
		// The trustee reference is compared by its pk, not by the whole reference object.
		String trust_code_sub = getBillForm().getValue("trust_code") == null ? ""
				: ((OrgRefVO) getBillForm().getValue("trust_code")).getPk();
		String trust_name_sub = getBillForm().getValue("trust_name") == null ? ""
				: (String) getBillForm().getValue("trust_name");
		String trustee_type_sub = getBillForm().getValue("trustee_type") == null ? ""
				: getBillForm().getValue("trustee_type").toString();
		String trustee_name_sub = getBillForm().getValue("trustee_name") == null ? ""
				: (String) getBillForm().getValue("trustee_name");
		String join_plan_date_sub = getBillForm().getValue("join_plan_date") == null ? ""
				: (String) getBillForm().getValue("join_plan_date");
		String is_group_plan_sub = getBillForm().getValue("is_group_plan") == null ? ""
				: getBillForm().getValue("is_group_plan").toString();
		String retiring_age_type_sub = getBillForm().getValue(
				"retiring_age_type") == null ? "" : getBillForm().getValue(
				"retiring_age_type").toString();
		String male_retiring_age_sub = getBillForm().getValue(
				"male_retiring_age") == null ? "" : getBillForm().getValue(
				"male_retiring_age").toString();
		String female_retiring_age_sub = getBillForm().getValue(
				"female_retiring_age") == null ? "" : getBillForm().getValue(
				"female_retiring_age").toString();
		// last_wage defaults to BigDecimal.ZERO and is later compared with compareTo, so a form
		// value of 1.0 and a stored value of 1.00 count as equal.
		BigDecimal last_wage_sub = getBillForm().getValue("last_wage") == null ? BigDecimal.ZERO
				: (BigDecimal) getBillForm().getValue("last_wage");
		String pay_period_sub = getBillForm().getValue("pay_period") == null ? ""
				: getBillForm().getValue("pay_period").toString();
		String pay_day_sub = getBillForm().getValue("pay_day") == null ? ""
				: getBillForm().getValue("pay_day").toString();
		String memo_sub = getBillForm().getValue("memo") == null ? ""
				: (String) getBillForm().getValue("memo");
		String account_admin_sub = getBillForm().getValue("account_admin") == null ? ""
				: (String) getBillForm().getValue("account_admin");
		String group_plan_code_sub = getBillForm().getValue("group_plan_code") == null ? ""
				: (String) getBillForm().getValue("group_plan_code");
		// 退休人员待遇领取方式,领取月,领取条件
		String draw_freq_sub = getBillForm().getValue("draw_freq") == null ? ""
				: (String) getBillForm().getValue("draw_freq");
		String draw_month_sub = getBillForm().getValue("draw_month") == null ? ""
				: getBillForm().getValue("draw_month").toString();
		String assign_draw_day_sub = getBillForm().getValue("assign_draw_day") == null ? ""
				: getBillForm().getValue("assign_draw_day").toString();
		String individ_end_condition_sub = getBillForm().getValue(
				"individ_end_condition") == null ? ""
				: (String) getBillForm().getValue("individ_end_condition");

		// 企业供款终止规则,供款起始,供款终止条件
		String supply_start_point_sub = getBillForm().getValue(
				"supply_start_point") == null ? ""
				: (String) getBillForm().getValue("supply_start_point");
		String supply_end_condition_sub = getBillForm().getValue(
				"supply_end_condition") == null ? ""
				: (String) getBillForm().getValue("supply_end_condition");

		// 数据库中本来的数据
		String name = pvo.getName() == null ? "" : pvo.getName();
		// Stored values are turned into strings the same way as the form values, with "" for null,
		// so each pair can be compared with equals.
		String trust_code = pvo.getTrust_code() == null ? "" : pvo
				.getTrust_code().getPk();
		String trust_name = pvo.getTrust_name() == null ? "" : pvo
				.getTrust_name();
		String trustee_type = pvo.getTrustee_type() == null ? "" : pvo
				.getTrustee_type().toString();
		String trustee_name = pvo.getTrustee_name() == null ? "" : pvo
				.getTrustee_name();
		String join_plan_date = pvo.getJoin_plan_date() == null ? "" : pvo
				.getJoin_plan_date();
		String is_gruop_plan = pvo.getIs_group_plan() == null ? "" : pvo
				.getIs_group_plan().toString();
		String age_type = pvo.getRetiring_age_type() == null ? "" : pvo
				.getRetiring_age_type().toString();
		String male = pvo.getMale_retiring_age() == null ? "" : pvo
				.getMale_retiring_age().toString();
		String female = pvo.getFemale_retiring_age() == null ? "" : pvo
				.getFemale_retiring_age().toString();
		BigDecimal last_wage = pvo.getLast_wage() == null ? BigDecimal.ZERO
				: pvo.getLast_wage();
		String contr_mode = pvo.getContr_mode() == null ? "" : pvo
				.getContr_mode().toString();
		String period = pvo.getPay_period() == null ? "" : pvo.getPay_period()
				.toString();
		String day = pvo.getPay_day() == null ? "" : pvo.getPay_day()
				.toString();
		String memo = pvo.getMemo() == null ? "" : pvo.getMemo();
		String account_admin = pvo.getAccount_admin() == null ? "" : pvo
				.getAccount_admin();
		String group_plan_code_old = pvo.getGroup_plan_code() == null ? ""
				: pvo.getGroup_plan_code();
		// 退休人员待遇,领取条件的字段
		String draw_freq = pvo.getDraw_freq() == null ? "" : pvo.getDraw_freq();
		String draw_month = pvo.getDraw_month() == null ? "" : pvo
				.getDraw_month().toString();
		String assign_draw_day = pvo.getAssign_draw_day() == null ? "" : pvo
				.getAssign_draw_day().toString();
		String individ_end_condition = pvo.getIndivid_end_condition() == null ? ""
				: pvo.getIndivid_end_condition();

		// 企业供款终止规则,供款起始,供款终止条件
		String supply_start_point = pvo.getSupply_start_point() == null ? ""
				: pvo.getSupply_start_point();
		String supply_end_condition = pvo.getSupply_end_condition() == null ? ""
				: pvo.getSupply_end_condition();
		if (!name_sub.equals(name) || !trust_code_sub.equals(trust_code)
				|| !trust_name_sub.equals(trust_name)
				|| !trustee_type_sub.equals(trustee_type)
				|| !trustee_name_sub.equals(trustee_name)
				|| !join_plan_date_sub.equals(join_plan_date)
				|| !is_group_plan_sub.equals(is_gruop_plan)
				|| !retiring_age_type_sub.equals(age_type)
				|| !male_retiring_age_sub.equals(male)
				|| !female_retiring_age_sub.equals(female)
				|| last_wage_sub.compareTo(last_wage) != 0
				|| !pay_period_sub.equals(period)
				|| !pay_day_sub.equals(day) || !memo_sub.equals(memo)
				|| !account_admin_sub.equals(account_admin)
				|| !group_plan_code_sub.equals(group_plan_code_old)
				|| !draw_freq_sub.equals(draw_freq)
				|| !draw_month_sub.equals(draw_month)
				|| !assign_draw_day_sub.equals(assign_draw_day)
				|| !individ_end_condition_sub.equals(individ_end_condition)
				|| !supply_start_point_sub.equals(supply_start_point)
				|| !supply_end_condition_sub.equals(supply_end_condition)) {
		} else {
		}

		// Collects every validation failure so that the user sees all of them in one
		// BusinessException at the end, not only the first.
		StringBuffer errMsg = new StringBuffer();
		// 获取退休年龄指定方式
		Short retiring_age_type = (Short) getBillForm().getValue(
				"retiring_age_type");
		// These casts expect the form to return Integer for the ages and Short for the type;
		// another type throws ClassCastException here.
		Integer male_retiring_age = (Integer) getBillForm().getValue(
				"male_retiring_age");
		Integer female_retiring_age = (Integer) getBillForm().getValue(
				"female_retiring_age");
		// 获取是否集合计划
		Boolean is_group_plan = (Boolean) getBillForm().getValue(
				"is_group_plan");
		String group_plan_code = (String) getBillForm().getValue(
				"group_plan_code");
		String code = (String) getBillForm().getValue("code");

		if (is_group_plan != null && is_group_plan) {
			// 判断group_plan_code是否填写; 如果是集合计划,必须填写
			if (group_plan_code == null || group_plan_code.equals("")) {
				errMsg.append("当计划为集合计划时，集合计划号不能为空\n");
			}
		}
		// The join date is checked against the client work date, not the system clock; a date on
		// the work date itself passes, because only after() is rejected.
		if (!"".equals(join_plan_date_sub)) {
			UFDate plan_date = DateUtil.getUFDate(join_plan_date_sub);
			UFDate sys_date = DateUtil.getUFDate(this.getClientENV()
					.getWorkDate());
			if (plan_date.after(sys_date)) {
				errMsg.append("[参加计划日期]应满足：参加计划日期＜＝当前日期\n");
			}
		}

		// Each entry is a Map read by its "org_name" key; the record's pk_org must be non-null, or
		// this call throws.
		List orgs = plan.HasUnBackRetirePay(pvo.getPk_org().getPk());// 取出有未完成退休领取的机构
		// With no such orgs, plan-appointed ages must be present and within 18 to 95 inclusive,
		// and each sex is checked on its own; for example, 96 gives the over-95 message and 17 the
		// under-18 message.
		if (orgs.size() == 0) {
			if (null != retiring_age_type
					&& retiring_age_type.equals(Retiring_age_type.PLAN_APPOINT
							.getShort())) {
				// 计划指定方式
				// 判断退休年龄是否为空，且在18至95岁之间
				if (male_retiring_age == null)
					errMsg.append("[男退休年龄]不能为空\n");
				else if (male_retiring_age > 95)
					errMsg.append("[男退休年龄]不能大于95\n");
				else if (male_retiring_age < 18)
					errMsg.append("[男退休年龄]不能小于18\n");
				if (female_retiring_age == null)
					errMsg.append("[女退休年龄]不能为空\n");
				else if (female_retiring_age > 95)
					errMsg.append("[女退休年龄]不能大于95\n");
				else if (female_retiring_age < 18)
					errMsg.append("[女退休年龄]不能小于18\n");
			}
		}
		// With such orgs, the stored record is reloaded, and a change of type or of a non-null age
		// adds one message per org; ages are not range-checked on this path.
		if (orgs.size() > 0) {
			// 获取去数据库中的数据
			PlanVO old_planvo = (PlanVO) plan.load(PlanVO.class, this
					.getBillObject().getPrimaryKey());
			// A null type skips the type comparison and falls through to the age comparison.
			if (null != retiring_age_type
					&& !retiring_age_type.equals(old_planvo
							.getRetiring_age_type())) {

				for (Iterator iterator = orgs.iterator(); iterator.hasNext();) {
					Map org = (Map) iterator.next();
					String org_name = (String) org.get("org_name");
					errMsg.append(org_name
							+ " 机构有未完成的退休领取（退休一次性领取或退休分期领取）,不允许修改退休年龄指定方式！\n");
				}

			} else {
				// A cleared (null) age is not counted as a change, so only a new non-null value
				// that differs from the stored one is blocked.
				if ((male_retiring_age != null && !male_retiring_age
						.equals(old_planvo.getMale_retiring_age()))
						|| (female_retiring_age != null && !female_retiring_age
								.equals(old_planvo.getFemale_retiring_age()))) {
					for (Iterator iterator = orgs.iterator(); iterator
							.hasNext();) {
						Map org = (Map) iterator.next();
						String org_name = (String) org.get("org_name");
						errMsg.append(org_name
								+ " 机构有未完成的退休领取（退休一次性领取或退休分期领取）,不允许修改退休年龄！\n");
					}
				}
			}
		}

		// 计划编号确认提示
		PlanVO vo = (PlanVO) this.getBillObject();
		// Only INIT records that already have a non-empty code get the confirmation prompt.
		if (Datastatus.INIT.getShort().equals(vo.getDatastatus())) {
			if (!(code == null || "".equals(code))) {
				JTextField field = new JTextField();
				JPanel panel = new JPanel();
				panel.setOpaque(false);
				field.setPreferredSize(new Dimension(200, 25));
				panel.add(field);
				// A result of 0 means OK; cancelling the first dialog aborts the save.
				if (JOptionPane.showConfirmDialog(this, panel, " 请确认计划编号",
						JOptionPane.OK_CANCEL_OPTION, -1, null) == 0) {
					// An empty entry shows a warning and reopens the same dialog until the user
					// types something or cancels.
					while (field.getText().equals("")) {
						show_MSG_DLG("请确认计划编号!");
						if (JOptionPane.showConfirmDialog(this, panel,
								" 请确认计划编号", JOptionPane.OK_CANCEL_OPTION, -1,
								null) != 0) {
							return false;
						}
					}
					// The typed code must match exactly, including case; this return and the
					// cancel returns leave before errMsg is thrown, so any validation errors
					// gathered above are not shown in those cases.
					if (!field.getText().equals(code)) {
						show_MSG_DLG("计划编号不一致,请修改!");
						return false;
					}
				} else {
					return false;
				}
			}
		}

		// Throws instead of returning false so that the collected messages reach the caller.
		if (errMsg.toString().length() > 0) {
			throw new BusinessException(errMsg.toString());
		}
		return true;
	}

	/**
	 * 数据保存后调用,如果需要,子类修改该方法
	 */
	@Override
	public void afterSave() {
		// 判断如果计划基本信息是生效状态,提示记得填写计划变更申请
		PlanVO vo = (PlanVO) this.getBillObject();
		// The reminder appears only for NORMAL records, and getDatastatus must be non-null here;
		// changeDataStatus then runs whatever the status is.
		if (Datastatus.NORMAL.getShort().intValue() == vo.getDatastatus()
				.intValue()) {
			this.show_MSG_DLG("根据计划基本信息变更项目，请联系账户管理人是否需要提交计划变更申请！");
		}
		vo = plan.changeDataStatus(vo);// 更新当前条状态
		refreshBillObject(vo);
	}

	public void onAffirm() {
		// Any answer other than 0 leaves the record untouched.
		int affirm_flag = this.show_YESNO_DLG("账管人是否已将计划基本信息更新！");
		if (affirm_flag != 0) {
			return;
		}
		PlanVO vo = (PlanVO) this.getBillObject();
		vo = plan.affirm(vo);
		refreshBillObject(vo);
	}

	/**
	 * 根据获得单据模板
	 */
	@Override
	public BillDef getBillDef() {
		// The template is loaded once and cached in billDef, so later calls return the same
		// instance even if the client org changes.
		if (billDef == null) {
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			String xml = simpleBusiness.getBillDef(this.getBillDefName(),
					this.getBusinesstype(), getClientENV().getPk_org());
			this.billDef = (BillDef) xs.fromXML(new StringReader(xml));
			// Each field definition source builds its field map before the template is used.
			for (int i = 0; i < this.billDef.getFieldDefSources().length; i++) {
				this.billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
		}
		return this.billDef;
	}

	public void onSubmit() {
		int needSubmitPlanNum = plan.getSubmitPlanNum(this.getClientENV()
				.getPk_org());
		// With no pending plans, the method stops before asking for an apply number or a path.
		if (needSubmitPlanNum == 0) {
			this.show_MSG_DLG("没有需要导出的计划信息！");
			return;
		}
		// One apply number is used for both the suggested file name and the process arguments, so
		// the file name and the submission match.
		String apply_no = plan.getApply_no();
		String dest_path = getDestPath("计划信息维护_" + apply_no, "xls");
		// A blank or null path, from a cancelled dialog or a refused overwrite, ends the export
		// without calling the process.
		if (StringUtils.isBlank(dest_path))
			return;
		FileOutputStream fos = null;
		byte[] b;
		try {
			// The "submit" process is expected to return the whole xls as a byte array, written as
			// it is; after a successful write, onQuery reloads the list.
			Object newobj = process("submit",
					new Object[] {
							this.getClientENV().getPk_org(), apply_no });
			b = (byte[]) newobj;
			fos = new FileOutputStream(dest_path);
			fos.write(b);
			fos.flush();
			fos.close();
			this.show_MSG_DLG("下载成功!");
			onQuery();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
		} finally {
			// Closes the stream again in case the write failed before the close in the try block.
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化需要生成未提交企业数
	 * 
	 */
	public int getSubmitCorpNum() {
		// Returns the same count that onSubmit checks before exporting.
		return plan.getSubmitPlanNum(this.getClientENV().getPk_org()); // 根据组织标志判断返回需要提交的计划数
	}

	/**
	 * Returns "" when the dialog is cancelled or has no file, null when the user declines to
	 * overwrite, and otherwise the path with its suffix; the export directory is stored only when
	 * an overwrite is confirmed.
	 */
	private String getDestPath(String fileName, String type) {
		String fPath = "";
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(ClientENV.getInstance()
				.getUserExportDir());
		fileChooser.setSelectedFile(new File(fileName + "." + type));
		fileChooser.setFileFilter(new ExportFilter(type));
		int result = fileChooser.showSaveDialog(this);
		File file = fileChooser.getSelectedFile();
		if (null != file && result == JFileChooser.APPROVE_OPTION) {
			// The suffix is added before the existence check, so a choice of "plan" is tested as
			// "plan.xls".
			File tFile = new File(addSuffix(file, type));
			if (tFile.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!",
						JOptionPane.YES_NO_OPTION);
				if (subResult == JOptionPane.YES_OPTION) {
					fPath = tFile.getPath();
					ClientENV.getInstance().setUserExportDir(tFile);
				} else if (subResult == JOptionPane.NO_OPTION) {
					fPath = null;
				}
			} else {
				fPath = tFile.getPath();
			}
		}
		return fPath;
	}

	private String addSuffix(File file, String type) {
		// The check ignores case, so "A.XLS" is kept as it is while "A" becomes "A.xls".
		if (!file.getPath().toLowerCase().endsWith("." + type)) {
			return file.getPath() + "." + type;
		} else
			return file.getPath();
	}
}
