/*
 * Client screen for listing Business_sumVO records, opening one in a card form, downloading its
 * attachments, exporting application documents and uploading the returned ones. The list and the
 * card form sit in a CardLayout under the names "VIEW" and "FORM". When the node map sets
 * showInfo, the form card becomes a tab pane whose second tab embeds an InfoManageSumUI; that UI
 * reads its filter from the shared infosInitWhere field, which switchToCardView writes before it
 * queries. Every server call goes through businessSum: downloading saves status DOWN and the
 * processor details before writing PDF, DOC or ZIP files, and uploading validates the dialog
 * result and builds a change map for saveApply. The list and card button sets depend on the
 * account administrator of the group org's plan.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.JTaskPane;
import com.runqian.report4.usermodel.IReport;
import com.runqian.report4.util.ReportUtils;

import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.frame.FramePanel;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.UIComboBox;
import gbu.util.foundation.EnumUtil;
import gbu.vo.eprk.refvo.BusinesstypeSupRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.sm.UserVO;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import nc.itf.eprk.BusinessSum;
import nc.itf.eprk.InfoManageSum;
import nc.ui.eprk.dialog.BusinessSumDownApplyDialog;
import nc.ui.eprk.dialog.BusinessUploadDialog;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.AccountAdminEnum;
import nc.vo.eprk.enumtype.BusinessTypeEnum;
import nc.vo.eprk.enumtype.IsUpload;
import nc.vo.eprk.enumtype.Sum_process_status;

import org.apache.commons.lang.StringUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class BusinessUploadUI extends BaseManagerUI {
	/**
	 * Service behind every server call in this class (loading, saving, plan queries, upload and
	 * download steps); it is used without a null check.
	 */
	public BusinessSum businessSum;
	/**
	 * Filter clause the embedded detail UI reads each time it queries; switchToCardView rewrites
	 * it with the current record's key.
	 */
	private String infosInitWhere;// 汇总单界面初始化条件
	/**
	 * Embedded detail list, created only when showInfo is true and null otherwise;
	 * switchToCardView tests for null before touching it.
	 */
	private InfoManageSumUI linkui;
	/**
	 * Holds the card form at index 0 and the detail frame at index 1.
	 */
	private JTabbedPane detialtabpane;
	// 是否显示汇总单明细信息
	private boolean showInfo = false;
	/**
	 * Used only to build the ZIP application package for administrators other than ADMIN_BC and
	 * ADMIN_CLPC_ABC.
	 */
	public InfoManageSum infoManageSum;

	@Override
	public Object newFormObject() {
		// Every new record starts with the client's current org as pk_org, including the template
		// that getBillForm builds its form model from.
		Business_sumVO vo = new Business_sumVO();
		vo.setPk_org(this.getClientENV().getCurOrg());
		return vo;
	}
	/**
	 * 重写父类的createControl，重新计算显示尺寸大小
	 */
	@Override
	protected JComponent createControl() {
		// The optional query panel goes above the list; together they make up the VIEW card.
		JTaskPane tablePanel = new JTaskPane();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.setOpaque(false);

		if (null != this.getQueryPanel()) {
			tablePanel.add(this.getQueryPanel(), BorderLayout.NORTH);
		}
		tablePanel.add(this.getListMainPanel(), BorderLayout.CENTER);

		// Both cards are added before VIEW is shown, so the screen always opens on the list.
		this.layout = new CardLayout();
		managerPanel = new JPanel(layout);
		cardScrollPane = new JScrollPane(getBillForm().getControl());
		// showInfo becomes true only when the node map holds the exact string "true"; a missing
		// map or any other value keeps the plain form card.
		if (null != getNodeMap() && "true".equals(getNodeMap().get("showInfo"))) {
			showInfo = true;
		}
		if (showInfo) {
			// The override returns infosInitWhere at query time, so the detail list follows
			// whatever filter switchToCardView last stored.
			linkui = new InfoManageSumUI() {
				@Override
				public String getInfoInitWhere() {
					return BusinessUploadUI.this.infosInitWhere;
				}

				@Override
				public String getBillDefName() {
					return "InfoManageSum";
				}
			};
			FramePanel fp = createUIFramePanel(linkui);
			// The detail's own query panel is hidden, so its rows are filtered only through
			// infosInitWhere.
			linkui.getInfoQueryPanel().setVisible(false);
			detialtabpane = new JTabbedPane();
			detialtabpane.add(cardScrollPane, "申请包信息");
			detialtabpane.add(fp, "申请包明细");
			managerPanel.add(detialtabpane, "FORM");
		} else {
			managerPanel.add(cardScrollPane, "FORM");
		}
		this.listScrollPane = new JScrollPane(tablePanel);
		managerPanel.add(tablePanel, "VIEW");
		layout.show(managerPanel, "VIEW");
		this.setMinimumSize(new Dimension(0, 0));
		return managerPanel;
	}

	@Override
	public void switchToCardView(Object formObject) {
		// After the base switch, the detail list is reset to list view and the first tab is
		// selected, so each record opens on its own form.
		super.switchToCardView(formObject);
		if (linkui != null) {
			linkui.switchToListView();// 如果明细存在 则将明细列表至于列表态
			detialtabpane.setSelectedIndex(0);
			if (billObject != null) {
				Business_sumVO sumvo = (Business_sumVO) this.getBillObject();
				// For key ABC this gives " pk_business_sum = 'ABC' ". It must be stored before
				// onInfoQuery runs, because the query reads it through getInfoInitWhere.
				infosInitWhere = " pk_business_sum = '" + sumvo.getPk_business_sum() + "' ";
				linkui.onInfoQuery();
			}
		}
	}

	/**
	 * Wraps a bill UI in a read-only frame panel that shows only the Query button; the fixed
	 * string is split on commas, so "Query" yields a one-element set. The calls run in the order
	 * add, initialize, addClientPanel, postInit, the same order onInfoManageSum uses.
	 */
	private FramePanel createUIFramePanel(BaseBillUI linkui) {
		FramePanel fp = new FramePanel();
		fp.setBButtonPower(true);
		String button = "Query";
		Set buttonset = new HashSet();
		if (button != null) {
			String[] buttons = button.split(",");
			for (int i = 0; i < buttons.length; i++) {
				buttonset.add(buttons[i]);
			}
		}
		fp.setFilterButtons(buttonset);
		fp.setReadonly(true);
		fp.add(linkui);
		fp.initialize();
		fp.addClientPanel(linkui);
		linkui.postInit();
		return fp;
	}

	@Override
	public void init() {
		// super.init() runs first so the bill form exists before its components are looked up by
		// field name and cast to BlobRefPane; a component of another type would fail the cast.
		super.init();
		// 设置附件参照的表、字段信息
		BlobRefPane refPane = (BlobRefPane) this.getBillForm().getFormComponent("blob_filename");
		// Each attachment pane gets the table, blob column and key column it reads. Only the sum,
		// other and submit panes also get a file-path column, matching the path-or-data reads in
		// downloadFiles.
		refPane.setTable_name("eprk_business_sum");
		refPane.setBlob_fieldName("sum_blob");
		refPane.setPk_fieldName("pk_business_sum");
		refPane.setFile_path("blob_filepath");

		// The two confirm panes get no file-path column, so they are set up only with their blob
		// columns.
		BlobRefPane confirmrefPane = (BlobRefPane) this.getBillForm().getFormComponent("confirm_filename");
		confirmrefPane.setTable_name("eprk_business_sum");
		confirmrefPane.setBlob_fieldName("confirm_blob");
		confirmrefPane.setPk_fieldName("pk_business_sum");

		BlobRefPane confirmrefPane2 = (BlobRefPane) this.getBillForm().getFormComponent("confirm_filename2");
		confirmrefPane2.setTable_name("eprk_business_sum");
		confirmrefPane2.setBlob_fieldName("confirm_blob2");
		confirmrefPane2.setPk_fieldName("pk_business_sum");

		BlobRefPane other_blobname = (BlobRefPane) this.getBillForm().getFormComponent("other_blobname");
		other_blobname.setTable_name("eprk_business_sum");
		other_blobname.setBlob_fieldName("other_blob");
		other_blobname.setPk_fieldName("pk_business_sum");
		other_blobname.setFile_path("other_blob_filepath");

		BlobRefPane submit_blobname = (BlobRefPane) this.getBillForm().getFormComponent("submit_blobname");
		submit_blobname.setTable_name("eprk_business_sum");
		submit_blobname.setBlob_fieldName("submit_blob");
		submit_blobname.setPk_fieldName("pk_business_sum");
		submit_blobname.setFile_path("submit_filepath");
		getQueryCardPanel();

	}

	@Override
	public BillForm getBillForm() {
		// Built once and cached; every later call returns the same form.
		if (this.billForm == null) {
			FieldDefSource fds = this.getBillDef().getFieldDefSources()[0];// 自定义项记录的是字段的来源 用来获取字段的显示名称等数据
			FormDef formDef = this.getBillDef().getFormDefs()[0];// 默认的表单定义是获取默认显示的辑器类型
			AbstractValueObject initObject = (AbstractValueObject) this.newFormObject();
			initObject.setPrimaryKey("temp");// 设置临时PK
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));// 设置自定义项的是显示名称等

			// Each attachment name property gets two converters: one renders it from the named
			// bytes property, the other maps it back to a blob reference on eprk_business_sum
			// keyed by pk_business_sum. The columns match the pane settings in init.
			formModel.registerPropertyConverter("blob_filename", new Pub_blobRefVOToStringConverter(formModel,
					"sum_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum",
					"sum_blob"));

			formModel.registerPropertyConverter("confirm_filename", new Pub_blobRefVOToStringConverter(formModel,
					"confirm_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum",
					"pk_business_sum", "confirm_blob"));

			formModel.registerPropertyConverter("confirm_filename2", new Pub_blobRefVOToStringConverter(formModel,
					"confirm_blobbytes2"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum",
					"pk_business_sum", "confirm_blob2"));

			formModel.registerPropertyConverter("other_blobname", new Pub_blobRefVOToStringConverter(formModel,
					"other_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum",
					"other_blob"));

			formModel.registerPropertyConverter("submit_blobname", new Pub_blobRefVOToStringConverter(formModel,
					"submit_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum",
					"submit_blob"));

			// The rule source shares the same field definitions as the form, so validation and
			// display use one field set.
			BillRuleSource billRuleSource = this.createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
			formModel.setValidator(rulesValidator);
			this.billForm = new BillForm(formDef, fds, formModel, this);
		}
		return this.billForm;
	}

	@Override
	public String getInitWhere() {
		// Keeps records of the client's org whose isUpload is not IsUpload.No, and only if a
		// Billstatus_setVO of the group org requires the org-upload affirm file ('Y') for the
		// record's type. That type is the largest pk_businesstype among the record's Info_manageVO
		// rows.
		return " vo.pk_org = '" + this.getClientENV().getPk_org() + "' " + "and vo.isUpload !="
				+ IsUpload.No.getShortCode() + " "
				+ "and exists(select s.pk_billstatus_set from Billstatus_setVO s where "
				+ "s.pk_type=(select max(eim.pk_businesstype) from Info_manageVO eim where eim.pk_business_sum=vo.pk_business_sum) "
				+ "and s.is_need_org_upload_affirm_file='Y' " + "and s.pk_org='"
				+ this.getClientENV().getValue("group_org") + "')";
	}

	@Override
	public void setInitByPara(String para) {
		// The parameter is read as "field=value" parts joined by " and ". For
		// "pk_businesstype='Pay'" the quotes are stripped and "Pay" is set as the reference pane's
		// PK or, for a combo box, selected by its BusinessTypeEnum label. Other fields are left to
		// the base class, and a string whose first "=" is at index 0 or missing is skipped.
		super.setInitByPara(para);
		if (para.indexOf("=") > 0) {
			String[] paraArray = para.split(" and ");
			for (int i = 0; i < paraArray.length; i++) {
				String wherepart = paraArray[i];
				String[] strs = wherepart.split("=");
				if (strs[0].trim().equals("pk_businesstype")) {
					if (this.getQueryCardPanel().getFieldJComponent("pk_businesstype") != null
							&& this.getQueryCardPanel().getFieldJComponent("pk_businesstype") instanceof UIRefPane) {
						UIRefPane businesstypeRefPane = (UIRefPane) this.getQueryCardPanel().getFieldJComponent("pk_businesstype");
						businesstypeRefPane.setPK(strs[1].trim().replaceAll("'", ""));
					} else if (this.getQueryCardPanel().getFieldJComponent("pk_businesstype") != null
							&& this.getQueryCardPanel().getFieldJComponent("pk_businesstype") instanceof UIComboBox) {
						UIComboBox businesstypeRefPane = (UIComboBox) this.getQueryCardPanel().getFieldJComponent("pk_businesstype");
						businesstypeRefPane.setSelectedItem(EnumUtil.getLabel(BusinessTypeEnum.class, strs[1].trim()
								.replaceAll("'", "")));
					}
				}
			}
		}
	}

	@Override
	protected String[] getFilterListButton() {
		// Reads the plans of the group org; only when exactly one exists is its administrator
		// checked. ADMIN_BC or ADMIN_CLPC_ABC gives ExportData, Query and Card, and ADMIN_CCB
		// gives only Query and Card. Any other administrator, or zero or several plans, also gives
		// ExportData.
		String pk_group = businessSum.getGroup_org(this.getClientENV().getPk_org());
		List planList = this.businessSum.query("from PlanVO vo where vo.pk_org = '" + pk_group + "'");
		boolean isBC = false;
		boolean isCCb = false;
		if (planList.size() == 1) {
			PlanVO plan = (PlanVO) planList.get(0);
			if (AccountAdminEnum.ADMIN_BC.getCode().toString().equals(plan.getAccount_admin())
					|| AccountAdminEnum.ADMIN_CLPC_ABC.getCode().toString().equals(plan.getAccount_admin()))
				isBC = true;
			if (AccountAdminEnum.ADMIN_CCB.getCode().toString().equals(plan.getAccount_admin()))
				isCCb = true;
		}

		if (isBC) {
			return new String[] { "ExportData", "Query", "Card" };
		}
		if (isCCb) {
			return new String[] { "Query", "Card" };
		}

		if (!isBC && !isCCb) {
			return new String[] { "ExportData", "Query", "Card" };
		}
		return new String[] { "Query", "Card" };
	}

	@Override
	protected String[] getFilterCardButton() {
		// Uses the same plan test and button sets as getFilterListButton, so list and card views
		// offer the same actions.
		String pk_group = businessSum.getGroup_org(this.getClientENV().getPk_org());
		List planList = this.businessSum.query("from PlanVO vo where vo.pk_org = '" + pk_group + "'");
		boolean isBC = false;
		boolean isCCb = false;
		if (planList.size() == 1) {
			PlanVO plan = (PlanVO) planList.get(0);
			if (AccountAdminEnum.ADMIN_BC.getCode().toString().equals(plan.getAccount_admin())
					|| AccountAdminEnum.ADMIN_CLPC_ABC.getCode().toString().equals(plan.getAccount_admin()))
				isBC = true;
			if (AccountAdminEnum.ADMIN_CCB.getCode().toString().equals(plan.getAccount_admin()))
				isCCb = true;
		}

		if (isBC) {
			return new String[] { "ExportData", "Query", "Card" };
		}
		if (isCCb) {
			return new String[] { "Query", "Card" };
		}

		if (!isBC && !isCCb) {
			return new String[] { "ExportData", "Query", "Card" };
		}
		return new String[] { "Query", "Card" };
	}

	/**
	 * 下载所选汇总单的附件
	 * 
	 */
	public void onDownloadBlob() {
		// Downloads attachments of all selected rows into one directory the user picks.
		Object[] selectedvos = this.getBillTable().getSelectedObjects();
		downloadFiles(selectedvos);
	}

	/**
	 * 下载
	 * 
	 */
	private void downloadFiles(Object[] selectedvos) {
		boolean isZip = false;
		if (isZip) {
			downloadToZipFile(selectedvos);
			return;
		}
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		// Shows only non-files, and the chooser is set to directories, so the user must pick a
		// folder.
		FileFilter filerfilter = new FileFilter() {
			@Override
			public boolean accept(File f) {
				return !f.isFile();
			}

			@Override
			public String getDescription() {
				return "目录";

			}
		};
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setFileFilter(filerfilter);
		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null)
			return;
		String path = jFileChooser.getSelectedFile().getPath();
		// The chosen folder becomes the starting directory for the next export chooser.
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());// 存储此次选择的路径
		boolean hasExport = false;
		for (int i = 0; i < selectedvos.length; i++) {
			Business_sumVO logvo = (Business_sumVO) selectedvos[i];
			String refcode = logvo.getBlob_filename();
			if (refcode != null) {
				File file = null;
				// Files are written into the chosen folder, e.g. folder D:\out and name a.pdf
				// give D:\out\a.pdf. Rows without a blob filename are skipped entirely.
				file = new File(path + File.separator + refcode);
				if (file.exists()) {
					// Declining to overwrite skips the whole row, including its submission file.
					int subResult = JOptionPane.showConfirmDialog(this, refcode + "文件已存在,是否覆盖?", "请注意!",
							JOptionPane.YES_NO_OPTION);
					if (subResult != JOptionPane.YES_OPTION)
						continue;
				}
				// The submission file is written only when its name is non-empty; otherwise only
				// the main attachment is handled.
				boolean flag = true;
				File file1 = null;
				String submit_blobname = logvo.getSubmit_blobname();
				if ("".equals(submit_blobname) || null == submit_blobname)
					flag = false;
				if (flag) {
					file1 = new File(path + File.separator + submit_blobname);
					if (file1.exists()) {
						int subResult = JOptionPane.showConfirmDialog(this, submit_blobname + "文件已存在,是否覆盖?", "请注意!",
								JOptionPane.YES_NO_OPTION);
						if (subResult != JOptionPane.YES_OPTION)
							continue;
					}
				}
				FileOutputStream out2 = null;
				FileOutputStream out3 = null;
				byte[] b2 = null;
				byte[] b3 = null;
				try {
					// Opening the stream creates or truncates the target file before the bytes are
					// fetched.
					out2 = new FileOutputStream(file);
					String pk = logvo.getPk_business_sum();
					// Bytes come from the blob column or, through the named path column, from a
					// stored file; the submission file uses SUBMIT_FILEPATH.
					b2 = this.getBusinessProxy().getBytesFromDirOrData("eprk_business_sum", "pk_business_sum",
							"sum_blob", pk, "blob_filepath");
					if (flag) {
						out3 = new FileOutputStream(file1);
						b3 = this.getBusinessProxy().getBytesFromDirOrData("eprk_business_sum", "pk_business_sum",
								"submit_blob", pk, "SUBMIT_FILEPATH");
					}
					// hasExport stays set once any row has been written, so the final message
					// appears if at least one row was exported.
					if (b2 == null && b3 == null) {
						JOptionPane.showMessageDialog(this, "无附件下载!");
						out2.close();
						file.delete();
						if (out3 != null) {
							out3.close();
							file1.delete();
						}
						continue;
					} else {
						if (b3 != null && b3.length > 0) {
							out3.write(b3);
						}
						if (b2 != null && b2.length > 0) {
							out2.write(b2);
						}
						hasExport = true;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, e.getMessage());
				} catch (BusinessException ex) {
					ex.printStackTrace();
					// A BusinessException from the service is rethrown as "file not found"; any
					// other failure becomes a generic download error, ending the loop for the
					// remaining rows.
					throw new BusinessException("没有找到文件");
				} catch (Exception ex) {
					ex.printStackTrace();
					throw new BusinessException("下载失败");
				} finally {
					// Both streams are closed for every row whether or not the write succeeded;
					// close failures are only printed.
					if (out2 != null) {
						try {
							out2.close();// 关闭输出流
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (out3 != null) {
						try {
							out3.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		if (hasExport) {
			JOptionPane.showMessageDialog(this, "下载完毕!");
		}
	}

	/**
	 * 下载
	 * 
	 */
	private void downloadToZipFile(Object[] selectedvos) {
		// Writes the main attachment of each selected row as one entry of a single ZIP archive.
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		FileFilter filerfilter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory())
					return true;
				String filename = file.getName();
				int index = filename.lastIndexOf('.');
				if (index > 0 && index < filename.length() - 1) {
					// get the file type
					String suffix = filename.substring(index + 1).toLowerCase();
					if (suffix.equals("zip"))
						return true;
				}
				return false;
			}

			@Override
			public String getDescription() {
				String des = "zip文件 (*.zip)";
				return des;
			}
		};
		jFileChooser.setFileFilter(filerfilter);
		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		}

		if (jFileChooser.getSelectedFile() == null)
			return;
		String path = jFileChooser.getSelectedFile().getPath();
		// A name without the extension gets it appended, e.g. "batch" becomes "batch.zip".
		if (!path.endsWith(".zip"))
			path += ".zip";
		// Stores the parent folder, not the archive itself, as the next starting directory.
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile().getParentFile());// 存储此次选择的路径
		boolean hasExport = false;
		try {
			OutputStream outstream = new ZipOutputStream(new FileOutputStream(path));
			for (int i = 0; i < selectedvos.length; i++) {
				Business_sumVO logvo = (Business_sumVO) selectedvos[i];
				String refcode = logvo.getBlob_filename();
				// Each row with a blob filename adds an entry named after it; rows with a null
				// name add nothing.
				if (refcode != null) {
					((ZipOutputStream) outstream).putNextEntry(new ZipEntry(refcode));
					try {
						String pk = logvo.getPk_business_sum();
						outstream.write(this.getBusinessProxy().getBytesFromDirOrData("eprk_business_sum",
								"pk_business_sum", "sum_blob", pk, "blob_filepath"));
						hasExport = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, e.getMessage());
					} catch (Exception ex) {
						ex.printStackTrace();
						// A failure on any row aborts the whole export as a RuntimeException.
						throw new RuntimeException(ex);
					}
				}
			}
			((ZipOutputStream) outstream).closeEntry();
			((ZipOutputStream) outstream).flush();
			((ZipOutputStream) outstream).close();
			// The success message appears only if at least one entry received bytes.
			if (hasExport) {
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	public void onUploadApply() {
		// The record is reloaded from the server so the checks use stored values rather than the
		// list row.
		final Business_sumVO sumvo = (Business_sumVO) this.getBillObject();
		final Business_sumVO sumVOB = businessSum.getBusinesssumVO(sumvo.getPk_business_sum());
		// Upload stops with a message when the stored isUpload equals IsUpload.YES.
		if (IsUpload.YES.getShort().equals(sumVOB.getIsUpload())) {
			this.show_MSG_DLG("您还没有下载申请书，不能上传申请书");
			return;
		}

		BusinesstypeSupRefVO businesstype = sumVOB.getPk_businesstype();
		// For the BasePay and PaySum types a pre-upload step runs on the server behind a progress
		// banner.
		if (businesstype != null && ("BasePay".equals(businesstype.getPk()) || "PaySum".equals(businesstype.getPk()))) {
			Business_sumVO returnsumvo = (Business_sumVO) BannerDialog.processAutoClose(new RunnableWithReturn() {
				public Object run() {
					return businessSum.beforeUploadApply(sumVOB);
				}
			}, this);
		}

		// Reloaded again after that step, so the dialog starts from the stored record.
		final Business_sumVO sumVO = businessSum.getBusinesssumVO(sumvo.getPk_business_sum());
		BusinessUploadDialog dialog = new BusinessUploadDialog(this, sumVO);
		dialog.showModal();
		Business_sumVO dialogvo = dialog.getFormVO();
		// If the dialog was not confirmed, nothing is saved.
		if (!dialog.isExe()) {
			return;
		}
		// A missing or blank submission name, or a submission or image file name without a ".",
		// shows a message and restarts the whole flow from onUploadApply, which reloads the
		// record.
		if (dialogvo.getSubmit_blobname() == null || "".equals(dialogvo.getSubmit_blobname().trim())) {
			this.show_MSG_DLG("没有选择要上传的申请书");
			onUploadApply();
			return;
		} else {
			if ((null != dialogvo && null != dialogvo.getSubmit_blobname() && dialogvo.getSubmit_blobname()
					.lastIndexOf(".") == -1)
					|| (null != dialogvo && null != dialogvo.getOther_blobname() && dialogvo.getOther_blobname()
							.lastIndexOf(".") == -1)) {
				this.show_MSG_DLG("您上传的附件不支持,请重新选择");
				onUploadApply();
				return;
			}
			// The map tells saveApply which attachments changed: true when a new file was chosen,
			// false when one was removed.
			Map m = new HashMap();
			// 如果选择了申请书附件
			if (dialogvo.getSubmit_blobname() != null && !"".equals(dialogvo.getSubmit_blobname())) {
				sumVO.setSubmit_blobbytes(dialogvo.getSubmit_blobbytes());
				sumVO.setSubmit_blobname(dialogvo.getSubmit_blobname());
				m.put("submit_blobname", true);
			}
			// 如果删除了申请书附件
			if (dialogvo.getSubmit_blobname() == null) {
				// A null name means the attachment was removed, so its name, bytes and path are
				// all cleared.
				sumVO.setSubmit_blobname(null);
				sumVO.setSubmit_blobbytes(null);
				sumVO.setSubmit_filepath(null);
				m.put("submit_blobname", false);
			}
			// 如果进行了影像资料文件附件操作
			if (dialogvo.getOther_blobname() != null && !"".equals(dialogvo.getOther_blobname())) {
				// A new image file copies only name and bytes; its old path is cleared further
				// down once bytes are present.
				sumVO.setOther_blobname(dialogvo.getOther_blobname());
				sumVO.setOther_blobbytes(dialogvo.getOther_blobbytes());
				m.put("other_blobname", true);
			}
			// 如果执行了删除影像资料文件附件操作
			if (dialogvo.getOther_blobname() == null) {
				sumVO.setOther_blobname(null);
				sumVO.setOther_blobbytes(null);
				sumVO.setOther_blob_filepath(null);
				m.put("other_blobname", false);
			}
			if (sumVO.getSubmit_blobbytes() != null || sumVO.getOther_blobbytes() != null) {
				int submitFile = sumVO.getSubmit_blobbytes() == null ? 0 : sumVO.getSubmit_blobbytes().length;
				int otherFile = sumVO.getOther_blobbytes() == null ? 0 : sumVO.getOther_blobbytes().length;
				// Only the submission file's length is measured. 6,000,000 bytes is 5.72 MB and is
				// rejected; exactly 5,242,880 bytes is 5.0 MB and is accepted, since the test is
				// strictly greater than 5.
				double length = submitFile;
				// 判断申请书文件大小是否超过5M
				if ((length / (1024 * 1024)) > 5) {
					this.show_MSG_DLG("您上传申请书附件大小超过5MB,请重新选择");
					sumVO.setSubmit_blobname(null);
					sumVO.setSubmit_filepath(null);
					sumVO.setSubmit_blobbytes(null);
					sumVO.setSubmit_blob(null);
					// After rejection the same VO, with the submission cleared and the other
					// choices kept, goes back into the dialog through onUploadApplyFromVO.
					onUploadApplyFromVO(sumVO);
					return;
				}
			}
			// The status is set to UP before saving, whatever attachments changed.
			sumVO.setIsUpload(IsUpload.UP.getShort());
			if (sumVO.getSubmit_blobbytes() != null) {
				// When fresh bytes are present the path is cleared, so the record holds the
				// uploaded bytes without a path from an earlier upload.
				sumVO.setSubmit_filepath(null);
			}
			if (sumVO.getOther_blobbytes() != null) {
				sumVO.setOther_blob_filepath(null);
			}
			// saveApply runs behind a progress banner, and the form is refreshed from the record
			// it returns.
			Object returnobj = BannerDialog.process(new RunnableWithReturn() {
				public Object run() {
					return businessSum.saveApply(sumVO, m);
				}
			}, this);
			this.refreshBillObject(returnobj);
			return;
		}

	}

	/**
	 * Same dialog, checks and save as onUploadApply, but on a VO already in memory, with no server
	 * reload and no pre-upload step; a null VO does nothing.
	 */
	public void onUploadApplyFromVO(final Business_sumVO sumvo) {
		if (sumvo == null)
			return;
		final Business_sumVO sumVO = sumvo;
		BusinessUploadDialog dialog = new BusinessUploadDialog(this, sumVO);
		dialog.showModal();
		Business_sumVO dialogvo = dialog.getFormVO();
		if (!dialog.isExe()) {
			return;
		}
		// Name failures here restart from onUploadApply, which reloads the record, so the cleared
		// in-memory VO is dropped.
		if (dialogvo.getSubmit_blobname() == null || "".equals(dialogvo.getSubmit_blobname().trim())) {
			this.show_MSG_DLG("没有选择要上传的申请书");
			onUploadApply();
			return;
		} else {
			if ((null != dialogvo && null != dialogvo.getSubmit_blobname() && dialogvo.getSubmit_blobname()
					.lastIndexOf(".") == -1)
					|| (null != dialogvo && null != dialogvo.getOther_blobname() && dialogvo.getOther_blobname()
							.lastIndexOf(".") == -1)) {
				this.show_MSG_DLG("您上传的附件不支持,请重新选择");
				onUploadApply();
				return;
			}
			Map m = new HashMap();
			// 如果选择了申请书附件
			if (dialogvo.getSubmit_blobname() != null && !"".equals(dialogvo.getSubmit_blobname())) {
				sumVO.setSubmit_blobbytes(dialogvo.getSubmit_blobbytes());
				sumVO.setSubmit_blobname(dialogvo.getSubmit_blobname());
				m.put("submit_blobname", true);
			}
			// 如果删除了申请书附件
			if (dialogvo.getSubmit_blobname() == null) {
				sumVO.setSubmit_blobname(null);
				sumVO.setSubmit_blobbytes(null);
				sumVO.setSubmit_filepath(null);
				m.put("submit_blobname", false);
			}
			// 如果进行了影像资料文件附件操作
			if (dialogvo.getOther_blobname() != null && !"".equals(dialogvo.getOther_blobname())) {
				sumVO.setOther_blobname(dialogvo.getOther_blobname());
				sumVO.setOther_blobbytes(dialogvo.getOther_blobbytes());
				m.put("other_blobname", true);
			}
			// 如果执行了删除影像资料文件附件操作
			if (dialogvo.getOther_blobname() == null) {
				sumVO.setOther_blobname(null);
				sumVO.setOther_blobbytes(null);
				sumVO.setOther_blob_filepath(null);
				m.put("other_blobname", false);
			}
			if (sumVO.getSubmit_blobbytes() != null || sumVO.getOther_blobbytes() != null) {
				int submitFile = sumVO.getSubmit_blobbytes() == null ? 0 : sumVO.getSubmit_blobbytes().length;
				double length = submitFile;
				// 判断申请书文件大小是否超过5M
				if ((length / (1024 * 1024)) > 5) {
					this.show_MSG_DLG("您上传申请书附件大小超过5MB,请重新选择");
					sumVO.setSubmit_blobname(null);
					sumVO.setSubmit_filepath(null);
					sumVO.setSubmit_blobbytes(null);
					sumVO.setSubmit_blob(null);
					onUploadApplyFromVO(sumVO);
					return;
				}
			}
			sumVO.setIsUpload(IsUpload.UP.getShort());
			if (sumVO.getSubmit_blobbytes() != null) {
				sumVO.setSubmit_filepath(null);
			}
			if (sumVO.getOther_blobbytes() != null) {
				sumVO.setOther_blob_filepath(null);
			}
			Object returnobj = BannerDialog.process(new RunnableWithReturn() {
				public Object run() {
					return businessSum.saveApply(sumVO, m);
				}
			}, this);
			this.refreshBillObject(returnobj);
			return;
		}

	}

	/**
	 * Runs only with exactly one selected row; any other count returns silently.
	 */
	public void onDownloadApply() {
		try {
			Object[] vos = this.getBillTable().getSelectedObjects();

			if (vos.length != 1)
				return;

			String pk_user = this.getClientENV().getCurUser().getPk();

			// The current user is loaded to prefill the download dialog.
			UserVO user = (UserVO) businessSum.load(UserVO.class, pk_user);

			Business_setVO business_setVO = businessSum.getBusinessSet(this.getClientENV().getCurOrg().getPk());
			Business_sumVO curvo = (Business_sumVO) this.getBillObject();
			// Takes the first detail row of the record; an empty list makes get(0) throw, which
			// the outer catch reports as a download error.
			Info_processVO infovo = (Info_processVO) businessSum.getInfoList(curvo.getPk_business_sum()).get(0);// 取申请表头的第一个明细
			BusinessSumDownApplyDialog dialog = new BusinessSumDownApplyDialog(this, user, infovo);
			dialog.showModal();
			if (!dialog.isExe()) {
				return;
			}
			// The record is saved with status DOWN and the entered processor details before any
			// file is written, so cancelling a later save dialog does not undo them.
			Business_sumVO dialogvo = dialog.getFormVO();
			// 设置状态为导出
			curvo.setIsUpload(IsUpload.DOWN.getShort());
			// 设置申请表信息
			curvo.setProcessor(dialogvo.getProcessor());
			curvo.setProcessor_phone(dialogvo.getProcessor_phone());
			curvo.setProcessor_identitytype(dialogvo.getProcessor_identitytype());
			curvo.setProcessor_identity_no(dialogvo.getProcessor_identity_no());
			curvo.setApply_serialno(dialogvo.getApply_serialno());
			curvo.setContr_period(dialogvo.getContr_period());
			Business_sumVO vo = businessSum.save(curvo);
			this.refreshBillObject(vo);

			// 导出申请书
			String group_org = (String) this.getClientENV().getValue("group_org");
			// Exports happen only when the group org has exactly one plan. ADMIN_BC and
			// ADMIN_CLPC_ABC may get a PDF and a DOC according to the business set flags; other
			// administrators get a ZIP. With no single plan, nothing is written and the user is
			// told so.
			List planList = this.businessSum.query("from PlanVO vo where vo.pk_org = '" + group_org + "'");
			if (planList.size() == 1) {
				PlanVO plan = (PlanVO) planList.get(0);

				if (AccountAdminEnum.ADMIN_BC.getCode().toString().equals(plan.getAccount_admin())
						|| AccountAdminEnum.ADMIN_CLPC_ABC.getCode().toString().equals(plan.getAccount_admin())) {
					// PDF is written when the unite-file flag is set, or when neither the unite
					// flag nor the account-manage flag is set.
					boolean flag = business_setVO.getIs_create_clpc_unite_sumfile()
							|| (!business_setVO.getIs_create_accmanage_sumfile() && !business_setVO
									.getIs_create_clpc_unite_sumfile());
					if (flag) {
						// 导出PDF格式申请书
						String title = "";
						// The five drawing types get the drawing title; every other type gets the
						// maintenance title, each followed by the business apply number.
						if ("RetireManyDraw".equals(vo.getPk_businesstype().getPk())
								|| "Pay".equals(vo.getPk_businesstype().getPk())
								|| "RamDraw".equals(vo.getPk_businesstype().getPk())
								|| "PayMonths".equals(vo.getPk_businesstype().getPk())
								|| "DeadDraw".equals(vo.getPk_businesstype().getPk())) {
							title = "企业年金计划领取申请书" + vo.getBusiness_apply_no();
						} else {
							title = "企业年金计划维护申请书" + vo.getBusiness_apply_no();
						}

						String dest_path = this.getDestPath(title, "pdf");
						// getDestPath returns "" on cancel and null on declined overwrite; isBlank
						// catches both and ends the download without the success message.
						if (StringUtils.isBlank(dest_path))
							return;
						Object obj = businessSum.downloadCLPCApply(vo);
						if (obj != null) {
							IReport iReport = (IReport) obj;
							ReportUtils.exportToPDF(dest_path, (IReport) iReport.deepClone());
							ClientENV.getInstance().setUserExportDir(new File(dest_path));
						}
					}
				} else {
					// 其他管理人导出申请书压缩包
					String dest_path = this.getDestPath("企业年金计划申请书" + vo.getApply_serialno(), "zip");
					if (StringUtils.isBlank(dest_path))
						return;
					// The package bytes are built on the server and written in one go to the
					// chosen path.
					OutputStream os = new FileOutputStream(dest_path);
					try {
						byte[] b = infoManageSum.createExportApplyFile(vo.getPk_business_sum(), false);
						os.write(b);
						os.flush();
					} finally {
						os.close();
					}
				}

				// 导出DOC格式申请书
				if (business_setVO.getIs_create_accmanage_sumfile()
						&& (AccountAdminEnum.ADMIN_BC.getCode().toString().equals(plan.getAccount_admin()) || AccountAdminEnum.ADMIN_CLPC_ABC
								.getCode().toString().equals(plan.getAccount_admin()))) {
					// The DOC title uses the drawing wording only for RamDraw and DeadDraw, a
					// narrower set than the PDF title uses.
					String title = "";
					if ("RamDraw".equals(vo.getPk_businesstype().getPk())
							|| "DeadDraw".equals(vo.getPk_businesstype().getPk())) {
						title = "企业年金计划领取申请书" + vo.getBusiness_apply_no();
					} else {
						title = "企业年金计划维护申请书" + vo.getBusiness_apply_no();
					}
					String dest_path = this.getDestPath(title, "doc");
					if (StringUtils.isBlank(dest_path)) {
						return;
					}
					Object obj = businessSum.downloadApply(vo);
					if (obj != null) {
						IReport iReport = (IReport) obj;
						ReportUtils.exportToDOC(dest_path, (IReport) iReport.deepClone());
						ClientENV.getInstance().setUserExportDir(new File(dest_path));
					}
				}
			} else {
				this.show_MSG_DLG("未找到唯一的年金计划，文件未下载!");
				return;
			}

			this.show_MSG_DLG("文件下载成功!");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A FileNotFoundException, such as a same-named file held open by another program,
			// gets its own message; any other failure gets the generic one.
			show_MSG_DLG("有打开的同名文件，请关闭该文件并重新下载!");
		} catch (Exception e) {
			e.printStackTrace();
			this.show_MSG_DLG("文件下载异常!");
		}
	}

	/**
	 * Proposes fileName.type in the last export folder and returns the path with the extension
	 * ensured. It returns "" when the chooser is not approved or the overwrite prompt is closed,
	 * and null when overwrite is declined.
	 */
	private String getDestPath(String fileName, String type) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		fileChooser.setSelectedFile(new File(fileName + "." + type));
		fileChooser.setFileFilter(new ExportFilter(type));
		int result = fileChooser.showSaveDialog(this);
		File file = fileChooser.getSelectedFile();
		String fPath = "";
		if (null != file && result == JFileChooser.APPROVE_OPTION) {
			File tFile = new File(addSuffix(file, type));
			if (tFile.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				// 0 and 1 are JOptionPane.YES_OPTION and NO_OPTION; only an accepted overwrite
				// stores the file as the next export directory.
				if (subResult == 0) {
					fPath = tFile.getPath();
					ClientENV.getInstance().setUserExportDir(tFile);
				} else if (subResult == 1) {
					fPath = null;
				}
			} else {
				fPath = tFile.getPath();
			}
		}
		return fPath;
	}

	/**
	 * The extension test ignores case, so "A.PDF" is kept and "report" becomes "report.pdf".
	 */
	private String addSuffix(File file, String type) {
		if (!file.getPath().toLowerCase().endsWith("." + type)) {
			return file.getPath() + "." + type;
		}
		return file.getPath();
	}

	/**
	 * Opens the detail list for the current record in a non-modal 800x622 dialog, offset 100
	 * pixels from the owner window.
	 */
	public void onInfoManageSum() {
		// 关联到企业年金信息汇总列表界面
		InfoManageSumUI linkui = new InfoManageSumUI() {
			@Override
			public String getInfoInitWhere() {
				// The filter is rebuilt from the current record's primary key on each query.
				return " pk_business_sum = '" + BusinessUploadUI.this.getBillObject().getPrimaryKey() + "' ";
			}

			@Override
			public String getBillDefName() {
				return "InfoManageSum";
			}
		};
		try {
			JDialog dialog = ComponentUtil.createDialog(this, "汇总明细界面", false);
			dialog.setSize(800, 622);
			Window window = ComponentUtil.getWindowForComponent(this);
			dialog.setLocation(window.getLocation().x + 100, window.getLocation().y + 100);

			FramePanel fp = new FramePanel();
			dialog.getContentPane().add(fp);
			fp.setBButtonPower(true);
			String button = "Query";
			Set buttonset = new HashSet();
			if (button != null) {
				String[] buttons = button.split(",");
				for (int i = 0; i < buttons.length; i++) {
					buttonset.add(buttons[i]);
				}
			}
			fp.setFilterButtons(buttonset);
			fp.setReadonly(true);
			fp.add(linkui);
			// The setup matches createUIFramePanel, and onInfoQuery must follow postInit so the
			// list is filled before the dialog is shown.
			fp.initialize();
			fp.addClientPanel(linkui);
			linkui.postInit();
			linkui.onInfoQuery();
			dialog.setVisible(true);
		} catch (BusinessException ex1) {
			JOptionPane.showMessageDialog(this, ex1.getMessage());
		}
	}

	/**
	 * 所选汇总单是否均为已汇总状态
	 */
	public boolean isSumed() {
		// Returns false for an empty selection, and stops at the first selected row whose status
		// is not Sum_process_status.SUMED.
		boolean backable = true;
		if (this.billTable.getSelectedObjects().length > 0) {
			for (int i = 0; i < this.billTable.getSelectedObjects().length; i++) {
				Business_sumVO vo = (Business_sumVO) this.billTable.getSelectedObjects()[i];
				if (vo.getSum_process_status().shortValue() != Sum_process_status.SUMED.getShortCode()) {
					backable = false;
					return backable;
				}
			}
		} else {
			backable = false;
			return backable;
		}
		return backable;
	}

	/**
	 * 填写拆分原因后取消汇总
	 */
	public void onCancelSum() {
		// The reason is typed into a text field shown inside a confirm dialog.
		final JTextField field = new JTextField();
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		int confirm = JOptionPane.showConfirmDialog(this, panel, " 请填写拆分原因！ ", JOptionPane.OK_CANCEL_OPTION, -1, null);
		if (confirm != JOptionPane.OK_OPTION)
			return;
		// The prompt repeats until a non-blank reason is entered; cancelling at any point aborts
		// without calling the server.
		while (StringUtils.isBlank(field.getText())) {
			this.show_MSG_DLG("请填写拆分原因!");
			confirm = JOptionPane.showConfirmDialog(this, panel, " 请填写拆分原因！ ", JOptionPane.OK_CANCEL_OPTION, -1, null);
			if (confirm != JOptionPane.OK_OPTION)
				return;
		}
		// The current record and the reason go to the cancelsumWithRemark process, and the form
		// refreshes from its result.
		Object newobj = process("cancelsumWithRemark", new Object[] { this.getBillObject(), field.getText() });
		refreshBillObject(newobj);
	}

	public void onSubmitProcess() {
		// The user must confirm first; the first selected row is then used, so at least one row
		// has to be selected.
		int subResult = JOptionPane.showConfirmDialog(this, "您是否向处理岗提交此笔业务?", "请注意!",
				JOptionPane.YES_NO_OPTION);
		if (subResult != JOptionPane.YES_OPTION)
			return;
		Business_sumVO vo = (Business_sumVO) this.getBillTable().getSelectedObjects()[0];
		// Submission is refused while the row has no uploaded submission file.
		if (vo.getSubmit_blobname() == null) {
			this.show_MSG_DLG("您还没有上传申请书，不能提交");
			return;
		}
		// The server updates the upload status; the form is then refreshed and the list queried
		// again so it shows the new state.
		vo = businessSum.updateIsUpload(vo);
		this.refreshBillObject(vo);
		onQuery();
	}

	/**
	 * Returns false whatever the record or selection.
	 */
	public boolean isBackAble() {
		return false;
	}

	public boolean isSumSubmitAble() {
		return false;
	}

}
