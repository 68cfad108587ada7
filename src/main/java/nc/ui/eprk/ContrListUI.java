/*
 * Manages the detail rows of a contribution list that belong to one Info_manageVO task. The task
 * header is handled through getInfoBillObject and getInfoBillForm, and the current row through
 * getBillObject and getBillForm. init builds the sub-organisation subquery (condtion) and the
 * person-status filter (condState) and loads businessSetVo; setFieldState later reuses all three,
 * so init must run first. The other handlers narrow the reference pickers with SQL where-parts,
 * check amounts and account types, and call the ContrList service or the process(...) server
 * actions. Most actions end by re-querying the rows and reloading the task header from infoManage,
 * so the header counts and totals match what the server stored.
 */
package nc.ui.eprk;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.itf.eprk.ContrList;
import nc.ui.eprk.dialog.ObtainContrDetaiTableDialog;
import nc.ui.eprk.dialog.ObtainContrDetailDialog;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;
import org.springframework.richclient.table.ColumnToSort;
import org.springframework.richclient.table.SortOrder;
import org.springframework.richclient.table.TableSortIndicator;

/**
 * Management screen for contribution rows under a task. Its before*, after* and on* methods each
 * guard or carry out the user action they are named for.
 */
public class ContrListUI extends BaseManagerUI {

	/**
	 * Service behind every server-side load, check, export and delete in this screen. init
	 * dereferences it, so it must be set before init runs.
	 */
	public ContrList contrList;
	
	/**
	 * Person last loaded when pk_person changed; the pk_org handler compares its org with the
	 * form's org. It starts as an empty PersonVO, so getPk_org() can be called on it before any
	 * person is picked.
	 */
	PersonVO fromvo = new PersonVO();
	/**
	 * Subquery text listing the sub-organisations of the client's organisation; it is appended in
	 * init and wrapped as "pk_org in (...)" wherever it is used.
	 */
	String condtion = "";
	/**
	 * Person-status filter that keeps only EFFECT and PLAN_KEEP persons; it is appended after an
	 * org filter with " and ".
	 */
	String condState = "";
	String pkInfo = "";
	/**
	 * Business settings for the client's organisation, loaded in init; setFieldState reads
	 * getIs_only_200_300_contrlist from it to narrow the account types.
	 */
	Business_setVO businessSetVo;

	@Override
	public String[] getKeyFields() {
		return new String[] { "pk_person", "pk_org" };
	}

	/**
	 * After the base init, narrows the org, person and account-type pickers and loads the business
	 * settings.
	 */
	@Override
	public void init() {
		super.init();

		UIRefPane orgRef = (UIRefPane) this.getBillForm().getFormComponent("pk_org");
		/*当前组织下级组织的查询条件*/
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + this.getClientENV().getPk_org() + "' and sub.billstatus = "+Billstatus.BACK.getShort();
		condState = " person_status in ( "+PersonStatus.EFFECT.getShort()+","+PersonStatus.PLAN_KEEP.getShort()+") ";
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");

		/*人员参照处理*/
		UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
		// Persons are limited to the same sub-organisations and, through condState, to the two
		// allowed statuses.
		personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and "+condState);
		
		/*账户类型只带出个人账户和缴纳工资企业账户*/
		UIRefPane accounttypeRef = (UIRefPane) this.getBillForm().getFormComponent("pk_accounttype");
		// substr(code,0,1) in (3,4) keeps codes starting with 3 or 4, which isCompare's messages
		// name as the enterprise (3***) and personal (4***) accounts. The org part is replaced by
		// a real pk_org once one is chosen, in afterFieldChanger and setFieldState.
		accounttypeRef.getRefModel().addWherePart("pk_org in ('') and substr(code,0,1) in (3,4) ");
		
		businessSetVo = contrList.getBusinessSet(this.getClientENV().getPk_org());
	}

	/**
	 * New detail rows start with bill status NORMAL, data status INIT and contribution type
	 * CONTRLIST.
	 */
	public Object newFormObject() {
		Contr_listVO vo = new Contr_listVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		vo.setContr_type(Contrtype_status.CONTRLIST.getShort());
		return vo;
	}

