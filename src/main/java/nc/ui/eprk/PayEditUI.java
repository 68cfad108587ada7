/*
 * Drives a master-detail edit screen for returned pay-draw records (PayBackVO) and their
 * beneficiary rows, and sends saves, edits and submissions to the Pay business proxy. init narrows
 * the company and person pickers with sub-queries that setFieldState and afterFieldChanger reuse,
 * so it must run before either of them. Both save paths follow the same order: end child-table
 * editing, commit the form, call validate (which throws on any collected error), call the server,
 * then refresh the shown object. beforePayEdit loads the stored copy to refuse unchanged records
 * and asks the user to confirm soft warnings. beforeSubmit and onSubmit work on the rows selected
 * in the list.
 */
package nc.ui.eprk;

import javax.swing.JOptionPane;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.util.foundation.PublicCheck;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;

import nc.itf.eprk.Pay;
import nc.vo.eprk.Beneficiary_draw_back_VO;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.enumtype.Back_flag;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Draw_avenue;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;

public class PayEditUI extends BaseMasterDetailUI {
	

	/**
	 * Public on purpose: getBusinessProxy finds this field by reflection under the name "pay", so
	 * renaming it or making it non-public makes that lookup throw.
	 */
	public Pay pay;
	
	//受益人性别、关系
    String[] maleArray = {"02" , "05" , "06" ,"08" ,"10"};
    /**
     * validate rejects a gender-1 beneficiary whose relation code is in femaleArray, and a
     * gender-2 one whose code is in maleArray; any other gender skips the check.
     */
    String[] femaleArray = {"03" , "04" , "07" ,"09" ,"11"};

    //开户银行信息
	String[] fields = {"pk_bank", "province",
			"city", "branch_bank_name","account_name", "account_code"};
	
	//可选公司的子查询条件
	String pk_org_con = "";
	
	/**
	 * Person-status filter added to every person picker where-part, so only people in these five
	 * statuses can be chosen.
	 */
	String condState = " person_status in (" +
		PersonStatus.RETIR_DRAW.getShort()+","+PersonStatus.RETIR_DRAW_OVER.getShort()+
		","+PersonStatus.OUT.getShort()+","+PersonStatus.DEAD.getShort()+","+
		PersonStatus.ABROAD_DRAW.getShort()+") ";
	
	/**
	 * Default for a new card: the draw avenue is bank transfer, and the beneficiary set is empty
	 * rather than null.
	 */
	@Override
	public Object newFormObject() {
		PayBackVO vo = new PayBackVO();
		vo.setDraw_avenue(Draw_avenue.BANK_TRANSFER.getShort());
		// An empty set keeps later size() and iterator() calls on the beneficiary set from failing
		// on a new record.
		Set beneficiary_infoSet = new ArraySet();
		vo.setBeneficiary_infoset(beneficiary_infoSet);
		return vo;
	}

	/**
	 * @return 初始化查询条件。
	 */
	@Override
	public String getInitWhere() {
		// The list shows only records whose back flag is BACK or EDITED and whose company sits
		// under the client's root organisation in OrgSub.
		String pk_org = getClientENV().getPk_org();
		String condtion=" vo.back_flag in('";
		condtion+=Back_flag.BACK.getCode().toString()+"','"
		+Back_flag.EDITED.getCode().toString()+"')";
		condtion+=" and vo.pk_org in ( select ovo.pk_org from OrgSub ovo where ovo.root_org = '"
			+pk_org+"')"	;

		return condtion;
     }
	@Override
	public String[] getKeyFields() {
		return new String[]{"pk_org"};
	}

	@Override
	protected String[] getFilterListButton() {
		return new String[]{"Query","Card","Back","Sum","Return","Addline"
				,"Deleteline","Import"};
	}

	@Override
	protected String[] getFilterCardButton() {
		return new String[]{"Query","Card","Back","Addline","Deleteline"
				,"Sum","Submit","Import"};
	}

	/**
	 * 子表新增行的默认对象
	 */
	@Override
	public Object newChildFormObject(Object obj, int index) {
		// Each new row points back to its parent bill and starts at beneficiary order 1, which is
		// the only order validate accepts.
		Beneficiary_draw_back_VO beneficiary_infoVO =
				 new Beneficiary_draw_back_VO();
		beneficiary_infoVO.setPk_dead_draw((PayBackVO)obj);
		beneficiary_infoVO.setBeneficiary_order(new Integer(1));
		return beneficiary_infoVO;
	}

