/*
 * Drives a master-detail screen for one person record and its three child tables (contributions,
 * beneficiaries, investment funds), built on BaseMasterDetailUI. newFormObject and
 * newChildFormObject supply defaults and child rows, init narrows the organisation, department and
 * person-type pickers, and afterFieldChanger keeps retirement age and department in step with
 * edits. Saving runs onSave, which calls validate to block on hard errors; beforeSave raises
 * identity-number warnings, where the cached businessSetVo decides which become errors.
 * beforeCommit, beforeReport and beforeInfoDelete check the selected Info_manageVO packages before
 * those actions go ahead. The Person service is used for all lookups and rule checks.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.DateUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import nc.itf.eprk.Person;
import nc.vo.eprk.AssetsVO;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.InvestVO;
import nc.vo.eprk.Invest_assignVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.AccountStatus;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Gender;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Retiring_age_type;
import nc.vo.eprk.refvo.Identity_typeRefVO;

public class PersonUI extends BaseMasterDetailUI {
	/**
	 * Service used for every lookup in this class (business settings, plans, fund assignments,
	 * duplicate searches, counts); it must be assigned before init or newFormObject run.
	 */
	public Person person;
	PersonVO fromvo = new PersonVO();
	/**
	 * Subquery text built once in init and reused in afterFieldChanger to reset the department
	 * filter when pk_org is cleared.
	 */
	String condtion = "";// 查询用条件
	/**
	 * Business settings loaded in init; beforeSave reads its flags without a null check, so init
	 * must run before any save.
	 */
	Business_setVO businessSetVo;
	/**
	 * Relation codes rejected for a beneficiary with gender code 2; femaleArray holds those
	 * rejected for gender code 1.
	 */
	String[] maleArray = new String[] {"02","05","06","08","10"};
	String[] femaleArray =  new String[] {"03","04","07","09","11"};
	
	
	/*
	 * @新增个人信息的默认值
	 * 
	 */
	public Object newFormObject() {

		// The new person starts in the current org with fixed default statuses, and its fund table
		// is prefilled from the org's investment assignments.
		PersonVO personVO = new PersonVO();
		personVO.setPk_org(getClientENV().getCurOrg());
		// 默认身份证类型
		personVO.setPk_identity_type(person.getIdentityTypeRefVO("身份证"));
		// 默认信息状态
		personVO.setBillstatus(Billstatus.NORMAL.getShort());
		// 默认数据状态
		personVO.setDatastatus(Datastatus.NORMAL.getShort());
		// 默认账户状态:无效账户
		personVO.setAccount_status(AccountStatus.INVALID.getCode().toString());
		// 默认数据来源：手工录入
		personVO.setData_source(new Integer(0));
		// 默认人员状态：新增
		personVO.setPerson_status(PersonStatus.ADD.getShort());
		// 初始化表体
		Set person_contrset = new ArraySet();
		Set person_beneficiaryset = new ArraySet();
		Set person_fundset = new ArraySet();
		// 查询默认投资基金信息
		List assignList = person.getInvestAssignInfo(this.getClientENV().getPk_org());
		for (int i = 0; i < assignList.size(); i++) {
			Invest_assignVO assignvo = (Invest_assignVO) assignList.get(i);
			InvestVO investvo = new InvestVO();
			investvo.setPk_invest_comb(assignvo.getPk_invest_comb());
			investvo.setInvest_percent(assignvo.getInvest_percent());
			investvo.setPk_person(personVO);
			person_fundset.add(investvo);
		}
		personVO.setPerson_contrset(person_contrset);
		personVO.setPerson_beneficiaryset(person_beneficiaryset);
		personVO.setPerson_fundset(person_fundset);
		// 获取业务设置信息，设置人员基本信息自定义项非空属性
		Business_setVO businessSetVO = person.getBusinessSet(getClientENV().getCurOrg().getPk());
		// When the org has no business settings, the three date fields keep whatever required
		// flags an earlier call left on the shared field definitions.
		if (businessSetVO != null) {
			// 新增人员页面上的参加工作日期是否需要客户化为必输项
			if (businessSetVO.getIs_employed_date())
				getBillDef().getFieldDefSources()[0].getFieldDef("employed_date").setAllowNull(false);// 客户化为必输
			else
				getBillDef().getFieldDefSources()[0].getFieldDef("employed_date").setAllowNull(true);// 默认可以为空
			// 新增人员页面上的参加单位日期是否需要客户化为必输项
			if (businessSetVO.getIs_join_date())
				getBillDef().getFieldDefSources()[0].getFieldDef("join_date").setAllowNull(false);// 客户化为必输
			else
				getBillDef().getFieldDefSources()[0].getFieldDef("join_date").setAllowNull(true);// 默认可以为空
			// 新增人员页面上的参加计划日期是否需要客户化为必输项
			if (businessSetVO.getIs_join_plan_date())
				getBillDef().getFieldDefSources()[0].getFieldDef("join_plan_date").setAllowNull(false);// 客户化为必输
			else
				getBillDef().getFieldDefSources()[0].getFieldDef("join_plan_date").setAllowNull(true);// 默认可以为空
		}
		// 缴费状态为不可编辑
		getBillDef().getFieldDefSources()[0].getFieldDef("contr_status").setEditable(false);
		// The form cannot edit contribution status, so it is set here and is always NORMAL for a
		// new person.
		personVO.setContr_status(ContrStatus.NORMAL.getShort());
		return personVO;
	}

	/*
	 * 新增表体信息
	 */
	public Object newChildFormObject(Object parentBillVO, int iCurChildTableIndex) {
		// The index is the child tab: 0 gets a contribution (AssetsVO) row, 1 a beneficiary row, 2
		// a fund row; any other index yields null. Each row links back to the parent person.
		switch (iCurChildTableIndex) {
		case 0: {
			AssetsVO assetsVO = new AssetsVO();
			assetsVO.setPk_person((PersonVO) parentBillVO);
			return assetsVO;
		}
		case 1: {
			BeneficiaryVO beneficiaryVO = new BeneficiaryVO();
			beneficiaryVO.setPk_person((PersonVO)parentBillVO);
			return beneficiaryVO;
		}
		case 2: {
			InvestVO investVO = new InvestVO();
			investVO.setPk_person((PersonVO) parentBillVO);
			return investVO;
		}
		default:
			return null;
		}
	}

	/*
	 * 重写导入方法（清单导入）
	 */
	public void onImport() {
		// tempNodeMap is inherited and may not exist yet; the "id" entry picks which import
		// definition File_upUI uses, "3" here and "31" in onImport2.
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap();
		}
		tempNodeMap.put("id", "3");

		File_upUI fileUpUI = new File_upUI(this.getBusinesstype());
		fileUpUI.setPk_info_manage(this.getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);
		// Only after a successful import are the list re-queried and the package header reloaded,
		// so its recorded counts and totals show the imported rows.
		if (fileUpUI.isHasInputed()) {
			this.onQueryNoDialog();
			Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class, this.getInfoBillObject().getPk_info_manage());
			this.refreshInfoBillObject(vo);
		}
	}
	
	/*
	 * 另一种清单导入方法（导入定义为31）
	 */
	public void onImport2() {
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap();
		}
		tempNodeMap.put("id", "31");

		File_upUI fileUpUI = new File_upUI(this.getBusinesstype());
		fileUpUI.setPk_info_manage(this.getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);
		if (fileUpUI.isHasInputed()) {
			this.onQueryNoDialog();
			Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class, this.getInfoBillObject().getPk_info_manage());
			this.refreshInfoBillObject(vo);
		}
	}

	/**
	 * @功能： 导出定义为3的文件
	 */
	public void onExport() {
		// Export uses definition "3", the same one that onImport reads.
		this.infoExport("新增人员", "3", "Person");
	}

	/*
	 * @根据不同的页签增行
	 */
	public void onAddline() {

		// Only tab 0 (contributions) is gated: a new line there is refused when the org's settings
		// exist and disallow contributions; with no settings it is allowed.
		if (getBillForm().getCurrentSubIndex() == 0) {
			Business_setVO businessVO = person.getBusinessSet(this.getClientENV().getPk_org());
			if (businessVO != null && !businessVO.getIs_assets() ) {
				show_MSG_DLG("业务设置中新增人员时不允许缴费！");
				return;
			} 
			super.onAddline();
		} else {
			super.onAddline();
		}
	}

	/*
	 * @初始化人员信息界面时添加条件
	 */
	public void init() {
		
        // super.init runs first so the form components fetched below exist.
        super.init();
        
		// Limits org choices to sub-organisations under the current root org whose billstatus
		// equals Billstatus.BACK; condtion is kept for afterFieldChanger.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + this.getClientENV().getPk_org() + "' and sub.billstatus = "+ Billstatus.BACK.getShort();

		UIRefPane orgRef = (UIRefPane)this.getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		
		UIRefPane deptRef =(UIRefPane)getBillForm().getFormComponent("pk_corp_dept");
		// Department starts filtered to the current org; person type is filtered by the group org
		// the service returns for it.
		deptRef.getRefModel().addWherePart("pk_org='"+getClientENV().curOrg.getPk()+"'");
		
		// 人员类别参照过滤
		UIRefPane levelRef =(UIRefPane)getBillForm().getFormComponent("person_type");
		// The business settings are cached after the pickers are set up, for later use by
		// beforeSave.
		levelRef.getRefModel().addWherePart("pk_org ='"+person.getGroup_org(getClientENV().curOrg.getPk())+"'");
		
		// 获取业务设置信息
		businessSetVo = person.getBusinessSet(this.getClientENV().getPk_org());
	}
	
	
	
	
	/*
	 * @设置属性的可编辑性
	 */
	public void setFieldState() {
		// Sets a lower limit of 0 on the annual wage field, matching the non-negative wage rule in
		// validate.
		UITextField last_wage_sum = (UITextField) getBillForm().getFormComponent("last_wage_sum");
		last_wage_sum.setMinValue(0);
		String  currOrg = null;
		if(null != getBillForm().getValue("pk_org")){
			currOrg = getBillForm().getValue("pk_org").toString();
		}
	}

	/*
	 * 编辑事件
	 * 
	 */
	public void afterFieldChanger(String FieldName) {
		
		//根据性别修改退休年龄
		if (FieldName.equals("gender")){
			if(getBillForm().getValue("gender")!=null){
				// 获取计划信息
                PlanVO planVO = person.getPlanInfo(person.getGroup_org(getClientENV().getCurOrg().getPk()));
        		
                // Retirement-age type defaults to 2 when the plan leaves it unset; validate
                // applies the same default.
                int retireAgeType = 2;
                if(planVO.getRetiring_age_type()!=null){
                	retireAgeType = planVO.getRetiring_age_type().shortValue();
                }
                // Only when the plan sets the age (PLAN_APPOINT) does the plan's male or female
                // age fill in and lock retire_age.
                if (Gender.MALE.getShort().equals((Short)getBillForm().getValue("gender"))&& Retiring_age_type.PLAN_APPOINT.getShort().intValue()==retireAgeType) {
					getBillForm().setValue("retire_age", planVO.getMale_retiring_age());
					getBillForm().setFieldEditable("retire_age", false);
				} else if (Gender.FEMALE.getShort().equals((Short) getBillForm().getValue("gender"))&& Retiring_age_type.PLAN_APPOINT.getShort().intValue()==retireAgeType) {
					getBillForm().setValue("retire_age", planVO.getFemale_retiring_age());
					getBillForm().setFieldEditable("retire_age", false);
				} else {
					// Any other gender or age type clears retire_age; its editable state is not
					// changed here.
					getBillForm().setValue("retire_age", null);
				}
			}
		}
		
		// Changing the org re-filters the department picker to that org, or back to the condtion
		// subquery when it is cleared.
		if(FieldName.equals("pk_org")){
			UIRefPane deptRef =(UIRefPane)getBillForm().getFormComponent("pk_corp_dept");
			
			if (getBillForm().getValue("pk_org")!=null){
				deptRef.getRefModel().addWherePart("pk_org = '"+getBillForm().getValue("pk_org")+"'");
			}else{
				deptRef.getRefModel().addWherePart("pk_org in ("+condtion+")");
				
				getBillForm().setValue("pk_corp_dept", null);
			}
			// The department is always cleared here, because the old choice may not belong to the
			// new org.
			this.getBillForm().setValue("pk_corp_dept", null);
		}
	}
	
	/*
	 * 提交按钮前的校验
	 */
	public boolean beforeCommit() {
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();// 选中单据张数
		// getOperCount takes the number of selected packages and returns a message when that count
		// is not allowed; an empty string lets the check go on.
		String str = person.getOperCount(i);
		if (!str.equals("")) {
			this.show_MSG_DLG(str);
			return false;
		}
		// After the count check, each selected package must also agree with its recorded figures
		// before commit goes ahead.
		return checkResult();
	}

	/*
	 * 删除前的逻辑校验
	 */
	public boolean beforeInfoDelete() {
		Object[] a = this.getInfoBillTable().getSelectedObjects();// 选中个人单据
		// 如果选中的个人单据中有存在缴费记录的，则不允许删除————建议先删除缴费记录，再删除个人基本信息
		int count = person.getContr(a);
		// This blocks deletion by throwing instead of returning false, so the message comes out as
		// a BusinessException.
		if (count > 0) {
			throw new BusinessException("此信息采集包的人员信息存在缴费记录，请先删除缴费记录后再删除个人基本信息！");
		} 
		return true;
	}

	/*
	 * 汇报，按钮校验
	 */
	public boolean beforeReport() {
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();// 选中单据张数
		String str = person.getOperCount(i);
		if (!str.equals("")) {
			this.show_MSG_DLG(str);
			return false;
		}
		return checkResult();
	}

	/*
	 * @校验采集包中的申请人数、缴费总额、单位缴费、个人缴费与已录入的值是否一致
	 */
	private boolean checkResult() {
		// Every selected package is checked and all mismatches go into one message; one dialog
		// then shows them and returns false.
		StringBuffer errMsg = new StringBuffer();

		Object[] obj = this.getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infoManageVO = (Info_manageVO) obj[i];
			// 录入人数
			Integer recordPersons = infoManageVO.getRecord_persons();
			// 已录入缴费金额总额
			BigDecimal recordTotalCash = infoManageVO.getRecord_cash();
			// 单位部分已录入缴费金额
			BigDecimal recordCorpaccCash = infoManageVO.getRecord_corpacc_cash();
			// 个人部分已录入缴费金额
			BigDecimal recordPcaccCash = infoManageVO.getRecord_pcacc_cash();

			// Missing recorded values count as zero, so a package declaring 5 people with no
			// recorded persons gives 5 vs 0, a mismatch.
			if (recordPersons == null)
				recordPersons = new Integer(0);
			if (recordTotalCash == null)
				recordTotalCash = BigDecimal.ZERO;
			if (recordPcaccCash == null)
				recordPcaccCash = BigDecimal.ZERO;
			if (recordCorpaccCash == null)
				recordCorpaccCash = BigDecimal.ZERO;

			// A declared count of 0 is always an error, and the comparison with recorded persons
			// is then skipped.
			if (infoManageVO.getApply_persons().intValue() == 0) {// 申请人数

				errMsg.append("采集流水号: " + infoManageVO.getSerial_no() + " 的申请人数不能为 0！\n");
			} else if (!infoManageVO.getApply_persons().equals(recordPersons)) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的申请人数与已录入人数不一致！\n");
			}

			// Each declared total is compared only when it is set; compareTo ignores scale, so
			// 100.0 and 100.00 match.
			if (infoManageVO.getTotal_cash() != null // 缴费总额为空时不需要比较
					&& (infoManageVO.getTotal_cash().compareTo(recordTotalCash) != 0)) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的缴费总额和已录入缴费总额不一致！\n");
			}

			if (infoManageVO.getCorpacc_cash() != null // 缴费总额为空时不需要比较
					&& (infoManageVO.getCorpacc_cash().compareTo(recordCorpaccCash) != 0)) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的单位缴费总额和已录入单位缴费总额不一致！\n");
			}

			if (infoManageVO.getPcacc_cash() != null && infoManageVO.getPcacc_cash().compareTo(recordPcaccCash) != 0) {
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的个人缴费总额和已录入个人缴费总额不一致！\n");
			}
		}
		if (errMsg != null && !"".equals(errMsg.toString())) {
			this.show_MSG_DLG(errMsg.toString());
			return false;
		}
		return true;
	}

	/*
	 * @保存前的校验
	 * 
	 */
	public void validate() throws BusinessException {
		// Every check appends to empErrMessage instead of stopping, and one BusinessException at
		// the end carries all of them.
		StringBuffer empErrMessage = new StringBuffer();// 人员基本信息错误消息
		String pk_group_org = (String) this.getClientENV().getValue("group_org");
		boolean flag = false;// 判别号
		PersonVO vo = (PersonVO) getBillForm().getFormObject();
		// 基本信息部分
		String identityNo = vo.getIdentity_no();
		String birthday = vo.getBirthday();
		// Only the fixed identity-type key below gets the PublicCheck.checkErrorId format check;
		// other types skip it.
		String errorInfo = "";
		// 证件类型
		String id_type = vo.getPk_identity_type().pk;

		// 验证员工的错误消息
		if ("0001AA1000000000IK7N".equals(id_type)) {
			errorInfo = PublicCheck.checkErrorId(identityNo, "员工的");
		}
		if (!errorInfo.equals("")) {
			empErrMessage.append(errorInfo);
		}

		// 判断和数据库表中是否有重复人员
		String identityNO17 = PublicCheck.converIdNo2Seventeen(vo.getIdentity_no().toUpperCase());
		// A null bill object means a new record, so the lookup passes only type and 17-char
		// number; for an existing record the person's pk and name go too.
		if (this.getBillObject() == null) {
			List person_list = person.checkSamePerson(pk_group_org, vo.getPk_identity_type().getPk(), identityNO17);

			if (person_list != null) {
				int n = person_list.size();
				for (int i = 0; i < n; i++) {
					Map permap = (Map) person_list.get(i);
					if (permap != null) {
						String p_name = (String) permap.get("NAME");// 姓名
						String id = (String) permap.get("TYPE_NO");// 身份证号码

						// A match is an error only when both name and stored number equal the
						// entered ones exactly; beforeSave gives the looser, number-only warning.
						if (p_name != null && vo.getName().equals(p_name) && id != null && id.equals(vo.getIdentity_no())) {
							empErrMessage.append("要新增的人员 " + vo.getName() + " 已经在[" + permap.get("ORG_NAME") + "]中存在！\n");
						}
					}
				}
			}
		} else {
			List person_list = person.checkSamePerson(pk_group_org, vo.getPk_person(), vo.getName(), vo.getPk_identity_type().getPk(), identityNO17);
			if (person_list != null) {
				int n = person_list.size();
				for (int i = 0; i < n; i++) {
					Map permap = (Map) person_list.get(i);
					if (permap != null) {
						String p_name = (String) permap.get("NAME");// 姓名
						String id = (String) permap.get("TYPE_NO");// 身份证号码

						if (p_name != null && vo.getName().equals(p_name) && id != null && id.equals(vo.getIdentity_no())) {
							empErrMessage.append("要新增的人员 " + vo.getName() + " 已经在[" + permap.get("ORG_NAME") + "]中存在！\n");
						}
					}
				}
			}
		}

		// 验证日期错误消息
		UFDate birthDate = new UFDate(birthday);// 出生日期
		// Only the employed date goes through DateUtil.getUFDate, so workDate may be null; the
		// later year checks treat null as year 0.
		UFDate workDate = DateUtil.getUFDate(vo.getEmployed_date());// 参加工作日期
		UFDate joinCorpDate = DateUtil.getUFDate(vo.getJoin_date());// 参加单位日期
		UFDate joinPlanDate = DateUtil.getUFDate(vo.getJoin_plan_date());// 参加计划日期
		UFDate curDate = new UFDate(getClientENV().getWorkDate());// 系统当前日期

		// PublicCheck.checkDate returns one message per date-order problem among birth, work, join
		// and plan dates against today.
		List dateErr = PublicCheck.checkDate(birthDate, workDate, joinCorpDate, joinPlanDate, curDate);
		if (dateErr.size() != 0) {
			for (int j = 0; j < dateErr.size(); j++) {
				empErrMessage.append(dateErr.get(j));
			}
		}

		// 退休年龄不能为空
		PlanVO planVO = person.getPlanInfo(person.getGroup_org(getClientENV().getCurOrg().getPk()));
		// Type 0 requires a retirement age, type 1 requires one within range, type 2 (also the
		// default) checks the range only when an age is given.
		int retireAgeType = 2;
        if(planVO.getRetiring_age_type()!=null){
        	retireAgeType = planVO.getRetiring_age_type().shortValue();
        }
		
		switch(retireAgeType) {
			case 0:
				if (vo.getRetire_age() == null)
					empErrMessage.append("[退休年龄]不能为空！\n");
				break;
			case 1:
				if (vo.getRetire_age() == null) {
					empErrMessage.append("[退休年龄]不能为空！\n");
				} else {
					// 退休年龄大于18且小于95
					boolean retireAgeRet = (vo.getRetire_age().intValue() <= 18)
							|| (vo.getRetire_age().intValue() >= 95);
					// The bounds are exclusive: 18 and 95 fail, while 19 and 94 pass.
					if (retireAgeRet) {
						empErrMessage.append("[退休年龄]应满足：18＜退休年龄＜95！\n");
					}
				}
				break;
			case 2:
				// 若不为空则退休年龄大于18且小于95
				if (vo.getRetire_age() != null) {
					boolean retireAgeRet = (vo.getRetire_age().intValue() <= 18)
							|| (vo.getRetire_age().intValue() >= 95);
					if (retireAgeRet) {
						empErrMessage.append("[退休年龄]应满足：18＜退休年龄＜95！\n");
					}
				}
				break;
		}

		// 个人年工资总额大于等于0
		if (vo.getLast_wage_sum() != null && vo.getLast_wage_sum().doubleValue() < 0) {
			empErrMessage.append("[个人年工资总额]必须大于等于0！\n");
		}

		// 邮政编码
		String postcodeErrMsg = PublicCheck.checkPostcode(vo.getPostcode());
		if (!"".equals(postcodeErrMsg))
			empErrMessage.append(postcodeErrMsg);

		// Email
		if (vo.getEmail() != null && !"".equals(vo.getEmail())) {
			if (!PublicCheck.checkEmailAddress(vo.getEmail().trim())) {
				empErrMessage.append("[Email]格式不正确！\n");
			}
		}
		
		// 工龄调整、参加计划年限调整必须在范围内
		int workDateYear = workDate == null ? 0 : workDate.getYear();
		int curDateYear = curDate.getYear();
		int birthDateYear = birthDate.getYear();
		// With work year 2000, current 2024 and birth 1975, the adjustment must lie between
		// 2000-2024=-24 and 2000-1975=25 inclusive; no work date skips the check.
		if (vo.getAjust_age() != null && workDateYear != 0) {
			// 1.工龄调整＞＝参加工作日期 - 系统当前日期
			if (vo.getAjust_age() < (workDateYear - curDateYear)) {
				empErrMessage.append("[工龄调整]应满足：工龄调整＞＝参加工作日期 - 系统当前日期！\n");
			}
			// 2.工龄调整＜＝参加工作日期 - 出生日期
			if (vo.getAjust_age() > (workDateYear - birthDateYear)) {
				empErrMessage.append("[工龄调整]应满足：工龄调整＜＝参加工作日期 - 出生日期！\n");
			}
		}
		// 参加计划年限调整的范围校验
		if (vo.getAjust_year() != null) {
			int ajust_year = vo.getAjust_year().intValue();
			// Values of -100 or 100 and beyond fail; only inside that range is the plan-date bound
			// checked.
			if ((ajust_year <= -100 || ajust_year >= 100)) {
				empErrMessage.append("[参加计划年限调整]应满足：-100＜参加计划年限调整＜100！\n");
			} else {
				int planDateYear = 0;
				if (vo.getJoin_plan_date() != null) {
					UFDate planDate = new UFDate(vo.getJoin_plan_date());
					planDateYear = planDate.getYear();
				}

				// With a join-plan year of 2010 in 2024 the adjustment must be at least -14; with
				// no plan date the year is 0, so almost any adjustment passes.
				if ((curDateYear - planDateYear + vo.getAjust_year().intValue()) < 0) {
					empErrMessage.append("[参加计划年限调整]应满足：参加计划年限调整＞＝参加计划日期 - 系统当前日期！\n");
				}
			}

		}
		
		/*
		 * 受益人信息校验
		 */
		Set beneficiarySet = vo.getPerson_beneficiaryset();
		if (beneficiarySet != null && beneficiarySet.size() != 0) {
			StringBuffer beneErrMessage = new StringBuffer();
			// 受益人顺序及比例的比例之和map
			HashMap beneSumMap = new HashMap();
			List seqList = new ArrayList();// 受益人顺序列表

			// Beneficiary errors collect in their own buffer and join the main message at the end.
			BeneficiaryVO[] beneficiaryArray = (BeneficiaryVO[]) beneficiarySet.toArray(new BeneficiaryVO[0]);
			for (int i = 0; i < beneficiaryArray.length; i++) {
				BeneficiaryVO beneVO = beneficiaryArray[i];
				Short beneficiaryGender = beneVO.getGender();
				String beneficiaryIdType = beneVO.getPk_identity_type().getPk();// 证件类别
				String beneficiaryIdNo = beneVO.getIdentity_no();// 证件号码
				String beneficiaryRelation = beneVO.getRelation();// 关系
				BigDecimal beneficiaryPercent = beneVO.getPercent();
				UFDate beneBirthday = DateUtil.getUFDate(beneVO.getBirthday());
				
				if(beneBirthday!=null){
					//受益人出生日期不能大于当前系统日期
					UFDate sysdate = DateUtil.getUFDate(getClientENV()
							.getWorkDate());
					if (beneBirthday.after(sysdate)) {
						beneErrMessage.append("受益人（"+beneVO.getName()+"）[受益人出生日期]"+ "不能大于当前系统日期!\n");
					}
				}

				// 受益人证件号码不能为空
				errorInfo = "";// 清空错误消息
				// Beneficiaries with the second fixed identity-type key need no number; every
				// other type must have one, and the first key also gets the format check.
				if (!"0001AA1000000600IK7N".equals(beneficiaryIdType)) {
					if (beneficiaryIdNo == null || "".equals(beneficiaryIdNo)) {
						beneErrMessage.append("受益人（");
						beneErrMessage.append(beneVO.getName());
						beneErrMessage.append("）");
						beneErrMessage.append("的[受益人证件号码]不可为空！\n");
					} else {
						if ("0001AA1000000000IK7N".equals(beneficiaryIdType)) {
							errorInfo = PublicCheck.checkErrorId(beneficiaryIdNo, "受益人（" + beneVO.getName() + "）的");
						}
					}
				}

				// The helper's wording is changed to name the beneficiary's number field before it
				// is added.
				if (!errorInfo.equals("")) {
					errorInfo = errorInfo.replace("证件号码", "受益人证件号码");
					beneErrMessage.append(errorInfo);
				}

				// 受益人性别与【是员工的】关系是否相符
				switch (beneficiaryGender) {
				// flag is shared across beneficiaries and is reset after each hit, so one bad
				// relation does not mark the next beneficiary; other gender codes are not checked.
				case 1:
					for (int j = 0; j < femaleArray.length; j++) {
						if (femaleArray[j].equals(beneficiaryRelation
								.toString())) {
							flag = true;
							break;
						}
					}

					if (flag) {
						beneErrMessage.append("受益人（");
						beneErrMessage.append(beneVO.getName());
						beneErrMessage.append("）[是员工的]关系不正确！\n");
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
						beneErrMessage.append("受益人（");
						beneErrMessage.append(beneVO.getName());
						beneErrMessage.append("）[是员工的]关系不正确！\n");
						flag = false;
					}
					break;
				}
				
				// Each distinct sequence number is kept once, for the ordering check after the
				// loop.
				if (!seqList.contains(beneVO.getSequence())) {
					seqList.add(beneVO.getSequence());
				}

				// Percentages are fractions: 0 < p <= 1 (BigDecimal.ONE), shown to users as 100%;
				// a null percent skips both this and the sum.
				if (beneficiaryPercent != null) {
					// 受益人比例大于0%且小于等于100%
					if (beneficiaryPercent.compareTo(BigDecimal.ZERO) <= 0
							|| beneficiaryPercent.compareTo(BigDecimal.ONE) == 1) {
						beneErrMessage.append("受益人（");
						beneErrMessage.append(beneVO.getName());
						beneErrMessage.append("）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
					}

					// 累计同一顺序的比例之和
					if (beneSumMap.isEmpty()) {
						beneSumMap.put(beneVO.getSequence(), beneVO
								.getPercent());
					} else {
						// The sums are kept per sequence: sequence 1 with 0.6 and 0.4 adds up to
						// 1.0 and passes the check after the loop.
						if (beneSumMap.containsKey(beneVO.getSequence())) {
							BigDecimal val = BigDecimal.ZERO;
							val = val.add((BigDecimal) beneSumMap.get(beneVO.getSequence()));
							beneSumMap.put(beneVO.getSequence(), val.add(beneVO.getPercent()));
						} else {
							beneSumMap.put(beneVO.getSequence(), beneVO.getPercent());
						}
					}
				}
			}

			// 受益人顺序必须从1开始，且连续
			if (!seqList.contains(new Integer(1))) {
				beneErrMessage.append("[受益顺序]必须从1开始！\n");
			} else {
				// 排序
				Collections.sort(seqList);
				int pre = 0;
				int next = 0;
				//0不能作为顺序号码
				if (((Integer) seqList.get(0)).intValue() == 0) {
					beneErrMessage.append("[受益顺序]必须从1开始！\n");
				}
				// Each gap adds the same message, so {1,3,5} reports twice.
				for (int i = 1; i < seqList.size(); i++) {
					pre = ((Integer) seqList.get(i - 1)).intValue() + 1;
					next = ((Integer) seqList.get(i)).intValue();
					if (pre != next) {
						beneErrMessage.append("[受益顺序]必须是连续的！\n");
					}
					pre = 0;
					next = 0;
				}
			}

			// 遍历map中的同一顺序受益比例之和，应该控制为100%
			Iterator itor = beneSumMap.keySet().iterator();
			// Any sequence whose shares do not add up to exactly 1 is reported with its number.
			while (itor.hasNext()) {
				Integer num = (Integer) itor.next();
				BigDecimal amount = (BigDecimal) beneSumMap.get(num);
				if (amount.compareTo(BigDecimal.ONE) != 0) {
					beneErrMessage.append("受益顺序（" + num.intValue() + "）的[受益份额]之和必须为100%！\n");
				}
			}
			beneSumMap.clear();

			if (beneErrMessage != null && !"".equals(beneErrMessage.toString())) {
				empErrMessage.append(beneErrMessage.toString());
			}
		}
		
		/*
		 * 缴费记录校验
		 */
		Set contrSet = vo.getPerson_contrset();
		if (contrSet != null && contrSet.size() != 0) {
			StringBuffer contrErrMessage = new StringBuffer();
			Set contrCodeSet = new HashSet();

			AssetsVO[] contrArray = (AssetsVO[]) contrSet.toArray(new AssetsVO[0]);
			for (int i = 0; i < contrArray.length; i++) {
				String accCode = contrArray[i].getPk_accounttype().getCode();
				if (contrCodeSet.contains(accCode)) {
					contrErrMessage.append("[缴费账户号]（" + accCode + "）不能重复！\n");
				}

				// The code is recorded after the duplicate test, so a third copy reports again; a
				// null amount skips the positive-amount check.
				contrCodeSet.add(accCode);
				// 缴费记录金额应该大于0
				if (contrArray[i].getSum() != null
						&& contrArray[i].getSum().compareTo(BigDecimal.ZERO) <= 0) {
					contrErrMessage.append("[缴费金额]（" + contrArray[i].getSum().toString() + "）必须大于0！\n");
				}
			}
			if (contrErrMessage != null && !"".equals(contrErrMessage.toString())) {
				empErrMessage.append(contrErrMessage.toString());
			}
		}
		
		/*
		 * 投资基金信息校验
		 */
		Set investSet = vo.getPerson_fundset();
		if (investSet != null && investSet.size() != 0) {
			StringBuffer investErrMessage = new StringBuffer();
			Set fundCodeSet = new HashSet();// 基金信息代码
			BigDecimal investSum = BigDecimal.ZERO;

			InvestVO[] investArray = (InvestVO[]) investSet.toArray(new InvestVO[0]);
			for (int i = 0; i < investArray.length; i++) {
				InvestVO investCombVO = investArray[i];
				String fundCode = investCombVO.getPk_invest_comb().getCode();
				if (fundCodeSet.contains(fundCode)) {
					investErrMessage.append("[投资基金代码]（" + fundCode + "）不能重复！\n");
				}
				fundCodeSet.add(fundCode);
				
				// 比例和等于100%
				BigDecimal investPercent = investCombVO.getInvest_percent();
				// Each fund percent must satisfy 0 < p <= 1; null percents are skipped and do not
				// count toward the sum.
				if (investPercent != null) {

					// 比例必须大于0%且小于等于100%
					if (investPercent.compareTo(BigDecimal.ZERO) == -1 || investPercent.compareTo(BigDecimal.ONE) == 1 || investPercent.compareTo(BigDecimal.ZERO) == 0) {
						investErrMessage.append("投资基金名称（");
						investErrMessage.append(investCombVO.getPk_invest_comb().getName());
						investErrMessage.append("）的[投资比例]应满足：0＜投资比例＜＝100！\n");
					}
					investSum = investSum.add(investPercent);
				}
			}

			// The non-null percents must add up to exactly 1, e.g. 0.7 + 0.3 passes, 0.7 + 0.2
			// fails.
			if (investSum.compareTo(BigDecimal.ONE) != 0) {
				investErrMessage.append("各投资比例之和应为100！\n");
			}

			if (investErrMessage != null && !"".equals(investErrMessage.toString())) {
				empErrMessage.append(investErrMessage.toString());
			}
		}
		
		// Rule-parameter checks on the service side add any messages they return to the same error
		// list.
		String rulewarnMess = person.checkRuleParamHasSet(vo);
		if (rulewarnMess != null && !"".equals(rulewarnMess)) {
			empErrMessage.append(rulewarnMess);
		}

		// Throwing here is what stops onSave before save is called.
		if (empErrMessage != null && !"".equals(empErrMessage.toString())) {
			throw new BusinessException(empErrMessage.toString());
		}
		
	}

	/*
	 * @保存前的校验： 处理提示消息
	 */
	public boolean beforeSave() {
		
		// Identity checks here can be errors or warnings; businessSetVo, loaded in init, decides
		// which for each one.
		super.beforeSave();
		
		StringBuffer empWarnMessage = new StringBuffer();// 人员基本信息提示消息
		StringBuffer empErrorMessage = new StringBuffer();// 人员基本信息错误消息
		PersonVO vo = (PersonVO) getBillForm().getFormObject();

		// 基本信息部分
		String identity_type = ((Identity_typeRefVO) (getBillForm().getValue("pk_identity_type"))).getPk();
		String identityNo = vo.getIdentity_no();
		Short gender = vo.getGender();
		String birthday = vo.getBirthday();
		String warnInfo = "";

		Pattern pattern = Pattern.compile("^[0-9]*$");// 匹配是否为数字
		// An 18-char number has all but its last char tested as digits, a 15-char one all chars;
		// "11010119900101123X" tests its first 17. An empty number would throw here.
		Matcher isNum = pattern.matcher(identityNo.substring(0, identityNo.length() == 15 ? 15 : identityNo.length()-1));

		// 验证员工的身份证号是否含字母
		if (isNum.matches() && "0001AA1000000000IK7N".equals(identity_type)) {
			// Each of the three checks (characters, gender, birthday) becomes an error when its
			// business-setting flag is on, and a warning when it is off.
			warnInfo = PublicCheck.checkCharId(identityNo, "员工的");
			if (!warnInfo.equals("")) {
				if (businessSetVo.getIs_identity_char_validate()) {
					empErrorMessage.append(warnInfo);
				} else {
					empWarnMessage.append(warnInfo);
				}
			}

			// 验证员工证件号码性别与录入性别是否一致
			warnInfo = PublicCheck.checkGenderId(identityNo, gender, "员工的");
			if (!warnInfo.equals("")) {
				if(businessSetVo.getIs_identity_gender_validate()){
					empErrorMessage.append(warnInfo);
				}else{
					empWarnMessage.append(warnInfo);
				}
			}

			// 验证员工证件号码出生日期与录入出生日期是否一致
			warnInfo = PublicCheck.checkBirthdayId(identityNo, birthday, "员工的");

			if (!warnInfo.equals("")) {
				if(businessSetVo.getIs_identity_birth_validate()){
					empErrorMessage.append(warnInfo);
				}else{
					empWarnMessage.append(warnInfo);
				}				
			}
		}

		// 受益人身份证号码提示校验
		Set beneficiarySet = vo.getPerson_beneficiaryset();
		// Beneficiary number checks with the first fixed key are warnings only, unlike the hard
		// checks in validate.
		if (beneficiarySet != null && beneficiarySet.size() != 0) {
			BeneficiaryVO[] beneficiaryArray = (BeneficiaryVO[]) beneficiarySet.toArray(new BeneficiaryVO[0]);
			StringBuffer beneWarnMessage = new StringBuffer();// 受益人提示消息

			for (int i = 0; i < beneficiaryArray.length; i++) {
				BeneficiaryVO beneVO = beneficiaryArray[i];
				Short beneficiaryGender = beneVO.getGender();
				String beneficiaryId = beneVO.getPk_identity_type().getPk();
				String beneficiaryIdNo = beneVO.getIdentity_no();
				String beneficiaryBirthday = beneVO.getBirthday();

				warnInfo = "";// 清空提示消息

				if ("0001AA1000000000IK7N".equals(beneficiaryId)) {
					if (beneficiaryIdNo != null && !"".equals(beneficiaryIdNo)) {
						warnInfo = PublicCheck.checkWarningId(beneficiaryIdNo, beneficiaryGender, beneficiaryBirthday, "受益人（" + beneVO.getName() + "）的");
					}
				}

				if (!warnInfo.equals("")) {
					beneWarnMessage.append(warnInfo);
				}
			}
			if (beneWarnMessage != null && !"".equals(beneWarnMessage.toString())) {
				empWarnMessage.append(beneWarnMessage);
			}
		}

		// 身份证重复性校验
		if (this.getBillObject() == null) {
			// Only the first fixed identity-type key is searched for duplicates, and a hit is only
			// a warning.
			if ("0001AA1000000000IK7N".equals(vo.getPk_identity_type().getPk())) {
				String identityNO17 = PublicCheck.converIdNo2Seventeen(vo.getIdentity_no().toUpperCase());

				List person_list = person.checkSamePerson((String) this.getClientENV().getValue("group_org"), vo.getPk_identity_type().getPk(), identityNO17);

				if (person_list != null && person_list.size() > 0) {
					boolean warnflag = false;
					int n = person_list.size();
					for (int i = 0; i < n; i++) {
						Map m = (Map) person_list.get(i);
						String id = (String) m.get("TYPE_NO");
						if (id != null) {
							if (id.length() == 15) {
								if (vo.getIdentity_no().length() == 15) {
									if (id.equals(vo.getIdentity_no())) {
										warnflag = true;
										break;
									}
								} else if (vo.getIdentity_no().length() == 18) {
									// A stored 15-char number is turned into 17 chars plus a check
									// char from PublicCheck.getVerify, so it can be compared with
									// an 18-char entry.
									id = PublicCheck.converIdNo2Seventeen(id.toUpperCase());
									id = id + PublicCheck.getVerify(id);
									if (id.equals(vo.getIdentity_no())) {
										warnflag = true;
										break;
									}
								}
							} else if (id.length() == 18) {
								if (vo.getIdentity_no().length() == 15) {
									// A stored 18-char number drops chars 6–7 and its last char (6
									// + 9 = 15 chars) to be compared with a 15-char entry.
									id = id.substring(0, 6) + id.substring(8, 17);
									if (id.equals(vo.getIdentity_no())) {
										warnflag = true;
										break;
									}
								} else if (vo.getIdentity_no().length() == 18) {
									if (id.equals(vo.getIdentity_no())) {
										warnflag = true;
										break;
									}
								}
							}
						}
					}

					if (warnflag) {
						empWarnMessage.append("系统中已存在[身份证]号码为 " + vo.getIdentity_no() + " 的人员！\n");
					}
				}
			}
		} else {
			if ("0001AA1000000000IK7N".equals(vo.getPk_identity_type().getPk())) {
				String identityNO17 = PublicCheck.converIdNo2Seventeen(vo.getIdentity_no().toUpperCase());

				// The same 15/18-char matching as above, but for an existing record the person's
				// pk and name go to the service.
				List person_list = person.checkSamePerson((String) this.getClientENV().getValue("group_org"), vo.getPk_person(), vo.getName(), vo.getPk_identity_type().getPk(), identityNO17);

				if (person_list != null && person_list.size() > 0) {
					boolean warnflag = false;
					int n = person_list.size();
					for (int i = 0; i < n; i++) {
						Map m = (Map) person_list.get(i);
						String id = (String) m.get("TYPE_NO");
						if (id != null) {
							if (id.length() == 15) {
								if (vo.getIdentity_no().length() == 15) {
									if (id.equals(vo.getIdentity_no())) {
										warnflag = true;
										break;
									}
								} else if (vo.getIdentity_no().length() == 18) {
									id = PublicCheck.converIdNo2Seventeen(id.toUpperCase());
									id = id + PublicCheck.getVerify(id);
									if (id.equals(vo.getIdentity_no())) {
										warnflag = true;
										break;
									}
								}
							} else if (id.length() == 18) {
								if (vo.getIdentity_no().length() == 15) {
									id = id.substring(0, 6) + id.substring(8, 17);
									if (id.equals(vo.getIdentity_no())) {
										warnflag = true;
										break;
									}
								} else if (vo.getIdentity_no().length() == 18) {
									if (id.equals(vo.getIdentity_no())) {
										warnflag = true;
										break;
									}
								}
							}
						}
					}

					if (warnflag) {
						empWarnMessage.append("系统中已存在[身份证]号码为 " + vo.getIdentity_no() + " 的人员！\n");
					}
				}
			}
		}

		// Errors stop the save outright; warnings go to a yes/no dialog, and a return value of 0
		// lets the save continue.
		if (empErrorMessage != null && !"".equals(empErrorMessage.toString())) {
			JOptionPane.showMessageDialog(this, empErrorMessage, "错误", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (empWarnMessage != null && !"".equals(empWarnMessage.toString())) {
			if (show_YESNO_DLG(empWarnMessage.toString()) == JOptionPane.YES_OPTION)
				return true;
			else
				return false;
		}
		return true;
	}

	
	/*
	 * @保存提交
	 */
	public void onSave() {

		// Flushing and ending edits on every child table moves in-progress cell edits into the
		// value objects before the form commits.
		for (int i = 0; i < getBillForm().getChildBillTables().length; i++) {
			getBillForm().getChildBillTables()[i].flush();
			getBillForm().getChildBillTables()[i].stopEdit();

		}
		getBillForm().commit();

		Object fromObject;
		fromObject = getBillForm().getFormObject();
		// validate throws BusinessException on any error, so nothing is saved unless it passes.
		this.validate();
		if (!beforeSave()) {
			return;
		}
		
		Object o = save(fromObject);
		// The saved object is loaded again through the business proxy, so the form, list and
		// refresh below use what was stored.
		o = getBusinessProxy().loadObject(o);
		if (isCreatingNew()) {
			// 新增传入的对象
			billObject = o;
			getBillTable().handleNewObject(o);
			// Setting the form object to null first makes the form bind the reloaded object fresh
			// instead of keeping the old one.
			getBillForm().setFormObject(null);
			getBillForm().setFormObject(o);
		}
		// 刷新精简列表
		refreshBillObject(o);
		// 设置界面不可编辑状态
		billForm.setEditable(false);
	}
	
	/**
	 * 受益人情况：当证件类别选择：无证件时，清空受益人证件号码并设为不可编辑
	 */
	public void childTableValueChanged(BillTable table, int row, int col, Object newValue, Object oldValue) {
		// Only column 2 of child table 1 (beneficiaries) is handled; other tables and columns are
		// ignored.
		if (table == this.getBillForm().getChildBillTables()[1]&&col==2){
			BeneficiaryVO vo = (BeneficiaryVO)table.getModel().getRow(row);
			UITextField idCodeText = (UITextField)getBillForm().getSubTableComponent(1, "identity_no");
			// A null identity type, or the type named "无证件", clears the number and locks the
			// field; any other type unlocks it.
			if(vo.getPk_identity_type()!=null&&!vo.getPk_identity_type().getName().equals("无证件")){
				idCodeText.setEditable(true);
			}else{
				vo.setIdentity_no("");
				idCodeText.setEditable(false);
			}
		}
	}
}