	/**
	 * The four import actions share one sequence and differ only in the "id" value and the dialog
	 * title. Each puts the id into tempNodeMap, creating the map if needed, and opens File_upUI
	 * bound to the current task's pk_info_manage. It then re-queries the rows and reloads the task
	 * header so imported counts and totals show.
	 */
	public void onImport() {
		if (tempNodeMap == null) {
			tempNodeMap = new java.util.HashMap();
		}
		tempNodeMap.put("id", "18");
		File_upUI fileupui = new File_upUI(this.getBusinesstype());
		fileupui.setPk_info_manage(((Info_manageVO) this.getInfoBillObject()).getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);
		onQueryNoDialog();
		// Reloads the header from infoManage by the same pk rather than reusing the in-memory
		// object, which predates the import.
		Info_manageVO vo = (Info_manageVO) this.infoManage.load(Info_manageVO.class, ((Info_manageVO) this.getInfoBillObject()).getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}
	/**
	 * Same sequence as onImport, with id "28" and its own dialog title.
	 */
	public void onCMBImport() {
		if (tempNodeMap == null) {
			tempNodeMap = new java.util.HashMap();
		}
		tempNodeMap.put("id", "28");
		File_upUI fileupui = new File_upUI(this.getBusinesstype());
		fileupui.setPk_info_manage(((Info_manageVO) this.getInfoBillObject()).getPk_info_manage());
		ComponentUtil.showBillUI(this, "招行清单导入", fileupui, null, false, true);
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) this.infoManage.load(Info_manageVO.class, ((Info_manageVO) this.getInfoBillObject()).getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}

	/**
	 * Same sequence as onImport, with id "32" and its own dialog title.
	 */
	public void onContrTempImport() {
		if (tempNodeMap == null) {
			tempNodeMap = new java.util.HashMap();
		}
		tempNodeMap.put("id", "32");
		File_upUI fileupui = new File_upUI(this.getBusinesstype());
		fileupui.setPk_info_manage(((Info_manageVO) this.getInfoBillObject()).getPk_info_manage());
		ComponentUtil.showBillUI(this, "多账户缴费清单导入", fileupui, null, false, true);
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) this.infoManage.load(Info_manageVO.class, ((Info_manageVO) this.getInfoBillObject()).getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}
	/**
	 * Same sequence as onImport, with id "29" and its own dialog title.
	 */
	public void onClectricityImport() {
		if (tempNodeMap == null) {
			tempNodeMap = new java.util.HashMap();
		}
		tempNodeMap.put("id", "29");
		File_upUI fileupui = new File_upUI(this.getBusinesstype());
		fileupui.setPk_info_manage(((Info_manageVO) this.getInfoBillObject()).getPk_info_manage());
		ComponentUtil.showBillUI(this, "缴费清单导入", fileupui, null, false, true);
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) this.infoManage.load(Info_manageVO.class, ((Info_manageVO) this.getInfoBillObject()).getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}

	/**
	 * Saves the exported person data to a file the user picks, defaulting to a .zip name in the
	 * user's export folder. It returns without writing on Cancel, on a null selection or on a
	 * blank path.
	 */
	public void onDownloadContrlist() {
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(getClientENV().getUserExportDir());
		jFileChooser.setSelectedFile(new File((jFileChooser.getCurrentDirectory()), "缴费人员信息.zip"));
		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		String dest_path = jFileChooser.getSelectedFile().getPath();
		if (StringUtils.isBlank(dest_path)) {
			return;
		}

		try {
			File fs = new File(dest_path);
			if (fs.exists()) {
				// Any answer other than Yes, including closing the dialog, leaves the existing
				// file untouched.
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult != JOptionPane.YES_OPTION && subResult != JOptionPane.YES_OPTION) {
					return;
				}
			}
			// The finally block closes the stream even if the export call or the write throws; the
			// outer catch then prints the trace and shows a generic failure message.
			FileOutputStream fos = new FileOutputStream(fs);
			try {
				byte[] bytes = contrList.ExportContrlistPerson("缴费人员信息", "Contrlist_Person");
				fos.write(bytes);
				fos.flush();
			} finally {
				fos.close();
			}
			show_MSG_DLG("导出成功!");
			// The chosen folder is remembered only after a successful write, so the next save
			// dialog opens there.
			getClientENV().setUserExportDir(fs.getParentFile());
		} catch (Exception e) {
			e.printStackTrace();
			show_MSG_DLG("导出时发生异常!");
		}
	}

	/**
	 * Delegates to the base export with this screen's title, the id "18" and the name "ContrList".
	 */
	public void onExport() {
		this.infoExport("续期缴费","18", "ContrList");
	}