	/**
	 * Reads the public field named "pay" and casts it; a missing field, an access error or a value
	 * that is not a BaseBusiness is rethrown unchecked.
	 */
	@Override
	public BaseBusiness getBusinessProxy() {
		String businessName = "pay";
		try
	    {
	      Field fd = this.getClass().getField(businessName);
	      return (BaseBusiness)fd.get(this);
	    }
	    catch (Exception ex)
	    {
	      throw new RuntimeException(ex);
	    }
	}
	
	/**
	 * Recomputes which fields can be edited from the current form values, so it should be called
	 * again after the bank, draw type, company or creating-new state changes.
	 */
	@Override
	public void setFieldState(){
		
		//开户银行为其他时才可编辑其他开户银行
		UIRefPane bankRef = 
			(UIRefPane) this.getBillForm().getFormComponent("pk_bank");
		if("其他".equals(bankRef.getRefName())){
			getBillForm().setFieldEditable("other_account_bank", true);
		}else{
			getBillForm().setValue("other_account_bank", null);
			getBillForm().setFieldEditable("other_account_bank", false);
		}
		
		// For a dead draw the bank fields in `fields` are locked and only the death date is
		// editable; for any other type (null included) it is the other way round.
		String drawType = (String)getBillForm().getValue("draw_type");
		//身故领取时，不编辑一般项，编辑死亡日期
		if(drawType!=null 
				&& Draw_type.DEAD_DRAW.getCode().toString().equals(drawType)){
			for(int i = 0; i < fields.length; i++){
				getBillForm().setFieldEditable(fields[i],false);
			}
			getBillForm().setFieldEditable("dead_date", true);
		}else{
			for(int i = 0; i < fields.length; i++){
				getBillForm().setFieldEditable(fields[i],true);
			}
			getBillForm().setFieldEditable("dead_date", false);
		}
		//身故
		if(Draw_type.DEAD_DRAW.getCode().toString().equals(drawType)){
			List buttons = getBillForm().getCardBodyPanel().getTopButtons();
			for (int i = 0; i < buttons.size(); i++) {
				JButton button = (JButton) buttons.get(i);
				button.setVisible(true);
			}
		}else{
			List buttons = getBillForm().getCardBodyPanel().getTopButtons();
			for (int i = 0; i < buttons.size(); i++) {
				JButton button = (JButton) buttons.get(i);
				button.setVisible(false);
			}
			this.getBillForm().clearAllChildTable();
		}
		
		// With no company chosen, the person picker falls back to all companies allowed by the
		// init sub-query plus the status filter.
		OrgRefVO org = (OrgRefVO) getBillForm().getValue("pk_org");
		if(org == null){
			UIRefPane personRef = 
				(UIRefPane) this.getBillForm().getFormComponent("pk_person");
				personRef.getRefModel().addWherePart("pk_org in ("+pk_org_con+") and "+condState);
		} 
		
			// Company, person and draw type can change only while creating; an existing record
			// keeps them fixed.
			if(this.isCreatingNew()){
			  getBillForm().setFieldEditable("pk_org", true);
			  getBillForm().setFieldEditable("pk_person", true);
			  getBillForm().setFieldEditable("draw_type", true);
			}else{
				getBillForm().setFieldEditable("pk_org", false);
			 	getBillForm().setFieldEditable("pk_person", false);
			 	getBillForm().setFieldEditable("draw_type", false);
			}
	}

