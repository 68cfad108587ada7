/*
 * Stand-in for the platform's task UI: the business tasks (Info_manageVO) of the node's business type in a list
 * ("INFO"); an opened task shows its form above the list of its detail rows ("VIEW") or the card of one row
 * ("FORM"), the rows handled like any manager UI's. Task actions: 新增任务, 修改任务, 保存任务 (beforeInfoSave),
 * 删除任务 (beforeInfoDelete), 作废 (beforeInfoDiscard), 提交 (beforeCommit), 上报 (beforeReport), 回执 (the account
 * administrator's answer: the rows take effect), 导出 (onExport), through the task service infoManage; a saved or
 * deleted row has the task's record counts and sums counted again. Rows may be changed while the task is stored and
 * not committed; the screen's own actions work on the open or chosen task.
 */
package gbu.ui.foundation.base.clpc;

import gbu.bs.foundation.SimpleBusinessBO;
import gbu.ui.bd.ref.AbstractRefModel;
import gbu.ui.foundation.beans.BeanProps;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.table.BillTable;
import gbu.vo.eprk.refvo.BusinesstypeSupRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nc.itf.eprk.File_up;
import nc.itf.eprk.InfoManage;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Billstatus;

import org.apache.commons.lang.SerializationUtils;

public class BaseManagerUI extends gbu.ui.foundation.base.BaseManagerUI {

	private static final long serialVersionUID = 1L;

	public InfoManage infoManage;
	public File_up file_up;

	protected Object infoBillObject;

	private BillDef infoBillDef;
	private BillForm infoBillForm;
	private BillTable infoBillTable;
	private CardLayout mainLayout;
	private JPanel mainPanel;
	private boolean infoCreatingNew;

	public BaseManagerUI() {
		currentView = "INFO";
	}

	protected String[] getBaseActions() {
		List<String> list = new ArrayList<String>(Arrays.asList("InfoAdd", "InfoEdit", "InfoSave", "InfoCancel", "InfoDelete", "InfoDiscard",
				"InfoCard", "InfoReturn", "Commit", "Report", "Answer", "Export"));
		list.addAll(Arrays.asList(super.getBaseActions()));
		return list.toArray(new String[list.size()]);
	}

	// ---- the task part ----

	/** The bill name of the tasks. */
	public String getInfoBillDefName() {
		return "InfoManage";
	}

	public BillDef getInfoBillDef() {
		if (infoBillDef == null) {
			String xml = new SimpleBusinessBO().getBillDef(getInfoBillDefName(), getBusinesstype(), getClientENV().getPk_org());
			infoBillDef = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(xml);
		}
		return infoBillDef;
	}

	public BillForm getInfoBillForm() {
		if (infoBillForm == null) {
			infoBillForm = createBillForm(getInfoBillDef(), new Info_manageVO());
		}
		return infoBillForm;
	}