	/**
	 * 一笔业务中只有一种员工企业账户和一种员工个人账户
	 */
	public void validate() throws BusinessException {
		Info_manageVO infovo = (Info_manageVO)this.getBillForm().getValue("pk_info_manage");
		AccounttypeRefVO acc = (AccounttypeRefVO)this.getBillForm().getValue("pk_accounttype");
		// Precondition: the form holds both a task and an account type. The task's account_type
		// holds either one 4-character code or several codes joined by "|"; null skips the check.
		String accType = infovo.getAccount_type();
		if(accType != null){
			// Several codes: the chosen code must equal an entry that shares its first character.
			// With "3001|4002", choosing 4002 passes, while 4003 or 3005 throws. A code whose
			// first character matches no entry also throws, because isSame stays false.
			if(accType.length()!=4){
				String [] strs = accType.split("\\|");
				boolean isSame = false;
				for (int i = 0; i < strs.length; i++) {
					if(strs[i].substring(0,1).equals(acc.getCode().substring(0,1))){
						if(strs[i].equals(acc.getCode())){
							isSame = true;
							break;
						}
					}
				}
				if(!isSame){
					throw new BusinessException("一笔业务中只有一种员工企业账户和一种员工个人账户！");
				}
			}else{
				// Single code: only a code of the same kind is compared. With "3001", choosing
				// 4002 passes because the first characters differ, while 3002 throws.
				if(accType.substring(0,1).equals(acc.getCode().substring(0,1))){
					if(!accType.equals(acc.getCode())){
						throw new BusinessException("一笔业务中只有一种员工企业账户和一种员工个人账户！");
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns exactly what the base pre-save check returns.
	 */
	public boolean beforeInfoSave(){
		if(!super.beforeInfoSave()){
			return false;
		}
		return true;
	}
	
	public boolean beforeSave() {
		super.beforeSave();
		// The row's "cash" must not be negative. A zero amount needs confirmation, and the answer
		// is returned at once, so the frozen-account prompt below is not reached for zero. A null
		// amount goes straight on to the person check.
		BigDecimal corp_contr = (BigDecimal) this.getBillForm().getValue("cash");
		if (corp_contr != null) {
			if (corp_contr.compareTo(BigDecimal.ZERO) < 0) {
				show_MSG_DLG("[缴费金额(元)]不能小于0!");
				return false;
			} else if (corp_contr.compareTo(BigDecimal.ZERO) == 0) {
				if (show_YESNO_DLG("您是否确认[缴费金额(元)]为0!") == JOptionPane.YES_OPTION)
					return true;
				else 
					return false;
			}
		}
		PersonRefVO pvo = (PersonRefVO) this.getBillForm().getValue("pk_person");
		if(pvo != null){
			// A person whose contr_status is PAUSE needs explicit confirmation before saving.
			if(ContrStatus.PAUSE.getShort().equals(pvo.getContr_status())){
				if (show_YESNO_DLG("该账户续期缴费状态为冻结状态，请确认是否进行缴费！") == JOptionPane.YES_OPTION)
					return true;
				else 
					return false;
			}
		}
		return true;
	}

	/**
	 * A non-empty message from getOperCount for the number of selected tasks is shown and blocks
	 * the commit; otherwise the selected tasks go through isCompare.
	 */
	public boolean beforeCommit() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = contrList.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		return isCompare();
	}

	/**
	 * Same gate as beforeCommit, applied to reporting.
	 */
	public boolean beforeReport() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = contrList.getOperCount(i);
		if (!str.equals("")) {
			show_MSG_DLG(str);
			return false;
		}
		return isCompare();
	}


	/**
	 * Builds one error text over every selected task, then combines it with the server's mutex
	 * check. It returns true only when no errors remain and the user accepts any warnings.
	 */
	public boolean isCompare(){
		Object[] obj = this.getInfoBillTable().getSelectedObjects(); 
		String error = "";
		for(int i=0;i<obj.length;i++){
			Info_manageVO infovo = (Info_manageVO)obj[i];
			// Zero applicants is an error, and so is a mismatch between applicants and recorded
			// persons; only one of the two can be reported for a task.
			if(infovo.getApply_persons().intValue()==0){
				error += "采集流水号: "+infovo.getSerial_no()+" 的[申请人数]不能为0! \n";
			}else if (!infovo.getApply_persons().equals(infovo.getRecord_persons())) {
				error += "采集流水号:"+infovo.getSerial_no()+"的[申请人数]与[已录入人数]不一致! \n";
			}
			// Each declared total is compared with its recorded total, and a null recorded value
			// counts as zero. For example, total_cash 500 with record_cash null gives 500 vs 0,
			// which is reported.
			if(infovo.getTotal_cash().compareTo(infovo.getRecord_cash()==null?BigDecimal.ZERO:infovo.getRecord_cash())!=0){
				error += "采集流水号:"+infovo.getSerial_no()+"的[缴费总额]与[已录入缴费总额]不一致! \n";
			}
			if(infovo.getPcacc_cash().compareTo(infovo.getRecord_pcacc_cash()==null?BigDecimal.ZERO:infovo.getRecord_pcacc_cash())!=0){
				error += "采集流水号:"+infovo.getSerial_no()+"的[个人缴费总额]与[已录入个人缴费总额]不一致! \n";
			}
			if(infovo.getCorpacc_cash().compareTo(infovo.getRecord_corpacc_cash()==null?BigDecimal.ZERO:infovo.getRecord_corpacc_cash())!=0){
				error += "采集流水号:"+infovo.getSerial_no()+"的[单位缴费总额]与[已录入单位缴费总额]不一致! \n";
			}
			// A single 4-character account_type means only one kind was entered. A code starting
			// with "3" reports the personal (4***) account as missing, and one starting with "4"
			// reports the enterprise (3***) account.
			if(infovo.getAccount_type()!=null){
				if(infovo.getAccount_type().length()==4 && infovo.getAccount_type().startsWith("3")){
					error += "采集流水号:"+infovo.getSerial_no()+"缺少员工个人账户(4***)的缴费信息! \n";
				}
				if(infovo.getAccount_type().length()==4 && infovo.getAccount_type().startsWith("4")){
					error += "采集流水号:"+infovo.getSerial_no()+"缺少员工企业账户(3***)的缴费信息! \n";
				}
			}
		}
		// Builds a quoted, comma-separated key list for SQL IN clauses. Tasks p1 and p2 give
		// "'p1','p2'".
		String pk_info_manage = "";
		for (int j = 0; j < obj.length; j++) {
			Info_manageVO vo = (Info_manageVO)obj[j];
			if (j != 0)
				pk_info_manage += ",";
			pk_info_manage += "'" + vo.getPk_info_manage() + "'";
		}
		// Each returned row is a map; its pk_org values are collected once each into orgSet and
		// passed to the mutex check.
		List orglist = contrList.getOrgForInfo(pk_info_manage);
		Set orgSet = new ArraySet();
		for (int k = 0; k < orglist.size(); k++) {
			 Map temp = (Map)orglist.get(k);
			 String pk_org = (String)temp.get("pk_org");
			 if (!orgSet.contains(pk_org)){
				 orgSet.add(pk_org);
			 }
		}
		if (orglist.size() != 0) {
            // The server returns two strings: index 0 holds errors, which are added to the local
            // ones, and index 1 holds warnings, to which the change-person tip is appended.
            String[] message = (String[])this.process("checkMutexSubmit", new Object[]{pk_info_manage, (String[])orgSet.toArray(new String[0])});
            String errors = error;
            String warns = "";
            String changePersonTip = this.contrList.getObtainChangePerson(pk_info_manage);
            errors = errors + message[0];
            warns = message[1] + changePersonTip;
            // Errors alone refuse the submission. Warnings alone ask the user to continue. When
            // both exist, the errors are shown and the submission is refused. With neither, the
            // method falls through to true.
            if (!errors.equals("") && warns.equals("")) {
                this.show_Err_DLG("缴费提交失败: \n" + errors);
                return false;
            } else if (errors.equals("") && !warns.equals("")) {
                if (this.show_YESNO_DLG(warns + "是否继续操作?") != JOptionPane.YES_OPTION) {
                    return false;
                }
            } else if (!errors.equals("") && !warns.equals("")) {
                this.show_Err_DLG("缴费提交失败: \n" + errors);
                if (this.show_YESNO_DLG(warns + "是否继续操作?") != JOptionPane.YES_OPTION) {
                    ;
                }

                return false;
            }
		}else{
			// With no organisations returned, the server check is skipped and only the local
			// errors decide.
			if(!error.equals("")){
				this.show_Err_DLG("缴费提交失败: \n"+error);
				return false;
			}else {
				return true;
			}
		}
		return true;
	}

	/**
	 * Reacts to one changed field at a time: it keeps the header total in step with its two parts
	 * and keeps person, org and account type consistent on the row form.
	 */
	public void afterFieldChanger(String fieldName) {
		// total_cash = pcacc_cash + corpacc_cash, with a null counterpart treated as zero; corp
		// 100 and pc null give 100. If the changed field is cleared, the total becomes the other
		// value unchanged, which may be null.
		if(fieldName.equals("corpacc_cash")){
			if(getInfoBillForm().getValue("corpacc_cash")!=null){
				BigDecimal corpacc_cash = (BigDecimal)getInfoBillForm().getValue("corpacc_cash");
				BigDecimal pcacc_cash = (BigDecimal)getInfoBillForm().getValue("pcacc_cash");
				if(pcacc_cash==null){
					pcacc_cash = new BigDecimal(0);
				}
				getInfoBillForm().setValue("total_cash", pcacc_cash.add(corpacc_cash));
			}else{
				BigDecimal pcacc_cash = (BigDecimal)getInfoBillForm().getValue("pcacc_cash");
				getInfoBillForm().setValue("total_cash", pcacc_cash);
			}
		}
		if(fieldName.equals("pcacc_cash")){
			if(getInfoBillForm().getValue("pcacc_cash") != null){
				BigDecimal corpacc_cash = (BigDecimal)getInfoBillForm().getValue("corpacc_cash");
				BigDecimal pcacc_cash = (BigDecimal)getInfoBillForm().getValue("pcacc_cash");
				if(corpacc_cash==null){
					corpacc_cash = new BigDecimal(0);
				}
				getInfoBillForm().setValue("total_cash", pcacc_cash.add(corpacc_cash));
			}else{
				BigDecimal corpacc_cash = (BigDecimal)getInfoBillForm().getValue("corpacc_cash");
				getInfoBillForm().setValue("total_cash", corpacc_cash);
			}
		}
		if ("pk_person".equals(fieldName)) {
			if (this.getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO)this.getBillForm().getValue("pk_person")).getPk();
				// Loads the full person into fromvo and copies its org onto the form; the pk_org
				// branch later compares against this org.
				this.fromvo = (PersonVO)this.contrList.load(PersonVO.class, pk_person);
				this.getBillForm().setValue("pk_org", this.fromvo.getPk_org());
				PersonRefVO personRefVO = (PersonRefVO)this.getBillForm().getValue("pk_person");
				if (personRefVO != null) {
					// A non-empty result from checkMutex is shown and the person is cleared again.
					String error = this.contrList.checkMutex(personRefVO);
					if ((!error.equals("")) && (error != null)) {
						this.show_MSG_DLG(error);
						this.getBillForm().setValue("pk_person", null);
					}
				}
			}else{
				// Clearing the person also clears the account type, which depends on the person.
				this.getBillForm().setValue("pk_accounttype", null);
			}
		}
		if (fieldName.equals("pk_org")) {
			//人员参照处理
			UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
			//账户类型只带出个人账户和缴纳工资企业账户
			UIRefPane accounttypeRef = (UIRefPane) this.getBillForm().getFormComponent("pk_accounttype");
			
			if (this.getBillForm().getValue("pk_org") != null) {
				// Once an org is chosen, both pickers are limited to that single org instead of
				// the sub-organisation subquery from init.
				personRef.getRefModel().addWherePart("pk_org = '" + this.getBillForm().getValue("pk_org") + "' and " + condState);
				accounttypeRef.getRefModel().addWherePart("pk_org = '" + this.getBillForm().getValue("pk_org") + "' and substr(code,0,1) in (3,4) ");
			} else {
				this.getBillForm().setValue("pk_person", null);
				this.getBillForm().setValue("pk_accounttype", null);
			}
			
			// If the remembered person's org key differs from the form's current org value, the
			// person and account type are cleared, so a person from another org is not kept.
			if (this.fromvo.getPk_org() != null) {
				String org_pre = this.fromvo.getPk_org().getPk();
				String org_sub = "";

				if (this.getBillForm().getValue("pk_org") != null)
					org_sub = this.getBillForm().getValue("pk_org").toString();

				if (!org_pre.equals(org_sub)) {
					this.getBillForm().setValue("pk_person", null);
					this.getBillForm().setValue("pk_accounttype", null);
				}
			}
		}
		
		if (fieldName.equals("pk_accounttype")) {
			Object obj = this.getBillObject();
			// notAccounttype returning false means this person already has this account type in
			// the task. A new row (getBillObject null) is always checked. An existing row is
			// checked only when its account type changed, so it is not flagged against its own
			// stored value.
			if ((this.getBillForm().getValue("pk_accounttype") != null) && (this.getBillForm().getValue("pk_person") != null)) {
				String pk_info_manage = ((Info_manageVO) this.getInfoBillObject()).getPk_info_manage();
				String pk_person = ((PersonRefVO)this.getBillForm().getValue("pk_person")).getPk();
				String pk_accounttype = ((AccounttypeRefVO)this.getBillForm().getValue("pk_accounttype")).getPk();
				if (obj == null) {
					if (!this.contrList.notAccounttype(pk_person, pk_info_manage,pk_accounttype)) {
						this.show_MSG_DLG("同一个账户在同一个任务中不能存在多次缴费信息! \n");
						this.getBillForm().setValue("pk_accounttype", null);
					}
				} else if ((!pk_accounttype.equals(((Contr_listVO)obj).getPk_accounttype().getPk()))
						&&(!this.contrList.notAccounttype(pk_person, pk_info_manage, pk_accounttype))) {
					this.show_MSG_DLG("同一个账户在同一个任务中不能存在多次缴费信息! \n");
					this.getBillForm().setValue("pk_accounttype", null);
				}
			}
		}
	}

	/**
	 * Fills the task from an existing year-month's records. JOptionPane option type 2 is
	 * OK_CANCEL, -1 is PLAIN_MESSAGE, and a result other than 0 (OK) cancels.
	 */
	public void onGetMonthContr() {
		JTextField field = new JTextField();
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field, "Center");
		if (JOptionPane.showConfirmDialog(this, panel, " 请输入要选择的年月(例200808) ", 2, -1, null) != 0) {
			return;
		}
		// Re-prompts until the text is non-blank or the user cancels.
		while (field.getText().trim().equals("")) {
			show_MSG_DLG("选择年月不能为空！");
			if (JOptionPane.showConfirmDialog(this, panel, " 请输入要选择的年月(例200808) ", 2, -1, null) != 0) {
				return ;
			}
		}
		String yearmonth = field.getText();
		// getCompareDate returns the literal "true" when the year-month is accepted; any other
		// return value is shown as the message, and the user is asked again.
		for (String message = contrList.getCompareDate(yearmonth); !message.equals("true"); message = contrList.getCompareDate(yearmonth)){
			this.show_MSG_DLG(message);
			field.setText("");
			if(JOptionPane.showConfirmDialog(this, panel, " 请输入要选择的年月(例200808) ", 2, -1, null) != 0){
				return ;
			}
			yearmonth = field.getText();
		}
		int count = contrList.getInfoManageCount(yearmonth);
		// Only exactly one matching task is used: more than one or none only shows a message.
		if(count > 1){
			this.show_MSG_DLG("所属年月存在多个信息采集包！");
		}else{
			if(count == 1){
				// Existing rows are deleted on the server with deleteMonth after confirmation, and
				// the header is reloaded, before the month's records are fetched.
				if (this.billTable.getTable().getRowCount() > 0) {
			        if (this.show_YESNO_DLG("如果再次获取,将把该任务中的数据全部删除,并重新获取新的数据!") != JOptionPane.YES_OPTION) {
			          return ;
			        }
			        this.contrList.deleteMonth(((Info_manageVO)this.getInfoBillObject()).getPk_info_manage());
			        Info_manageVO vo = (Info_manageVO)this.infoManage.load(Info_manageVO.class, ((Info_manageVO)this.getInfoBillObject()).getPk_info_manage());
			        this.refreshInfoBillObject(vo);
			        onQueryNoDialog();
			    }
				
				List list = contrList.getMonthContr(yearmonth,(Info_manageVO)this.getInfoBillObject());
				getQueryDialog().initData();
				if(list == null || list.size() == 0){
					show_MSG_DLG("所属年月没有缴费记录！");
				}else{
					this.billTable.getTable().removeAll();
					billTable.addAll(list);
				}
			}else{
				if(count<1){
					show_MSG_DLG("所属年月没有缴费记录！");
				}
			}
		}
		// Every path that is not cancelled ends by re-querying the rows and reloading the header.
		onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO)this.infoManage.load(Info_manageVO.class, ((Info_manageVO)this.getInfoBillObject()).getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}
	/**
	 * Replaces the task's rows with data obtained for chosen organisations and months. Existing
	 * rows are deleted with deleteObtain after confirmation, before any dialog opens.
	 */
	public void onObtain() {
		if (this.getBillTable().getTable().getModel().getRowCount() != 0) {
	        if (this.show_YESNO_DLG("如果再次获取,将把该任务中的数据全部删除,并重新获取新的数据") != JOptionPane.YES_OPTION) {
	          return ;
	        }
	        this.contrList.deleteObtain(((Info_manageVO)this.getInfoBillObject()).getPk_info_manage());
	        Info_manageVO vo = (Info_manageVO)this.infoManage.load(Info_manageVO.class, ((Info_manageVO)this.getInfoBillObject()).getPk_info_manage());
	        this.refreshInfoBillObject(vo);
	        onQueryNoDialog();
	    }
		ObtainContrDetailDialog obtainDialog = new ObtainContrDetailDialog(this);
	    ComponentUtil.center(obtainDialog);
	    obtainDialog.setVisible(true);
	    // Both dialogs must be confirmed. The server action "obtain" receives the task, the
	    // selected orgs and the per-org months from the second dialog.
	    if (obtainDialog.isExe()) {
		     List selectedOrgs = obtainDialog.getSelectedOrgs();
		     ObtainContrDetaiTableDialog tableDialog  = new ObtainContrDetaiTableDialog(this, selectedOrgs);
		     ComponentUtil.center(tableDialog);
		     tableDialog.setVisible(true);
		     if (tableDialog.isExe()) {
		       this.process("obtain", new Object[] { this.getInfoBillObject(), selectedOrgs, tableDialog.getOrgSelectMonthes() });
		       // Clearing SQLWhere makes the refresh query the whole task, either paginated or as
		       // a full list that replaces the table.
		       this.SQLWhere = null;
		       this.getQueryDialog().initData();
		       if (isPagination()) {
		         paginationQueryNoDialog(this.SQLWhere);
		       } else {
		         List billlist = query(this.SQLWhere);
		         this.billTable.clear();
		         this.billTable.addAll(billlist);
		       }
		     }
		}
	    // Runs even when either dialog was cancelled.
	    onQueryNoDialog();
        Info_manageVO vo = (Info_manageVO)this.infoManage.load(Info_manageVO.class, ((Info_manageVO)this.getInfoBillObject()).getPk_info_manage());
        this.refreshInfoBillObject(vo);
	}
	
