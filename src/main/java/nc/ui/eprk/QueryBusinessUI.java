/*
 * Query screen for business summary records that narrows the org reference and the initial query
 * to the user's own orgs and groups, and adds downloading, uploading and submitting of application
 * files. Every record action runs inside processInCustomEnv, which switches the shared client
 * environment values (current org, isGroupOrg, group_org, group_code, Plan_code, Account_corp_no)
 * to the record's org and resets them in a finally block. Download first saves the record as
 * downloaded and then writes a zip, PDF or DOC, chosen by the plan's account admin and the
 * business settings. Upload checks the chosen files and the 5MB submit limit, then saves through
 * saveApply.
 */
package nc.ui.eprk;

import com.runqian.report4.usermodel.IReport;
import com.runqian.report4.util.ReportUtils;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.RunnableWithReturn;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.BusinesstypeSupRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.sm.OrgVO;
import gbu.vo.sm.UserVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nc.itf.eprk.BusinessSum;
import nc.itf.eprk.Corporation;
import nc.itf.eprk.Plan;
import nc.ui.eprk.dialog.BusinessUploadDialog;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.AccountAdminEnum;
import nc.vo.eprk.enumtype.IsUpload;
import nc.vo.eprk.enumtype.Org_level;

import org.apache.commons.lang.StringUtils;

public class QueryBusinessUI extends BusinessSumUI {

	@Override
	public void init() {
		super.init();
		String pk_user = getClientENV().getCurUser().getPk();
		String pk_org = getClientENV().getPk_org();
		UIRefPane orgRef = (UIRefPane) getQueryCardPanel().getFieldJComponent("pk_org");
		// Limits the org reference to the current org plus every org linked to the current user in
		// eprk_user_group; both ids are concatenated straight into the SQL fragment.
		orgRef.getRefModel().addWherePart("( pk_org = '" + pk_org + "' or  pk_org in (select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '" + pk_user + "'))");
	}

