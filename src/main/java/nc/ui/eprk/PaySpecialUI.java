/*
 * Drives the edit screen for special payments, where a header collection task (Info_manageVO) owns
 * detail rows (Pay_specialVO), each tying one person to one account type and an amount. init
 * builds SQL filter text that limits organisations, persons and account types to the client's
 * organisation subtree and allowed person statuses. setFieldState and afterFieldChanger reapply
 * those filters, keep person, organisation and account consistent, and recompute the header total
 * from the corporate and personal amounts. validate and beforeSave check one detail row before it
 * is saved, while beforeCommit and beforeReport check the selected header rows against what has
 * been entered.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.JLabel;

import nc.itf.eprk.PaySpecial;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Pay_specialVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

public class PaySpecialUI extends BaseManagerUI {
	/**
	 * Server-side service used to load persons, check account mutex, detect duplicate accounts and
	 * produce operation-count messages; nothing here assigns it, so it must be set before
	 * afterFieldChanger, validate, beforeCommit or beforeReport run.
	 */
	public PaySpecial paySpecial;

	// 表体查询时候，需要的关键字段
	@Override
	public String[] getKeyFields() {
		return new String[] { "pk_person", "pk_org" };
	}

	/**
	 * Replaced by the person loaded when pk_person changes; the pk_org branch of afterFieldChanger
	 * compares that person's organisation with the newly chosen one.
	 */
	PersonVO fromvo = new PersonVO();
	/**
	 * SQL subquery text built in init that selects the organisation pks under the client's
	 * organisation; it is wrapped as "pk_org in (...)" in every reference filter.
	 */
	String condtion = "";
	/**
	 * Person-status predicate built in init and appended to each person reference filter.
	 */
	String condState = "";

	@Override
	public Object newFormObject() {
		Pay_specialVO vo = new Pay_specialVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		vo.setContr_type(Contrtype_status.PAYSPECIAL.getShort());// 设置：缴费类型
		return vo;
	}

	// 导入清单
	public void onImport() {
		// The map is created lazily so the id can be stored before the import dialog opens; "9" is
		// the same id that onExport passes to infoExport.
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<String, String>();
		}
		tempNodeMap.put("id", "9");
		File_upUI fileUpUI = new File_upUI(getBusinesstype());
		fileUpUI.setPk_info_manage(((Info_manageVO) getInfoBillObject())
				.getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);

		// The flag is read after showBillUI returns, so refreshing happens only when the upload
		// reports that rows were imported.
		if (fileUpUI.isHasInputed()) { // 若已经导入清单
			onQueryNoDialog();
			// The header is reloaded by its pk after the body query, so header figures changed by
			// the import are shown rather than the stale object.
			Info_manageVO vo = (Info_manageVO) infoManage.load(
					Info_manageVO.class,
					((Info_manageVO) getInfoBillObject()).getPk_info_manage());
			refreshInfoBillObject(vo);
		}
	}

	@Override
	public void init() {
		// super.init runs first so that the forms and reference panes fetched below already exist.
		super.init();
		// 设置参照过滤
		// a，只能录入本单位(或者下级单位)的单据
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"
				+ this.getClientENV().getPk_org() + "' and sub.billstatus = "
				+ Billstatus.BACK.getShort(); // 所属单位

		// b,人员过滤：只有在职，退保或者封存状态的人员才可以被录入
		condState = " person_status in ( " + PersonStatus.EFFECT.getShort()
				+ "," + PersonStatus.PLAN_KEEP.getShort() + ","
				+ PersonStatus.RETIR_DRAW.getShort() + ")";

		UIRefPane orgRef = (UIRefPane) this.getBillForm().getFormComponent(
				"pk_org");
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent(
				"pk_person");
		personRef.getRefModel().addWherePart(
				"pk_org in (" + condtion + ") and " + condState);
		UIRefPane accountRef = (UIRefPane) this.getBillForm()
				.getFormComponent("pk_accounttype");
		// Account types are also limited to codes whose first character is 3 or 4, the two kinds
		// that checkResult and validate expect to see paired.
		accountRef.getRefModel().addWherePart(
				"pk_org in (" + condtion + ") and substr(code,0,1) in (4,3) ");

		((JLabel) this.getInfoBillForm().getLabelcomponent().get("total_cash"))
				.setText(" 缴费总额");
	}

	@Override
	public void setFieldState() {
		// 设置数值不能小于0
		UITextField pcacc_cash = (UITextField) getInfoBillForm()
				.getFormComponent("pcacc_cash");
		// Negative amounts are rejected at the input level, both for the header's personal and
		// corporate totals and for the detail amounts.
		pcacc_cash.setMinValue(BigDecimal.ZERO);

		UITextField corpacc_cash = (UITextField) getInfoBillForm()
				.getFormComponent("corpacc_cash");
		corpacc_cash.setMinValue(BigDecimal.ZERO);

		UITextField cash = (UITextField) this.getBillForm().getFormComponent(
				"cash");
		cash.setMinValue(BigDecimal.ZERO);

		UITextField cash_before = (UITextField) this.getBillForm()
				.getFormComponent("cash_before");
		cash_before.setMinValue(BigDecimal.ZERO);

		UITextField cash_tax = (UITextField) this.getBillForm()
				.getFormComponent("cash_tax");
		cash_tax.setMinValue(BigDecimal.ZERO);

		OrgRefVO org = (OrgRefVO) this.getBillForm().getValue("pk_org");
		UIRefPane accounttypeRef = (UIRefPane) this.getBillForm()
				.getFormComponent("pk_accounttype");
		PersonRefVO pRefvo = (PersonRefVO) this.getBillForm().getValue(
				"pk_person");
		int ps = -1;
		if (pRefvo != null) {
			ps = pRefvo.getPerson_status().intValue();
		}
		// With no organisation chosen, the person reference falls back to the whole subtree; once
		// an organisation is chosen, the account reference is narrowed to exactly that pk.
		if (org == null) {
			UIRefPane personRef = (UIRefPane) this.getBillForm()
					.getFormComponent("pk_person");
			personRef.getRefModel().addWherePart(
					"pk_org in (" + condtion + ")  and " + condState);
			accounttypeRef.getRefModel().addWherePart(
					"pk_org in ('') and substr(code,0,1) in (4,3) ");
		} else {
			accounttypeRef.getRefModel().addWherePart(
					"pk_org = '" + this.getBillForm().getValue("pk_org")
							+ "' and substr(code,0,1) in (4,3) ");
		}
	}

	// 在字段改变后触发
	@Override
	public void afterFieldChanger(String fieldName) {
		// total_cash is always personal plus corporate, with a missing side counted as zero; for
		// example, corporate 300 with personal empty gives 300, and then entering personal 200
		// gives 500.
		if (fieldName.equals("corpacc_cash")) { // 单位缴费总额
			if (this.getInfoBillForm().getValue("corpacc_cash") != null) {
				BigDecimal corpacc_cash = (BigDecimal) this.getInfoBillForm()
						.getValue("corpacc_cash");
				BigDecimal pcacc_cash = (BigDecimal) this.getInfoBillForm()
						.getValue("pcacc_cash");
				if (pcacc_cash == null)
					pcacc_cash = new BigDecimal(0);
				this.getInfoBillForm().setValue("total_cash",
						pcacc_cash.add(corpacc_cash));
			} else {
				// When the corporate amount is cleared, the total becomes the personal amount as
				// it stands, which may itself be null.
				BigDecimal pcacc_cash = (BigDecimal) this.getInfoBillForm()
						.getValue("pcacc_cash");
				this.getInfoBillForm().setValue("total_cash", pcacc_cash);
			}
		}
		if (fieldName.equals("pcacc_cash")) { // 个人缴费总额
			if (this.getInfoBillForm().getValue("pcacc_cash") != null) {
				BigDecimal corpacc_cash = (BigDecimal) this.getInfoBillForm()
						.getValue("corpacc_cash");
				BigDecimal pcacc_cash = (BigDecimal) this.getInfoBillForm()
						.getValue("pcacc_cash");
				if (corpacc_cash == null)
					corpacc_cash = new BigDecimal(0);
				this.getInfoBillForm().setValue("total_cash",
						pcacc_cash.add(corpacc_cash));
			} else { // 个人缴费总额为空时，总额取单位缴费总额
				BigDecimal corpacc_cash = (BigDecimal) this.getInfoBillForm()
						.getValue("corpacc_cash");
				this.getInfoBillForm().setValue("total_cash", corpacc_cash);
			}
		}

		// 设置单位
		if (fieldName.equals("pk_person")) { // 人员
			if (this.getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) this.getBillForm().getValue(
						"pk_person")).getPk();
				// The person is loaded again in full so that its organisation can be copied into
				// pk_org; fromvo keeps it for the organisation comparison further down.
				fromvo = (PersonVO) paySpecial.load(PersonVO.class, pk_person);
				this.getBillForm().setValue("pk_org", fromvo.getPk_org());
				// 检测账户互斥
				PersonRefVO personRefVO = (PersonRefVO) this.getBillForm()
						.getValue("pk_person");
				if (personRefVO != null) {
					String error = paySpecial.checkMutex(personRefVO);
					// A non-empty message from checkMutex rejects the person: it is shown, the
					// person is cleared and the method returns before the organisation logic runs.
					if (error != null && !error.equals("")) {
						this.show_MSG_DLG(error);
						this.getBillForm().setValue("pk_person", null);
						return;
					}
				}
			} else { // 人员为空时，账户亦为空
				this.getBillForm().setValue("pk_accounttype", null);
			}
		}

		// 设置参照过滤
		if (fieldName.equals("pk_org")) {
			// a，只能录入本单位(或者下级单位)的单据
			UIRefPane personRef = (UIRefPane) this.getBillForm()
					.getFormComponent("pk_person");
			UIRefPane accountRef = (UIRefPane) this.getBillForm()
					.getFormComponent("pk_accounttype");
			if (this.getBillForm().getValue("pk_org") != null) {
				// A chosen organisation narrows persons to that pk, to Billstatus.BACK and to the
				// allowed statuses, and narrows accounts to that pk.
				personRef.getRefModel().addWherePart(
						"pk_org = '" + this.getBillForm().getValue("pk_org")
								+ "' and billstatus in ( "
								+ Billstatus.BACK.getShort() + ") and "
								+ condState);
				accountRef.getRefModel().addWherePart(
						"pk_org = '" + this.getBillForm().getValue("pk_org")
								+ "' and substr(code,0,1) in (4,3)  ");
			} else { // 单位为空时，人员，账户都为空
				this.getBillForm().setValue("pk_person", null);
				this.getBillForm().setValue("pk_accounttype", null);
			}

			// The pk of the last loaded person's organisation is compared with the text of the
			// current pk_org value; any mismatch, including a cleared organisation, wipes both
			// person and account.
			if (fromvo.getPk_org() != null) { // 单位改变了，人员为空,账户亦为空
				String org_pre = ((OrgRefVO) fromvo.getPk_org()).getPk();
				String org_sub = "";
				if (this.getBillForm().getValue("pk_org") != null)
					org_sub = this.getBillForm().getValue("pk_org").toString();
				if (!org_pre.equals(org_sub)) {
					this.getBillForm().setValue("pk_person", null);
					this.getBillForm().setValue("pk_accounttype", null);
				}
			}
		}
	}

	public boolean beforeCommit() {
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		// The selected row count is passed to getOperCount; any non-empty reply is an error
		// message that blocks the action before the totals are checked.
		String str = paySpecial.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		return checkResult();
	}

	public boolean beforeReport() {
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		// Same gate as beforeCommit: the operation-count check must pass first, then checkResult
		// compares the selected headers.
		String str = paySpecial.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		return checkResult();
	}

	// 检查结果
	private boolean checkResult() {
		// Errors from every selected header are collected into one message and shown together, so
		// one dialog lists all mismatches.
		StringBuffer errMsg = new StringBuffer();
		Object[] obj = this.getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infoManageVO = (Info_manageVO) obj[i];
			Integer recordPersons = infoManageVO.getRecord_persons(); // 已录入人数
			BigDecimal recordTotalCash = infoManageVO.getRecord_cash();// 已录入缴费总额
			BigDecimal recordCorpaccCash = infoManageVO.getRecord_corpacc_cash();// 单位已录入缴费总额

			BigDecimal recordPcaccCash = infoManageVO.getRecord_pcacc_cash(); // 个人已录入缴费总额
			// Recorded counts and sums that are missing count as zero, so a header with nothing
			// entered yet mismatches any non-zero expected value.
			if (recordPersons == null) {
				recordPersons = new Integer(0); // 已录入人数
			}
			if (recordTotalCash == null) {
				recordTotalCash = BigDecimal.ZERO;// 已录入缴费总额
			}
			if (recordPcaccCash == null) {
				recordPcaccCash = BigDecimal.ZERO; // 个人已录入缴费总额
			}
			if (recordCorpaccCash == null) {
				recordCorpaccCash = BigDecimal.ZERO; // 单位已录入缴费总额
			}
			if (infoManageVO.getApply_persons().intValue() == 0) {
				errMsg.append("采集流水号: " + infoManageVO.getSerial_no() + " 的[申请人数]不能为0！\n");
			} else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的[申请人数]与已[录入人数]不一致！\n");
			}
			// Each expected total is compared only when the header sets it, and compareTo ignores
			// scale, so 100.0 and 100.00 count as equal.
			if (infoManageVO.getTotal_cash() != null
					&& infoManageVO.getTotal_cash().compareTo(recordTotalCash) != 0) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的[缴费总额]和[已录入缴费总额]不一致！\n");
			}
			if (infoManageVO.getCorpacc_cash() != null
					&& infoManageVO.getCorpacc_cash().compareTo(
							recordCorpaccCash) != 0) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的[单位缴费总额]和[已录入单位缴费总额]不一致！\n");
			}
			if (infoManageVO.getPcacc_cash() != null
					&& infoManageVO.getPcacc_cash()
							.compareTo(recordPcaccCash) != 0) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的[个人缴费总额]和[已录入个人缴费总额]不一致！\n");
			}
			if (infoManageVO.getAccount_type() != null) {
				// A four-character account_type holds a single account code; per the messages, a
				// lone 3xxx code lacks the personal 4xxx account and a lone 4xxx code lacks the
				// enterprise 3xxx account.
				if (infoManageVO.getAccount_type().length() == 4
						&& infoManageVO.getAccount_type().startsWith("3")) {
					errMsg.append("采集流水号:"
							+ infoManageVO.getSerial_no()
							+ "缺少员工个人账户(4***)的缴费信息! \n");
				}
				if (infoManageVO.getAccount_type().length() == 4
						&& infoManageVO.getAccount_type().startsWith("4")) {
					errMsg.append("采集流水号:"
							+ infoManageVO.getSerial_no()
							+ "缺少员工企业账户(3***)的缴费信息! \n");
				}
			}
		}
		if (errMsg != null && !"".equals(errMsg.toString())) {
			this.show_MSG_DLG(errMsg.toString());
			return false;
		}
		return true;
	}

	// 验证方法
	@Override
	public void validate() throws BusinessException {
		StringBuffer errMsg = new StringBuffer();
		String pk_info_manage = getInfoBillObject().getPk_info_manage();
		Pay_specialVO vo = (Pay_specialVO) getBillForm().getFormObject();
		BigDecimal cash = vo.getCash(); // 缴费金额
		String pk_person = vo.getPk_person().getPk();
		String acc_code = ((AccounttypeRefVO) getBillForm().getValue(
				"pk_accounttype")).getCode();
		// A negative amount is reported and cleared from the form, but checking continues so that
		// every error can be thrown together.
		if (cash.compareTo(BigDecimal.ZERO) == -1) {
			errMsg.append("[缴费金额]不能小于0！\n");
			getBillForm().setValue("cash", null);
		}
		// 判断是否是更新操作
		Object obj = getBillObject();
		// A null bill object means a new row, so the duplicate check always runs; for an edited
		// row it runs only when the account code changed.
		if (obj == null) {
			if (!paySpecial.notAccounttype(pk_person, pk_info_manage, acc_code)) { // 增加
				errMsg.append("同一个账户在同一个任务中不能存在多次缴费信息！\n");
				getBillForm().setValue("pk_accounttype", null);
			}
		} else {
			if (!acc_code
					.equals(((Pay_specialVO) obj).getPk_accounttype().getCode())) {// 更改了账户
				if (!paySpecial.notAccounttype(pk_person, pk_info_manage,
						acc_code)) {
					errMsg.append("同一个账户在同一个任务中不能存在多次缴费信息！\n");
					getBillForm().setValue("pk_accounttype", null);
				}
			} else {
				if (((Pay_specialVO) obj).getCash().compareTo(
						(BigDecimal) getBillForm().getValue("cash")) == 0) {
				}
			}
		}
		Info_manageVO infovo = (Info_manageVO) getBillForm().getValue(
				"pk_info_manage");
		AccounttypeRefVO acc = (AccounttypeRefVO) getBillForm().getValue(
				"pk_accounttype");

		String accType = (String) infovo.getAccount_type();
		if (accType != null && acc != null) {
			// A value longer than four characters holds several codes joined by "|"; the chosen
			// code must equal one of them, so "3001|4001" rejects "3002".
			if (accType.length() != 4) {// 存在个人和单位
				String[] strs = accType.split("\\|");
				boolean isSame = false;
				for (int i = 0; i < strs.length; i++) {
					if (strs[i].substring(0, 1).equals(
							acc.getCode().substring(0, 1))
							&& strs[i].equals(acc.getCode())) {
						isSame = true;
						break;
					}
				}
				if (!isSame) {
					errMsg.append("一笔业务中只有一种员工企业账户和一种员工个人账户！\n");
				}
			} else {// 存在单位或者个人
				// With a single code, only an account of the same leading digit must match it: for
				// "3001", "3002" fails while "4002" passes.
				if (accType.substring(0, 1).equals(
						acc.getCode().substring(0, 1))) {
					if (!accType.equals(acc.getCode())) {
						errMsg.append("一笔业务中只有一种员工企业账户和一种员工个人账户！\n");
					}
				}
			}
		}
		if (!"".equals(errMsg.toString())) {
			// All collected messages are thrown in one BusinessException so that the caller aborts
			// the save.
			throw new BusinessException(errMsg.toString());
		}
	}

	@Override
	public boolean beforeSave() {
		super.beforeSave();
		// 缴费金额
		BigDecimal corp_contr = (BigDecimal) this.getBillForm().getValue(
				"cash");

		if (corp_contr != null) {
			int j = corp_contr.compareTo(BigDecimal.ZERO);
			if (j < 0) {
				show_MSG_DLG("[缴费金额(元)]不能小于0!");
				return false;
			} else if (j == 0) {
				// A dialog result of 0 confirms a zero amount and returns at once, so the
				// frozen-status prompt below is reached only for a non-zero or empty amount.
				int ret = show_YESNO_DLG("您是否确认[缴费金额(元)]为0!");
				if (ret == 0) {
					return true;
				} else {
					return false;
				}
			}
		}
		PersonRefVO pvo = (PersonRefVO) getBillForm().getValue("pk_person");
		if (pvo != null) {
			// A person whose contribution status is PAUSE needs an explicit confirmation, and any
			// answer other than 0 cancels the save.
			if (ContrStatus.PAUSE.getShort().equals(pvo.getContr_status())) {
				int ret = show_YESNO_DLG("该账户续期缴费状态为冻结状态，请确认是否进行缴费！");
				if (ret != 0) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean beforeInfoSave() {
		// The decision is left entirely to the superclass's check of the header save.
		if (!super.beforeInfoSave()) {
			return false;
		}
		return true;

	}

	@Override
	public void onExport() {
		// Exports the task list under the same id "9" that onImport stores in tempNodeMap.
		infoExport("特殊缴费", "9", "PaySpecial");
	}

}
