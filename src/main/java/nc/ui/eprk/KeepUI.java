/*
 * Maintains keep records for persons on a master-detail form, with one child table of per-account
 * belong-proportion rows. init builds two filter strings, and the organization and person
 * references reuse them: suborganizations of the login organization and persons in effective
 * status. Choosing a person loads that person through the Keep service, fills in the organization
 * and rebuilds the child rows from the organization's accounts. Changing vest_mode also rebuilds
 * the rows, either through calculateVestPercent or as blank rows the user fills in. Editability
 * and key fields depend on how many keep records already exist under the current info bill. Commit
 * and report are gated on the info bills' person counts, and save is gated on leave date and
 * rates, then writes a memo.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.DateUtil;
import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.Keep;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.KeepVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Contr_mode;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

public class KeepUI extends BaseMasterDetailUI {

	/**
	 * Service behind every lookup here: business settings, person loading, mutex checks, account
	 * lists, vest calculation and keep counts. The class never assigns it, so it has to be set
	 * before any handler runs.
	 */
	public Keep keep;
	/**
	 * Person last chosen in pk_person. The pk_org branch compares its organization with the form's
	 * organization to decide whether to clear the person; it starts as an empty PersonVO, so
	 * getPk_org is null-checked there.
	 */
	PersonVO fromvo = new PersonVO();
	/**
	 * Subquery text returning suborganization pks. init fills it, and it is then wrapped as
	 * "pk_org in (...)" wherever the person reference falls back to all suborganizations.
	 */
	String condtion = "";// 主表机构ref的参照界面过滤
	/**
	 * Effective-status clause, always appended after an organization clause with "and".
	 */
	String condState = "";// 主表人员状态的参照界面过滤


	/* (non-Javadoc)
	 * @see gbu.ui.foundation.base.clpc.BaseMasterDetailUI#init()
	 */
	@Override
	public void init() {
		super.init();


		  // Both references read the filters built below, so this must come after super.init has
		  // built the bill form.
		  UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
	      //当前登录机构的下属机构
	      condtion +=  "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+getClientENV().getPk_org()+"' and sub.billstatus = "+Billstatus.BACK.getShort();

	      // Built once here and combined both with the suborganization subquery and, in
	      // afterFieldChanger, with a single chosen organization.
	      condState = "person_status in ( "+PersonStatus.EFFECT.getShort()+")";//人员状态限制为"生效"
	      // The organization reference lists only eprk_v_suborg rows whose root_org is the login
	      // organization and whose billstatus is BACK's short value.
	      orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")");
	      UIRefPane personRef =  (UIRefPane) getBillForm().getFormComponent("pk_person");
	      // Until an organization is chosen, any effective person in those suborganizations can be
	      // picked; afterFieldChanger narrows this to one organization.
	      personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);
	}

	/* (non-Javadoc)
	 * @see gbu.ui.foundation.base.clpc.BaseMasterDetailUI#newFormObject()
	 */
	@Override
	public Object newFormObject() {
		// A new keep defaults to the login organization and gets an empty ArraySet, so later add
		// and clear calls on getBelong_proportion have a set to work on.
		KeepVO vo = new KeepVO();
		vo.setPk_org(getClientENV().getPk_org());
		Set belong_proportion = new ArraySet();
		vo.setBelong_proportion(belong_proportion);
		//获取业务设置
		Business_setVO businessSetVO = keep.getBusinessSet(this.getClientENV().getCurOrg().getPk());

		// With no business set for the current organization, leave_date keeps whatever allow-null
		// flag it had. A null Is_need_leave_move_date counts as false, which makes leave_date
		// optional; true makes it required.
		if(businessSetVO!=null){
			boolean isTrue = businessSetVO.getIs_need_leave_move_date()==null ? (false) : (businessSetVO.getIs_need_leave_move_date().booleanValue());
			//根据判断逻辑修改移离日期的可空属性
			this.getBillDef().getFieldDefSources()[0].getFieldDef("leave_date").setAllowNull(!isTrue);//修改非空属性
		}
		return vo;
	}


	/* 导入清单
	 */
	public void onImport() {
		// tempNodeMap is inherited and created lazily here on first import.
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<>();
		}
		// The "id" entry is set before the import dialog opens; onExport passes the same "13".
		tempNodeMap.put("id", "13");
		File_upUI fileupui = new File_upUI(getBusinesstype());
		// The upload UI is bound to the current info bill's pk, so imported rows attach to that
		// bill.
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);
		// Runs after showBillUI returns: the list is requeried, then the current info bill is
		// reloaded by pk so its counts reflect the import.
		onQueryNoDialog(); // 导入完毕后需要刷新信息申报界面
		// 信息申报查询后,刷新当前显示的信息申报信息
		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
				getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}

	/* Excel导出
	 */
	@Override
	public void onExport() {
		// Exports with a title, the same "13" used by onImport, and "Keep".
		infoExport("人员保留", "13", "Keep");
	}

	/**
	 * 校验选中的信息申报：[申请人数]不能为0，且须与[已录入人数]一致。
	 *
	 * @return 校验通过返回true
	 */
	public boolean check() {
		// Only the rows selected in the info table are checked.
		Object[] obj = getInfoBillTable().getSelectedObjects();
		String error = ""; // 过程处理零时变量，校验信息收集

		// Every selected bill is checked and all messages are shown in one dialog. A zero count
		// takes the first branch only; apply 3 with recorded 2 gives the mismatch message.
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infovo= (Info_manageVO) obj[i];
			if (infovo.getApply_persons().intValue() == 0) {  //申请人数
				error +=  "采集流水号：" + infovo.getSerial_no() + " 的[申请人数]不能为0！\n";
			} else if(!infovo.getApply_persons().equals(infovo.getRecord_persons())){
				error +=  "采集流水号：" + infovo.getSerial_no() + " 的[申请人数]与[已录入人数]不一致！\n";
			}
		}
		// Any collected message blocks the operation.
		if (!error.equals("")) {
			show_MSG_DLG(error);
			return false;
		}
		return true;
	}
	/* 操作前
	 */
	public boolean beforeCommit() {
		// 获取选择的行数
		int rowCount = this.getInfoBillTable().getTable().getSelectedRowCount();
		// 业务进行校验
		String operMsg = keep.getOperCount(rowCount);
		// getOperCount judges whether the number of selected rows is allowed; a non-empty message
		// stops here before the per-bill count check.
		if(!operMsg.equals("")){
			this.show_MSG_DLG(operMsg);
			return false;
		}
		// Only when the row count passes are the selected bills' person counts checked.
		return check();
	}

	/* 操作前
	 */
	public boolean beforeReport() {
		// 获取选择的行数
		int rowCount = this.getInfoBillTable().getTable().getSelectedRowCount();
		// 业务进行校验
		String operMsg = keep.getOperCount(rowCount);
		// Same gate as beforeCommit: row-count message first, then check().
		if(!operMsg.equals("")){
			this.show_MSG_DLG(operMsg);
			return false;
		}
		return check();
	}

	@Override
	public void afterFieldChanger(String fieldName) {
		//获取业务设置
		Business_setVO businessSetVO = keep.getBusinessSet(this.getClientENV().getCurOrg().getPk());
		// Business settings are reloaded on every field change. The flag decides whether the
		// vestMap returned in plan mode is inspected for missing rules.
		boolean Is_keep_assign_belong_rate = businessSetVO!=null && businessSetVO.getIs_keep_assign_belong_rate()!=null && businessSetVO.getIs_keep_assign_belong_rate().booleanValue();

		//选择人员后的逻辑处理
		if(fieldName.equals("pk_person")){
			//人员为空时不进行其他操作
			if(getBillForm().getValue("pk_person") != null){

				//根据选择的人员获取对应的人员信息。从而带出其所属机构。
				String pk_person = ((PersonRefVO) getBillForm().getValue("pk_person")).getPk();
				// Kept in fromvo so a later pk_org change can tell whether the person still
				// belongs to the chosen organization.
				fromvo = (PersonVO) keep.load(PersonVO.class, pk_person);
				getBillForm().setValue("pk_org", fromvo.getPk_org());

				// 对人员互斥业务进行校验
				String error = keep.checkMutex((PersonRefVO) getBillForm().getValue("pk_person"));
				// When checkMutex reports a conflicting business, the person is cleared and no
				// child rows are built.
				if (!error.equals("") && error != null) {
					show_MSG_DLG(error);
					getBillForm().setValue("pk_person", null);
					return;
				}

				//以下责任分配逻辑处理
				//为空时不进行以下逻辑处理
				if(getBillForm().getValue("vest_mode") != null){
					// Becomes the new content of the child table. In personal mode it is keyed by
					// account code; in plan mode its keys are read as the account codes that are
					// listed in the error message.
					Map vestMap = new HashMap();
					//选择"方案归属"时进行以下处理
					if(Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("vest_mode"))){
						// Plan mode: one row per organization account is added to the rows already
						// in the set, and the whole set is passed to calculateVestPercent.
						KeepVO kvo = (KeepVO) getBillForm().getFormObject();
						kvo.getBelong_proportion().clear();
						List accountList = keep.getAccount(getBillForm().getValue("pk_org").toString());
						//遍历可用账户，生成预置归属规则对象
						for (int i = 0; i < accountList.size(); i++) {
							Belong_proportionVO vo = new Belong_proportionVO();					//新建归属规则对象
							vo.setPk_accounttype((AccounttypeRefVO)accountList.get(i));	//设置归属账户
							vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));	//设置归属人员
							vo.setPk_businesstype(this.getInfoBillObject().getPk_businesstype().toString());
							vo.setBelong_rate(null);
							kvo.getBelong_proportion().add(vo);
						}
						Set child = kvo.getBelong_proportion();
						Belong_proportionVO[] vos = (Belong_proportionVO[]) child
								.toArray(new Belong_proportionVO[]{});
						//责任分配逻辑处理

						String pk_org = getClientENV().getCurOrg().getPk();
						// The form's organization, normally the person's, takes precedence over
						// the client's current organization.
						if(getBillForm().getValue("pk_org") != null){
							pk_org = getBillForm().getValue("pk_org").toString();
						}
						// 计算归属比例
						vestMap = keep.calculateVestPercent(vos,pk_org);

						//归属规则指派是否需要由系统自动设置
						if(Is_keep_assign_belong_rate){
							//责任归属信息是否空判断 BEGIN
							if(vestMap.size() == 0){
								// No return follows, so the code below still runs: the child table
								// is cleared and refilled from the empty map, leaving it empty.
								show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
								getBillForm().setValue("vest_mode",null);
							}else{
								//[归属比例]是否设置进行空判断 BEGIN
								String err = "";
								// Collects codes whose calculated row has no method. For codes A
								// and B this gives "A、B、", and the trailing separator is cut to
								// "A、B".
								Iterator iterator = vestMap.keySet().iterator();
								while(iterator.hasNext()){
									String code = (String) iterator.next();
									Belong_proportionVO bvo = (Belong_proportionVO)vestMap.get(code);
									if(bvo!=null && bvo.getMethod() == null){
										err += code +"、";
									}
								}
								//[归属比例]是否设置空判断 END
								if(!err.equals("")){
									err = err.substring(0,err.length()-1);
									show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
									getBillForm().setValue("vest_mode",null);
									// On missing rules vest_mode is reset and the rows are dropped
									// from both the table and the form object before returning, so
									// no partial rows remain.
									getBillForm().getChildBillTables()[0].clear();
									((KeepVO)getBillForm().getFormObject()).getBelong_proportion().clear();
									return;
								}
							}
						}
					}else{//"个人自定义"情况
						// 列出机构下所有账户构造归属规则列表
						List accountList = keep.getAccount(getBillForm().getValue("pk_org").toString());
						// 遍历可用账户，生成预置归属规则对象
						for (int i = 0; i < accountList.size(); i++) {
							// Personal mode: one blank-rate row per account, keyed by account
							// code. If two accounts share a code, the later one replaces the
							// earlier.
							AccounttypeRefVO accRefVO = (AccounttypeRefVO) accountList.get(i);
							Belong_proportionVO vo = new Belong_proportionVO(); // 新建归属表对象
							vo.setPk_accounttype(accRefVO); // 设置归属账户
							vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));	// 设置归属人员
							vo.setPk_businesstype(this.getInfoBillObject().getPk_businesstype().toString());
							vo.setBelong_rate(null);
							vestMap.put(accRefVO.getCode(), vo);
						}
						// Opens the child table for entering rates. The plan-mode branch does not
						// set editability; isChildTableCellEditable locks the rate column there
						// instead.
						getBillForm().getChildBillTables()[0].setEditable(true);
					}
					// 赋值到表体
					getBillForm().getChildBillTables()[0].clear();
					// The form object's set is refilled with the same row objects, so validate and
					// beforeSave see exactly what the table shows.
					getBillForm().getChildBillTables()[0].addAll(vestMap.values());

					// 进行表头信息和表体信息的同步(实时性要求)
					((KeepVO)getBillForm().getFormObject()).getBelong_proportion().clear();
					((KeepVO)getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
				}
			}else{
				// Clearing the person drops all child rows from both the table and the form
				// object.
				getBillForm().getChildBillTables()[0].clear();
				((KeepVO)getBillForm().getFormObject()).getBelong_proportion().clear();
			}
		}

		//当人员所属机构过滤
		if(fieldName.equals("pk_org")){
			UIRefPane personRef =  (UIRefPane) getBillForm().getFormComponent("pk_person");

			// With an organization chosen, the person reference is limited to that organization
			// plus effective status.
			if(getBillForm().getValue("pk_org")!=null){

				//参照增加过滤条件
				personRef.getRefModel().addWherePart("pk_org = '"+getBillForm().getValue("pk_org")+"' and "+condState);

			}else{
				// Clearing the organization restores the suborganization filter and also clears
				// the person.
				personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);
				getBillForm().setValue("pk_person", null);
			}

			//当前选中人员所在机构与旧机构不一致时，则清空人员重新选择
			if(fromvo.getPk_org() != null && fromvo.getPk_org() != null){
				String org_pre = fromvo.getPk_org().getPk();
				String org_sub = "";
				if(getBillForm().getValue("pk_org")!=null){
					org_sub = getBillForm().getValue("pk_org").toString();
				}
				if(!org_pre.equals(org_sub)){
					getBillForm().setValue("pk_person", null);
				}
			}
		}

		//当责任标识变化时重新计算归属比例
		if(fieldName.equals("vest_mode")){
			//人员不为空时才进行以下逻辑处理
			if(getBillForm().getValue("pk_person")!= null){
				// Same rebuild as in the pk_person branch, triggered by a vest_mode change while a
				// person is set.
				Map vestMap = new HashMap();
				//选择"方案归属"时进行以下处理
				if(Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("vest_mode"))){
					// Unlike the pk_person branch, account rows are generated only when the set is
					// empty, so switching modes again reuses the existing rows.
					KeepVO kvo = (KeepVO) getBillForm().getFormObject();
					// 表体归属规则为空时生成归属规则
					if( kvo.getBelong_proportion() == null || kvo.getBelong_proportion().size() == 0){
						// 列出机构下所有账户构造归属规则列表
						List accountList = keep.getAccount(getBillForm().getValue("pk_org").toString());
						//遍历可用账户，生成预置归属规则对象
						for (int i = 0; i < accountList.size(); i++) {
							Belong_proportionVO vo = new Belong_proportionVO();						//新建归属规则对象
							vo.setPk_accounttype((AccounttypeRefVO)accountList.get(i));		//设置归属账户
							vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));		//设置归属人员
							vo.setPk_businesstype(this.getInfoBillObject().getPk_businesstype().toString());
							vo.setBelong_rate(null);
							kvo.getBelong_proportion().add(vo);
						}
					}
					Set child = kvo.getBelong_proportion();
					Belong_proportionVO[] vos = (Belong_proportionVO[]) child
							.toArray(new Belong_proportionVO[]{});
					//责任分配逻辑处理
					String pk_org = getClientENV().getCurOrg().getPk();
					if(getBillForm().getValue("pk_org") != null){
						pk_org = getBillForm().getValue("pk_org").toString();
					}
					// A BusinessException from the calculation resets vest_mode, drops all rows
					// and shows the exception's message instead of propagating.
					try{
						vestMap = keep.calculateVestPercent(vos,pk_org);
					}catch(BusinessException e){
						getBillForm().setValue("vest_mode",null);
						getBillForm().getChildBillTables()[0].clear();
						((KeepVO)getBillForm().getFormObject()).getBelong_proportion().clear();
						show_MSG_DLG(e.getMessage());
						return;
					}


					//归属规则指派是否需要由系统自动设置
					if(Is_keep_assign_belong_rate){
						//责任归属信息是否空判断 BEGIN
						if(vestMap.size() == 0){
							show_MSG_DLG("当前机构未设置归属规则，无法计算归属比例信息！");
							getBillForm().setValue("vest_mode",null);
						}else{
							//[归属比例]是否设置进行空判断 BEGIN
							String err = "";
							Iterator iterator = vestMap.keySet().iterator();
							while(iterator.hasNext()){
								String code = (String) iterator.next();
								Belong_proportionVO bvo = (Belong_proportionVO)vestMap.get(code);
								if(bvo!=null && bvo.getMethod() == null){
									err += code +"、";
								}
							}
							//[归属比例]是否设置空判断 END
							if(!err.equals("")){
								err = err.substring(0,err.length()-1);
								show_MSG_DLG(err + "账户尚未设置归属规则，无法计算归属比例信息！");
								getBillForm().setValue("vest_mode",null);
								getBillForm().getChildBillTables()[0].clear();
								((KeepVO)getBillForm().getFormObject()).getBelong_proportion().clear();
								return;
							}
						}
					}
				}else{//"个人自定义"情况
					// 列出机构下所有账户构造归属规则列表
					List accountList = keep.getAccount(getBillForm().getValue("pk_org").toString());
					// 遍历可用账户，生成预置归属规则对象
					for (int i = 0; i < accountList.size(); i++) {
						// Same blank-row construction as the personal branch for pk_person, keyed
						// by account code.
						AccounttypeRefVO accRefVO = (AccounttypeRefVO) accountList.get(i);
						Belong_proportionVO vo = new Belong_proportionVO();	// 新建归属表对象
						vo.setPk_accounttype(accRefVO); // 设置归属账户
						vo.setPk_person((PersonRefVO) getBillForm().getValue("pk_person"));	// 设置归属人员
						vo.setPk_businesstype(this.getInfoBillObject().getPk_businesstype().toString());
						vo.setBelong_rate(null);
						vestMap.put(accRefVO.getCode(), vo);
					}
					getBillForm().getChildBillTables()[0].setEditable(true);
				}
				// 赋值到表体
				getBillForm().getChildBillTables()[0].clear();
				// Table and form-object set are replaced together, as in the pk_person branch.
				getBillForm().getChildBillTables()[0].addAll(vestMap.values());

				// 进行表头信息和表体信息的同步(实时性要求)
				((KeepVO)getBillForm().getFormObject()).getBelong_proportion().clear();
				((KeepVO)getBillForm().getFormObject()).getBelong_proportion().addAll(vestMap.values());
			}else{
				//人员为空时不进行其他操作
				getBillForm().getChildBillTables()[0].clear();
				((KeepVO)getBillForm().getFormObject()).getBelong_proportion().clear();
			}
		}
	}

	@Override
	public void validate() throws BusinessException {


		// Shared by all rows, so the message thrown in personal mode includes any plan-mode
		// messages appended before it.
		StringBuffer errMsg = new StringBuffer();
		KeepVO kvo = (KeepVO) getBillForm().getFormObject();

		Set child = kvo.getBelong_proportion();
		Belong_proportionVO[] vos = (Belong_proportionVO[]) child
				.toArray(new Belong_proportionVO[]{});
		for (int i = 0; i < vos.length; i++) {
			Belong_proportionVO vo = vos[i];
			// 校验归属比例//分配责任列表
			BigDecimal belong_rate = vo.getBelong_rate();
			String accCode = vo.getPk_accounttype().getCode();

			//判断是否为方案归属
			boolean isPlanRole = false;
			// isPlanRole depends only on the header vest_mode, so every row in one call takes the
			// same branch.
			if(vo!=null){
				if(kvo.getVest_mode() != null){
					if(Vest_mode.PLAN_ROLE.getShort().equals(kvo.getVest_mode())){
						isPlanRole = true;
					}
				}
			}
			// Rates are fractions: 1 means 100%. In plan mode an out-of-range rate only appends
			// the account code and a message to errMsg.
			if(isPlanRole){//"方案归属"情况，只收集错误信息
				if (belong_rate != null) {
					if (belong_rate.compareTo(BigDecimal.ONE) == 1 // 大于1
									|| belong_rate.compareTo(BigDecimal.ZERO) == -1// 或者小于0
					) {
						errMsg.append(accCode);
						errMsg.append(" 账户的归属规则错误,请重新设置该账户的归属规则！\n");
					}
				}
			}

			// In personal mode the first rate below 0 or above 1, such as 1.2, throws at once.
			// Null rates pass here and are rejected in beforeSave.
			if (!isPlanRole && belong_rate != null) {//"个人自定义"情况
				// 归属比例分账户
				if (belong_rate.compareTo(BigDecimal.ZERO) < 0
						|| belong_rate.compareTo(BigDecimal.ONE) > 0) {
					errMsg.append(accCode);
					errMsg.append(" 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
					throw new BusinessException(errMsg.toString());
				}
			}
		}
	}
	/**
	 * 设置指定字段编辑属性
	 *
	 * @param formField
	 * @param flag
	 */
	public void eidtableField(String[] formField, boolean flag) {
		// Applies the same editable flag to each named form field.
		for (int i = 0; i < formField.length; i++) {
			getBillForm().setFieldEditable(formField[i], flag);
		}
	}

	public void afterAdd() {
		// A non-null result means this info bill already has a keep record, whose vest_mode the
		// new record then copies.
		KeepVO keepvo = keep.getPersonInfo(getInfoBillObject().getPk_info_manage());
		//已录入人员时，责任标识沿用已有记录且不可编辑
		if(keepvo!=null){
			// The copied vest_mode is locked. Contract mode defaults to ACCORD_CONTRACT in both
			// branches.
			getBillForm().setValue("vest_mode", keepvo.getVest_mode());
			getBillForm().setValue("contr_mode", Contr_mode.ACCORD_CONTRACT.getCode());
			String[] formField = { "vest_mode" };
			eidtableField(formField, false);
		}else{
			getBillForm().setValue("contr_mode", Contr_mode.ACCORD_CONTRACT.getCode());
		}

	}


	@Override
	public void setFieldState() {
		// 未选择机构时，人员参照按下属机构过滤
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// With no organization chosen, the person reference falls back to the suborganization
		// filter.
		if(orgRef.getRefPK() == null){
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and "+condState);
		}

		// 取列表第一行
		List list = getBillTable().getModel().getRows();
		KeepVO outvo = null;
		// The first row of the list table supplies belong_type for new records.
		if(list.size() >= 1){
			outvo = (KeepVO) list.get(0);
		}
		//新增时已有记录则归属标识默认同第一条一致
		if(this.isCreatingNew() && list.size() >= 1){
			getBillForm().setFieldEditable("belong_type",false);
			getBillForm().setValue("belong_type", outvo.getBelong_type());
		}

        //人员为空时不可编辑
		if(getBillForm().getValue("pk_person") == null){
			// Without a person there are no child rows, so both mode fields stay locked.
			getBillForm().setFieldEditable("vest_mode",false);
			getBillForm().setFieldEditable("contr_mode",false);
		}else{
			KeepVO keepvo = null;
			if(getInfoBillObject() != null && getInfoBillObject().getPk_info_manage() != null && keep.getPersonInfo(getInfoBillObject().getPk_info_manage()) != null){
				keepvo = keep.getPersonInfo(getInfoBillObject().getPk_info_manage());
			}
			// New record: with no existing keep both modes are editable. With an existing keep and
			// at least one recorded person, vest_mode is locked but contract mode stays editable.
			if(this.isCreatingNew()){//新增时
			  if(keepvo == null){
				  getBillForm().setFieldEditable("vest_mode",true);
				  getBillForm().setFieldEditable("contr_mode",true);
			  }else{
				  int person_count = 0;//保留人员个数
				  // A count of zero or less leaves person_count at 0.
				  if(keep.getKeepCount(this.getInfoBillObject().getPk_info_manage().toString()) > 0){
					  person_count = keep.getKeepCount(this.getInfoBillObject().getPk_info_manage().toString());
				  }
				  if(person_count >= 1){//已录入保留人员时
					  getBillForm().setFieldEditable("vest_mode",false);
					  getBillForm().setFieldEditable("contr_mode",true);
				  }else{
					  getBillForm().setFieldEditable("vest_mode",true);
				  }

			  }
			}else{//修改时，判断当前人员个数
				// Editing: the record being edited is itself counted. A count of 1 means it is the
				// only one, so vest_mode stays editable; 2 or more locks it.
				if(keepvo == null){
					 getBillForm().setFieldEditable("vest_mode",true);
					 getBillForm().setFieldEditable("contr_mode",true);
				  }else{
					  int person_count = 0;//保留人员个数
					  if(keep.getKeepCount(this.getInfoBillObject().getPk_info_manage().toString()) > 0){
						  person_count = keep.getKeepCount(this.getInfoBillObject().getPk_info_manage().toString());
					  }
					  if(person_count > 1){
						  getBillForm().setFieldEditable("vest_mode",false);
					  }else{//若保留人员只有一个则可自行修改
						  getBillForm().setFieldEditable("vest_mode",true);
					  }
				  }
			}
	   }
	}

	/**
	 * 新建归属比例行，来源单据为当前保留单
	 */
	@Override
	public Object newChildFormObject(Object obj,int index) {
		// A new child row records the parent keep's pk as its source bill.
		Belong_proportionVO vo = new Belong_proportionVO();
		vo.setSource_bill(((KeepVO)obj).getPk_keep());
		return vo;
	}

	/**
	 * 不显示子表工具栏
	 */
	@Override
	public boolean isViewChildToolsBar(int subIndex) {
		// The child toolbar is hidden; child rows are only built in afterFieldChanger.
		return false;
	}

	@Override
	public boolean beforeSave() {
		super.beforeSave();
		KeepVO kvo = (KeepVO) getBillForm().getFormObject();

		// 校验[移离日期]
		UFDate leaveDate = DateUtil.getUFDate(kvo.getLeave_date());
		List dateErr = PublicCheck.checkLeaveDate(leaveDate, new UFDate(getClientENV().getWorkDate()));
		if(dateErr.size()!=0){
			StringBuffer errMsg = new StringBuffer();
			for (int j = 0; j < dateErr.size(); j++) {
				errMsg.append(dateErr.get(j));
			}
			show_Err_DLG(errMsg.toString());
			return false;
		}

		Set child = kvo.getBelong_proportion();
		Belong_proportionVO[] vos = (Belong_proportionVO[]) child
				.toArray(new Belong_proportionVO[]{});
		String memo = "";
		for (int i = 0; i < vos.length; i++) {

			Belong_proportionVO vo = vos[i];
			//若为方案归属，则不进行以下校验
			boolean isPlanRole = false;
			if(kvo!=null){
				if(kvo.getVest_mode() != null){
					if(Vest_mode.PLAN_ROLE.getShort().equals(kvo.getVest_mode())){//归属方案不进行校验
						isPlanRole = true;
					}
				}
			}
			if(isPlanRole){//若为"方案归属"则不进行以下校验
			}else{//"个人自定义"情况
				// Personal mode needs a rate on every row; plan mode skips this loop body
				// entirely.
				if (vo.getBelong_rate() == null) {
					// 校验归属比例//分配责任列表
					show_Err_DLG("[归属比例]不能为空！");
					return false;
				}
				// 归属规则描述
				BigDecimal belong_rate = vo.getBelong_rate();
				String code = vo.getPk_accounttype().getCode();
				// Builds one memo part per row. Code "01" with rate 0.5 gives "01归属50.00%", and
				// parts are separated by "，" except after the last row.
				if (i == vos.length - 1) {
					memo += code + "归属" + belong_rate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
				} else {
					memo += code + "归属" + belong_rate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP) + "%，";
				}
			}
		}
		// The memo is the contract-mode label, "；", then the rate summary. In plan mode the
		// summary is empty, and without a contract mode the label is "".
		String contrMode = (String) getBillForm().getValue("contr_mode");
		String contrModeLabel = "";
		if(contrMode != null){
			contrModeLabel = EnumUtil.getLabel(Contr_mode.class, contrMode);
		}
		getBillForm().setValue("memo", contrModeLabel + "；"
						+ memo);
		return true;
	}

	/**
	 * 方案归属时子表第3列不可编辑
	 * @param table
	 * @param row
	 * @param col
	 * @return
	 */
	@Override
	public int isChildTableCellEditable(BillTable table, int row, int col) {
		// Returns 0 for the third column (index 2) of the first child table in plan mode; every
		// other cell defers to the base class.
		if(table == getBillForm().getChildBillTables()[0] && col == 2 && Vest_mode.PLAN_ROLE.getShort().equals(getBillForm().getValue("vest_mode"))){
			return 0;
		}
		return super.isChildTableCellEditable(table, row, col);
	}

	/**
	 * 已有保留人员时，以人员和机构作为关键字段
	 */
	@Override
	public String[] getKeyFields() {
		int person_count = 0;//保留人员个数
		// With no info bill, or no keep records under it, person_count stays 0.
		if(getInfoBillObject()!= null && keep.getKeepCount(getInfoBillObject().getPk_info_manage().toString()) > 0){
			person_count = keep.getKeepCount(getInfoBillObject().getPk_info_manage().toString());
		}
		String[] keyFields = null;
		if(person_count >= 1){
			keyFields = new String[] { "pk_person","pk_org"};
		}
		// Null when no keep is recorded yet; otherwise person and organization are the key fields.
		return keyFields;
    }
}