	@Override
	public String getInitWhere() {
		String pk_org = getClientENV().getPk_org();
		String pk_user = getClientENV().getCurUser().getPk();

		businessSum.getGroup_org(pk_org);
		String where = " select uservo.pk_org from UserGroupVO uservo where uservo.pk_user = '" + pk_user + "' ";
        // The returned condition depends only on the user: it matches records whose org is any
        // sub-org of a root org the user belongs to, e.g. user in group A matches every OrgSub row
        // with root_org A.
        return "  ( vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org in (  "
                + where + " ))) ";
	} 
	/**
	 * These fields must stay public, because getBusinessProxy finds businessSum with
	 * getClass().getField, which only sees public fields.
	 */
	public BusinessSum businessSum;
	public Corporation corporation;
	public Plan plan;
	public transient SimpleBusiness simpleBusiness;
	@Override
	public BaseBusiness getBusinessProxy() {
		String businessName = "businessSum";
		try {
			// A missing field or a wrong type is rethrown unchecked; a field that is still null
			// returns null.
			return (BaseBusiness) getClass().getField(businessName).get(this);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

	}

	@Override
	public void onDownloadApply() {
		// Read only to get the org for the custom environment; with no selected row this index
		// fails before any dialog opens.
		final Business_sumVO sumvo = (Business_sumVO) getBillTable().getSelectedObjects()[0];
		final QueryBusinessUI ui = this;
		processInCustomEnv(new RunnableWithReturn() {
			public Object run() {
				try {
					Object[] vos = getBillTable().getSelectedObjects();
					// With more than one selected row nothing happens and no message is shown.
					if (vos.length == 1) {
						String pk_user = getClientENV().getCurUser().getPk();
						UserVO user = (UserVO) businessSum.load(UserVO.class, pk_user);
						// getCurOrg here already returns the record's org, because
						// processInCustomEnv switched it.
						Business_setVO business_setVO = businessSum.getBusinessSet(getClientENV().getCurOrg().getPk());
						
						Business_sumVO curvo = (Business_sumVO) getBillObject();
						
						// Takes the first info-process entry; an empty list throws and ends in the
						// generic download-error message.
						Info_processVO infovo = (Info_processVO) businessSum.getInfoList(curvo.getPk_business_sum()).get(0);
						
						nc.ui.eprk.dialog.BusinessSumDownApplyDialog dialog = new nc.ui.eprk.dialog.BusinessSumDownApplyDialog(ui, user,infovo);
						dialog.showModal();
						if (!dialog.isExe()) {
							return null;
						}
						Business_sumVO dialogvo = dialog.getFormVO();
						
						// The record is marked DOWN and saved before any file is written, so
						// cancelling the save dialog later still leaves it downloaded.
						curvo.setIsUpload(nc.vo.eprk.enumtype.IsUpload.DOWN.getShort());
						curvo.setProcessor(dialogvo.getProcessor());
						curvo.setProcessor_phone(dialogvo.getProcessor_phone());
						curvo.setProcessor_identitytype(dialogvo.getProcessor_identitytype());
						curvo.setProcessor_identity_no(dialogvo.getProcessor_identity_no());
						curvo.setApply_serialno(dialogvo.getApply_serialno());
						curvo.setContr_period(dialogvo.getContr_period());					
						Business_sumVO vo = businessSum.save(curvo);
						refreshBillObject(vo);
 

						// group_org is the first-level org set by processInCustomEnv for this
						// record.
						String group_org =(String) getClientENV().getValue("group_org"); 
						List planList = businessSum.query("from PlanVO vo where vo.pk_org = '" + group_org +"'");
						// With zero or several plans for the group no file is written and the
						// user is told so instead of the success message.
						if(planList.size() == 1){
							PlanVO plan = (PlanVO)planList.get(0);
							// Plans whose account admin is neither ADMIN_BC nor ADMIN_CLPC_ABC get
							// the zip application file.
							if(!AccountAdminEnum.ADMIN_BC.getCode().toString().equals(plan.getAccount_admin()) && !AccountAdminEnum.ADMIN_CLPC_ABC.getCode().toString().equals(plan.getAccount_admin())){
								//导出zip的申请书
									String dest_path = getDestPath("企业年金计划申请书"+vo.getApply_serialno(), "zip");
									// Blank covers both a cancelled chooser ("") and a refused
									// overwrite (null); either ends the action without the success
									// message.
									if (StringUtils.isBlank(dest_path)) {
										return null;
									}
									// FileOutputStream throws FileNotFoundException when the
									// target is held open elsewhere, which leads to the dedicated
									// message below.
									OutputStream os = new FileOutputStream(dest_path);
									try {
										byte[] b = (byte[]) infoManageSum.createExportApplyFile(vo.getPk_business_sum(), false);
										os.write(b);
										os.flush();
									} finally {
										os.close();
									}
							}else{
								// && binds tighter than ||, so this is true when the unite flag is
								// set, or when neither flag is set; unite false with accmanage
								// true gives false.
								boolean flag = business_setVO.getIs_create_clpc_unite_sumfile() || !business_setVO.getIs_create_accmanage_sumfile() && !business_setVO.getIs_create_clpc_unite_sumfile(); 
								if(flag){
									String title = "";
									// These five business types get the draw-application title;
									// all others get the maintenance title.
									if("RetireManyDraw".equals(vo.getPk_businesstype().getPk()) || "Pay".equals(vo.getPk_businesstype().getPk()) || "RamDraw".equals(vo.getPk_businesstype().getPk()) || "PayMonths".equals(vo.getPk_businesstype().getPk()) || "DeadDraw".equals(vo.getPk_businesstype().getPk())){
										title = "企业年金计划领取申请书"+vo.getBusiness_apply_no();
									}else{
										title = "企业年金计划维护申请书"+vo.getBusiness_apply_no();
									}
									String dest_path = getDestPath(title, "pdf");
									if (StringUtils.isBlank(dest_path)) {
										return null;
									}
									Object obj = businessSum.downloadCLPCApply(vo);
									if (obj != null) {
										IReport iReport = (IReport) obj;
										// A deep clone of the report is exported, and the file's
										// location becomes the next default export directory.
										ReportUtils.exportToPDF(dest_path, (IReport) iReport.deepClone());
										ClientENV.getInstance().setUserExportDir(new File(dest_path));
									}
								}
							}
							
							// Checked independently of the branch above, so a BC or CLPC_ABC plan
							// with both the unite and accmanage flags set gets a PDF and then a
							// DOC.
							if (business_setVO.getIs_create_accmanage_sumfile()) {
								if(AccountAdminEnum.ADMIN_BC.getCode().toString().equals(plan.getAccount_admin()) || AccountAdminEnum.ADMIN_CLPC_ABC.getCode().toString().equals(plan.getAccount_admin())){
									String title = "";
									// Only two business types use the draw title here, unlike the
									// five in the PDF branch.
									if("RamDraw".equals(vo.getPk_businesstype().getPk()) || "DeadDraw".equals(vo.getPk_businesstype().getPk())){
										title = "企业年金计划领取申请书"+vo.getBusiness_apply_no();
									}else{
										title = "企业年金计划维护申请书"+vo.getBusiness_apply_no();
									}
									String dest_path = getDestPath(title, "doc");
									if (StringUtils.isBlank(dest_path)) {
										return null;
									}
									Object obj = businessSum.downloadApply(vo);
									if (obj != null) {
										IReport iReport = (IReport) obj;
										ReportUtils.exportToDOC(dest_path, (IReport) iReport.deepClone());
										ClientENV.getInstance().setUserExportDir(new File(dest_path));
									}
								}
							}
						}else{
							show_MSG_DLG("未找到唯一的年金计划，文件未下载!");
							return null;
						}

						show_MSG_DLG("文件下载成功!");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					show_MSG_DLG("有打开的同名文件，请关闭该文件并重新下载!");
				} catch (Exception e) {
					e.printStackTrace();
					show_MSG_DLG("文件下载异常!");
				}
				return null;
			}
		}, sumvo.getPk_org().getPk());
	}

	/**
	 * 获取文件路径
	 * 
	 * @param fileName
	 * @param type
	 * @return
	 */
	private String getDestPath(String fileName, String type) {
		// Opens a save dialog in the last export directory, with the suggested name and a filter
		// for the given type.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		fileChooser.setSelectedFile(new File(fileName + "." + type));
		fileChooser.setFileFilter(new ExportFilter(type));

		int result = fileChooser.showSaveDialog(this);
		File file = fileChooser.getSelectedFile();
		// Returns "" on cancel or when the overwrite prompt is closed, null when overwrite is
		// refused, and the full path otherwise.
		String fPath = "";
		if (file != null && result == JFileChooser.APPROVE_OPTION) {
			File tFile = new File(addSuffix(file, type));
			if (tFile.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult == JOptionPane.YES_OPTION) {
					fPath = tFile.getPath();
					// Only the overwrite path updates the export directory here; for a new file
					// the callers set it after exporting.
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
		// The suffix check ignores case: "a.PDF" stays as is, and "a" with type pdf becomes
		// "a.pdf".
		if (!file.getPath().toLowerCase().endsWith("." + type)) {
			return file.getPath() + "." + type;
		} else {
			return file.getPath();
		}
	}
	
	public void onUploadApply(){
		// Used only for its org; the running code reads the bill object again inside the custom
		// environment.
		Business_sumVO sumvo = (Business_sumVO) getBillObject();
		final QueryBusinessUI ui = this;
		processInCustomEnv(new RunnableWithReturn() {
			public Object run() {
				Business_sumVO sumvo = (Business_sumVO) getBillObject();
				Business_sumVO sumVOB = businessSum.getBusinesssumVO(sumvo.getPk_business_sum());
				// Upload is refused while the stored record is still in the YES state, that is,
				// before any download.
				if(IsUpload.YES.getShort().equals(sumVOB.getIsUpload())){
					show_MSG_DLG("您还没有下载申请书，不能上传申请书");
					return null;
				}


				BusinesstypeSupRefVO businesstype = sumVOB.getPk_businesstype();
				// BasePay and PaySum records first run beforeUploadApply on the server under an
				// auto-closing banner.
				if (businesstype != null && ("BasePay".equals(businesstype.getPk()) || "PaySum".equals(businesstype.getPk()))) {
					Business_sumVO returnsumvo = (Business_sumVO) BannerDialog.processAutoClose(new RunnableWithReturn() {
						public Object run() {
							return businessSum.beforeUploadApply(sumVOB);
						}
					}, ui);
				}

				// Fetched again after the pre-step, so the dialog starts from the stored state.
				Business_sumVO sumVO = businessSum.getBusinesssumVO(sumvo.getPk_business_sum());
				BusinessUploadDialog dialog = new BusinessUploadDialog(ui, sumVO);
				dialog.showModal();

				// The form VO is read before isExe is checked; a cancelled dialog returns before
				// it is used.
				Business_sumVO dialogvo = (Business_sumVO) dialog.getFormVO();

				if (!dialog.isExe()) {
					return null;
				} else {
					// An empty submit file reopens the whole upload by calling onUploadApply,
					// which reloads the record from the server.
					if( dialogvo.getSubmit_blobname()== null || "".equals(dialogvo.getSubmit_blobname().trim())){
						show_MSG_DLG("没有选择要上传的申请书");
						onUploadApply();
						return null;
					}
					// File names with no "." at all are refused, e.g. "apply" fails and
					// "apply.pdf" passes.
					if ((dialogvo != null && dialogvo.getSubmit_blobname() != null && dialogvo.getSubmit_blobname().lastIndexOf(".") == -1) || (dialogvo != null && dialogvo.getOther_blobname() != null && dialogvo.getOther_blobname().lastIndexOf(".") == -1)) {
						show_MSG_DLG("您上传的附件不支持,请重新选择");
						onUploadApply();
						return null;

					} else {
						 // The map tells saveApply which attachments changed: true for a newly
						 // chosen file, false for one cleared to null.
						 Map m = new HashMap();
						 if(dialogvo.getSubmit_blobname()!=null && !"".equals(dialogvo.getSubmit_blobname())){
							 sumVO.setSubmit_blobbytes(dialogvo.getSubmit_blobbytes());
						     sumVO.setSubmit_blobname(dialogvo.getSubmit_blobname());
						     m.put("submit_blobname", true);
						 }
						 
						 if(dialogvo.getSubmit_blobname()==null){ 
						     sumVO.setSubmit_blobname(null);
						     sumVO.setSubmit_blobbytes(null);
						     sumVO.setSubmit_filepath(null);
						     m.put("submit_blobname", false);
						 }
						 
						 // An empty-string other name matches neither branch, so the stored other
						 // attachment is kept and the map has no other_blobname key.
						 if(dialogvo.getOther_blobname()!=null && !"".equals(dialogvo.getOther_blobname())){
							 sumVO.setOther_blobname(dialogvo.getOther_blobname()); 
							 sumVO.setOther_blobbytes(dialogvo.getOther_blobbytes());
							 m.put("other_blobname", true);
						 }
						 
						 if(dialogvo.getOther_blobname()==null){
						     sumVO.setOther_blobname(null);
						     sumVO.setOther_blobbytes(null);
						     sumVO.setOther_blob_filepath(null);
						     m.put("other_blobname", false);
						 }
						
						// Only the submit file is measured: 6,291,456 bytes / 1,048,576 = 6.0 > 5
						// is refused, while exactly 5,242,880 bytes gives 5.0 and passes.
						if (sumVO.getSubmit_blobbytes() != null || sumVO.getOther_blobbytes() != null) {
							int submitFile = sumVO.getSubmit_blobbytes() == null ? 0 : sumVO.getSubmit_blobbytes().length;
							int otherFile = sumVO.getOther_blobbytes() == null ? 0 : sumVO.getOther_blobbytes().length;
						
							double length = submitFile;
							if ((length / (1024 * 1024)) > 5.00) {
								show_MSG_DLG("您上传申请书附件大小超过5MB,请重新选择");
								sumVO.setSubmit_blobname(null);
								sumVO.setSubmit_filepath(null);
								sumVO.setSubmit_blobbytes(null);
								sumVO.setSubmit_blob(null);
								// Clears the submit file and reopens the dialog on this in-memory
								// VO, keeping the other attachment the user already chose.
								onUploadApplyFromVO(sumVO);
								return null;

							}

						}
						 // Set to No before saving, which is the state isSumed accepts.
						 sumVO.setIsUpload(IsUpload.No.getShort());
						// Newly chosen bytes replace any stored file path for that attachment.
						if (sumVO.getSubmit_blobbytes() != null) {
							sumVO.setSubmit_filepath(null);

						}
						if (sumVO.getOther_blobbytes() != null) {
							sumVO.setOther_blob_filepath(null);

						}
						// Saves under a progress banner and refreshes the table row with the VO
						// returned by the server.
						Object returnobj = BannerDialog.process(new RunnableWithReturn() {
							public Object run() {
								return businessSum.saveApply(sumVO,m);
							}
						}, ui);

						refreshBillObject(returnobj);

					}
				}
				 

				return null;
			}
		}, sumvo.getPk_org().getPk());
	}
	
	
	/**
	 * Repeats the upload dialog loop on a given VO without reloading it or checking its upload
	 * state; it runs in whatever environment its caller set, here the one from onUploadApply.
	 */
	public void onUploadApplyFromVO(Business_sumVO sumvo){
		
		if(sumvo==null)
			return;
		Business_sumVO sumVO = sumvo;
		 

		nc.ui.eprk.dialog.BusinessUploadDialog dialog = new nc.ui.eprk.dialog.BusinessUploadDialog(this, sumVO);
		dialog.showModal();

		Business_sumVO dialogvo = (Business_sumVO) dialog.getFormVO();

		if (!dialog.isExe()) {
			return;
		} else {
			 if( dialogvo.getSubmit_blobname()== null || "".equals(dialogvo.getSubmit_blobname().trim())){
					show_MSG_DLG("没有选择要上传的申请书");
					// Falls back to onUploadApply, which reloads from the server and drops the
					// in-memory changes on this VO.
					onUploadApply();
					return;
				}
                if ((dialogvo != null && dialogvo.getSubmit_blobname() != null && dialogvo.getSubmit_blobname().lastIndexOf(".") == -1) || (dialogvo != null && dialogvo.getOther_blobname() != null && dialogvo.getOther_blobname().lastIndexOf(".") == -1) ){
			    show_MSG_DLG("您上传的附件不支持,请重新选择");
				onUploadApply();
				return;

			} else {
				 Map m = new HashMap();
				 if(dialogvo.getSubmit_blobname()!=null && !"".equals(dialogvo.getSubmit_blobname())){
					 sumVO.setSubmit_blobbytes(dialogvo.getSubmit_blobbytes());
				     sumVO.setSubmit_blobname(dialogvo.getSubmit_blobname());
				     m.put("submit_blobname", true);
				 }
				 
				 if(dialogvo.getSubmit_blobname()==null){ 
				     sumVO.setSubmit_blobname(null);
				     sumVO.setSubmit_blobbytes(null);
				     sumVO.setSubmit_filepath(null);
				     m.put("submit_blobname", false);
				 }
				 
				 if(dialogvo.getOther_blobname()!=null && !"".equals(dialogvo.getOther_blobname())){
					 sumVO.setOther_blobname(dialogvo.getOther_blobname()); 
					 sumVO.setOther_blobbytes(dialogvo.getOther_blobbytes());
					 m.put("other_blobname", true);
				 }
				 
				 if(dialogvo.getOther_blobname()==null){
				     sumVO.setOther_blobname(null);
				     sumVO.setOther_blobbytes(null);
				     sumVO.setOther_blob_filepath(null);
				     m.put("other_blobname", false);
				 }
				
				if (sumVO.getSubmit_blobbytes() != null || sumVO.getOther_blobbytes() != null) {
					int submitFile = sumVO.getSubmit_blobbytes() == null ? 0 : sumVO.getSubmit_blobbytes().length;
			
					double length = submitFile;
					if ((length / (1024 * 1024)) > 5.00) {
						show_MSG_DLG("您上传申请书附件大小超过5MB,请重新选择");
						sumVO.setSubmit_blobname(null);
						sumVO.setSubmit_filepath(null);
						sumVO.setSubmit_blobbytes(null);
						sumVO.setSubmit_blob(null);
						onUploadApplyFromVO(sumVO);
						return;

					}

				}
				 sumVO.setIsUpload(IsUpload.No.getShort());
				if (sumVO.getSubmit_blobbytes() != null) {
					sumVO.setSubmit_filepath(null);

				}
				if (sumVO.getOther_blobbytes() != null) {
					sumVO.setOther_blob_filepath(null);

				}
				Object returnobj = BannerDialog.process(new RunnableWithReturn() {
					public Object run() {
						return businessSum.saveApply(sumVO,m);
					}
				}, this);

				refreshBillObject(returnobj);

			}
		}
		 

		return;
		
		
	}
	/**
	 * 在集团的自定义环境中运行
	 * 
	 * @param runnable
	 * @param pk_org
	 * @return
	 */
	public Object processInCustomEnv(RunnableWithReturn runnable, String pk_org) {
		// The four values are saved so that the finally block can put them back, even when loading
		// or the runnable throws.
		OrgRefVO old_org = getClientENV().getCurOrg();
		Object is_group_org = getClientENV().getValue("isGroupOrg");
		Object group_org = getClientENV().getValue("group_org");
		Object group_code = getClientENV().getValue("group_code"); 
		try {
			OrgVO org = (OrgVO) businessSum.load(OrgVO.class, pk_org);
			// isGroupOrg is true only when the record's org is first level.
			getClientENV().setValue("isGroupOrg", new Boolean(Org_level.FIRST_LEVEL.getShort().equals(org.getOrg_level())));
			getClientENV().setValue("group_org", org.getOne_level_org());
			// Loads the first-level org a second time only to read its code into group_code.
			getClientENV().setValue("group_code", ((OrgVO) businessSum.load(OrgVO.class, org.getOne_level_org())).getOrg_code());

			OrgRefVO new_reforg = new OrgRefVO(pk_org);
			new_reforg.setCode(org.getOrg_code());
			getClientENV().setCurOrg(new_reforg);
			
			//设置账户法人编码Account_corp_no和计划编码
			CorporationVO corpVo = corporation.queryCorpVO(pk_org);
			PlanVO planVO = plan.queryPlanVO(org.getOne_level_org());
			ClientENV.getInstance().setValue("Plan_code", planVO.getCode());
			ClientENV.getInstance().setValue("Account_corp_no", corpVo.getAccount_corp_no());
			// A failing load or lookup above throws before the runnable runs; the environment is
			// still reset.
			return runnable.run();
		} finally {
			getClientENV().setCurOrg(old_org);
			getClientENV().setValue("isGroupOrg", is_group_org);
			getClientENV().setValue("group_org", group_org);
			getClientENV().setValue("group_code", group_code);			
			// Plan_code and Account_corp_no are cleared to null rather than set back to earlier
			// values, so an outer call loses them once a nested call returns.
			ClientENV.getInstance().setValue("Plan_code", null);
			ClientENV.getInstance().setValue("Account_corp_no", null);

		}
	}
	@Override
	public boolean isSumed() {
		// True only when exactly one row is selected, its IsUpload is null or No, and the parent
		// also agrees; e.g. a single DOWN row gives false.
		boolean backable = true;
		if (billTable.getSelectedObjects().length > 0) {
			for (int i = 0; i < billTable.getSelectedObjects().length; i++) {
				Business_sumVO vo = (Business_sumVO) billTable.getSelectedObjects()[i];
				if (vo.getIsUpload() != null && !IsUpload.No.getShort().equals(vo.getIsUpload())) {
					backable = false;
					break;
				}
			}
		} else {
			backable = false;
		}
		if (billTable.getSelectedObjects().length > 1) {
			backable = false;
		}
		return backable && super.isSumed();
	}

	@Override
	public void onBusinessSubmit() {
		// The environment follows the first selected row's org; superOnBusinessSubmit then checks
		// that all other rows share its group.
		final Business_sumVO sumvo = (Business_sumVO) getBillTable().getSelectedObjects()[0];
		processInCustomEnv(new RunnableWithReturn() {
			public Object run() {
		superOnBusinessSubmit();
				return null;
			}
		}, sumvo.getPk_org().getPk());
		
	}
	/**
	 * 判断选择的业务申请包是否属于同一集团，不能一起提交
	 *  
	 */
	public void superOnBusinessSubmit() {
		Object[] selectedObj = billTable.getSelectedObjects();
		// An empty selection does nothing here.
		if(selectedObj.length > 0){
			OrgVO org = (OrgVO) businessSum.load(OrgVO.class, ((Business_sumVO) selectedObj[0]).getPk_org().getPk());
			for (int i = 1; i < selectedObj.length; i++) {
				OrgVO to = (OrgVO) businessSum.load(OrgVO.class, ((Business_sumVO) selectedObj[i]).getPk_org().getPk());
				if(!to.getOne_level_org().equals(org.getOne_level_org())){
					 // The exception leaves through processInCustomEnv, whose finally resets the
					 // environment, and nothing has been submitted at this point.
					 throw new BusinessException("所选业务申请包不属于同一个集团不能一起提交！");
				}
			}
			super.onBusinessSubmit();
		}
	}
}