	public BillTable getInfoBillTable() {
		if (infoBillTable == null) {
			TableDef[] tds = getInfoBillDef().getTableDefs();
			infoBillTable = new BillTable(Info_manageVO.class, tds.length > 0 ? tds[0].getProperties() : new String[0], getInfoBillDef()
					.getFieldDefSource(Info_manageVO.class), this, null);
			infoBillTable.getTable().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2 && getButton("InfoCard") != null && getButton("InfoCard").isVisible()) {
						doAction("InfoCard");
					}
				}
			});
			infoBillTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting() && "INFO" == currentView) {
						Object[] sel = infoBillTable.getSelectedObjects();
						infoBillObject = sel.length > 0 ? sel[0] : null;
						changeButtonState();
					}
				}
			});
		}
		return infoBillTable;
	}

	/** The detail row shown; null while a new one is being added (the screens tell a new row so). */
	public AbstractValueObject getBillObject() {
		return isCreatingNew() ? null : super.getBillObject();
	}

	/** The task open or chosen in the list; null when none. */
	public Info_manageVO getInfoBillObject() {
		return (Info_manageVO) infoBillObject;
	}

	/** Shows a stored task again, in the task list and, when open, in its form. */
	public void refreshInfoBillObject(Info_manageVO vo) {
		infoBillObject = vo;
		getInfoBillTable().updateTableObject(vo);
		if (!"INFO".equals(currentView)) {
			getInfoBillForm().setFormObject(vo);
		}
		changeButtonState();
	}

	/** The HQL where part of the tasks listed: the node's business type, made in the user's org. */
	public String getInfoInitWhere() {
		return "vo.pk_businesstype.pk = '" + getBusinesstype() + "' and vo.operate_org = '" + getClientENV().getPk_org() + "'";
	}

	/** A new task of the node's business type. */
	public Info_manageVO newInfo_manageVO() {
		Info_manageVO vo = new Info_manageVO();
		BeanProps.set(vo, "pk_businesstype", new AbstractRefModel(BusinesstypeSupRefVO.class).getRefVO(getBusinesstype()));
		BeanProps.set(vo, "billstatus", Billstatus.NORMAL.getShort());
		BeanProps.set(vo, "apply_persons", Integer.valueOf(0));
		BeanProps.set(vo, "record_persons", Integer.valueOf(0));
		BeanProps.set(vo, "operate_org", getClientENV().getPk_org());
		BeanProps.set(vo, "operate_date", getClientENV().getWorkDate());
		BeanProps.set(vo, "pk_operator", getClientENV().getCurUser() == null ? null : getClientENV().getCurUser().getPk());
		return vo;
	}

	/** The task's details may be changed (it is stored and not yet committed). */
	protected boolean isInfoEditable() {
		Info_manageVO vo = getInfoBillObject();
		Object status = vo == null ? null : BeanProps.get(vo, "billstatus");
		return vo != null && vo.getPk_info_manage() != null && (status == null || Billstatus.NORMAL.getShort().equals(status))
				&& vo.getInfo_status() == null;
	}

	// ---- layout ----

	protected JComponent createControl() {
		JComponent details = super.createControl();
		JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(getInfoBillForm().getControl()), details);
		main.setDividerLocation(150);
		mainLayout = new CardLayout();
		mainPanel = new JPanel(mainLayout);
		JPanel infoList = new JPanel(new BorderLayout());
		infoList.add(getInfoQueryPanel(), BorderLayout.NORTH);
		infoList.add(getInfoBillTable(), BorderLayout.CENTER);
		mainPanel.add(infoList, "INFO");
		mainPanel.add(main, "MAIN");
		mainLayout.show(mainPanel, "INFO");
		return mainPanel;
	}

	/** The panel above the task list (empty here). */
	public JComponent getInfoQueryPanel() {
		JPanel p = new JPanel();
		p.setVisible(false);
		return p;
	}

	/** At start the task list shows the tasks. */
	public void init() {
		onInfoQuery();
	}

	public void onInfoQuery() {
		List list = getBusinessProxy().query("from Info_manageVO vo where " + getInfoInitWhere() + " order by vo.pk_info_manage");
		getInfoBillTable().clear();
		getInfoBillTable().addAll(list);
		infoBillObject = null;
		changeButtonState();
	}

	/** Opens the task chosen in the list: its form and its detail rows. */
	public void onInfoCard() {
		if (infoBillObject != null) {
			switchEditMainView(infoBillObject);
		}
	}

	/** Shows a task with the list of its detail rows. */
	public void switchEditMainView(Object info) {
		infoBillObject = info;
		getInfoBillForm().setFormObject(info);
		currentView = "VIEW";
		if (mainLayout != null) {
			mainLayout.show(mainPanel, "MAIN");
		}
		super.switchToListView();
		if (getInfoBillObject() != null && getInfoBillObject().getPk_info_manage() != null) {
			refresh();
		} else {
			getBillTable().clear();
		}
	}

	/** Back to the task list. */
	public void onInfoReturn() {
		getBillForm().setEditable(false);
		currentView = "INFO";
		if (mainLayout != null) {
			mainLayout.show(mainPanel, "INFO");
		}
		changeButtonState();
	}

	public void switchToListView() {
		if ("INFO".equals(currentView)) {
			changeButtonState();
			return;
		}
		super.switchToListView();
	}

	public void onInfoAdd() {
		infoCreatingNew = true;
		switchEditMainView(newInfo_manageVO());
		getInfoBillForm().setEditable(true);
	}

	public void onInfoEdit() {
		if (infoBillObject == null) {
			return;
		}
		if (!"MAIN".equals(mainView())) {
			switchEditMainView(infoBillObject);
		}
		getInfoBillForm().setFormObject(SerializationUtils.clone((Info_manageVO) infoBillObject));
		getInfoBillForm().setEditable(true);
	}

	private String mainView() {
		return "INFO".equals(currentView) ? "INFO" : "MAIN";
	}

	public boolean beforeInfoSave() {
		return true;
	}

	public void onInfoSave() {
		getInfoBillForm().commit();
		if (!beforeInfoSave()) {
			return;
		}
		Info_manageVO saved = (Info_manageVO) infoManage.save(getInfoBillForm().getFormObject());
		getInfoBillForm().setEditable(false);
		if (infoCreatingNew) {
			getInfoBillTable().handleNewObject(saved);
		}
		infoCreatingNew = false;
		refreshInfoBillObject(saved);
		getInfoBillForm().setFormObject(saved);
	}

	public void onInfoCancel() {
		getInfoBillForm().setEditable(false);
		if (infoCreatingNew) {
			infoCreatingNew = false;
			infoBillObject = null;
			onInfoReturn();
		} else {
			getInfoBillForm().setFormObject(infoBillObject);
		}
	}

	public boolean beforeInfoDelete() {
		return true;
	}

	/** Deletes the open task, or the tasks chosen in the list, with their detail rows. */
	public void onInfoDelete() {
		if (!beforeInfoDelete()) {
			return;
		}
		Object[] infos = "INFO".equals(currentView) ? getInfoBillTable().getSelectedObjects() : new Object[] { infoBillObject };
		if (infos.length == 0 || infos[0] == null) {
			return;
		}
		if (show_YESNO_DLG("是否确定删除" + infos.length + "条任务以及任务下所有的数据?") != JOptionPane.YES_OPTION) {
			return;
		}
		process(infoManage, "deleteAll", new Object[] { infos });
		getInfoBillTable().handleDeleteAllObject(infos);
		infoBillObject = null;
		onInfoReturn();
	}

	public boolean beforeInfoDiscard() {
		return true;
	}

	/** Voids the open task, or the tasks chosen in the list, with the reason the user gives. */
	public void onInfoDiscard() {
		if (!beforeInfoDiscard()) {
			return;
		}
		Object[] infos = "INFO".equals(currentView) ? getInfoBillTable().getSelectedObjects() : new Object[] { infoBillObject };
		if (infos.length == 0 || infos[0] == null) {
			return;
		}
		String reason = JOptionPane.showInputDialog(this, "请填写作废意见！");
		if (reason == null) {
			return;
		}
		if (reason.trim().length() == 0) {
			throw new BusinessException("请填写作废意见!");
		}
		for (Object info : infos) {
			((Info_manageVO) info).setProcess_opinion(reason.trim());
		}
		Object[] done = (Object[]) process(infoManage, "discardAll", new Object[] { infos });
		for (Object o : done) {
			getInfoBillTable().updateTableObject(o);
		}
		if (done.length == 1) {
			refreshInfoBillObject((Info_manageVO) done[0]);
		}
	}

	public boolean beforeCommit() {
		return true;
	}

	/** The tasks an action works on: the open one, or those chosen in the list. */
	private Object[] actionInfos() {
		return "INFO".equals(currentView) ? getInfoBillTable().getSelectedObjects() : new Object[] { infoBillObject };
	}

	public void onCommit() {
		if (!beforeCommit()) {
			return;
		}
		showTasks(infoManage.commit(actionInfos()));
	}

	public boolean beforeReport() {
		return true;
	}

	public void onReport() {
		if (!beforeReport()) {
			return;
		}
		showTasks(infoManage.report(actionInfos()));
	}

	/** 回执: the account administrator's answer to the reported tasks; their rows take effect. */
	public void onAnswer() {
		showTasks(infoManage.answer(actionInfos()));
	}

	private void showTasks(Object[] done) {
		for (Object o : done) {
			getInfoBillTable().updateTableObject(o);
		}
		if ("INFO".equals(currentView)) {
			Object[] sel = getInfoBillTable().getSelectedObjects();
			infoBillObject = sel.length > 0 ? sel[0] : null;
		} else if (done.length == 1) {
			refreshInfoBillObject((Info_manageVO) done[0]);
		}
		changeButtonState();
	}

	public void onExport() {
		infoExport(getInfoBillDefName(), null, getBillDefName());
	}

	/** Writes the rows of the task to an .xls file the user chooses. */
	public void infoExport(String title, String id, String type) {
		if (getInfoBillObject() == null) {
			throw new BusinessException("请选择任务！");
		}
		List rows = infoManage.getExportList(getInfoBillObject().getPk_info_manage(), type);
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(getClientENV().getUserExportDir());
		chooser.setFileFilter(new ExportFilter("xls"));
		chooser.setSelectedFile(new File(title + ".xls"));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String path = chooser.getSelectedFile().getPath();
		if (!path.toLowerCase().endsWith(".xls")) {
			path += ".xls";
		}
		getClientENV().setUserExportDir(chooser.getSelectedFile().getParentFile());
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(file_up.getExportByte(title, id, type, rows));
			out.close();
		} catch (IOException e) {
			throw new BusinessException("导出失败：" + e.getMessage());
		}
		show_MSG_DLG("导出完毕!");
	}

	/** Lists the detail rows of the open task again. */
	public void onQueryNoDialog() {
		if ("INFO".equals(currentView)) {
			onInfoQuery();
		} else {
			refresh();
		}
	}

	// ---- the detail part ----

	public String getFinalSql(String where) {
		String hql = super.getFinalSql(where);
		Info_manageVO info = getInfoBillObject();
		String pk = info == null || info.getPk_info_manage() == null ? "" : info.getPk_info_manage();
		Class t = BeanProps.type(getVOClass(), "pk_info_manage");
		return hql + (t == String.class ? " and vo.pk_info_manage = '" : " and vo.pk_info_manage.pk_info_manage = '") + pk + "'";
	}

	/** The key fields are unique within the open task, and per account where the rows have one (a person pays into several). */
	protected String keyFieldScope(Object vo, List<Object> params) {
		Class t = BeanProps.type(vo.getClass(), "pk_info_manage");
		if (t == null || getInfoBillObject() == null) {
			return "";
		}
		params.add(getInfoBillObject().getPk_info_manage());
		String scope = t == String.class ? " and vo.pk_info_manage = ?" : " and vo.pk_info_manage.pk_info_manage = ?";
		Object account = BeanProps.type(vo.getClass(), "pk_accounttype") == null ? null : BeanProps.get(vo, "pk_accounttype");
		if (account instanceof AbstractRefDataVO) {
			params.add(((AbstractRefDataVO) account).getPk());
			scope += " and vo.pk_accounttype.pk = ?";
		}
		return scope;
	}

	/** A new detail row has no bill object until it is saved (the task screens tell a new row by getBillObject() == null). */
	protected Object copyOfNew(Object vo) {
		return null;
	}

	/** A new detail row belongs to the open task. */
	protected void prepareNewObject(Object vo) {
		if (vo != null && BeanProps.get(vo, "pk_info_manage") == null) {
			Class t = BeanProps.type(vo.getClass(), "pk_info_manage");
			if (t != null) {
				BeanProps.set(vo, "pk_info_manage", t == String.class ? (Object) getInfoBillObject().getPk_info_manage() : infoBillObject);
			}
		}
	}

	public void onSave() {
		super.onSave();
		recount();
	}

	public void onDelete() {
		super.onDelete();
		recount();
	}

	/** Shows a stored detail row again (a screen's own save does so): the task's records are counted again. */
	public void refreshBillObject(Object vo) {
		super.refreshBillObject(vo);
		recount();
	}

	/** Counts the task's records and sums again and shows the task. */
	protected void recount() {
		if (getInfoBillObject() != null && getInfoBillObject().getPk_info_manage() != null) {
			refreshInfoBillObject(infoManage.refreshRecord(getInfoBillObject().getPk_info_manage()));
		}
	}

	public void onReturn() {
		super.onReturn();
		currentView = "VIEW";
	}

	// ---- buttons ----

	public boolean isIscard() {
		return "FORM" == currentView;
	}

	protected boolean isActionVisible(String name) {
		boolean info = "INFO".equals(currentView);
		if (Arrays.asList("InfoSave", "InfoCancel", "InfoReturn").contains(name)) {
			return !info;
		}
		if (name.equals("InfoCard")) {
			return info;
		}
		if (name.startsWith("Info") || Arrays.asList("Commit", "Report", "Answer", "Export").contains(name)) {
			return true;
		}
		if (info) {
			return !Arrays.asList(super.getBaseActions()).contains(name);
		}
		return super.isActionVisible(name);
	}

	/** The screen's own actions work on a stored task, chosen in the list or open, that is not being edited; 导入 only into one that may still be changed. */
	protected boolean isScreenActionEnabled(String name) {
		return super.isScreenActionEnabled(name) && getInfoBillObject() != null && getInfoBillObject().getPk_info_manage() != null
				&& !getInfoBillForm().isEditable() && (!name.equals("Import") || isInfoEditable());
	}

	protected boolean isActionEnabled(String name) {
		boolean infoEditing = getInfoBillForm().isEditable();
		boolean editing = getBillForm().isEditable();
		if (Arrays.asList("InfoSave", "InfoCancel").contains(name)) {
			return infoEditing;
		}
		if (infoEditing || editing) {
			return Arrays.asList(super.getBaseActions()).contains(name) && super.isActionEnabled(name) && editing;
		}
		if (name.startsWith("Info") || Arrays.asList("Commit", "Report", "Answer", "Export").contains(name)) {
			boolean chosen = "INFO".equals(currentView) ? getInfoBillTable().getSelectedObjects().length > 0 : infoBillObject != null;
			return name.equals("InfoAdd") || name.equals("InfoReturn") || chosen && (!name.equals("InfoEdit") || isInfoEditable());
		}
		if (Arrays.asList("Add", "Edit", "Delete").contains(name) && !isInfoEditable()) {
			return false;
		}
		return super.isActionEnabled(name);
	}
}
