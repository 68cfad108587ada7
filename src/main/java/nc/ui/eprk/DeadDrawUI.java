/*
 * Drives the edit screen for a death-payout bill: a master record for a person plus a child table
 * of beneficiary rows. New bills start with normal status flags and an empty beneficiary set, and
 * the org and person pickers are limited by SQL where-parts built from the login organization in
 * init, which must run before afterFieldChanger or setFieldState reuse that text. Picking a person
 * runs a mutual-exclusion check through deadDraw and fills the child table from the person's
 * stored order-1 beneficiaries. Commit and report first ask deadDraw about the selected row count,
 * then compare applied and recorded head counts. validate gathers every rule break into one
 * BusinessException, while beforeSave gathers softer warnings and lets the user confirm.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nc.itf.eprk.DeadDraw;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_infoVO;
import nc.vo.eprk.Dead_drawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Back_flag;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

public class DeadDrawUI extends BaseMasterDetailUI {
	/**
	 * Service used for the operation-count check, the mutex check, queries and loads; it must be
	 * non-null before any of those methods run.
	 */
	public DeadDraw deadDraw;
	/**
	 * Starts empty and receives the sub-organization subquery in init, which appends with +=;
	 * afterFieldChanger and setFieldState embed it inside "pk_org in (...)".
	 */
	String condtion = "";
	/**
	 * Relation codes that validate rejects for a beneficiary of gender 2; femaleArray below holds
	 * the codes rejected for gender 1.
	 */
	String[] maleArray ={"02","05","06","08","10"};
	String[] femaleArray ={"03","04","07","09","11"};
	
	
	@Override
	public String[] getKeyFields() {
		return new String[] { "pk_person", "pk_org" };
	}
	
	@Override
	public Object newFormObject() {
		// Status and back flags are set to their NORMAL values, and the child set starts empty so
		// the form has a set to bind; validate reports an empty set as an error.
		Dead_drawVO vo = new Dead_drawVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		// 初始化空的受益人子表
		Set beneInfoSet = new ArraySet();
		vo.setBeneficiary_infoset(beneInfoSet);
		vo.setBack_flag(Back_flag.NORMAL.getCode().toString());
		return vo;
	}

	@Override
	public Object newChildFormObject(Object obj, int index) {
		Beneficiary_infoVO vo = new Beneficiary_infoVO();
		// Linking the row back to its parent bill lets it be saved with that bill.
		vo.setPk_dead_draw((Dead_drawVO) obj);
		return vo;
	}

	public void onImport() {
		if (tempNodeMap == null)
			tempNodeMap = new HashMap<String, Object>();

		// The same "19" code is passed to infoExport in onExport.
		tempNodeMap.put("id", "19");
		File_upUI fileUpUI = new File_upUI(getBusinesstype());

		fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);

		// After the dialog call returns, the list is re-queried and the current Info_manageVO
		// reloaded by its key so the view shows the imported data.
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
				getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}

	public void onExport() {		
		infoExport("死亡领取", "19","DeadDraw");

	}
	public void init() {
		
		// The base init runs first because the form components read below are looked up through
		// getBillForm.
		super.init();
		
		//获取登录机构
		condtion += "select sub.pk_org from eprk_v_suborg sub where "
				+ "sub.root_org =  '"+ this.getClientENV().getPk_org()
				+ "' and sub.billstatus = " + Billstatus.BACK.getShort();
		
		//自动过滤登陆机构核定单位
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// Only organizations returned by the sub-org subquery, those under the login org with BACK
		// status, can be chosen.
		orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")");

		//自动过滤登陆机构下的员工
        UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
        // The person picker is limited to the same organizations, to three person statuses and to
        // BACK bill status.
        personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and person_status in "+
         "('"+PersonStatus.EFFECT.getCode()+"','"+PersonStatus.PLAN_KEEP.getCode()+"','"+PersonStatus.RETIR_DRAW.getCode()+"') "+
		 "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')");
        
        //去掉其他开户银行编辑
        UITextField otherAccBank = (UITextField) getBillForm().getSubTableComponent(0, "other_account_bank");
        // The other-bank cell stays read-only until childTableValueChanged sees a bank named "其他".
        otherAccBank.setEditable(false);
	}

	public Info_manageVO newInfo_manageVO() {
		Info_manageVO infovo = super.newInfo_manageVO();
		
		return infovo;
	}

	public boolean beforeCommit() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		// An empty string means the count is acceptable; any other text is shown and the commit
		// stops before check runs.
		String str = deadDraw.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);

			return false;
		}
		return check();
	}


	public boolean beforeReport() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		// Same gate as beforeCommit, applied to reporting.
		String str = deadDraw.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);

			return false;
		}
		return check();
	}


	public boolean check() {

		StringBuffer errMsg = new StringBuffer();
		
		// Each selected row is checked and every problem is gathered, so the user sees all serial
		// numbers at once and true comes back only when the buffer stays empty.
		Object[] obj = getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {			
			Info_manageVO infoManageVO = (Info_manageVO)obj[i];
			Integer recordPersons = infoManageVO.getRecord_persons();
			if(recordPersons == null){
				// A missing recorded count counts as 0, so apply_persons 3 with record_persons
				// null gives the mismatch message.
				recordPersons = new Integer(0);
			}
			if(infoManageVO.getApply_persons().intValue() == 0){			
				
				//申请人数不能为0
				errMsg.append("采集流水号: "+infoManageVO.getSerial_no()+" 的申请人数不能为 0！\n");
				
			}else if(!infoManageVO.getApply_persons().equals(recordPersons)){
				errMsg.append("采集流水号为:");
				errMsg.append(infoManageVO.getSerial_no());
				errMsg.append(" 的申请人数与已录入人数不一致！\n");
			}
		}
		
		if(errMsg == null || "".equals(errMsg.toString())){
			return true;
		}else{
			show_MSG_DLG(errMsg.toString());
			return false;
		}
		
	}
	
	
	public void afterFieldChanger(String fieldName) {
		
		/**员工*/		
		if (fieldName.equals("pk_person")) {

			// A chosen person fills an empty org from the person's own org, then runs the mutex
			// check.
			if(this.getBillForm().getValue("pk_person")!=null){
				PersonRefVO personrefvo = (PersonRefVO)this.getBillForm().getValue("pk_person");
				
				if(this.getBillForm().getValue("pk_org")==null){					
					this.getBillForm().setValue("pk_org", personrefvo.getPk_org());
				}
				
				//加入互斥判断
				String error = deadDraw.checkMutex((PersonRefVO) this.getBillForm().getValue("pk_person"));
				// A non-empty mutex message clears the person and returns, which also skips the
				// beneficiary fill-in at the end of the method.
				if(!error.equals("")&&error!=null){
					show_MSG_DLG(error);
					this.getBillForm().setValue("pk_person", null);
					return;
				}
			}else if(this.getBillForm().getValue("pk_person")==null){

				// A cleared person wipes the child table and every field derived from the person
				// or proposer.
				this.getBillForm().clearAllChildTable();
				this.getBillForm().setValue("pk_person.pk_identity_type.name", null);
				this.getBillForm().setValue("pk_person.identity_no", null);
				this.getBillForm().setValue("dead_date", null);				
				this.getBillForm().setValue("proposer_name", null);
				this.getBillForm().setValue("proposer_id_type", null);
				this.getBillForm().setValue("proposer_id_no", null);
				this.getBillForm().setValue("proposer_address", null);
				this.getBillForm().setValue("proposer_post", null);
				this.getBillForm().setValue("proposer_phone", null);
				this.getBillForm().setValue("pk_org.name", null);
			}
		}

		if (fieldName.equals("pk_org")) {

			//按核定单位过滤员工
	        UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
	        
			// With an org chosen the person filter narrows to that org; when org is cleared the
			// filter falls back to the login sub-org subquery and the person is cleared.
			if(this.getBillForm().getValue("pk_org")!=null){
		        personRef.getRefModel().addWherePart("pk_org = '"+ getBillForm().getValue("pk_org")+
		        "' and person_status in "+
		        "('"+PersonStatus.EFFECT.getShortCode()+"','"+PersonStatus.PLAN_KEEP.getShortCode()+
		        "','"+PersonStatus.RETIR_DRAW.getShortCode()+"') "+
		        "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')");
			}else{
		        personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and person_status in "+
		        "('"+PersonStatus.EFFECT.getShortCode()+"','"+PersonStatus.PLAN_KEEP.getShortCode()+
		        "','"+PersonStatus.RETIR_DRAW.getShortCode()+"')"+
		        "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')");
			    this.getBillForm().setValue("pk_person", null);
			}
		
			//员工与核定单位不一致时清空员工
			PersonRefVO personrefvo = (PersonRefVO)this.getBillForm().getValue("pk_person");
			if(personrefvo!=null){
				// The person's org key is compared with the form's org text; any mismatch,
				// including an empty org, clears the person.
				String org_pre =personrefvo.getPk_org().getPk();
				String org_sub ="";
			    if(this.getBillForm().getValue("pk_org")!=null){
			    	org_sub =this.getBillForm().getValue("pk_org").toString();
			    }
				if(!org_pre.equals(org_sub)){
					this.getBillForm().setValue("pk_person", null);
				}
			}
		}
				
		/**带出第一顺序受益人基本信息*/
		if(fieldName.equals("pk_person")&&this.getBillForm().getValue("pk_person")!=null){			
			String pk_person = ((PersonRefVO)this.getBillForm().getValue("pk_person")).getPk();
			// Loads every stored beneficiary of the person, but only rows with sequence 1 are
			// copied into new child rows.
			List beneficiaryset=  deadDraw.query("from BeneficiaryVO where pk_person ='"+pk_person+"'");
			Dead_drawVO dvo = (Dead_drawVO)this.getBillForm().getFormObject();
			Set myset = new ArraySet();
			for(Iterator it = beneficiaryset.iterator();it.hasNext();){
				BeneficiaryVO vo =(BeneficiaryVO)it.next();
				if(vo.getSequence().intValue() == 1){
				   Beneficiary_infoVO bvo = new Beneficiary_infoVO();
				   bvo.setBeneficiary_name(vo.getName());
				   bvo.setBeneficiary_gender(vo.getGender());
				   // An identity type named "无证件" is copied as no type at all.
				   if("无证件".equals(vo.getPk_identity_type().getName())){
					   bvo.setPk_identity_type(null);						   
				   }else{
					   bvo.setPk_identity_type(vo.getPk_identity_type());					   
				   }
				   bvo.setIdentity_no(vo.getIdentity_no());
				   bvo.setBirthday(vo.getBirthday());
				   bvo.setRelation(vo.getRelation());
				   bvo.setBeneficiary_order(vo.getSequence());//受益顺序
				   bvo.setBeneficiary_percent(vo.getPercent());//受益份额
				   bvo.setPk_dead_draw(dvo);
				   myset.add(bvo);
				}
			}	
			// The new set replaces both the bill's child set and the child table's rows, dropping
			// any rows entered earlier.
			dvo.setBeneficiary_infoset(myset);
			this.getBillForm().getChildBillTables()[0].clear();
			this.getBillForm().getChildBillTables()[0].addAll(myset);
		}
	}
	
	
	public void validate() throws BusinessException{
		StringBuffer errMessage = new StringBuffer();
		boolean flag = false;
		
		Dead_drawVO vo = (Dead_drawVO)this.getBillForm().getFormObject();
		
		// Dates are compared with the client work date, and the person's effective date comes from
		// a fresh PersonVO load.
		UFDate sysDate = new UFDate(this.getClientENV().getWorkDate());
		UFDate deadDate = new UFDate(vo.getDead_date());
		PersonVO pvo = (PersonVO)deadDraw.load(PersonVO.class, vo.getPk_person().getPk());
		UFDate personEffect = new UFDate(pvo.getEffect_date());
		/**校验基本数据*/
		if(deadDate.after(sysDate)){
			//死亡日期应满足：死亡日期＜＝系统当前日期！
			errMessage.append("[死亡日期]应满足：死亡日期＜＝系统当前日期！\n");
		}
		if(personEffect!=null && deadDate.before(personEffect)){
			//死亡日期应满足：死亡日期＞＝生效日期！
			errMessage.append("[死亡日期]应满足：死亡日期＞＝生效日期！\n");
		}
		
        /**申请人身份证类型非空，申请人身份证号码不可为空*/
		if(vo.getProposer_id_type()!=null){
			if(vo.getProposer_id_no()!=null && !"".equals(vo.getProposer_id_no())){
				// Only for this fixed type key is the number checked by PublicCheck.checkErrorId;
				// an empty result means it passed.
				if("0001AA1000000000IK7N".equals(vo.getProposer_id_type().getPk())){
					String errorInfo = PublicCheck.checkErrorId(vo.getProposer_id_no(), "申请人的");
					if(!"".equals(errorInfo)) errMessage.append(errorInfo);
				}
			}else{
				errMessage.append("[申请人证件类型]非空时，[申请人证件号码]不可为空！\n");		
			}
		}		
        /**申请人证件类型为空，申请人身份证号码应为空*/
		if(vo.getProposer_id_type()==null){
			// With no proposer type, any non-empty proposer number is an error.
			if(vo.getProposer_id_no()!=null && !"".equals(vo.getProposer_id_no())){
				errMessage.append("[申请人证件类型]为空时，[申请人证件号码]应为空！\n");
			}
		
		}		
		//检测邮政编码
		String postcodeErrMsg = PublicCheck.checkPostcode(vo.getProposer_post());
		// The postcode checker returns an empty string when the postcode passes.
		if(!"".equals(postcodeErrMsg)) errMessage.append(postcodeErrMsg);
			
		//校验受益人信息
		Set beneficiarySet = vo.getBeneficiary_infoset();
		// beneSumMap maps a beneficiary order to the sum of its percents, beneSet holds identity
		// keys and seqSet holds the distinct orders seen.
		HashMap beneSumMap = new HashMap();
		Set beneSet = new ArraySet(); //受益人滤重
		Set seqSet = new HashSet();//对受益顺序的滤重
		
		if(beneficiarySet == null || beneficiarySet.size() ==0){
			errMessage.append("受益人信息不能为空！\n");
		}else{
		
	        Beneficiary_infoVO[] beneficiaryArray = 
	        	(Beneficiary_infoVO[]) beneficiarySet.toArray(new Beneficiary_infoVO[0]);
	
	        // 遍历受益人
	        for (int i = 0; i < beneficiaryArray.length; i++) {
	        	// 一条受益人记录
	        	Beneficiary_infoVO beneVO = (Beneficiary_infoVO)beneficiaryArray[i];
	
		        /**如果受益人已存在，则添加错误提示，否则，添加到set中*/
		        StringBuffer beneKey = new StringBuffer();
				// The key joins name, type key and number; a missing type is written as "null", so
				// two rows named Li with no type and number 123 produce the same key and the
				// second is reported as a duplicate.
				beneKey.append(beneVO.getBeneficiary_name());
				beneKey.append(beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk());
				beneKey.append(beneVO.getIdentity_no());
				if(beneSet.contains(beneKey.toString())){
					errMessage.append("受益人（"+beneVO.getBeneficiary_name()+"）重复！\n");
				}else{					
					beneSet.add(beneKey.toString());
				}		        
	        	Short beneficiaryGender = beneVO.getBeneficiary_gender();//受益人性别
		        String beneficiaryIdNo = beneVO.getIdentity_no();//受益人证件号码
		        String beneficiaryBirthday = beneVO.getBirthday();//受益人生日
		        String beneficiaryRelation = beneVO.getRelation();//受益人关系
		        BigDecimal beneficiaryPercent = beneVO.getBeneficiary_percent();
		        
				String id_type = beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk();
				/**受益人证件号为身份证须满足的条件*/
				if("0001AA1000000000IK7N".equals(id_type)){
					String errorInfo = PublicCheck.checkErrorId(beneficiaryIdNo, "受益人的");
					if(!"".equals(errorInfo)) errMessage.append(errorInfo);
				}
		        
            	/**2,[出生日期＜＝系统当前日期]*/
            	UFDate beneBirthday = new UFDate(beneficiaryBirthday);
            	if(beneBirthday.after(sysDate)){
            		errMessage.append("[受益人出生日期]应满足：出生日期＜＝系统当前日期！\n");
            	}
            	/**3,受益人性别与受益人关系配对*/
            	switch (beneficiaryGender) {
				case 1: // 男性受益人不能为女性关系
					for (int j = 0; j < femaleArray.length; j++) {
						if (femaleArray[j].equals(beneficiaryRelation.toString())) {
							flag = true;
							break;// 如果出现跳出循环
						}
					}
					if (flag) {
						errMessage.append("受益人（");
						errMessage.append(beneVO.getBeneficiary_name());
						errMessage.append("）[是员工的]关系不正确！\n");
						flag = false;
					}
					break;
				case 2: // 女性受益人不能为男性关系
					for (int j = 0; j < maleArray.length; j++) {
						if (maleArray[j].equals(beneficiaryRelation.toString())) {
							flag = true;
							break;// 如果出现跳出循环
						}
					}
					if (flag) {
						errMessage.append("受益人（");
						errMessage.append(beneVO.getBeneficiary_name());
						errMessage.append("）[是员工的]关系不正确！\n");
						flag = false;
					}
					break;
				}
            	
            	
            	
				//空值，填上默认值
				if(!seqSet.contains(beneVO.getBeneficiary_order())){
					// A missing order defaults to 1 before it is recorded in seqSet.
					if(beneVO.getBeneficiary_order()==null||beneVO.getBeneficiary_order().equals("")){
						beneVO.setBeneficiary_order(new Integer(1));
					}
					seqSet.add(beneVO.getBeneficiary_order());
				}
				
				//按受益顺序累计受益份额
				if(beneficiaryPercent!=null){	
					// Percents are fractions: 0.5 passes, while 0 or 1.2 fail the (0, 100%] rule.
					if(beneficiaryPercent.compareTo(BigDecimal.ZERO)<=0||
							   beneficiaryPercent.compareTo(BigDecimal.ONE)==1){
						errMessage.append("受益人（");
						errMessage.append(beneVO.getBeneficiary_name());
						errMessage.append("）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
					}
							
					// Percents add up per order, so two order-1 rows at 0.6 and 0.4 store 1.0
					// under key 1.
					if(beneSumMap.isEmpty()){
						beneSumMap.put(beneVO.getBeneficiary_order(), beneVO.getBeneficiary_percent());
					}else{
						if(beneSumMap.containsKey(beneVO.getBeneficiary_order())){
							//不为空,则多个人受益人份额相加
							BigDecimal val = BigDecimal.ZERO;
							val = val.add((BigDecimal)beneSumMap.get(beneVO.getBeneficiary_order()));
							beneSumMap.put(beneVO.getBeneficiary_order(), val.add(beneVO.getBeneficiary_percent()));
						}else{
							beneSumMap.put(beneVO.getBeneficiary_order(), beneVO.getBeneficiary_percent());
						}
					}
				}
				/**开户银行为“其他”时，开户行应填写***/
				if(beneVO.getPk_bank() != null && beneVO.getPk_bank().getName().equals("其他")){
					if(beneVO.getOther_account_bank()==null||beneVO.getOther_account_bank().equals("")){
						errMessage.append("受益人中的 [其他开户银行] 不能为空！\n");
					}
				}
			}
			
			boolean seqFlag = true;
			// A single distinct order must be 1, and when several orders appear each order other
			// than 1 adds a message, so passing requires every row to be order 1.
			if(seqSet!=null&&seqSet.size()==1&&!seqSet.contains(new Integer(1))){
				errMessage.append("[受益顺序]必须从1开始！\n");
				seqFlag = false;
			}else if(seqSet!=null&&seqSet.size()>1){
				Iterator iterator = seqSet.iterator();
				while(iterator.hasNext()){
					Integer beneficiary_order = (Integer) iterator.next();
					if(beneficiary_order.intValue()!=1){
						errMessage.append("[受益顺序]必须都为第一顺序受益人！\n");
						seqFlag = false;
					}
				}
			}
			//各受益顺序的受益份额之和必须为100%
	        if(seqFlag){
	        	// Sums are read under keys 1 to the map size and must equal 1 by compareTo; 0.5
	        	// plus 0.3 gives 0.8 and a message. With no percents the map is empty and nothing
	        	// is checked.
	        	for (int i = 1; i <= beneSumMap.size(); i++) {
	        		if (((BigDecimal)beneSumMap.get(new Integer(i))).compareTo(BigDecimal.ONE)!=0)
	        		    errMessage.append("[受益顺序]为"+i+"的受益份额之和必须为100%！\n");
				}
	        }
		}
		
		if (errMessage == null || "".equals(errMessage.toString())) {
			return;
		}else{
			// All gathered messages travel in one exception.
			throw new BusinessException(errMessage.toString());
		}
	}
	
	
	public boolean beforeSave() {
		// The base check runs first; everything gathered here is a warning the user may accept.
		super.beforeSave();
		Dead_drawVO vo = (Dead_drawVO)this.getBillForm().getFormObject();
		StringBuffer warnMsg = new StringBuffer();
		
		/**死亡日期应满足：死亡日期＞＝员工的生效日期*/
		UFDate deadDate 	= new UFDate(vo.getDead_date());
		// This effective date comes from the person reference on the form, not from a PersonVO
		// load as in validate.
		UFDate effectDate = new UFDate(vo.getPk_person().getEffect_date());
		if(deadDate != null && vo.getDead_date() != null && 
				effectDate != null && vo.getPk_person().getEffect_date()!= null &&
				deadDate.before(effectDate)){
			warnMsg.append("[死亡日期]应满足：死亡日期＞＝员工的生效日期！\n");
		}
		
		/**受益人与确定身份证号是否一致，以及帐户名与姓名是否一致*/
		//校验受益人信息
		Set beneficiarySet = vo.getBeneficiary_infoset();
		if(beneficiarySet != null && beneficiarySet.size() != 0){
			
	        Beneficiary_infoVO[] beneficiaryArray = 
	        	(Beneficiary_infoVO[]) beneficiarySet.toArray(new Beneficiary_infoVO[0]);
	
	        // 遍历受益人
	        for (int i = 0; i < beneficiaryArray.length; i++) {
	        	// 一条受益人记录
	        	Beneficiary_infoVO beneVO = (Beneficiary_infoVO)beneficiaryArray[i];
	        	
	        	Short beneficiaryGender = beneVO.getBeneficiary_gender();//受益人性别
		        String beneficiaryIdNo = beneVO.getIdentity_no();//受益人证件号码
		        String beneficiaryBirthday = beneVO.getBirthday();//受益人生日
				String id_type = beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk();//证件类型
				/**确定受益人证件号码有效性*/
				if("0001AA1000000000IK7N".equals(id_type)){
					// For the fixed type key the number is checked against the row's gender and
					// birthday, and any returned text is added as a warning.
					String temp = PublicCheck.checkWarningId(beneficiaryIdNo, beneficiaryGender, beneficiaryBirthday,"受益人的");
					if(!"".equals(temp)){
						warnMsg.append(temp);
					}
				}
				/**帐户名与受益人姓名是否一致*/
				if(!beneVO.getBeneficiary_name().equals(beneVO.getAccount_name())){
					warnMsg.append("受益人（");
					warnMsg.append(beneVO.getBeneficiary_name());
					warnMsg.append("）的[户名]与受益人[姓名]不一致！\n");
				}
			}
		}	
		
		if(warnMsg == null || "".equals(warnMsg.toString())){
			return true;
		}else{
			int ret = show_YESNO_DLG(warnMsg.toString());
			// A dialog result of 0 lets the save go on; any other result cancels it.
			if(ret != 0){
				return false;
			}else{
				return true;
			}
		}
	}
	

	public void onAddline() {
		
		super.onAddline();
		int r = this.getBillForm().getChildBillTables()[0].getModel().getRowCount();
		BillTable table = this.getBillForm().getChildBillTables()[0];
		
		// After the base adds a row, the last row of the first child table gets order 1, which
		// validate requires.
		Beneficiary_infoVO vo = (Beneficiary_infoVO)table.getModel().getRow(r-1);
		vo.setBeneficiary_order(new Integer(1));
	}
	
	
    public void childTableValueChanged(BillTable table, int row, int col, Object newValue, Object oldValue) {

       
        // Only column 9 of the beneficiary table, the bank column, changes whether the other-bank
        // editor can be edited.
        if (table == this.getBillForm().getChildBillTables()[0]){
        	//受益人子表
            if (col == 9) {//开户银行
            	
            	Beneficiary_infoVO vo = (Beneficiary_infoVO)table.getModel().getRow(row);
            	UITextField bankText = (UITextField)getBillForm().getSubTableComponent(0, "other_account_bank");
            	if(vo.getPk_bank() != null && vo.getPk_bank().getName().equals("其他")){
            		bankText.setEditable(true);
            	}else{
            		// Picking any bank other than "其他" blanks the row's other-bank text and locks
            		// the editor.
            		vo.setOther_account_bank("");
            		bankText.setEditable(false);
            	}
            }
        }
    }	
	
	public void setFieldState() {
		
		OrgRefVO org = (OrgRefVO)this.getBillForm().getValue("pk_org");
		
		//未选核定单位时，自动过滤登陆机构下的员工
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		// With no org chosen the person picker falls back to the login sub-org filter; a chosen
		// org leaves the current filter in place.
		if(org == null){			
	        personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and person_status in "+
	        "('"+PersonStatus.EFFECT.getCode()+"','"+PersonStatus.PLAN_KEEP.getCode()+"','"+PersonStatus.RETIR_DRAW.getCode()+"') "+
			 "and billstatus in ('" + Billstatus.BACK.getShortCode() + "')");
		}
		
	}
}