	 /**
	  * Sets a minimum of zero on the five amount fields, then picks the account-type filter from
	  * the org and the person's status. ps stays -1 without a person.
	  */
	 public void setFieldState() {
		    UITextField corpacc_cash = (UITextField)this.getInfoBillForm().getFormComponent("corpacc_cash");
		    corpacc_cash.setMinValue(BigDecimal.ZERO);
		    UITextField pcacc_cash = (UITextField)this.getInfoBillForm().getFormComponent("pcacc_cash");
		    pcacc_cash.setMinValue(BigDecimal.ZERO);
		    
		    UITextField cashText = (UITextField)this.getBillForm().getFormComponent("cash");
		    cashText.setMinValue(BigDecimal.ZERO);
		    
		    UITextField cash_before = (UITextField)this.getBillForm().getFormComponent("cash_before");
		    cash_before.setMinValue(BigDecimal.ZERO);
		    
		    UITextField cash_tax = (UITextField)this.getBillForm().getFormComponent("cash_tax");
		    cash_tax.setMinValue(BigDecimal.ZERO);
		    
		    OrgRefVO org = (OrgRefVO)this.getBillForm().getValue("pk_org");
		    UIRefPane accounttypeRef = (UIRefPane) this.getBillForm().getFormComponent("pk_accounttype");
		    PersonRefVO pRefvo = (PersonRefVO)this.getBillForm().getValue("pk_person");
		    int ps = -1;
		    if(pRefvo != null){
		    	ps = pRefvo.getPerson_status().intValue();
		    }
		    // With no org, the person picker returns to the sub-organisation scope from init, and
		    // the account types wait for an org.
		    if(org == null){
		    	//人员参照
				UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
				personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and "+condState);
		      accounttypeRef.getRefModel().addWherePart("pk_org in ('') and substr(code,0,1) in (3,4)  ");
		    }else if(ps == PersonStatus.PLAN_KEEP.getShort()){
		    	accounttypeRef.getRefModel().addWherePart("pk_org = '" + this.getBillForm().getValue("pk_org") + "' and substr(code,0,1) in (4)");
		    }else{
		    	// When the business setting is on, only codes 3001 and 4001 are offered; otherwise
		    	// any code starting with 3 or 4 is offered.
		    	if(businessSetVo.getIs_only_200_300_contrlist()){
		    		accounttypeRef.getRefModel().addWherePart("pk_org = '" + this.getBillForm().getValue("pk_org") + "' and code in (3001,4001)");
		    	}else{
		    		accounttypeRef.getRefModel().addWherePart("pk_org = '" + this.getBillForm().getValue("pk_org") + "' and substr(code,0,1) in (3,4)");
		    	}
		    }
	}
	 public void onInfoDelete() {
		Object[] obj = this.getInfoBillTable().getSelectedObjects();
		String pk_info_manage = "";
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO vo = (Info_manageVO)obj[i];
			if (i != 0)
				pk_info_manage += ",";
			pk_info_manage += "'" + vo.getPk_info_manage() + "'";
		}

