/*
 * Records changes to one person's details on a master-detail form. When a person is chosen, their
 * stored record is loaded into fromvo and copied into the header fields. Each later header edit is
 * compared against fromvo, and each changed item becomes one child row holding the old and new
 * text, with the field's label turned red. The organisation, person, level and department pickers
 * are narrowed by SQL where-parts that init builds and the pk_org handler rebuilds. validate and
 * beforeSave check dates, retirement age, adjustments, email and identity number before saving,
 * and beforeCommit and beforeReport check the selected batch rows.
 */
package nc.ui.eprk;

import gbu.ui.bd.ref.AbstractRefModel;
import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.DateUtil;
import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ParentValueObject;
import gbu.vo.foundation.lang.UFDate;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import nc.itf.eprk.PersoninfoAlter;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Personinfo_alterVO;
import nc.vo.eprk.Personinfo_alter_bVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Gender;
import nc.vo.eprk.enumtype.JoinStatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Retiring_age_type;
import nc.vo.eprk.refvo.CorpDeptRefVO;
import nc.vo.eprk.refvo.Custom_refdataRefVO;
import nc.vo.eprk.refvo.LevelRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

public class PersoninfoAlterUI extends BaseMasterDetailUI {

	/**
	 * Service used to load records, plan and business settings, custom-item definitions and mutex
	 * and rule checks. It must be non-null before init runs, because setFieldNameMap calls it.
	 */
	public PersoninfoAlter personinfoAlter;
	
	/**
	 * Baseline person record that every comparison in afterFieldChanger reads its old value from.
	 * It starts as a freshly constructed PersonVO so those getters can run before any person is
	 * picked. It is replaced when a person is chosen and again in setFieldColor.
	 */
	PersonVO fromvo = new PersonVO();

	/**
	 * condtion is a SQL subquery that selects the sub-organisation keys of the client's
	 * organisation, and condState limits persons by status. Both are built in init and pasted into
	 * the pickers' where-parts.
	 */
	String condtion = "", condState = "";
	/**
	 * Header field names that clearField resets, eidtableField toggles and setFieldColor
	 * recolours. Fields without a label on the form are skipped by all three loops.
	 */
	String[] formField = { "gender", "code", "birthday", "pk_corp_dept", "person_type", "retire_age", "last_wage_sum", "telephone",
			"email", "address", "postcode", "employed_date", "ajust_age", "join_plan_date", "ajust_year", "join_date",
			"join_status",

			"char_define1", "char_define2", "char_define3", "char_define4", "char_define5", "char_define6", "num_define1",
			"num_define2", "num_define3", "num_define4", "num_define5", "num_define6", "date_define1", "date_define2",
			"date_define3", "date_define4", "pk_define1", "pk_define2", "pk_define3", "pk_define4", "pk_define5",
			"pk_define6",

			"num_define7", "num_define8", "num_define9", "num_define10", "char_define6", "char_define7", "char_define8",
			"char_define9", "char_define10", "date_define5", "date_define6", "date_define7", "date_define8", "pk_define7",
			"pk_define8", "pk_define9", "pk_define10" };
	
	/**
	 * Maps a field's display label to its form field name. setFieldColor uses it to turn a child
	 * row's alter_item, which holds a label, back into the component whose label it colours.
	 */
	Map fileName = new HashMap();

	/**
	 * Fills fileName with the fixed header labels, then with the custom items returned by the
	 * service. The keys must equal the labels that valueChange writes into alter_item, or
	 * setFieldColor cannot find the field.
	 */
	public void setFieldNameMap(){
		fileName.put("性别", "gender");
		fileName.put("工号", "code");
		fileName.put("出生日期", "birthday");			
		fileName.put("部门", "pk_corp_dept");
		fileName.put("职级", "person_type");
		fileName.put("退休年龄", "retire_age");
		fileName.put("个人年工资总额", "last_wage_sum");
		fileName.put("电话", "telephone");
		fileName.put("Email", "email");
		fileName.put("通讯地址", "address");
		fileName.put("邮编", "postcode");			
		fileName.put("参加工作日期", "employed_date");
		fileName.put("工龄调整", "ajust_age");			
		fileName.put("参加计划日期", "join_plan_date");
		fileName.put("参加计划年限调整", "ajust_year");			
		fileName.put("参加公司日期", "join_date");
		fileName.put("岗位状态", "join_status");
		
		//自定义项
		List list = this.personinfoAlter.getCustomInfo();
		for(int i=0;i<list.size();i++){
			Map tempMap = (Map) list.get(i);
			// Each custom entry is a Map with custom_name and field_name. The field name is
			// lower-cased so that, for example, CHAR_DEFINE1 becomes char_define1 and matches the
			// form field. A custom name equal to an earlier label overwrites that entry.
			fileName.put(tempMap.get("custom_name"),((String)tempMap.get("field_name")).toLowerCase());
		}
	}
	/**
	 * @return 返回 String[] 主键属性
	 */
	public String[] getKeyFields() {
		return new String[] { "pk_person", "pk_org" };
	}

	public PersoninfoAlterUI() {
	}

	public void init() {
		// super.init runs first so that the bill form components fetched below already exist.
		super.init();

		this.setFieldNameMap();
		
		UIRefPane orgRef = (UIRefPane) this.getBillForm().getFormComponent("pk_org");
		// Subquery of organisations under the client's pk_org whose billstatus equals
		// Billstatus.BACK's short value. It is reused by the org, person and department pickers
		// and by setFieldState.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + this.getClientENV().getPk_org()
				+ "' and sub.billstatus = " + Billstatus.BACK.getShort();
		// Only persons whose status is EFFECT or PLAN_KEEP may be picked.
		condState = " person_status in ( " + PersonStatus.EFFECT.getShort() + "," + PersonStatus.PLAN_KEEP.getShort() + ") ";
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		
		//人员按下级组织和人员状态过滤
		UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
		// The person picker starts limited to the sub-organisations and the allowed statuses; the
		// pk_org handler narrows it later.
		personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
		
		//级别按【组织集团】过滤
		UIRefPane personTypeRef =(UIRefPane) this.getBillForm().getFormComponent("person_type");
		AbstractRefModel refModel = personTypeRef.getRefModel();
		// Levels are limited to the group organisation taken from the client environment. That
		// value must be non-null, since toString is called on it.
		refModel.addWherePart("pk_org in ('" + this.getClientENV().getValue("group_org").toString() + "') ");
		
		//部门按条件过滤
		UIRefPane deptRef = (UIRefPane) this.getBillForm().getFormComponent("pk_corp_dept");
		// Departments start limited to the same sub-organisations as the organisation picker.
		deptRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		
	}

	/**
	 * 创建主表实例
	 * 
	 * @return Personinfo_alterVO
	 */
	public Object newFormObject() {
		// Builds an empty header VO with an empty child set. As a side effect it reads the current
		// organisation's business settings and makes each of the three dates (employed, joined
		// company, joined plan) required or optional in the first field-definition source. When no
		// settings exist, the required flags keep their previous state.
		Personinfo_alterVO vo = new Personinfo_alterVO();
		Set personinfo_alter_bset = new ArraySet();
		vo.setPersoninfo_alter_bset(personinfo_alter_bset);

		// 设置计划参数,需要校验的项目
		Business_setVO businessSetVO = personinfoAlter.getBusinessSet(getClientENV().getCurOrg().getPk());
		if (businessSetVO != null) {
			if (businessSetVO.getIs_employed_date()) { // 参加工作日期
				this.getBillDef().getFieldDefSources()[0].getFieldDef("employed_date").setAllowNull(false);
			} else {
				this.getBillDef().getFieldDefSources()[0].getFieldDef("employed_date").setAllowNull(true);
			}

			if (businessSetVO.getIs_join_date()) { // 参加公司日期
				this.getBillDef().getFieldDefSources()[0].getFieldDef("join_date").setAllowNull(false);
			} else {
				this.getBillDef().getFieldDefSources()[0].getFieldDef("join_date").setAllowNull(true);
			}

			if (businessSetVO.getIs_join_plan_date()) { // 参加计划日期
				this.getBillDef().getFieldDefSources()[0].getFieldDef("join_plan_date").setAllowNull(false);
			} else {
				this.getBillDef().getFieldDefSources()[0].getFieldDef("join_plan_date").setAllowNull(true);
			}

		}
		return vo;
	}

