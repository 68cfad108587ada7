/*
 * Edits a beneficiary change bill for an insured person: the master form holds the person and
 * organisation, child table 0 shows the beneficiaries as they were and cannot be edited, and child
 * table 1 holds the beneficiaries after the change. Choosing a person loads that person's current
 * BeneficiaryVO rows through the BeneficiaryAlter service and copies each row into both tables, so
 * the two tables start identical. validate checks the after-change rows and throws one
 * BusinessException listing every problem, and beforeSave refuses the save while the after-change
 * rows still equal the before-change rows. The organisation and person pickers share the filter
 * strings built in init, and the class also handles import, commit, report, query and export on
 * the list of collection records.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.BaseQueryDialog;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.DateUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;
import gbu.vo.foundation.query.ConditionVO;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nc.itf.eprk.BeneficiaryAlter;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_alterVO;
import nc.vo.eprk.Beneficiary_preVO;
import nc.vo.eprk.Beneficiary_subVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Relation_status;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

public class BeneficiaryAlterUI extends BaseMasterDetailUI {
	/**
	 * Service used to load the chosen person, read the person's beneficiaries, check the person
	 * against conflicting bills, and judge how many records a commit or report may act on.
	 */
	public BeneficiaryAlter beneficiaryAlter;
	/**当前选择的参保人员*/
	PersonVO fromvo = new PersonVO();
	/**组织条件*/
	String condtion = "";
	/**在保/计划保留*/
	String condState = "";
	
	@Override
	public String[] getKeyFields() {
		return new String[]{"pk_person","pk_org"};
	}
	@Override
	public void init() {
		super.init(); 
		//组织过滤
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		condtion += "select sub.pk_org from eprk_v_suborg sub " +
				"where sub.root_org =  '"+getClientENV().getPk_org()+"' " +
				"and sub.billstatus = "+Billstatus.BACK.getShort() ;
		condState = " person_status in ( "+PersonStatus.EFFECT.getShort()+","+PersonStatus.PLAN_KEEP.getShort()+") ";
		// Both pickers get the same organisation subquery, so a person can be picked without first
		// picking an organisation.
		orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")");
		/**参保人员*/
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);
	}
	@Override
	public Object newFormObject() {
		// Both child sets are created empty up front so that later code can call toArray on them
		// without a null check.
		Beneficiary_alterVO vo = new Beneficiary_alterVO();
		Set beneficiary_preset = new ArraySet();
		Set beneficiary_subset = new ArraySet();
		
		vo.setBeneficiary_preset(beneficiary_preset);
		vo.setBeneficiary_subset(beneficiary_subset);
		
		return vo;
	}
	@Override
	public Object newChildFormObject(Object parent, int index) {
		// Index 0 is the before-change table and index 1 the after-change table; any other index
		// yields null.
		switch (index) {
		// 变更前
		case 0:
			Beneficiary_preVO preVO = new Beneficiary_preVO();
			preVO.setPk_beneficiary_alter((Beneficiary_alterVO) parent);
			return preVO;
		// 变更后
		case 1:
			Beneficiary_subVO subVO = new Beneficiary_subVO();
			subVO.setPk_beneficiary_alter((Beneficiary_alterVO) parent);
			// A new after-change row defaults to beneficiary order 1, which is the order validate
			// requires to be present.
			subVO.setSequence(new Integer(1));
			return subVO;
		}
		return null;
	}
	@Override
	public void afterFieldChanger(String field) {
		// The before-change table is locked again on every field change, so it stays a read-only
		// snapshot.
		getBillForm().getChildBillTables()[0].setEditable(false);
		if(field.equals("pk_person")){
			if(getBillForm().getValue("pk_person") !=null){
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				// The organisation is taken from the loaded person, so choosing a person also
				// fills pk_org.
				fromvo = (PersonVO) beneficiaryAlter.load(PersonVO.class, pk_person);
				getBillForm().setValue("pk_org",fromvo.getPk_org());
				//动态校验
				PersonRefVO personRefVO = (PersonRefVO) getBillForm().getValue("pk_person");
				if(null != personRefVO){
					// A non-empty message from checkMutex clears the person and returns before any
					// rows are loaded, which leaves the child tables as they were.
					String error = beneficiaryAlter.checkMutex(personRefVO);
					//动态显示数据
					if(error != null && !error.equals("")){
						show_MSG_DLG(error);
						getBillForm().setValue("pk_person",null);
						return;
					}
				}
				
				//联动受益人
				List beneficiaryset = beneficiaryAlter.query("from BeneficiaryVO where pk_person ='"+pk_person.replace("'", "''")+"'");
				Iterator it = beneficiaryset.iterator();
				//删除历史数据
				billForm.clearAllChildTable();
				while(it.hasNext()){
					BeneficiaryVO person_beneficiaryVO = (BeneficiaryVO) it.next();;
					
					//变更前
					Beneficiary_preVO prevo = new Beneficiary_preVO();
					prevo.setBeneficiary_name(person_beneficiaryVO.getName());
					prevo.setGender(person_beneficiaryVO.getGender());
					prevo.setIdentity_no(person_beneficiaryVO.getIdentity_no());
					prevo.setPk_identity_type(person_beneficiaryVO.getPk_identity_type());
					prevo.setPk_person(new PersonRefVO(pk_person));
					prevo.setBeneficial_ratio(person_beneficiaryVO.getPercent());
					prevo.setSequence(person_beneficiaryVO.getSequence());
					prevo.setBirthday(person_beneficiaryVO.getBirthday());
					prevo.setRelation(person_beneficiaryVO.getRelation()); // 受益人关系
					prevo.setPk_beneficiary_alter((Beneficiary_alterVO) getBillForm().getFormObject());
					billForm.addLine(0,prevo);
					
					//变更后
					Beneficiary_subVO subvo = new Beneficiary_subVO();
					subvo.setPk_beneficiary_alter((Beneficiary_alterVO) getBillForm().getFormObject());
					subvo.setBeneficiary_name(person_beneficiaryVO.getName());
					subvo.setGender(person_beneficiaryVO.getGender());
					subvo.setIdentity_no(person_beneficiaryVO.getIdentity_no());
					subvo.setPk_identity_type(person_beneficiaryVO.getPk_identity_type());
					subvo.setPk_person(new PersonRefVO(pk_person));
					subvo.setBeneficial_ratio(person_beneficiaryVO.getPercent());
					subvo.setSequence(person_beneficiaryVO.getSequence());
					subvo.setBirthday(person_beneficiaryVO.getBirthday());
					subvo.setRelation(person_beneficiaryVO.getRelation()); // 受益人关系
					subvo.setPk_beneficiary_alter((Beneficiary_alterVO) getBillForm().getFormObject());
					
					billForm.addLine(1,subvo);
				}
			}else{
				// Clearing the person also empties both tables, so no beneficiaries stay behind
				// without an owner.
				billForm.clearAllChildTable();
			}
		}
		//过滤参保人员
		if(field.equals("pk_org")){
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			if(getBillForm().getValue("pk_org")!=null){
				// With an organisation chosen, the person picker is narrowed to that single
				// organisation, still limited by condState.
				personRef.getRefModel().addWherePart("pk_org = '"+String.valueOf(getBillForm().getValue("pk_org")).replace("'", "''")+"' and "+condState);
			}else{
				//组织为空时恢复默认条件并清空人员
				personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);
				getBillForm().setValue("pk_person",null);
			}
			// If the person chosen earlier belongs to a different organisation from the one now
			// selected, the person is cleared; the two values are compared as strings, with ""
			// standing for no organisation.
			if(fromvo.getPk_org()!=null){
				String org_pre = fromvo.getPk_org().getPk();
				String org_sub = "";
				if(getBillForm().getValue("pk_org")!=null){
					org_sub = getBillForm().getValue("pk_org").toString();
				}
				if(!org_pre.equals(org_sub)){
					getBillForm().setValue("pk_person",null);
				}
			}
		}
	}
	@Override
	public void validate() throws BusinessException {
		// Errors for all rows are gathered here and thrown together at the end, so the user sees
		// every problem in one message.
		StringBuffer errorInfo = new StringBuffer(); // 可以使用 StringBuffer 类将数据连接在一起
		//停止编辑
		for(int i=0;i<getBillForm().getChildBillTables().length;i++){
			// Cell edits still in progress are flushed into the row objects first; without this
			// the last edited cell would not be validated.
			getBillForm().getChildBillTables()[i].flush();
			getBillForm().getChildBillTables()[i].stopEdit();
		}
		//获取vo
		Beneficiary_alterVO vo = (Beneficiary_alterVO) getBillForm().getFormObject();
		Set child = vo.getBeneficiary_subset();
		Beneficiary_subVO[] vos = (Beneficiary_subVO[]) child.toArray(new Beneficiary_subVO[0]);
		
		Map ratioMap = new HashMap(); // 存放同一顺序的受益人份额的和（序号为key，受益份额为value）
		Set subSet = new ArraySet(); // 受益人“受益人姓名”和“证件号”的组合，不允许有重复的。防止系统中已经有了相同的受益人存在
		UFDate sysdate = DateUtil.getUFDate(getClientENV().getWorkDate()); // 系统日期
		List beneSeqList = new ArrayList(); // 存放受益人顺序的集合
		// 遍历子表（变更后）
		for(int i=0;i<vos.length;i++){
			Beneficiary_subVO element = vos[i];
			String beneName = element.getBeneficiary_name(); // 受益人姓名
			String identityCode = element.getIdentity_no(); // 受益人证件号码
			Short gender = element.getGender(); // 受益人性别
			
			String id_type = ""; // 证件类型
			if(element.getPk_identity_type() == null){
				errorInfo.append("受益人姓名（");
				errorInfo.append(beneName);
				errorInfo.append("）的");
				errorInfo.append("[受益人证件类型]不可为空！\n");
			}else{
				id_type = element.getPk_identity_type().getPk();
				// 证件类型不是无证件， 识别号不能为空
				if(!"0001AA1000000600IK7N".equals(id_type) && StringUtils.isBlank(identityCode)){
					errorInfo.append("受益人姓名（");
					errorInfo.append(beneName);
					errorInfo.append("）的");
					errorInfo.append("[受益人证件号码]不可为空！\n");
				}
			}
			
			// 证件号码合法性校验
			// 身份证识别号验证
			if("0001AA1000000000IK7N".equals(id_type) && StringUtils.isNotBlank(identityCode)){
				String infoMsg = PublicCheck.checkErrorId(identityCode, "");
				
				if(infoMsg != null && !"".equals(infoMsg)){
					String tempMsg = infoMsg.replace("[证件号码]", "[受益人证件号码]");
					errorInfo.append("受益人姓名（");
					errorInfo.append(beneName);
					errorInfo.append("）的");
					errorInfo.append(tempMsg);
				}
			}
			
			// 组合校验规则 证件类型为无证件证件号码可为空
			String key = ""; 
			// The duplicate key is name plus identity type for the number-exempt type, and name
			// plus number plus type otherwise. For example, two rows for the same name with the
			// same number and the same type give equal keys, so the second row is reported.
			if("0001AA1000000600IK7N".equals(id_type)){
				key = beneName + id_type;
			}else{
				key = beneName + identityCode + id_type; 
			}
			
			if(subSet.contains(key)){
				errorInfo.append("受益人姓名（");
				errorInfo.append(beneName);
				errorInfo.append("）的信息重复！\n");
			}else{
				subSet.add(key);
			}
			
			BigDecimal beneficial_ratio = element.getBeneficial_ratio(); // 受益人份额
			// A null share passes this check; a share must be above 0 and at most 100, so 0 and
			// 100.01 fail while 100 passes.
			if(beneficial_ratio != null && (beneficial_ratio.compareTo(BigDecimal.ZERO) <= 0 || beneficial_ratio.compareTo(new BigDecimal(100)) == 1)){
				errorInfo.append("受益人姓名（");
				errorInfo.append(beneName);
				errorInfo.append("）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
			}
			
			
			UFDate birthdate = DateUtil.getUFDate(element.getBirthday()); // 受益人出生日期
			if(birthdate != null && birthdate.after(sysdate)){
				errorInfo.append("受益人姓名（");
				errorInfo.append(beneName);
				errorInfo.append("）的");
				errorInfo.append("[受益人出生日期]不能大于当前系统日期！\n");
			}
			
			// 受益人性别为男（1）时，不允许的关系 母亲、妻子、女儿、姐妹、堂姐堂妹。
			// 女性不允许的关系 父亲、丈夫、儿子、弟兄、堂弟
			if(gender == 1){
				if(element.getRelation().equals(Relation_status.MOTHER.getCode().toString()) // 母亲
					|| element.getRelation().equals(Relation_status.WIFE.getCode().toString()) // 妻子
					|| element.getRelation().equals(Relation_status.DAUGHTER.getCode().toString()) // 女儿
					|| element.getRelation().equals(Relation_status.SISTER.getCode().toString()) // 姐妹
					|| element.getRelation().equals(Relation_status.SIS.getCode().toString())) //堂姐妹
				{
					errorInfo.append("受益人姓名（");
					errorInfo.append(beneName);
					errorInfo.append("）");
					errorInfo.append("[").append("是员工的").append("]关系不正确！\n");
				}
			}else if(gender == 2) {
				if(element.getRelation().equals(Relation_status.FATHER.getCode().toString()) // 父亲
						|| element.getRelation().equals(Relation_status.HUSBAND.getCode().toString()) // 丈夫
						|| element.getRelation().equals(Relation_status.SON.getCode().toString()) // 儿子
						|| element.getRelation().equals(Relation_status.EDLER_BROTHER.getCode().toString()) // 弟兄
						|| element.getRelation().equals(Relation_status.COUSIN_GERMAN.getCode().toString()))// 堂弟
				{
					errorInfo.append("受益人姓名（");
					errorInfo.append(beneName);
					errorInfo.append("）");
					errorInfo.append("[").append("是员工的").append("]关系不正确！\n");
				}
			}
			
			
			// Shares are summed per beneficiary order. For example, two order-1 rows with 0.6 and
			// 0.4 give ratioMap{1=1.0}.
			if(ratioMap.get(element.getSequence()) == null){
				ratioMap.put(element.getSequence(), element.getBeneficial_ratio());
			}else if(element.getBeneficial_ratio() != null){
				BigDecimal ratioTemp = (BigDecimal) ratioMap.get(element.getSequence());
				ratioMap.put(element.getSequence(), element.getBeneficial_ratio().add(ratioTemp));
			}
			
			// Orders are kept as strings in row order, with null for a missing order, for the
			// start and continuity checks below.
			beneSeqList.add(element.getSequence() == null ? null : element.getSequence().toString());
			
			if(element.getSequence() != null && element.getSequence().intValue() <= 0){ // 受益顺序必须大于0
				errorInfo.append("受益人姓名（");
				errorInfo.append(beneName);
				errorInfo.append("）的");
				errorInfo.append("[受益顺序]必须大于0！\n");
			}
		}
		BigDecimal ratio;
		// Orders 1 to ratioMap.size() are looked up and each sum must equal exactly 1. For
		// example, orders {1,2} with sums 1.0 and 0.5 report order 2.
		for(int i=1;i<=ratioMap.size();i++){
			if(i == 1){
				if(ratioMap.get(new Integer(i)) != null){
					ratio = (BigDecimal) ratioMap.get(new Integer(i));
					if(ratio.compareTo(BigDecimal.ONE) != 0){
						errorInfo.append("[受益顺序]（");
						errorInfo.append(i);
						errorInfo.append("）的");
						errorInfo.append("[受益份额]必须为100%！\n");
					}
				}
				
			}else{
				if(ratioMap.get(new Integer(i)) != null){
					ratio = (BigDecimal) ratioMap.get(new Integer(i));
					if(ratio.compareTo(BigDecimal.ONE) != 0){
						errorInfo.append("[受益顺序]（");
						errorInfo.append(i);
						errorInfo.append("）的");
						errorInfo.append("[受益份额]必须为100%！\n");
					}
				}
			} 
        }
		if(beneSeqList != null){
			// A single row must have order 1, or no order at all.
			if(beneSeqList.size() == 1){ // 如果只有一条数据
				String value = (String) beneSeqList.get(0);
				if(value != null && !"1".equals(value)){
					errorInfo.append("[受益顺序]必须从1开始！\n");
				}
			}
			// With several rows, one row must have order 1, and every numeric order above 2 needs
			// its predecessor present. For example, ["1","2","4"] reports 4 because 3 is absent.
			if(beneSeqList.size() > 1){ // 多条数据
				boolean flag = true; // 判断是否从1开始
				String value;
				// 先找是否有序号为1的数据
				for (int j = 0; j < beneSeqList.size(); j++) {
					value = (String) beneSeqList.get(j);
					if("1".equals(value)){
						flag = false;
						break;
					}
				} 
				if(flag){
					errorInfo.append("[受益顺序]必须从1开始！\n");
					flag = false;
				}
				
				for (int j = 0; j < beneSeqList.size(); j++) {
					 value = (String) beneSeqList.get(j);
					 // 如果是数字，且不包含前一个序号，那么就视为不连续的；当前值为0、1、2时不加异常。
					 if(value != null && PublicCheck.isDigit(value) 
							 && (!beneSeqList.contains(String.valueOf(new Integer(value).intValue() - 1))) // 前一位不包含
							 && !("0".equals(value) || "1".equals(value) || "2".equals(value))) // 当前值不等于0、1、2
					 {
							errorInfo.append("[受益顺序]（");
							errorInfo.append(value);
							errorInfo.append("）必须是连续的！\n");
					 }
				}
			}
		}
		if(!StringUtils.isBlank(errorInfo.toString())){
			throw new BusinessException(errorInfo.toString());
		}
	}
	@Override
	public void setFieldState() {
		// The same lock as in afterFieldChanger is applied whenever field states are refreshed,
		// for example when an existing bill is opened.
		getBillForm().getChildBillTables()[0].setEditable(false);
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// With no organisation chosen, the person picker goes back to the default filter over all
		// allowed sub-organisations.
		if(orgRef.getRefPK() == null){
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);
		}

	}
	@Override
	public boolean isViewChildToolsBar(int index) {
		// Only the after-change table gets row tools, which matches the before-change table being
		// read-only.
		if(index == 0){
			return false;
		}else if(index == 1){
			return true;
		}
		return false;
	}
	public void onImport() {
		if(tempNodeMap==null){
			tempNodeMap = new HashMap();
		}
		tempNodeMap.put("id","5");
		// The upload dialog is tied to the record currently selected in the list; after showBillUI
		// returns, the list is queried again and that record is reloaded so its counts are
		// current.
		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null,  false, true);
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO)infoManage.load(Info_manageVO.class, getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}
	
	public boolean isCompare(){
		Object[] obj = getInfoBillTable().getSelectedObjects();
		String error = "";
		
		// Each selected record must have a non-zero applicant count equal to its entered count.
		// Messages for all failing records are combined and shown in one dialog, and false is
		// returned.
		for(int i = 0; i < obj.length; i++){
			Info_manageVO infovo = (Info_manageVO) obj[i];
			if(infovo.getApply_persons()==null || infovo.getApply_persons()==0){
				error = error + "采集流水号: "+infovo.getSerial_no()+" 的 [申请人数] 不能为 0 ! \n";
			}else{
				if(!infovo.getApply_persons().equals(infovo.getRecord_persons())){
					error = error + "采集流水号: "+infovo.getSerial_no()+" 的 [申请人数] 与 [已录入人数] 不一致 ! \n";
				}
			}
		}
		if(!error.equals("")){
			show_MSG_DLG(error);
			return false;
		}
		return true;
	}
	public boolean beforeCommit() {
    	int i = this.getInfoBillTable().getTable().getSelectedRowCount();
    	// getOperCount judges the number of selected rows; any non-empty message blocks the commit
    	// before the count comparison runs.
    	String str = beneficiaryAlter.getOperCount(i);
    	if(!str.equals("")){
    		show_MSG_DLG(str);
    		return false;
    	}
    	if(!isCompare()){
    		return false;
    	}
		return true;
	}
	public boolean beforeReport() {
    	int i = this.getInfoBillTable().getTable().getSelectedRowCount();
    	// Same gate as beforeCommit: the service message first, then isCompare.
    	String str = beneficiaryAlter.getOperCount(i);
    	if(!str.equals("")){
    		show_MSG_DLG(str);
    		return false;
    	}
    	if(!isCompare()){
    		return false;
    	}
		return true;
	}

	@Override
	public boolean beforeSave() {
		super.beforeSave();
		boolean flag = false;
		StringBuffer errMessage = new StringBuffer();
		int rowCount_pre = getBillForm().getChildBillTables()[0].getModel().getRowCount();
		int rowCount_sub = getBillForm().getChildBillTables()[1].getModel().getRowCount();
		if(rowCount_pre == rowCount_sub){
			Beneficiary_alterVO vo = (Beneficiary_alterVO) getBillForm().getFormObject();
			Set child_sub = vo.getBeneficiary_subset();
			Set child_pre = vo.getBeneficiary_preset();
			Beneficiary_subVO[] vos_sub = (Beneficiary_subVO[]) child_sub.toArray(new Beneficiary_subVO[0]);
			Beneficiary_preVO[] vos_pre = (Beneficiary_preVO[]) child_pre.toArray(new Beneficiary_preVO[0]);
			
			/*受益人姓名（beneficiary_name/beneficiary_name），
			 * 身份标识（gender/gender）、
			 * 证件类型（pk_identity_type/pk_identity_type）、
			 * 证件号码（identity_no/identity_no）、
			 * 出生日期（birthday/birthday）、
			 * 受益份额（beneficial_ratio/beneficial_ratio）、
			 * 受益人顺序（sequence/sequence）、
			 * 受益人关系（relation/relation）
			 * */
			
			for(int i=0;i<vos_sub.length;i++){
				// Once one pair differs, flag stays true and the remaining pairs are skipped.
				if(!flag){
				Beneficiary_subVO vo_sub = vos_sub[i];
				Beneficiary_preVO vo_pre = vos_pre[i];
				// Null values on the after side become "" before comparing. Shares are compared
				// with compareTo, so 0.5 and 0.50 count as unchanged.
				if(	!(vo_sub.getBeneficiary_name() == null ? "":vo_sub.getBeneficiary_name()).equals(vo_pre.getBeneficiary_name())
				 || !(vo_sub.getGender() == null?"":vo_sub.getGender().toString()).equals(vo_pre.getGender().toString())
				 || !(vo_sub.getPk_identity_type() == null ? "" : vo_sub.getPk_identity_type().getPk()).equals(vo_pre.getPk_identity_type().getPk())
				 || !(vo_sub.getBirthday() == null?"":vo_sub.getBirthday()).equals(vo_pre.getBirthday())
				 || !(vo_sub.getIdentity_no() == null?"":vo_sub.getIdentity_no()).equals(vo_pre.getIdentity_no())
				 || (vo_sub.getBeneficial_ratio() == null ? vo_pre.getBeneficial_ratio() != null : vo_sub.getBeneficial_ratio().compareTo(vo_pre.getBeneficial_ratio()) != 0)
				 || !(vo_sub.getRelation() == null ? "":vo_sub.getRelation()).equals(vo_pre.getRelation())
				 || vo_sub.getSequence().intValue() != vo_pre.getSequence().intValue()){
					flag = true;
				}
			}
		}
		}else{
			flag = true;
		}
		// errMessage is never appended to above, so this branch is not reached by the shown code.
		if(errMessage != null && !"".equals(errMessage.toString())){
			throw new BusinessException(errMessage.toString());
		}
		if(!flag){
			show_MSG_DLG("没有做过变动,不需要保存 !");
		}
		return flag;
	}
	@Override
	public BaseQueryDialog getQueryDialog() {
		if (queryDialog == null) {
			// The dialog is created once, and its anonymous subclass sends getWhereSQL back to
			// this class so that beneficiary fields can be searched through the child set.
			queryDialog = new BaseQueryDialog(this, null, this.billDef.getQueryDefs()[0]){
				@Override
				public String getWhereSQL(ConditionVO[] conditionVOs) {
					return BeneficiaryAlterUI.this.getWhereSQL(conditionVOs);
				}
			};
			queryDialog.initData();
		}
		return queryDialog;
	}

	public String getWhereSQL(ConditionVO[] conditionVOs) {
		// No conditions gives null, not an empty clause.
		if (conditionVOs == null || conditionVOs.length == 0) {
			return null;
		}
		// The clause starts with " 1 = 1 " so that each appended beneficiary condition can begin
		// with " and".
		String str=" 1 = 1 ";
		for (int i = 0; i < conditionVOs.length; i++) {
			if(conditionVOs[i].getFieldCode().equals("vo.beneficiary_subset.beneficiary_name")){
				// Beneficiary name and identity number are matched as substrings with an exists
				// subquery on the after-change rows, with quotes doubled; all other conditions are
				// appended unchanged from getSQLStr.
				str+=" and exists( select subvo.pk_beneficiary_alter from Beneficiary_subVO subvo"
					+" where subvo.pk_beneficiary_alter =  vo.pk_beneficiary_alter"
					+" and subvo.beneficiary_name  like '%"+ String.valueOf(conditionVOs[i].getValue()).replace("'", "''")+"%') " ;
			}else if(conditionVOs[i].getFieldCode().equals("vo.beneficiary_subset.identity_no")){
				str+=" and exists( select subvo.pk_beneficiary_alter from Beneficiary_subVO subvo"
					+" where subvo.pk_beneficiary_alter =  vo.pk_beneficiary_alter"
					+" and subvo.identity_no  like '%"+ String.valueOf(conditionVOs[i].getValue()).replace("'", "''")+"%') " ;
			}else{
				str+=conditionVOs[i].getSQLStr();
				}
			}
		return str;
	}
	
	@Override
	public void onExport() {
		infoExport("受益人信息变更", "5", "BeneficiaryAlter");
	}
	
	/**
	 * Returns "" when the dialog is cancelled, null when overwriting is declined, and otherwise
	 * the path with the suffix added; the export folder is remembered only when an existing file
	 * is overwritten.
	 */
	private String getDestPath(String fileName, String suffix) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		fileChooser.setSelectedFile(new File(fileName + "." + suffix));
		fileChooser.setFileFilter(new ExportFilter(suffix));

		int result = fileChooser.showSaveDialog(this);
		File file = fileChooser.getSelectedFile();
		String fPath = "";
		if (file != null && result == JFileChooser.APPROVE_OPTION) {
			File tFile = new File(addSuffix(file, suffix));
			if (tFile.exists()) {// 弹出是否覆盖窗口
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult == JOptionPane.OK_OPTION) {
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
	
	private String addSuffix(File file, String suffix) {
		// The suffix check ignores case. For example, with suffix xls, "a.XLS" is kept and "a"
		// becomes "a.xls".
		if (!file.getPath().toLowerCase().endsWith("." + suffix)) {
			return file.getPath() + "." + suffix;
		} else {
			return file.getPath();
		}
	}
	@Override
	public void childTableValueChanged(BillTable billtable, int row, int col,
			Object newValue, Object oldValue) {
		if(billtable == getBillForm().getChildBillTables()[1]){
			//证件类型
			if(col == 3){
				Beneficiary_subVO vo = (Beneficiary_subVO) billtable.getModel().getRow(row);
				//联动 证件号码
				UITextField bankText = (UITextField) getBillForm().getSubTableComponent(1, "identity_no");
				if(vo.getPk_identity_type() != null && vo.getPk_identity_type().getName().equals("无证件")){
					vo.setIdentity_no("");
				}
			}
		}
		
	}
	@Override
	public int isChildTableCellEditable(BillTable billtable, int row, int col) {
		if(billtable == getBillForm().getChildBillTables()[1]){
			//证件号码
			if(col == 4){
				Beneficiary_subVO vo = (Beneficiary_subVO) billtable.getModel().getRow(row);
				if(vo.getPk_identity_type() != null && vo.getPk_identity_type().getName().equals("无证件")){
					return 0;// 不可编辑
				}
			}
		}
		return super.isChildTableCellEditable(billtable, row, col);
	}
	

}