		// The detail view deletes only the current task through infoManage "delete". The list view
		// deletes every selected task together with its data through "deleteAll", after confirming
		// the count. Both paths then return to the list view and refresh the buttons.
		if (this.currentView == "VIEW") {
			if (show_YESNO_DLG("是否确定删除任务?") != JOptionPane.YES_OPTION) {
				return;
			}
			this.process(this.infoManage, "delete", new Object[] { this.infoBillObject });
			this.getInfoBillTable().handleDeletedObject(this.infoBillObject);
		} else {

			Object[] selectObject = this.getInfoBillTable()
					.getSelectedObjects();
			if (show_YESNO_DLG("是否确定删除" + selectObject.length
					+ "条任务以及任务下所有的数据?") != JOptionPane.YES_OPTION)
				return;
			this.process(this.infoManage, "deleteAll",
					new Object[] { selectObject });
			for (int i = 0; i < selectObject.length; i++) {
				this.getInfoBillTable().handleDeletedObject(selectObject[i]);
			}
		}
		this.switchToListView();
		changeButtonState();
	}
	 /**
	  * Confirms, voids the current detail row on the server, and shows the returned object.
	  */
	 public void onDiscard() {
		 
			if (show_YESNO_DLG("是否确定作废") != JOptionPane.YES_OPTION) {
				return;
			}
			Object newobj = this.process("discard",new Object[] { this.getBillObject() });
			this.refreshBillObject(newobj);
	 }
	 /**
	  * Voids tasks only after the user enters a non-blank voiding opinion, which is stored as
	  * process_opinion on each affected task.
	  */
	 public void onInfoDiscard() {
		 	JTextField field = new UITextField();
			JPanel panel = new JPanel();
			panel.setOpaque(false);
			field.setPreferredSize(new java.awt.Dimension(200, 25));
			panel.add(field);
			Object[] obj = this.getInfoBillTable().getSelectedObjects();
			String pk_info_manage = "";
			for (int i = 0; i < obj.length; i++) {
				Info_manageVO vo = (Info_manageVO)obj[i];
				if (i != 0)
					pk_info_manage += ",";
				pk_info_manage += "'" + vo.getPk_info_manage() + "'";
			}

			if (this.currentView == "VIEW") {
				if (JOptionPane.showConfirmDialog(null, panel," 请填写作废意见！ ", 2, -1, null) != 0) {
					return;
				}
				// Re-prompts until the opinion is non-blank or the user cancels.
				while (field.getText().trim().equals("")) {
					this.show_MSG_DLG("请填写作废意见!");
					if (JOptionPane
							.showConfirmDialog(null, panel, " 请填写作废意见！ ", 2, -1,
									null) != 0) {
						return;
					}
				}
				((Info_manageVO) getInfoBillObject()).setProcess_opinion(field
						.getText().trim());

				Object newobj = this.process(this.infoManage, "discard",
						new Object[] { this.getInfoBillObject() });
				this.refreshInfoBillObject((Info_manageVO) newobj);
			} else {
				Object[] selectObject = this.getInfoBillTable()
						.getSelectedObjects();
				if (JOptionPane.showConfirmDialog(null, panel, " 请填写作废意见！ ", 2, -1,
						null) != 0)
					return;
				while (field.getText().trim().equals("")) {
					this.show_MSG_DLG("请填写作废意见!");
					if (JOptionPane
							.showConfirmDialog(null, panel, " 请填写作废意见！ ", 2, -1,
									null) != 0) {
						return;
					}
				}
				// The same panel is rebuilt for the final confirmation: the field with its typed
				// text in row 1 and the count warning in row 3, with row 2 as a spacer.
				panel.setLayout(new FormLayout("fill:14dlu,fill:pref,",
						"fill:max(14dlu;pref), fill:max(7dlu;pref), fill:max(14dlu;pref)"));
				panel.remove(field);
				CellConstraints cc = new CellConstraints();
				JLabel warnLabel = new JLabel();
				warnLabel.setText(" 是否确定所选的" + selectObject.length + "条任务作废 ? ");
				panel.add(field, cc.xy(2, 1));
				panel.add(warnLabel, cc.xy(2, 3));
				if (JOptionPane.showConfirmDialog(null, panel, "请注意!", 2, -1,
						null) != 0)
					return;
				for(int i=0;i<selectObject.length;i++){	
					Info_manageVO vo = (Info_manageVO)selectObject[i];
					vo.setProcess_opinion(field.getText().trim());
				}
				// discardAll returns the updated tasks; the loop reads them by the selection's
				// indexes, so they are expected in the same order and number.
				Object[] returnObject = (Object[]) this.process(
						this.infoManage, "discardAll",
						new Object[] { selectObject });
				for (int i = 0; i < selectObject.length; i++) {
					this.getInfoBillTable().updateTableObject(returnObject[i]);
				}
				// The header is refreshed only when a single task was voided.
				if (returnObject.length == 1) {
					this.refreshInfoBillObject((Info_manageVO) returnObject[0]);
				}
				this.getInfoBillTable().getTable().updateUI();
			}
	 }
	 
	 /**
	  * Opens the function registered under code "00012501" through the desktop. It takes the last
	  * frame in the open-frame list as the new one and keeps it always on top until it first gains
	  * focus.
	  */
	 public void onContrQuery(){
		 FuncRegisterVO rgvo = new FuncRegisterVO();
		 rgvo.setClassName("gbu.ui.foundation.querymodel.QueryModelUI");
		 rgvo.setFunCode("00012501");
		 DeskTop.desktop.onMenuitem_opennew(rgvo);
		 final JFrame frame = (JFrame) DeskTop.desktop.getOpenning_frame().get(DeskTop.desktop.getOpenning_frame().size()-1);
		 frame.setAlwaysOnTop(true);
		 frame.addFocusListener(new FocusAdapter(){
	         public void focusGained(FocusEvent e) { 
	             frame.setAlwaysOnTop(false);  
	         } 
	    });
	 }
	 
	 public void afterContrQuery(){
	 }
	 /**
	  * Builds the export query from the final SQL for SQLWhere and appends the table's current
	  * sort. Levels are ordered by getLevel, and each column index maps into the first TableDef's
	  * properties. Column 2 descending at level 0 and column 0 at level 1 give " order by vo.<p2>
	  * desc,vo.<p0>".
	  */
	 private Object queryExportList() {
		    String sql = getFinalSql(this.SQLWhere);
		    TableSortIndicator sortIndicator = (TableSortIndicator)getBillTable().getTable().getClientProperty("TableSortIndicator");
		    if (sortIndicator != null) {
		    	ColumnToSort[] sorters = sortIndicator.getColumnSortList().getSortLevels();
			    if (sorters.length > 0) {
			      Arrays.sort(sorters, new Comparator()
			      {
			        public int compare(Object arg0, Object arg1)
			        {
			          ColumnToSort sortA = (ColumnToSort)arg0;
			          ColumnToSort sortB = (ColumnToSort)arg1;
			          return sortA.getLevel() - sortB.getLevel();
			        }
			      });
			      sql = sql + " order by ";
			      TableDef tabledef = (TableDef)getBillDef().getTableDefs()[0];
			      for (int i = 0; i < sorters.length; i++) {
			        ColumnToSort sorter = sorters[i];
			        String order = sorter.getSortOrder() == SortOrder.DESCENDING ? " desc" : "";
			        if (i > 0) {
			          sql = sql + ",";
			        }
			        sql = sql + "vo." + tabledef.getProperties()[sorter.getColumnIndex()] + order;
			      }
			    }
			}
		    return (List) invoke("query", getBusinessProxy(),new Object[] { sql });
		  }
	/**
	 * Returns three parenthesised selects of pk_person joined by union: persons in pk_org's
	 * sub-organisations, persons with a move from or to pk_org in tasks with info_status 4, and
	 * persons moving into pk_org in tasks with any other info_status. union drops duplicates, and
	 * there is no outer select, so the text fits inside "in (...)".
	 */
	public String getMorePerson(String pk_org) {
		String sqlWhere = 
		" (select distinct pk_person from eprk_person ep                 "+
		"inner join eprk_v_suborg sub on ep.pk_org = sub.pk_org        "+
		"where sub.root_org = '"+pk_org+"' and sub.billstatus = 5          "+
		"  and ep.person_status in (0, 1))                             "+
		" union                                                        "+
		"   (select distinct pk_person                                 "+
		"    from eprk_inner_move eim                                  "+
		"   inner join eprk_info_manage info                           "+
		"      on eim.pk_info_manage = info.pk_info_manage             "+
		"   inner join eprk_person ep on ep.pk_person = eim.pk_person  "+
		"   where eim.movestatus = 1                                   "+
		"     and (eim.pk_old_org = '"+pk_org+"' or eim.pk_new_org = '"+pk_org+"') "+
		"     and info.info_status = 4                                 "+
		"     and ep.person_status in (0, 1))                          "+
		"   union                                                      "+
		" (select distinct pk_person                                   "+
		"    from eprk_inner_move eim                                  "+
		"   inner join eprk_info_manage info                           "+
		"      on eim.pk_info_manage = info.pk_info_manage             "+
		"   inner join eprk_person ep on eim.pk_person = ep.pk_person  "+
		"   where eim.movestatus = 1                                   "+
		"     and eim.pk_new_org = '"+pk_org+"'                              "+
		"     and info.info_status != 4                                "+
		"     and ep.person_status in (0, 1))                          ";
		return sqlWhere;
	}
	/**
	 * Same union shape as getMorePerson but returns pk_org: the sub-organisations of pk_org that
	 * have an sm_org row, plus the current orgs of persons in the same two move cases.
	 */
	public String getMoreOrg(String pk_org){
		String sqlWhere = 
			"(select sub.pk_org                                                      "+
			"from eprk_v_suborg sub                                             "+
			"inner join sm_org so on so.pk_org = sub.pk_org                      "+
			"where sub.root_org = '" + pk_org + "'                                      "+
			"     and sub.billstatus = 5                                         "+
			"  )                                                                 "+
			"  union                                                             "+
			" (select distinct vo.pk_org                                         "+
			"          from eprk_inner_move eim                                  "+
			"         inner join eprk_info_manage info                           "+
			"            on eim.pk_info_manage = info.pk_info_manage             "+
			"         inner join eprk_person vo on vo.pk_person = eim.pk_person  "+
			"         where eim.movestatus = 1                                   "+
			"           and (eim.pk_old_org = '" + pk_org + "'  or eim.pk_new_org = '" + pk_org + "' ) "+
			"           and info.info_status = 4                                 "+
			"           and vo.person_status in (0, 1))                          "+
			" union                                                              "+
			"(select  distinct vo.pk_org                                         "+
			"          from eprk_inner_move eim                                  "+
			"         inner join eprk_info_manage info                           "+
			"            on eim.pk_info_manage = info.pk_info_manage             "+
			"         inner join eprk_person vo on vo.pk_person = eim.pk_person  "+
			"         where eim.movestatus = 1                                   "+
			"           and eim.pk_new_org = '" + pk_org + "'                               "+
			"           and info.info_status != 4                                "+
			"           and vo.person_status in (0, 1))                          ";
		return sqlWhere;
	}
}