	/**
	 * 创建子表实例
	 * 
	 * @return Personinfo_alter_bVO
	 */
	public Object newChildFormObject(Object parentVO, int index) {
		// Links the new child row to its header VO, the same link that valueChange sets on rows it
		// creates.
		Personinfo_alter_bVO vo = new Personinfo_alter_bVO();
		vo.setPk_personinfo_alter((Personinfo_alterVO) parentVO);
		return vo;
	}

	/**
	 * 功能: 值改变后触发的方法,字段名称
	 * 
	 * @param fieldName
	 */

	public void afterFieldChanger(String fieldName) {

		// Locks the first child table on every change, so child rows come only from valueChange.
		// The method is a chain of independent ifs: each branch handles one field name and usually
		// ends in valueChange with the stored and current values as strings.
		this.getBillForm().getChildBillTables()[0].setEditable(false);
		
		//获取人员
		if(fieldName.equals("pk_person")){
			// A person was picked. Their full record is loaded as the new baseline and every
			// header field is filled from it, so no field starts out different from the stored
			// record.
			if(this.getBillForm().getValue("pk_person") != null){
				String pk_person = ((PersonRefVO)this.getBillForm().getValue("pk_person")).getPk();
				fromvo = (PersonVO) this.personinfoAlter.load(PersonVO.class, pk_person);
				this.getBillForm().setValue("pk_org", fromvo.getPk_org());
				this.getBillForm().setValue("birthday", fromvo.getBirthday());
				this.getBillForm().setValue("gender", fromvo.getGender());
				this.getBillForm().setValue("code", fromvo.getCode());
				this.getBillForm().setValue("pk_corp_dept", fromvo.getPk_corp_dept());
				this.getBillForm().setValue("person_type", fromvo.getPerson_type());
				// When the stored retirement age is null and the plan type is PLAN_APPOINT, the
				// plan's age for the person's gender is shown instead. For example, a male with a
				// plan male age of 60 gets 60. The stored gender must be non-null here, because
				// equals is called on it.
				if(fromvo.getRetire_age() == null){
					PlanVO planVO = this.personinfoAlter.getPlanInfo(personinfoAlter.getGroup_org(getClientENV().getCurOrg().getPk()));
					if (Retiring_age_type.PLAN_APPOINT.getShort().equals(planVO.getRetiring_age_type())) {//计划指定
						int age = 1;
						// Any gender other than MALE takes the plan's female retiring age; the
						// initial value of 1 is always overwritten.
						if(fromvo.getGender().equals(Gender.MALE.getShort())){//男
							age = planVO.getMale_retiring_age();
						}else{
							age = planVO.getFemale_retiring_age();
						}
						this.getBillForm().setValue("retire_age", new Integer(age));
					}else {
						this.getBillForm().setValue("retire_age", fromvo.getRetire_age());
					}
				}else {
					this.getBillForm().setValue("retire_age", fromvo.getRetire_age());
				}
				this.getBillForm().setValue("last_wage_sum", fromvo.getLast_wage_sum());//个人年工资总额
				this.getBillForm().setValue("telephone", fromvo.getTelephone());
				this.getBillForm().setValue("email", fromvo.getEmail());
				this.getBillForm().setValue("address", fromvo.getAddress());
				this.getBillForm().setValue("postcode", fromvo.getPostcode());
				this.getBillForm().setValue("employed_date", fromvo.getEmployed_date());
				this.getBillForm().setValue("ajust_age", fromvo.getAjust_age());
				this.getBillForm().setValue("join_plan_date", fromvo.getJoin_plan_date());
				this.getBillForm().setValue("ajust_year", fromvo.getAjust_year());
				this.getBillForm().setValue("join_date",fromvo.getJoin_date());
				this.getBillForm().setValue("join_status", fromvo.getJoin_status());
				//自定义项1-10
				this.getBillForm().setValue("char_define1", fromvo.getChar_define1());
				this.getBillForm().setValue("char_define2", fromvo.getChar_define2());
				this.getBillForm().setValue("char_define3", fromvo.getChar_define3());
				this.getBillForm().setValue("char_define4", fromvo.getChar_define4());
				this.getBillForm().setValue("char_define5", fromvo.getChar_define5());
				this.getBillForm().setValue("char_define6", fromvo.getChar_define6());
				this.getBillForm().setValue("char_define7", fromvo.getChar_define7());
				this.getBillForm().setValue("char_define8", fromvo.getChar_define8());
				this.getBillForm().setValue("char_define9", fromvo.getChar_define9());
				this.getBillForm().setValue("char_define10", fromvo.getChar_define10());
				
				this.getBillForm().setValue("num_define1", fromvo.getNum_define1());
				this.getBillForm().setValue("num_define2", fromvo.getNum_define2());
				this.getBillForm().setValue("num_define3", fromvo.getNum_define3());
				this.getBillForm().setValue("num_define4", fromvo.getNum_define4());
				this.getBillForm().setValue("num_define5", fromvo.getNum_define5());
				this.getBillForm().setValue("num_define6", fromvo.getNum_define6());
				this.getBillForm().setValue("num_define7", fromvo.getNum_define7());
				this.getBillForm().setValue("num_define8", fromvo.getNum_define8());
				this.getBillForm().setValue("num_define9", fromvo.getNum_define9());
				this.getBillForm().setValue("num_define10", fromvo.getNum_define10());
				
				this.getBillForm().setValue("date_define1", fromvo.getDate_define1());
				this.getBillForm().setValue("date_define2", fromvo.getDate_define2());
				this.getBillForm().setValue("date_define3", fromvo.getDate_define3());
				this.getBillForm().setValue("date_define4", fromvo.getDate_define4());
				this.getBillForm().setValue("date_define5", fromvo.getDate_define5());
				this.getBillForm().setValue("date_define6", fromvo.getDate_define6());
				this.getBillForm().setValue("date_define7", fromvo.getDate_define7());
				this.getBillForm().setValue("date_define8", fromvo.getDate_define8());
				
				this.getBillForm().setValue("pk_define1", fromvo.getPk_define1());
				this.getBillForm().setValue("pk_define2", fromvo.getPk_define2());
				this.getBillForm().setValue("pk_define3", fromvo.getPk_define3());
				this.getBillForm().setValue("pk_define4", fromvo.getPk_define4());
				this.getBillForm().setValue("pk_define5", fromvo.getPk_define5());
				this.getBillForm().setValue("pk_define6", fromvo.getPk_define6());
				this.getBillForm().setValue("pk_define7", fromvo.getPk_define7());
				this.getBillForm().setValue("pk_define8", fromvo.getPk_define8());
				this.getBillForm().setValue("pk_define9", fromvo.getPk_define9());
				this.getBillForm().setValue("pk_define10", fromvo.getPk_define10());
				
				//校验人员互斥
				String error = personinfoAlter.checkMutex((PersonRefVO) this.getBillForm().getValue("pk_person"));
				if(error != null && !error.equals("")){
					this.show_MSG_DLG(error);
					this.getBillForm().setValue("pk_person", null);
					return ;
				}
			}else{
				//清空
				clearField();
				billForm.clearChildTable(0);
			}
			
		}
		
		// A gender change sets whether retire_age can be edited: it is locked only when the plan
		// type is PLAN_APPOINT. The type defaults to 2 when the plan has none, and planVO must be
		// non-null.
		if(fieldName.equals("gender") && this.getBillForm().getValue("gender") != null){
			PlanVO planVO = this.personinfoAlter.getPlanInfo(personinfoAlter.getGroup_org(getClientENV().getCurOrg().getPk()));
			int retireAgeType = 2;
			if (planVO.getRetiring_age_type() != null) {
				retireAgeType = planVO.getRetiring_age_type().shortValue();
			}
			if(Gender.MALE.getShort().equals(((Short)this.getBillForm().getValue("gender")))){
				if (Retiring_age_type.PLAN_APPOINT.getShort() == retireAgeType) {//计划指定
					this.getBillForm().setFieldEditable("retire_age", false);
				}else{
					this.getBillForm().setFieldEditable("retire_age", true);
				}
			}else if(Gender.FEMALE.getShort().equals(((Short)this.getBillForm().getValue("gender")))){
				if (Retiring_age_type.PLAN_APPOINT.getShort() == retireAgeType) {//计划指定
					this.getBillForm().setFieldEditable("retire_age", false);
				}else {
					this.getBillForm().setFieldEditable("retire_age", true);
				}
			}else{
				this.getBillForm().setFieldEditable("retire_age", true);
			}
		}
		
		// An organisation change narrows the person and department pickers to that organisation.
		// Clearing the organisation widens them back to the sub-organisation subquery and also
		// clears the person and department.
		if(fieldName.equals("pk_org")){
			UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
			UIRefPane deptRef = (UIRefPane) this.getBillForm().getFormComponent("pk_corp_dept");
			if (this.getBillForm().getValue("pk_org") != null) {
				// The picked organisation's toString is used as its key, both here in the SQL and
				// in the comparison with fromvo below.
				personRef.getRefModel().addWherePart("pk_org = '" + this.getBillForm().getValue("pk_org") + "' and " + condState);
				deptRef.getRefModel().addWherePart("pk_org = '" + this.getBillForm().getValue("pk_org") + "'");
			}else {
				personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
				deptRef.getRefModel().addWherePart("pk_org in (" + condtion + ") ");
				this.getBillForm().setValue("pk_person", null);
				this.getBillForm().setValue("pk_corp_dept", null);
			}
			//组织变化后,已选人员不属于该组织则清空
			if(fromvo.getPk_org() != null){
				String org_pre = fromvo.getPk_org().getPk();
				String org_sub = "";
				if(this.getBillForm().getValue("pk_org") != null){
					org_sub = this.getBillForm().getValue("pk_org").toString();
				}
				if(!org_pre.equals(org_sub)){
					this.getBillForm().setValue("pk_person", null);
					clearField();
					billForm.clearChildTable(0);
				}
			}
		}
		
			
		// An empty code is passed as null. valueChange turns null back into "", so the stored and
		// entered empty cases compare equal.
		if(fieldName.equals("code")){
			String alter_pre =  fromvo.getCode();
			String alter_sub = (String) this.getBillForm().getValue("code");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("code",alter_pre,alter_sub);
			}else{
				valueChange("code",alter_pre,null);
			}
		}
		