	/**
	 * 检查领取信息或受益人信息是否修改
	 */
	private boolean isChanged(PayBackVO newvo){
		// Loads the stored copy by primary key and compares it field by field with the form copy;
		// it returns true on the first difference found.
		PayBackVO oldvo = (PayBackVO)this.pay.load(PayBackVO.class,
				newvo.getPk_ram_draw());
		// Which header fields count depends on the stored draw type: bank fields for non-dead
		// draws, only the death date for dead draws.
		if(!Draw_type.DEAD_DRAW.getCode().toString().equals(
				oldvo.getDraw_type())){
			if(isChanged(oldvo.getPk_bank().getPk(), newvo.getPk_bank().getPk())){
				return true;
			}
			if(isChanged(oldvo.getOther_account_bank(),newvo.getOther_account_bank())){
				return true;
			}
			if(isChanged(oldvo.getProvince(), newvo.getProvince())){
				return true;
			}
			if(isChanged(oldvo.getCity(), newvo.getCity())){
				return true;
			}
			if(isChanged(oldvo.getBranch_bank_name(),newvo.getBranch_bank_name())){
				return true;
			}
			if(isChanged(oldvo.getAccount_code(),newvo.getAccount_code())){
				return true;
			}
			if(isChanged(oldvo.getAccount_name(), newvo.getAccount_name())){
				return true;
			}
		}else{
			if(isChanged(oldvo.getDead_date(), newvo.getDead_date())){
				return true;
			}
		}
		
		// A different beneficiary count is a change by itself; otherwise each new row is matched
		// to a stored row with the same beneficiary key.
		if(oldvo.getBeneficiary_infoset().size()!=newvo.getBeneficiary_infoset().size()){
			return true;
		}
		Set oldBenes = oldvo.getBeneficiary_infoset();
		Set newBenes = newvo.getBeneficiary_infoset();
		
		// Only public fields of the beneficiary class are compared, read by reflection.
		Field[] fields = Beneficiary_draw_back_VO.class.getFields();
		//循环新受益人看是否有与原来内容不相同情况出现
		Iterator iterator = newBenes.iterator();
		while(iterator.hasNext()){
			Beneficiary_draw_back_VO newBene = 
				(Beneficiary_draw_back_VO)iterator.next();
			Beneficiary_draw_back_VO oldBene = null;
			Iterator iterator2 = oldBenes.iterator();
			while(iterator2.hasNext()){
				Beneficiary_draw_back_VO temp = 
					(Beneficiary_draw_back_VO)iterator2.next();
				if(newBene.getPk_beneficiary_info() != null && newBene.getPk_beneficiary_info()
						.equals(temp.getPk_beneficiary_info())){
					oldBene = temp;
					break;
				}
			}			
			//新增或删除的受益人
			if(oldBene==null){
				// No stored row shares the key, so the row is new or replaced, which counts as a
				// change.
				return true;
			}
			for(int i = 0; i < fields.length ; i++){
				try {
					//如果是二次业务逆关系属性跳过。
					if(fields[i].getType().equals(PayBackVO.class)){
						continue;
					}
					Object newVal = fields[i].get(newBene);
					Object oldVal =	fields[i].get(oldBene);
					// Two nulls count as equal; a null against any value counts as a change.
					if(newVal!=null){
						if(!newVal.equals(oldVal)){
							return true;
						}
					}else{
						if(oldVal!=null&&!oldVal.equals(newVal)){
							return true;	
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return false;		
	}
	
	/**
	 * 比较两个字符串是否不同，可处理null
	 */
	private boolean isChanged(String one , String two){
		// True when exactly one side is null or the two differ; e.g. (null, null) gives false,
		// ("a", null) gives true, and (null, "") gives true.
		boolean flag = false;
		if(one!=null&&!one.equals(two)){
			flag = true;
		}
		if(two!=null&&!two.equals(one)){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Soft check before a pay edit: returns false to stop when nothing changed or when the user
	 * declines the warnings; new records go to beforeSave instead.
	 */
	public boolean beforePayEdit(){
		
		if(isCreatingNew()){
			return beforeSave();
		}
		//结束子表编辑
		for(int i=0; i < this.getBillForm().getChildBillTables().length;i++){
			this.getBillForm().getChildBillTables()[i].flush();
			this.getBillForm().getChildBillTables()[i].stopEdit();
		}

		//检查是否修改，没有修改给出提示
		PayBackVO vo = (PayBackVO)this.getBillForm().getFormObject();
		
		// The form must be committed before validate and isChanged read the form object, or edits
		// still in the widgets would not be seen.
		getBillForm().commit();
		
		// validate throws BusinessException on hard errors, which ends this method before the
		// change check runs.
		this.validate();
		
		getBillForm().getChildBillTables()[0].commit();
		
		// An unchanged record stops the edit with a notice, so an edit that changes nothing never
		// reaches the server.
		if(!isChanged(vo)){
			show_MSG_DLG("该人员信息或该人员的受益人信息没有进行任何修改！");
			return false;
		}
		//检查证件号码及户名与姓名一致性，有问题时提示确认
		StringBuffer warnMsg = new StringBuffer();
		
		Set beneficiarySet = vo.getBeneficiary_infoset();
		if(beneficiarySet == null || beneficiarySet.size() == 0){
		}else{
		Beneficiary_draw_back_VO[] beneficiaryArray = 
			(Beneficiary_draw_back_VO[])
			beneficiarySet.toArray(new Beneficiary_draw_back_VO[0]);
		for(int i = 0 ; i < beneficiaryArray.length ; i++){
			Beneficiary_draw_back_VO beneVO = beneficiaryArray[i];
			Short beneficiaryGender = beneVO.getBeneficiary_gender();
			String beneficiaryIdNo = beneVO.getIdentity_no();
			String beneficiaryBirthday = beneVO.getBirthday();
			String id_type = beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk();
			// Only for this identity-type key is the number checked against gender and birthday;
			// anything it returns becomes a warning, not an error.
			if("0001AA1000000000IK7N".equals(id_type)){
				String temp = PublicCheck.checkWarningId(
						beneficiaryIdNo, beneficiaryGender, beneficiaryBirthday, "受益人的");
				if(!"".equals(temp)){
					warnMsg.append(temp);
				}
			}
			
			// A beneficiary name that differs from the account name adds a warning line; it does
			// not block the save.
			if(!beneVO.getBeneficiary_name().equals(beneVO.getAccount_name())){
				warnMsg.append("受益人（");
				warnMsg.append(beneVO.getBeneficiary_name());
				warnMsg.append("）的[户名]与受益人[姓名]不一致！\n");
			}
		}
		}
		// The header account name is compared with the person's name only when it is set.
		if(vo.getAccount_name()!=null&&!vo.getPk_person().getName().equals(vo.getAccount_name())){
			warnMsg.append("[户名]与员工[姓名]不一致！");
		}
		
		// Any warning opens a yes/no dialog; any answer other than 0 cancels.
		if(warnMsg != null && !"".equals(warnMsg.toString())){
			int ret = show_YESNO_DLG(warnMsg.toString());
			if( ret != 0 ){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Collects every rule failure into one message and throws once at the end, so the user sees
	 * all problems together instead of one at a time.
	 */
	@Override
	public void validate() throws BusinessException{
		
		//错误信息汇总
		StringBuffer errMsg = new StringBuffer();
		StringBuffer memo = new StringBuffer();
		
		PayBackVO vo = (PayBackVO)getBillForm().getFormObject(); 
		String drawType = vo.getDraw_type();
		// Bank details are required only when a draw type is set and is not dead draw; a null or
		// empty draw type skips these checks.
		if(drawType != null && !"".equals(drawType)
				&& !Draw_type.DEAD_DRAW.getCode().toString().equals(drawType)){
		if(vo.getPk_bank()==null){
			errMsg.append("[开户银行]不能为空！\n");
		}else{
			if("其他".equals(vo.getPk_bank().getName()) && (vo.getOther_account_bank() == null 
					|| "".equals(vo.getOther_account_bank()))){
				errMsg.append("[开户银行]为其他时，[其他开户银行]不能为空！\n");
			}
		}
		if(vo.getDraw_avenue() == null ){
			errMsg.append("[领款途径]不能为空！\n");
		}
		
		if(vo.getProvince() == null || "".equals(vo.getProvince().trim())){
			errMsg.append("[省]不能为空！\n");
		}
		if(vo.getCity() == null ||  "".equals(vo.getCity().trim())){
			errMsg.append("[市]不能为空！\n");
		}
		if(vo.getBranch_bank_name() == null || 
				 "".equals(vo.getBranch_bank_name().trim())){
			errMsg.append("[支行名称]不能为空！\n");
		}
		if(vo.getAccount_name() == null || "".equals(vo.getAccount_name().trim())){
			errMsg.append("[户名]不能为空！\n");
		}
		if(vo.getAccount_code() == null || "".equals(vo.getAccount_code().trim())){
			errMsg.append("[银行账号]不能为空！\n");
		}
		}
	
		
		// The client work date is the upper bound for beneficiary birthdays.
		UFDate sysDate = new UFDate(getClientENV().getWorkDate());
		// A dead draw needs a death date and at least one beneficiary.
		if(Draw_type.DEAD_DRAW.getCode().toString().equals(drawType)){
			boolean flag = false;
			if(StringUtils.isBlank(vo.getDead_date())){
				errMsg.append("死亡领取时[死亡日期]不能为空！\n");
			}
				if(vo.getBeneficiary_infoset()
						==null || vo.getBeneficiary_infoset().size()==0){
					errMsg.append("死亡领取时受益人信息不能为空！\n");
				}
			}
		// Beneficiary rules run for any draw type whenever the set is non-empty.
		Set beneficiarySet = vo.getBeneficiary_infoset();
		//存储受益份额的HashMap
		HashMap beneSumMap = new HashMap();
		//用于检查受益人名字、证件号码重复
		Set beneSet = new ArraySet();
		//用于检查受益人的受益顺序是否全为"1"
		Set seqSet = new HashSet();
			if(beneficiarySet==null||beneficiarySet.size()==0){
			}else{
			Beneficiary_draw_back_VO[] beneficiaryArray = 
				(Beneficiary_draw_back_VO[])
				beneficiarySet.toArray(new Beneficiary_draw_back_VO[0]);
			for(int i = 0 ; i < beneficiaryArray.length ; i++){
				boolean flag = false;
				Beneficiary_draw_back_VO beneVO = 
					beneficiaryArray[i];
				//检查受益人是否重复
				StringBuffer beneKey = new StringBuffer();
				// The duplicate key is name + identity type key + identity number joined with no
				// separator; a repeat adds one error for each extra copy.
				beneKey.append(beneVO.getBeneficiary_name());
				beneKey.append(beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk());
				beneKey.append(beneVO.getIdentity_no());
				if(beneSet.contains(beneKey.toString())){
					errMsg.append("受益人（"+beneVO.getBeneficiary_name()+"）重复！\n");
				}else{
					beneSet.add(beneKey.toString());
				}
				//判断性别与关系是否冲突
				Short beneficiaryGender = beneVO.getBeneficiary_gender();
				String beneficiaryIdNo = beneVO.getIdentity_no();
				String beneficiaryBirthday = beneVO.getBirthday();
				String beneficiaryRelation = beneVO.getRelation();
				
				BigDecimal beneficiaryPercent = beneVO.getBeneficiary_percent();
				String id_type = beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk();
				//验证身份证号码
				if("0001AA1000000000IK7N".equals(id_type)){
					String errorInfo = PublicCheck.checkErrorId(
							beneficiaryIdNo, "受益人的");
					if(!"".equals(errorInfo)){
						errMsg.append(errorInfo);
					}
				}
				
				// A birthday after the work date is an error.
				UFDate beneBirthday = new UFDate(beneficiaryBirthday);
				if(beneBirthday.after(sysDate)){
					errMsg.append("[受益人出生日期]应满足：出生日期＜＝系统当前日期！\n");
				}
				
				switch(beneficiaryGender){
				case 1:
					for(int j = 0; j < femaleArray.length ; j++){
						if(femaleArray[j].equals(beneficiaryRelation.toString())){
							flag = true;
							break;
						}
					}
					if(flag){
					errMsg.append("受益人（");
					errMsg.append(beneVO.getBeneficiary_name());
					errMsg.append("）[是员工的]关系不正确！\n");
					flag = false;
					}
					break;
				case 2:
					for(int j = 0; j < maleArray.length ; j++){
						if(maleArray[j].equals(beneficiaryRelation.toString())){
							flag = true;
							break;
						}
					}
					if(flag){
					errMsg.append("受益人（");
					errMsg.append(beneVO.getBeneficiary_name());
					errMsg.append("）[是员工的]关系不正确！\n");
					flag = false;
					}
					break;
				default:
					break;
				}
				//针对受益人的受益顺序进行检测
				if(!seqSet.contains(beneVO.getBeneficiary_order())){
					//为空或没有为“”的情况，默认针对所有受益人的受益顺序为“1”
					if(beneVO.getBeneficiary_order() == null 
							|| beneVO.getBeneficiary_order().equals("")){
						// A null order is set to 1 on the VO itself, so this check also changes
						// the data that is saved.
						beneVO.setBeneficiary_order(new Integer(1));
					}
					seqSet.add(beneVO.getBeneficiary_order());
				}
				// A share must satisfy 0 < p <= 1; e.g. 0 or 1.2 is an error, 0.5 and 1 pass.
				// Shares are then summed for each beneficiary order.
				if(beneficiaryPercent!=null){
					if (beneficiaryPercent.compareTo(BigDecimal.ZERO) <= 0
							|| beneficiaryPercent.compareTo(BigDecimal.ONE) == 1) {
						errMsg.append("受益人（");
						errMsg.append(beneVO.getBeneficiary_name());
						errMsg.append(
								"）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
					}
					// Example: two order-1 rows with 0.6 and 0.4 give a map entry of 1 -> 1.0.
					if(beneSumMap.isEmpty()){
						beneSumMap.put(beneVO.getBeneficiary_order(), 
								beneVO.getBeneficiary_percent());
					}else if(beneSumMap.containsKey(beneVO.getBeneficiary_order())){
						BigDecimal val = BigDecimal.ZERO;
						val = val.add((BigDecimal)beneSumMap
								.get(beneVO.getBeneficiary_order()));
						beneSumMap.put(beneVO.getBeneficiary_order(),
								val.add(beneVO.getBeneficiary_percent()));
					}else{
						beneSumMap.put(beneVO.getBeneficiary_order(), 
								beneVO.getBeneficiary_percent());
					}
					
				}
				if(beneVO.getPk_bank() != null && beneVO.getPk_bank().getName().equals("其他") && 
						(beneVO.getOther_account_bank()==null||
								beneVO.getOther_account_bank().equals(""))){
					errMsg.append("受益人中的 [其他开户银行] 不能为空！\n");
				}
			}
			
			// The share-sum check runs only when the order check passed.
			boolean seqFlag = true;
			//验证所有受益人顺序是否合法
			if(seqSet != null && seqSet.size()==1 && !seqSet.contains(new Integer("1"))){
					// A single distinct order that is not 1 is an error; with several distinct
					// orders, each order other than 1 adds an error.
					errMsg.append("[受益顺序]只能是1！\n");
					seqFlag = false;
			}else if(seqSet != null && seqSet.size() > 1){
				Iterator iterator = seqSet.iterator();
				while(iterator.hasNext()){
					Integer beneficiary_order = (Integer)iterator.next();
					if(beneficiary_order!=1){
						errMsg.append("[受益顺序]必须都为第一顺序受益人！\n");
						seqFlag = false;
					}
				}
			}
			if(seqFlag){
			// Sums are looked up by orders 1 up to the map size and must equal 1 under compareTo,
			// so 1.00 passes; e.g. 0.6 + 0.3 = 0.9 adds an error for order 1.
			for(int i = 1; i <= beneSumMap.size(); i++){
				if (((BigDecimal) beneSumMap.get(new Integer(i))).compareTo(BigDecimal.ONE)!=0) {
					errMsg.append(
							"[受益顺序]为" +i+"的受益份额之和必须为100%！\n");
				}
			}
			}
			}
		
			// One BusinessException carries all collected lines, and callers rely on it to stop
			// before any server call.
			if(errMsg!=null && !"".equals(errMsg.toString())){
				throw new BusinessException(errMsg.toString());
			}
			if(vo.getDraw_type()!=null 
					&& Draw_type.ABROAD_DRAW.getCode().toString().equals(drawType)){
				if(memo.toString()!=null&&!"".equals(memo.toString())){				
				}
			}
	}
	
	/**
	 * 领取编辑保存。验证同保存一样。
	 */
	public void onPayEdit(){
		
		// A new record is saved through onSave; only existing records go through payEdit.
		if(this.isCreatingNew()){
			this.onSave();
			return;
		}
		
		//结束子表编辑
		for(int i=0; i < this.getBillForm().getChildBillTables().length;i++){
			this.getBillForm().getChildBillTables()[i].flush();
			this.getBillForm().getChildBillTables()[i].stopEdit();
		}

		getBillForm().commit();

		Object fromObject = this.getBillForm().getFormObject();
		
		// validate must run after commit so it checks the values just entered; if it throws,
		// payEdit is never called.
		this.validate();
		
		Object o = this.pay.payEdit((PayBackVO)fromObject);
		
		// The server result replaces the shown object, and the card goes read-only.
		this.refreshBillObject(o);
		
		this.getBillForm().setEditable(false);
	}
	
	/**
	 * 受益人开户银行为其他时才可编辑其他开户银行
	 */
	@Override
	public void childTableValueChanged(BillTable table, 
			int row, int col, Object newValue, Object oldValue){
		// Only an edit in column 9 of the first child table triggers the bank check.
		if(table == this.getBillForm().getChildBillTables()[0] 
		                                                    && col == 9){
			Beneficiary_draw_back_VO vo = 
				(Beneficiary_draw_back_VO)table.getModel().getRow(row);
			UITextField bankText	= (UITextField)this.getBillForm().
				getSubTableComponent(0, "other_account_bank");
			if(vo.getPk_bank() != null 
					&& vo.getPk_bank().getName().equals("其他")){
			   bankText.setEditable(true);
			}else{
			   // Leaving the other-bank case blanks the row's other-bank value before locking the
			   // cell, so no stale value remains.
			   vo.setOther_account_bank("");
			   bankText.setEditable(false);	
			}
		}
	}
	
	/**
	 * 设定是否显示子表工具栏。
	 */
	@Override
	public boolean isViewChildToolsBar(){
		return true;
	}
	
	@Override
	public void onAddline(){
		
		// With no tab control the first child table (index 0) is used.
		int index = getBillForm().getTab()==null?0:getBillForm().getTab().getSelectedIndex();
		//初始化
		Object obj = this.newChildFormObject(getBillForm().getFormObject(),index);
		getBillForm().addLine(index, obj);
	}
	
	@Override
	public void onDeleteline(){
		// Deletes from the child table of the selected tab, or index 0 when there is no tab
		// control.
		int index = getBillForm().getTab()==null?0:getBillForm().getTab().getSelectedIndex();
		getBillForm().deleteLine(index);
	}
	
	/**
	 * 提交前检查所选数据是否都已领取编辑修改，有未修改的不予提交。
	 */
	public boolean beforeSubmit(){
		
		// Blocks submission if any selected row still has the BACK flag, i.e. it was never edited,
		// and lists each such person's name and identity number.
		boolean flag = true;
		Object[] objs = this.getBillTable().getSelectedObjects();
		if(objs.length > 0){
			String message = "";
			for(int i = 0; i < objs.length; i++){
				PayBackVO vo = (PayBackVO)objs[i];
				if(Back_flag.BACK.getCode().toString().equals(vo.getBack_flag())){
					message += vo.getPk_person().getName() + " "+ 
						vo.getPk_person().getIdentity_no() + "\n";
					flag = false;
				}
			}
			
			if(!flag){
					this.show_Err_DLG("提交的信息中\n"
							+message+"没有修改，请修改或重新选择。");
			}
		}else{
			// Submitting with nothing selected is refused with an error.
			this.show_Err_DLG("请选择支付领取信息！");
			flag = false;
		}
		return flag;
	}

	public void onSubmit(){
		Object[] objs = this.getBillTable().getSelectedObjects();
		if(objs.length>0){
			// On confirmation, all selected rows get the SUBMIT flag in one call and the list is
			// queried again; with nothing selected nothing happens.
			if(this.show_YESNO_DLG("是否确定提交汇总机构？") != JOptionPane.YES_OPTION){
				return;
			}else {
				this.pay.updateBackFlag(objs, Back_flag.SUBMIT.getCode().toString());
				this.onQuery();
			}
		}
	}

	
	@Override
	public void init(){
		// The base class is initialised first, since the form components used below come from it.
		super.init();
		
		
		//可选公司限于当前机构下属且单据状态为退回的公司
		pk_org_con +="select sub.pk_org from eprk_v_suborg sub where sub.root_org = " +
				" '"+this.getClientENV().getPk_org()+"' and sub.billstatus = "+Billstatus.BACK.getShort();
					
		// pk_org_con starts empty and is filled only here, and setFieldState and afterFieldChanger
		// paste it into their where-parts, so they rely on init having run first.
		UIRefPane orgRef = 
			(UIRefPane) this.getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart("pk_org in ("+pk_org_con+")");
			
		// The person picker is limited both to allowed companies and to the status filter.
		UIRefPane personRef = 
			(UIRefPane) this.getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart("pk_org in ("+pk_org_con+") and "+condState);
	}
	
	/**
	 * 1. 会计主体发生变化时，人员引用也随之变化，当会计主体中的人员和所选人员一致时信息不作任何变化。
	 * 2. 领取类型为身故时，清空开户银行信息。
	 */
	@Override
	public void afterFieldChanger(String fieldName) {
		//当公司发生改变时，人员所属公司要与前者相对应
		if(fieldName.equals("pk_org")){
			// After a company change the person picker is limited to that company; clearing the
			// company restores the wide filter and clears the person.
			UIRefPane personRef = 
				(UIRefPane) this.getBillForm().getFormComponent("pk_person");
			if(this.getBillForm().getValue("pk_org") != null){
				personRef.getRefModel().addWherePart("pk_org = '"+
					this.getBillForm().getValue("pk_org") + "' and "+condState);
			}else{
				personRef.getRefModel().addWherePart("pk_org in ("+pk_org_con+") and "+condState);
				this.getBillForm().setValue("pk_person", null);
			}
			// A chosen person who belongs to another company is cleared, so person and company
			// stay consistent.
			if(this.getBillForm().getValue("pk_person") 
					!= null && this.getBillForm().getValue("pk_org") != null){
				PersonRefVO personRefvo = (PersonRefVO)this.getBillForm().getValue("pk_person");
				if(!personRefvo.getPk_org().equals(this.getBillForm().getValue("pk_org"))){
					this.getBillForm().setValue("pk_person", null);
				}
			}
		}else if(fieldName.equals("draw_type")){
			// Switching to dead draw blanks every bank field, matching the fields that
			// setFieldState locks.
			if(this.getBillForm().getValue("draw_type")!=null 
					&& Draw_type.DEAD_DRAW.getCode().toString().
					equals(this.getBillForm().getValue("draw_type").toString())){
				for(int i = 0; i < fields.length ;i++){
					this.getBillForm().setValue(fields[i], null);
				}
			}
		}else if(fieldName.equals("pk_person") && 
				this.getBillForm().getValue("pk_person")!=null){
			
			// Choosing a person with no company fills in the person's company.
			PersonRefVO personRef = (PersonRefVO)this.getBillForm().getValue("pk_person");
			if(this.getBillForm().getValue("pk_org") == null){				
				this.getBillForm().setValue("pk_org", personRef.getPk_org());
			}
			
			String pk_person = personRef.getPk();
			//转义单引号，防止拼接SQL被注入
			String sql = "select t.pk_draw pk from eprk_draw t where t.pk_person='"
				+StringUtils.replace(pk_person, "'", "''")+"' ";
			// If the person already has a draw record, the first match is loaded into the form and
			// the screen switches from creating to editing, so the save path becomes payEdit
			// instead of savePayEdit.
			List rl = this.pay.jdbcQuery(sql);
			if(rl!=null&&rl.size()>0){
				String pk = (String)((Map)rl.get(0)).get("pk");
				PayBackVO vo = (PayBackVO) this.pay.load(PayBackVO.class, pk);
				this.getBillForm().setFormObject(vo);
				this.setCreatingNew(false);
				this.getBillForm().setEditable(true);
			}
		}
	}
	
	/**
	 * Always allows the save; beforePayEdit returns this for new records.
	 */
	public boolean beforeSave(){
		return true;
	}
	
	@Override
	public void onSave(){
		
		
		// Child-table editing is ended first so cell values still being edited reach the form
		// before the commit.
		for(int i = 0; i < this.getBillForm().getChildBillTables().length;i++){
			this.getBillForm().getChildBillTables()[i].flush();
			this.getBillForm().getChildBillTables()[i].stopEdit();
		}

		getBillForm().commit();
		PayBackVO vo = (PayBackVO)this.getBillForm().getFormObject();
		this.validate();
		// Runs only if validate did not throw; the saved object it returns is then shown on the
		// card.
		Object o = pay.savePayEdit(vo);
		
		this.refreshBillObject(o);
		
	}
}