		if(fieldName.equals("birthday")){
			String alter_pre =  fromvo.getBirthday();
			String alter_sub = (String) this.getBillForm().getValue("birthday");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("birthday",alter_pre,alter_sub);
			}else {
				valueChange("birthday",alter_pre,null);
			}
		}
		
		// The department is compared by key here; the later pk_corp_dept branch at the end calls
		// valueChange again by name.
		if(fieldName.equals("pk_corp_dept")){
			String alter_pre = null;
			if(fromvo.getPk_corp_dept() != null){
				alter_pre =  fromvo.getPk_corp_dept().getPk();
			}
			String alter_sub = null;
			if(this.getBillForm().getValue("pk_corp_dept") != null){
				alter_sub = ((CorpDeptRefVO)this.getBillForm().getValue("pk_corp_dept")).getPk();
			}
			
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("pk_corp_dept",alter_pre,alter_sub);
			}else{
				valueChange("pk_corp_dept",alter_pre,null);
			}
		}
		
				
		// Levels are compared by name, so the child row shows readable text; the stored side reads
		// the public name field.
		if(fieldName.equals("person_type")){
			String alter_pre = null;
			if(fromvo.getPerson_type() != null){
				alter_pre =  fromvo.getPerson_type().name;
			}
			String alter_sub = null;  
			if(this.getBillForm().getValue("person_type") != null){
				alter_sub = ((LevelRefVO) this.getBillForm().getValue("person_type")).getName();
				valueChange("person_type",alter_pre,alter_sub);
			}else{
				valueChange("person_type",alter_pre,null);
			}
		}
		     
		// Retirement ages are compared as decimal strings, for example "60" against "60", which
		// gives no change.
		if(fieldName.equals("retire_age")){
			String alter_pre = null;
			String  alter_sub = null;
			if(fromvo.getRetire_age() != null){
				alter_pre =  fromvo.getRetire_age().toString();
			}
			if(this.getBillForm().getValue("retire_age") != null){
				alter_sub = ((Integer) this.getBillForm().getValue("retire_age")).toString();
				valueChange("retire_age",alter_pre,alter_sub);
			}else{
				valueChange("retire_age",alter_pre,null);
			}
		}
						
		// No grouping and up to eight fraction digits with trailing zeros dropped. So 5000.50
		// formats as 5000.5 and 5000.00 as 5000, and a difference in BigDecimal scale alone is
		// never recorded as a change.
		DecimalFormat df = new DecimalFormat("################.########");
		
		// A null wage on either side counts as "0", so a stored null against an entered 0 records
		// no change.
		if(fieldName.equals("last_wage_sum")){
			String alter_pre = null;
			String alter_sub = null;
			
			if(fromvo.getLast_wage_sum() != null){
				alter_pre = df.format(fromvo.getLast_wage_sum().doubleValue());
			}else{
				alter_pre = "0";
			}
			if(this.getBillForm().getValue("last_wage_sum") != null){
				alter_sub = df.format(((BigDecimal) this.getBillForm().getValue("last_wage_sum")).doubleValue());
			}else{
				alter_sub = "0";
			}
			valueChange("last_wage_sum",alter_pre,alter_sub);
		}
				
		// The telephone, email, address and postcode branches below share one pattern: the stored
		// string against the entered string, with an empty entry treated as null.
		if(fieldName.equals("telephone")){
			String alter_pre =  fromvo.getTelephone();
			String alter_sub = (String) this.getBillForm().getValue("telephone");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("telephone",alter_pre,alter_sub);
			}else {
				valueChange("telephone",alter_pre,null);
			}

		}
		
		if(fieldName.equals("email")){
			String alter_pre =  fromvo.getEmail();
			String alter_sub = (String) this.getBillForm().getValue("email");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("email",alter_pre,alter_sub);
			}else {
				valueChange("email",alter_pre,null);
			}

		}
		if(fieldName.equals("address")){
			String alter_pre =  fromvo.getAddress();
			String alter_sub = (String) this.getBillForm().getValue("address");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("address",alter_pre,alter_sub);
			}else {
				valueChange("address",alter_pre,null);
			}

		}
		if(fieldName.equals("postcode")){
			String alter_pre =  fromvo.getPostcode();
			String alter_sub = (String) this.getBillForm().getValue("postcode");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("postcode",alter_pre,alter_sub);
			}else {
				valueChange("postcode",alter_pre,null);
			}

		}
		
		// A null adjustment counts as "0" on both sides, the same rule as the wage total.
		if(fieldName.equals("ajust_age")){
			String alter_pre = null;
			String  alter_sub = null;
			if(fromvo.getAjust_age() != null){
				alter_pre =  fromvo.getAjust_age().toString();
			}else{
				alter_pre = "0";
			}
			if(this.getBillForm().getValue("ajust_age") != null){
				alter_sub = ((Integer) this.getBillForm().getValue("ajust_age")).toString();
			}else{
				alter_sub = "0";
			}
			valueChange("ajust_age",alter_pre,alter_sub);
		}
				
		// Dates are held as strings, so they are compared as entered, without parsing.
		if(fieldName.equals("join_plan_date")){
			String alter_pre =  fromvo.getJoin_plan_date();
			String alter_sub = (String) this.getBillForm().getValue("join_plan_date");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("join_plan_date",alter_pre,alter_sub);
			}else {
				valueChange("join_plan_date",alter_pre,null);
			}
		}
		
		// Plan-year adjustment: like ajust_age, a null counts as "0" on either side.
		if(fieldName.equals("ajust_year")){
			String alter_pre = null;
			String  alter_sub = null;
			if(fromvo.getAjust_year() != null){
				alter_pre =  fromvo.getAjust_year().toString();
			}else{
				alter_pre = "0";
			}
			if(this.getBillForm().getValue("ajust_year") != null){
				alter_sub = ((Integer) this.getBillForm().getValue("ajust_year")).toString();
			}else{
				alter_sub = "0";
			}
			valueChange("ajust_year",alter_pre,alter_sub);
		}
		
		// The employed date is compared as a raw string like the other dates.
		if(fieldName.equals("employed_date")){
			String alter_pre =  fromvo.getEmployed_date();
			String alter_sub = (String) this.getBillForm().getValue("employed_date");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("employed_date",alter_pre,alter_sub);
			}else {
				valueChange("employed_date",alter_pre,null);
			}
		}
		
		// The company join date follows the same string rule as the other dates.
		if(fieldName.equals("join_date")){
			String alter_pre =  fromvo.getJoin_date();
			String alter_sub = (String) this.getBillForm().getValue("join_date");
			if (alter_sub != null && !alter_sub.equals("")) {
				valueChange("join_date",alter_pre,alter_sub);
			}else {
				valueChange("join_date",alter_pre,null);
			}
		}
				
		// Stored and entered join statuses are turned into their enum labels, so the child row
		// holds readable text rather than codes.
		if(fieldName.equals("join_status")){
			String alter_pre = null, alter_sub = null;
			if(fromvo.getJoin_status() != null){
				alter_pre = EnumUtil.getLabel(JoinStatus.class, fromvo.getJoin_status());
			}
			if(this.getBillForm().getValue("join_status") != null){
				alter_sub = EnumUtil.getLabel(JoinStatus.class, (Short) this.getBillForm().getValue("join_status"));
				valueChange("join_status",alter_pre,alter_sub);
			}else {
				valueChange("join_status",alter_pre,null);
			}
		}
		
		// Gender is compared by label, like join status. This runs in addition to the editability
		// branch for gender above.
		if(fieldName.equals("gender")){
			String alter_pre = null, alter_sub = null;
			if(fromvo.getGender() != null){
				alter_pre = EnumUtil.getLabel(Gender.class, fromvo.getGender());
			}
			if(this.getBillForm().getValue("gender") != null){
				alter_sub = EnumUtil.getLabel(Gender.class, (Short) this.getBillForm().getValue("gender"));
				valueChange("gender",alter_pre,alter_sub);
			}else {
				valueChange("gender",alter_pre,null);
			}
		}
		
		//自定义项1-10
		if(fieldName.equals("char_define1")){
			// Text custom fields are passed through unchanged, because valueChange already treats
			// null and "" as equal.
			String alter_pre = fromvo.getChar_define1();
			String alter_sub = (String) this.getBillForm().getValue("char_define1");
			valueChange("char_define1",alter_pre,alter_sub);
		}
		if(fieldName.equals("char_define2")){
			String alter_pre = fromvo.getChar_define2();
			String alter_sub = (String) this.getBillForm().getValue("char_define2");
			valueChange("char_define2",alter_pre,alter_sub);
		}
		if(fieldName.equals("char_define3")){
			String alter_pre = fromvo.getChar_define3();
			String alter_sub = (String) this.getBillForm().getValue("char_define3");
			valueChange("char_define3",alter_pre,alter_sub);
		}
		if(fieldName.equals("char_define4")){
			String alter_pre = fromvo.getChar_define4();
			String alter_sub = (String) this.getBillForm().getValue("char_define4");
			valueChange("char_define4",alter_pre,alter_sub);
		}
		if(fieldName.equals("char_define5")){
			String alter_pre = fromvo.getChar_define5();
			String alter_sub = (String) this.getBillForm().getValue("char_define5");
			valueChange("char_define5",alter_pre,alter_sub);
		}
		if(fieldName.equals("char_define6")){
			String alter_pre = fromvo.getChar_define6();
			String alter_sub = (String) this.getBillForm().getValue("char_define6");
			valueChange("char_define6",alter_pre,alter_sub);
		}
		if(fieldName.equals("char_define7")){
			String alter_pre = fromvo.getChar_define7();
			String alter_sub = (String) this.getBillForm().getValue("char_define7");
			valueChange("char_define7",alter_pre,alter_sub);
		}
		if(fieldName.equals("char_define8")){
			String alter_pre = fromvo.getChar_define8();
			String alter_sub = (String) this.getBillForm().getValue("char_define8");
			valueChange("char_define8",alter_pre,alter_sub);
		}
		if(fieldName.equals("char_define9")){
			String alter_pre = fromvo.getChar_define9();
			String alter_sub = (String) this.getBillForm().getValue("char_define9");
			valueChange("char_define9",alter_pre,alter_sub);
		}
		if(fieldName.equals("char_define10")){
			String alter_pre = fromvo.getChar_define10();
			String alter_sub = (String) this.getBillForm().getValue("char_define10");
			valueChange("char_define10",alter_pre,alter_sub);
		}
		
		//num_define1-10
		if(fieldName.equals("num_define1")){
			// Numeric custom fields use the same format df as the wage total, but a null stays
			// null instead of "0".
			String alter_pre = fromvo.getNum_define1() == null? null : df.format(fromvo.getNum_define1().doubleValue());
			String alter_sub = this.getBillForm().getValue("num_define1") == null? null : df.format(((BigDecimal) this.getBillForm().getValue("num_define1")).doubleValue());
			valueChange("num_define1",alter_pre,alter_sub);
		}
		if(fieldName.equals("num_define2")){
			String alter_pre = fromvo.getNum_define2() == null? null : df.format(fromvo.getNum_define2().doubleValue());
			String alter_sub = this.getBillForm().getValue("num_define2") == null? null : df.format(((BigDecimal) this.getBillForm().getValue("num_define2")).doubleValue());
			valueChange("num_define2",alter_pre,alter_sub);
		}
		if(fieldName.equals("num_define3")){
			String alter_pre = fromvo.getNum_define3() == null? null : df.format(fromvo.getNum_define3().doubleValue());
			String alter_sub = this.getBillForm().getValue("num_define3") == null? null : df.format(((BigDecimal) this.getBillForm().getValue("num_define3")).doubleValue());
			valueChange("num_define3",alter_pre,alter_sub);
		}
		if(fieldName.equals("num_define4")){
			String alter_pre = fromvo.getNum_define4() == null? null : df.format(fromvo.getNum_define4().doubleValue());
			String alter_sub = this.getBillForm().getValue("num_define4") == null? null : df.format(((BigDecimal) this.getBillForm().getValue("num_define4")).doubleValue());
			valueChange("num_define4",alter_pre,alter_sub);
		}
		if(fieldName.equals("num_define5")){
			String alter_pre = fromvo.getNum_define5() == null? null : df.format(fromvo.getNum_define5().doubleValue());
			String alter_sub = this.getBillForm().getValue("num_define5") == null? null : df.format(((BigDecimal) this.getBillForm().getValue("num_define5")).doubleValue());
			valueChange("num_define5",alter_pre,alter_sub);
		}
		if(fieldName.equals("num_define6")){
			String alter_pre = fromvo.getNum_define6() == null? null : df.format(fromvo.getNum_define6().doubleValue());
			String alter_sub = this.getBillForm().getValue("num_define6") == null? null : df.format(((BigDecimal) this.getBillForm().getValue("num_define6")).doubleValue());
			valueChange("num_define6",alter_pre,alter_sub);
		}
		
		if(fieldName.equals("num_define7")){
			String alter_pre = fromvo.getNum_define7() == null? null : df.format(fromvo.getNum_define7().doubleValue());
			String alter_sub = this.getBillForm().getValue("num_define7") == null? null : df.format(((BigDecimal) this.getBillForm().getValue("num_define7")).doubleValue());
			valueChange("num_define7",alter_pre,alter_sub);
		}
		if(fieldName.equals("num_define8")){
			String alter_pre = fromvo.getNum_define8() == null? null : df.format(fromvo.getNum_define8().doubleValue());
			String alter_sub = this.getBillForm().getValue("num_define8") == null? null : df.format(((BigDecimal) this.getBillForm().getValue("num_define8")).doubleValue());
			valueChange("num_define8",alter_pre,alter_sub);
		}
		if(fieldName.equals("num_define9")){
			String alter_pre = fromvo.getNum_define9() == null? null : df.format(fromvo.getNum_define9().doubleValue());
			String alter_sub = this.getBillForm().getValue("num_define9") == null? null : df.format(((BigDecimal) this.getBillForm().getValue("num_define9")).doubleValue());
			valueChange("num_define9",alter_pre,alter_sub);
		}
		if(fieldName.equals("num_define10")){
			String alter_pre = fromvo.getNum_define10() == null? null : df.format(fromvo.getNum_define10().doubleValue());
			String alter_sub = this.getBillForm().getValue("num_define10") == null? null : df.format(((BigDecimal) this.getBillForm().getValue("num_define10")).doubleValue());
			valueChange("num_define10",alter_pre,alter_sub);
		}
		
		//date_define1-8
		if(fieldName.equals("date_define1")){
			// Date custom fields are compared as raw strings.
			String alter_pre = fromvo.getDate_define1();
			String alter_sub = (String)this.getBillForm().getValue("date_define1");
			valueChange("date_define1",alter_pre,alter_sub);
		}
		if(fieldName.equals("date_define2")){
			String alter_pre = fromvo.getDate_define2();
			String alter_sub = (String)this.getBillForm().getValue("date_define2");
			valueChange("date_define2",alter_pre,alter_sub);
		}
		if(fieldName.equals("date_define3")){
			String alter_pre = fromvo.getDate_define3();
			String alter_sub = (String)this.getBillForm().getValue("date_define3");
			valueChange("date_define3",alter_pre,alter_sub);
		}
		if(fieldName.equals("date_define4")){
			String alter_pre = fromvo.getDate_define4();
			String alter_sub = (String)this.getBillForm().getValue("date_define4");
			valueChange("date_define4",alter_pre,alter_sub);
		}
		if(fieldName.equals("date_define5")){
			String alter_pre = fromvo.getDate_define5();
			String alter_sub = (String)this.getBillForm().getValue("date_define5");
			valueChange("date_define5",alter_pre,alter_sub);
		}
		if(fieldName.equals("date_define6")){
			String alter_pre = fromvo.getDate_define6();
			String alter_sub = (String)this.getBillForm().getValue("date_define6");
			valueChange("date_define6",alter_pre,alter_sub);
		}
		if(fieldName.equals("date_define7")){
			String alter_pre = fromvo.getDate_define7();
			String alter_sub = (String)this.getBillForm().getValue("date_define7");
			valueChange("date_define7",alter_pre,alter_sub);
		}
		if(fieldName.equals("date_define8")){
			String alter_pre = fromvo.getDate_define8();
			String alter_sub = (String)this.getBillForm().getValue("date_define8");
			valueChange("date_define8",alter_pre,alter_sub);
		}

		//自定义档案pk_define1-10
		if(fieldName.equals("pk_define1")){
			// Custom reference fields are compared by the referenced item's name; null when
			// nothing is chosen.
			String alter_pre = fromvo.getPk_define1() == null ? null : fromvo.getPk_define1().getName();
			String alter_sub = this.getBillForm().getValue("pk_define1") == null ? null : ((Custom_refdataRefVO)this.getBillForm().getValue("pk_define1")).getName();
			valueChange("pk_define1",alter_pre,alter_sub);
		}
		if(fieldName.equals("pk_define2")){
			String alter_pre = fromvo.getPk_define2() == null ? null : fromvo.getPk_define2().getName();
			String alter_sub = this.getBillForm().getValue("pk_define2") == null ? null : ((Custom_refdataRefVO)this.getBillForm().getValue("pk_define2")).getName();
			valueChange("pk_define2",alter_pre,alter_sub);
		}
		if(fieldName.equals("pk_define3")){
			String alter_pre = fromvo.getPk_define3() == null ? null : fromvo.getPk_define3().getName();
			String alter_sub = this.getBillForm().getValue("pk_define3") == null ? null : ((Custom_refdataRefVO)this.getBillForm().getValue("pk_define3")).getName();
			valueChange("pk_define3",alter_pre,alter_sub);
		}
		if(fieldName.equals("pk_define4")){
			String alter_pre = fromvo.getPk_define4() == null ? null : fromvo.getPk_define4().getName();
			String alter_sub = this.getBillForm().getValue("pk_define4") == null ? null : ((Custom_refdataRefVO)this.getBillForm().getValue("pk_define4")).getName();
			valueChange("pk_define4",alter_pre,alter_sub);
		}
		if(fieldName.equals("pk_define5")){
			String alter_pre = fromvo.getPk_define5() == null ? null : fromvo.getPk_define5().getName();
			String alter_sub = this.getBillForm().getValue("pk_define5") == null ? null : ((Custom_refdataRefVO)this.getBillForm().getValue("pk_define5")).getName();
			valueChange("pk_define5",alter_pre,alter_sub);
		}
		if(fieldName.equals("pk_define6")){
			String alter_pre = fromvo.getPk_define6() == null ? null : fromvo.getPk_define6().getName();
			String alter_sub = this.getBillForm().getValue("pk_define6") == null ? null : ((Custom_refdataRefVO)this.getBillForm().getValue("pk_define6")).getName();
			valueChange("pk_define6",alter_pre,alter_sub);
		}
		if(fieldName.equals("pk_define7")){
			String alter_pre = fromvo.getPk_define7() == null ? null : fromvo.getPk_define7().getName();
			String alter_sub = this.getBillForm().getValue("pk_define7") == null ? null : ((Custom_refdataRefVO)this.getBillForm().getValue("pk_define7")).getName();
			valueChange("pk_define7",alter_pre,alter_sub);
		}
		if(fieldName.equals("pk_define8")){
			String alter_pre = fromvo.getPk_define8() == null ? null : fromvo.getPk_define8().getName();
			String alter_sub = this.getBillForm().getValue("pk_define8") == null ? null : ((Custom_refdataRefVO)this.getBillForm().getValue("pk_define8")).getName();
			valueChange("pk_define8",alter_pre,alter_sub);
		}
		if(fieldName.equals("pk_define9")){
			String alter_pre = fromvo.getPk_define9() == null ? null : fromvo.getPk_define9().getName();
			String alter_sub = this.getBillForm().getValue("pk_define9") == null ? null : ((Custom_refdataRefVO)this.getBillForm().getValue("pk_define9")).getName();
			valueChange("pk_define9",alter_pre,alter_sub);
		}
		if(fieldName.equals("pk_define10")){
			String alter_pre = fromvo.getPk_define10() == null ? null : fromvo.getPk_define10().getName();
			String alter_sub = this.getBillForm().getValue("pk_define10") == null ? null : ((Custom_refdataRefVO)this.getBillForm().getValue("pk_define10")).getName();
			valueChange("pk_define10",alter_pre,alter_sub);
		}
		
		// Second pass for the department. valueChange first removes the row carrying the
		// department label, so the key-based row added above is replaced by this name-based one.
		if(fieldName.equals("pk_corp_dept")){
			String alter_pre = null;
			String alter_sub = null;
			if(fromvo.getPk_corp_dept() != null){
				alter_pre = fromvo.getPk_corp_dept().getName();
			}
			if(this.getBillForm().getValue("pk_corp_dept") != null){
				alter_sub = ((CorpDeptRefVO) this.getBillForm().getValue("pk_corp_dept")).getName();
			}
			valueChange("pk_corp_dept",alter_pre,alter_sub);
		}

	}
	/**
	 * Keeps at most one child row per field label in sync with the comparison. It removes existing
	 * rows with the same label from both the parent's child collection and the table model. Then,
	 * if the trimmed old and new text differ, it adds a fresh row and colours the label red;
	 * otherwise it colours the label black. For example, stored E01 and typed E02 gives a red row
	 * (E01, E02), and typing E01 again removes it.
	 */
	private void valueChange(String fieldName,String alter_pre,String alter_sub){
		int rowCount = this.getBillForm().getChildBillTables()[0].getModel().getRowCount();
		// Rows are matched by display label, not field name, so the label from the first
		// field-definition source must exist for every fieldName passed in.
		String filed_name = this.getBillDef().getFieldDefSources()[0].getFieldDef(fieldName).getLabel();
		if(rowCount != 0){
			int removeRow = -1;
			for(int i = 0;i < rowCount;i++){
				Personinfo_alter_bVO bVO = (Personinfo_alter_bVO)this.getBillForm().getChildBillTables()[0].getModel().getRow(i);
				String alter_item = bVO.getAlter_item();
				if(filed_name.equals(alter_item)){//如果子表中存在要变更的项目，删除该记录
					removeRow = i;
					((ParentValueObject) this.getBillForm().getFormObject()).getChildren()[0].remove(bVO);
				}
			}
			// The table model row is removed after the loop, using the last matching index.
			if(removeRow != -1){
				this.getBillForm().getChildBillTables()[0].getModel().remove(removeRow);
			}
		}
		
		// Nulls become "" so that null, empty and whitespace-only values all compare equal after
		// trim.
		if(alter_pre == null){
			alter_pre = "";
		}
		if(alter_sub == null){
			alter_sub = "";
		}
		
		// The label must exist for fieldName, because its colour is set on both branches.
		JLabel label = this.getBillForm().getFormComponentLabel(fieldName);
		if(! alter_pre.trim().equals(alter_sub.trim())){//如果有变动
			Personinfo_alter_bVO vo = new Personinfo_alter_bVO();
			vo.setPk_personinfo_alter((Personinfo_alterVO) this.getBillForm().getFormObject());
			vo.setAlter_item(filed_name);
			vo.setAlter_sub(alter_sub);
			vo.setAlter_pre(alter_pre);
			// Each change row is stamped with the client's work date and keeps the field name as
			// well as its label.
			vo.setAlter_date(getClientENV().getWorkDate());
			vo.setAlter_field(fieldName);
			this.billForm.addLine(0, vo);
			label.setForeground(Color.red);
		}else{
			label.setForeground(Color.black);
		}
	}

	
	
	/**
	 * 功能：校验表单数据
	 */
	public void validate() throws BusinessException {
		// Every check appends to empErrMessage, and one BusinessException carrying all the
		// messages is thrown at the end, so the user sees every problem at once.
		StringBuffer empWarnMessage = new StringBuffer();
		StringBuffer empErrMessage = new StringBuffer();
		Personinfo_alterVO vo = (Personinfo_alterVO) this.getBillForm().getFormObject();
		
		String postCode = vo.getPostcode();
		PublicCheck.checkPostcode(postCode);	//校验邮政编码
		String identityNo = vo.getPk_person().getIdentity_no(); // 证件号码
		Short gender = vo.getGender();
		String birthday = vo.getBirthday();
		String warnInfo = "";

		UFDate birthDate = new UFDate(birthday); // 出生日期
		// The employed, company and plan dates go through DateUtil.getUFDate, so they may be null;
		// the year check below handles a missing employed date with -1. The birth and current
		// dates use the UFDate constructor directly.
		UFDate workDate = DateUtil.getUFDate(vo.getEmployed_date()); // 参加工作日期
		UFDate joinCorpDate = DateUtil.getUFDate(vo.getJoin_date()); // 参加公司日期
		UFDate joinPlanDate = DateUtil.getUFDate(vo.getJoin_plan_date()); // 参加计划日期
		UFDate curDate = new UFDate(getClientENV().getWorkDate());
		// PublicCheck.checkDate returns a list of messages about the order and validity of the
		// dates, and each one is appended.
		List dateErr = PublicCheck.checkDate(birthDate, workDate, joinCorpDate, joinPlanDate, curDate);
		if (dateErr.size() != 0) {
			for (int j = 0; j < dateErr.size(); j++) {
				empErrMessage.append(dateErr.get(j));
			}
		}

		// 退休年龄根据计划设置校验
		PlanVO planVO = this.personinfoAlter.getPlanInfo(personinfoAlter.getGroup_org(getClientENV().getCurOrg().getPk()));
		int retireAgeType = 2;
		if (planVO.getRetiring_age_type() != null) {
			retireAgeType = planVO.getRetiring_age_type().shortValue();
		}
		switch(retireAgeType){
			case 0:
				if(vo.getRetire_age() == null){
					empErrMessage.append("[退休年龄]不能为空 ！" + "\n");
				}
				break;
			case 1:
				if(vo.getRetire_age() == null){
					empErrMessage.append("[退休年龄]不能为空 ！" + "\n");
				}else{
					boolean retireAgeRet = vo.getRetire_age().intValue() <= 18 || vo.getRetire_age().intValue() >= 95;
					if (retireAgeRet) {
						empErrMessage.append("[退休年龄]的取值范围为：18＜退休年龄＜95" + " ！" + "\n");
						// An out-of-range age is also cleared on the form, so the user must enter
						// it again.
						this.getBillForm().setValue("retire_age", null);
					}
				}
				break;
			case 2:
				if(vo.getRetire_age() != null){
					boolean retireAgeRet = vo.getRetire_age().intValue() <= 18 || vo.getRetire_age().intValue() >= 95;
					if (retireAgeRet) {
						empErrMessage.append("[退休年龄]的取值范围为：18＜退休年龄＜95" + " ！" + "\n");
						this.getBillForm().setValue("retire_age", null);
					}
				}
				break;
		}
		
		// A null wage total passes; only a negative value is rejected.
		if(vo.getLast_wage_sum() != null && vo.getLast_wage_sum().doubleValue() < 0){
			empErrMessage.append("[个人年工资总额]必须大于等于0 ！" + "\n");
		}
		empErrMessage.append(PublicCheck.checkPostcode(vo.getPostcode()));
		// -1 marks a missing employed date, which skips both work-age adjustment checks.
		int workDateYear = workDate == null ? -1 : workDate.getYear();
		int curDateYear = curDate.getYear();
		int birthDateYear = birthDate.getYear();
		if (vo.getAjust_age() != null && workDateYear != -1) {
			// The adjustment must lie strictly between workYear minus currentYear and workYear
			// minus birthYear. With birth 1980, work 2000 and current 2020, it must lie between
			// -20 and 20, so both -20 and 20 fail.
			if (vo.getAjust_age().intValue() <= workDateYear - curDateYear) {
				empErrMessage.append("[工龄调整]应满足：工龄调整＞参加工作日期-系统当前日期" + "！" + "\n");
			}
			if (vo.getAjust_age().intValue() >= workDateYear - birthDateYear) {
				empErrMessage.append("[工龄调整]应满足：工龄调整＜参加工作日期-出生日期" + "！" + "\n");
			}
		}
		
		// The plan-year adjustment must be between -99 and 99. Then currentYear minus planYear
		// plus the adjustment must be at least 0: with a 2015 plan date and 2020 as the current
		// year, -5 passes and -6 fails. With no plan date, planYear is 0.
		if(vo.getAjust_year() != null){
			int ajust_year = vo.getAjust_year().intValue();
			if(ajust_year > -100 && ajust_year < 100){
				int planDateYear = 0;
				if(vo.getJoin_plan_date() != null && ! vo.getJoin_plan_date().equals("")){
					UFDate planDate = new UFDate(vo.getJoin_plan_date());
					planDateYear = planDate.getYear();
				}
				if(curDateYear - planDateYear + vo.getAjust_year().intValue() < 0){
					empErrMessage.append("[参加计划年限调整]的取值范围：当前日期-参加计划日期+计划年限调整应>=0" + " ！" + "\n");
				}
			}else{
				empErrMessage.append("[参加计划年限调整]应满足：-100＜参加计划年限调整＜100 ！" +"\n");
			}
		}
		
		//邮件校验
		if(StringUtils.isNotBlank(vo.getEmail())){
			if(!PublicCheck.checkEmailAddress(vo.getEmail())){
				empErrMessage.append("[Email]格式不正确！" + "\n");
			}
		}
		
		// Further rule checks on the whole header VO come from the service, and any message they
		// return is added to the errors.
		String rulewarnMess = personinfoAlter.checkRuleParamHasSet((Personinfo_alterVO) this.getBillForm().getFormObject());	//校验其它参数

		if (rulewarnMess != null && !"".equals(rulewarnMess)) {
				
				empErrMessage.append(rulewarnMess);
			}
		
		if (empErrMessage != null && !"".equals(empErrMessage.toString())) {
			throw new BusinessException(empErrMessage.toString());
		}
	}
	
	/**
	 * 功能：根据是否已选人员设置字段的可编辑性和颜色
	 */
	public void setFieldState() {

		// Sets editing rules for the header: the wage total gets a minimum of 0, and with no
		// organisation chosen the person picker gets the sub-organisation and status filter again.
		UITextField last_wage_sum = (UITextField) this.getBillForm().getFormComponent("last_wage_sum");
		last_wage_sum.setMinValue(0);

		OrgRefVO org = (OrgRefVO) this.getBillForm().getValue("pk_org");
		if (org == null) {
			UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
			personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and " + condState);
		}
		
		if(getBillForm().getValue("pk_person") == null) {
			// With no person chosen, every header field is locked and the labels are recoloured
			// from the saved bill's change rows.
			eidtableField(false);
			setFieldColor();
		} else {
			// With a person chosen, the header is unlocked, except retire_age, which the plan
			// logic controls.
			eidtableField(true);
		}
		
	}

	/**
	 * 文件导入
	 */
	public void onImport() {
		// Marks the temporary node map with id 1 and opens the upload UI for the current batch
		// record.
		if (this.tempNodeMap == null) {
			this.tempNodeMap = new HashMap();
		}
		this.tempNodeMap.put("id", "1");
		File_upUI fileupui = new File_upUI(this.getBusinesstype());

		fileupui.setPk_info_manage(this.getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);

		// 刷新数据
		this.onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO)this.infoManage.load(Info_manageVO.class, this.getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);//更新表体汇总表单
	}


	/**
	 * 提交前判断操作条数
	 */
	public boolean beforeCommit() {
		// The number of selected rows goes to the service; a non-empty message blocks the commit.
		// The message must be non-null, since equals is called on it.
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String operCount = this.personinfoAlter.getOperCount(i);
		if (!operCount.equals("")) {
			this.show_MSG_DLG(operCount);
			return false;
		}

	    // The counts on the selected batches must also pass isCompare.
	    return isCompare();
	}

	/**
	 * 录入完毕前判断操作条数
	 */
	public boolean beforeReport() {
		// Uses the same row-count and batch-count checks as beforeCommit, applied when entry is
		// reported finished.
		int i = this.getInfoBillTable().getTable().getSelectedRowCount();
		String operCount = this.personinfoAlter.getOperCount(i);
		if (!operCount.equals("")) {
			this.show_MSG_DLG(operCount);
			return false;
		}
		
		return isCompare();
	}
	
	/**
	 *保存前校验
	 */
	public boolean beforeSave() {
		// An empty change table means no field differs from the stored record, so saving is
		// refused.
		super.beforeSave();
		int rowCount = this.getBillForm().getChildBillTables()[0].getModel()
				.getRowCount();
		if (rowCount == 0) {
			show_MSG_DLG("没有做任何的修改,不需要保存. \n");
			return false;
		}
		
		// commit pushes the form values into the header VO before they are read below.
		getBillForm().commit();// 提交表单
		
		StringBuffer empWarnMessage = new StringBuffer();
		
		Personinfo_alterVO vo = (Personinfo_alterVO) this.getBillForm().getFormObject();
		
		
		
		String identityNo = vo.getPk_person().getIdentity_no(); // 证件号码
		Short gender = vo.getGender();
		String birthday = vo.getBirthday();
		String warnInfo = "";
		
		// 证件号码为数字时才校验与性别、出生日期是否一致
		Pattern pattern = Pattern.compile("^[0-9]*$");
		// Checks that the identity number is made up of digits: all 15 characters for a
		// 15-character number, otherwise all but the last one. For example, an 18-character number
		// ending in X is tested on its first 17 characters. Only then is it checked against gender
		// and birthday.
		Matcher isNum = pattern.matcher(identityNo.substring(0, identityNo.length() == 15 ? 15 : identityNo.length() - 1));
		if(isNum.matches()){
			warnInfo = PublicCheck.checkWarningId(identityNo, gender, birthday, "员工的");
		}
		if (!(warnInfo.equals(""))) {
			empWarnMessage.append(warnInfo);
		}
		PersonRefVO pvo = (PersonRefVO) this.getBillForm().getValue("pk_person");
		
		if (empWarnMessage != null && !"".equals(empWarnMessage.toString())) {
			// A return of 0 from show_YESNO_DLG is taken as yes, so the save goes ahead despite
			// the warnings; any other answer cancels it.
			if(show_YESNO_DLG(empWarnMessage.toString()) == JOptionPane.YES_OPTION){
				return true;
			}else{
				return false;
			}
		}else{
			return true;
		}
	}
	  /**
	    * 提交前校验数据是否完整
	    * @return
	    */
	   public boolean isCompare() {
	       // Each selected batch must have a non-zero apply_persons equal to record_persons;
	       // Integer.equals compares by value. All messages are shown together, and true is
	       // returned only when none arise. apply_persons must be non-null.
	       Object[] selectedObjs = this.getInfoBillTable().getSelectedObjects(); // 获取当前选中的所有行

	       String error = "";
	       for (int i = 0; i < selectedObjs.length; i++) {
	    	   Info_manageVO infovo = (Info_manageVO) selectedObjs[i];
	    	   if (infovo.getApply_persons().intValue() == 0) {
	    		   error += "采集流水号: " + infovo.getSerial_no() + " 的 [申请人数] 不能为 0 ! \n";
	    	   } else if (!infovo.getApply_persons().equals(infovo.getRecord_persons())) {
	    		   error += "采集流水号: " + infovo.getSerial_no() + " 的 [申请人数] 与 [已录入人数] 不一致 ! \n";
	    	   } 
	       }

	       if (error.equals("")) {
	    	   return true;
	       } else {
	    	   this.show_MSG_DLG(error);
	    	   return false;
	       }

	   }
	   
	   /**
	    * 清空表头有关信息
	    */
	   public void clearField (){
		   // Values are cleared first and labels reset to black after, so no field is left red
		   // from the previous person.
		   for(int i = 0;i < formField.length;i++){
			   this.getBillForm().setValue(formField[i], null);
		   }
		   JLabel lab = null;
		   for(int i = 0;i < formField.length;i++){
			   if(this.getBillForm().getFormComponentLabel(formField[i]) != null){
				   lab = this.getBillForm().getFormComponentLabel(formField[i]);
				   lab.setForeground(Color.black);
			   }
		   }
	   }
	   
	    /**表头可编辑性
	     *		
	     */
	   public void eidtableField (boolean flag){
		   // When enabling, retire_age is skipped so that the plan-based setting from onEdit or
		   // the gender handler is not overridden. Disabling locks it along with the rest.
		   for(int i = 0;i < formField.length;i++){
			   //设为可编辑时不改变退休年龄字段的可编辑性
			   if(getBillForm().getFormComponentLabel(formField[i]) != null && !(flag && formField[i].equals("retire_age"))){
				   getBillForm().setFieldEditable(formField[i], flag);
			   }
		   }
		   
	   }
	   
	   /**
	    * 变更过的字段标签标红，其余恢复黑色
	    */
	   public void setFieldColor(){
		   // Resets every header label to black. Then, for the saved bill, it reloads the baseline
		   // record and colours red each field that has a change row, finding the field through
		   // fileName. Rows whose label is missing from fileName are ignored.
		   JLabel lab = null;
		   for(int i = 0;i < formField.length;i++){
			   if(this.getBillForm().getFormComponentLabel(formField[i]) != null){
				   lab = this.getBillForm().getFormComponentLabel(formField[i]);
				   lab.setForeground(Color.black);
			   }
		   }
		   if(this.getBillObject()!=null){
			    Personinfo_alterVO pavo = (Personinfo_alterVO) this.getBillObject();
			    // Reloading here makes later edits compare against the current stored person, not
			    // a record left from an earlier selection.
			    fromvo = (PersonVO) this.personinfoAlter.load(PersonVO.class, pavo.getPk_person().getPk());	
			    Set child = pavo.getPersoninfo_alter_bset();
			    Personinfo_alter_bVO[] pabvos = (Personinfo_alter_bVO[])child.toArray(new Personinfo_alter_bVO[0]);
				for( int i=0;i<pabvos.length;i++){    
					Personinfo_alter_bVO pabvo = pabvos[i];
					String item = (String) fileName.get(pabvo.getAlter_item());
					if(item != null){
						if(fileName.get(pabvo.getAlter_item()) != null){
							lab = this.getBillForm().getFormComponentLabel(item);
							lab.setForeground(Color.red);
						}else{
							lab = this.getBillForm().getFormComponentLabel(item);
							lab.setForeground(Color.black);
						}
					}				
				}
			   
		   }
	   }
	@Override
	public boolean isViewChildToolsBar(int subIndex) {
		
		// Child toolbars are hidden, so change rows can be added or removed only through
		// valueChange.
		return false;
	}
	@Override
	public void onCard() {
		super.onCard();
		// Label colours are refreshed whenever the card view is shown.
		this.setFieldColor();
	}
	
	@Override
	public void onEdit() {
		// Applies the same retire_age editability rule as the gender branch of afterFieldChanger,
		// after super.onEdit has set up editing. With no gender set, the field is left editable.
		super.onEdit();
		//退休年龄分计划设置
		PlanVO planVO = this.personinfoAlter.getPlanInfo(personinfoAlter.getGroup_org(getClientENV().getCurOrg().getPk()));
		int retireAgeType = 2;
		if (planVO.getRetiring_age_type() != null) {
			retireAgeType = planVO.getRetiring_age_type().shortValue();
		}
		
		if(Gender.MALE.getShort().equals(((Short)this.getBillForm().getValue("gender")))){
			if (Retiring_age_type.PLAN_APPOINT.getShort() == retireAgeType) {//计划指定
				this.getBillForm().setFieldEditable("retire_age", false);
			}else{
				this.getBillForm().setFieldEditable("retire_age", true);
			}
		}else if(Gender.FEMALE.getShort().equals(((Short)this.getBillForm().getValue("gender")))){
			if (Retiring_age_type.PLAN_APPOINT.getShort() == retireAgeType) {//计划指定
				this.getBillForm().setFieldEditable("retire_age", false);
			}else {
				this.getBillForm().setFieldEditable("retire_age", true);
			}
		}else{
			this.getBillForm().setFieldEditable("retire_age", true);
		}
		
	}
	
	 /**
     * 导出Excel文件.
     */
    public void onExport() {
    	// Delegates to the shared export routine with this form's title, the type code 1 and the
    	// PersoninfoAlter key.
    	infoExport("一般信息变更", "1", "PersoninfoAlter");
    }
    
    /**
     * 导出变更项
     */
    public void onExportChangeField() {
		// Stops with a message when the table has no rows, then asks for a destination file in the
		// user's export directory with a default name.
		Integer row = getBillTable().getModel().getRowCount();
		if (row == null || row.intValue() == 0) {
			this.show_MSG_DLG("没有可导出的内容!");
			return;
		}
		String dest_path=null,sc_pk=null;
		JFileChooser jFileChooser = new JFileChooser();
    	jFileChooser.setCurrentDirectory(getClientENV().getUserExportDir());
		jFileChooser.setSelectedFile(new File(jFileChooser.getCurrentDirectory(), "一般信息变更变更项.xls"));
    	if(jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
        	return;
    	if(jFileChooser.getSelectedFile() == null)
    		return;
    	dest_path = jFileChooser.getSelectedFile().getPath();
    	if(StringUtils.isBlank(dest_path))
    		return;
    	// The current batch record supplies the key that the server export needs; without one,
    	// nothing is exported.
    	if(this.getInfoBillObject() == null)
    		return;
    	sc_pk = this.getInfoBillObject().getPk_info_manage();
		
		FileOutputStream fos = null;
		try {
			File fs = new File(dest_path);
			if (fs.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this,
						"文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				// YES_OPTION and OK_OPTION share the same value in JOptionPane, so closing the
				// dialog or answering no stops the export.
				if (subResult != JOptionPane.YES_OPTION&&subResult != JOptionPane.OK_OPTION) {
					return;
				}
			}

			// The server-side process exportChangeField returns the file content as bytes, which
			// are written to the chosen path unchanged.
			Object newobj = process("exportChangeField",
						new Object[] { sc_pk });
			byte[] b = (byte[]) newobj;
			fos = new FileOutputStream(dest_path);
			fos.write(b);
			fos.flush();
			fos.close();
			
			this.show_MSG_DLG("导出成功!");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the export or the file write is shown to the user as its message
			// text.
			JOptionPane.showMessageDialog(this, e.getMessage());
		} finally {
			// The stream is closed again in finally so that it is also released when the write
			// fails.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
    }

}
