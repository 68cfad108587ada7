/*
 * Stand-in for the platform's bill UI base: a function node (a panel) showing a bill through its bill definition
 * and business proxy. The desktop (or ComponentUtil.showBillUI) hands it its registry row and it builds itself
 * (postInit): service fields filled, toolbar and views laid out, then the screen's init(). The toolbar has the
 * base's actions and one button per public no-arg onXxx() the screen declares; each runs with its messages shown,
 * and a button's state follows the view, the screen's filters (getFilterListButton / getFilterCardButton) and its
 * isXxxable() / getCanAllXxx() hooks, or the hook its bill definition's action names (enable="isSumed"). Hooks
 * the screens override are called at the moments their names say.
 */
package gbu.ui.foundation.base;

import gbu.bs.foundation.SimpleBusinessBO;
import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.def.ActionDef;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.util.BillDefXStreamFactory;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public abstract class BaseBillUI extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Node values handed to the UI opened next (File_upUI reads its "id"). */
	public static Map tempNodeMap;

	/** Labels of the base actions. */
	private static final Map<String, String> LABELS = new HashMap<String, String>();
	static {
		String[] labels = { "Answer", "回执", "Add", "新增", "Edit", "修改", "Delete", "删除", "Save", "保存", "Cancel", "取消", "Query", "查询", "Refresh",
				"刷新", "Card", "卡片", "Return", "返回", "Addline", "增行", "Deleteline", "删行", "InfoAdd", "新增任务", "InfoEdit",
				"修改任务", "InfoSave", "保存任务", "InfoCancel", "取消任务", "InfoDelete", "删除任务", "InfoDiscard", "作废", "InfoCard", "打开任务", "InfoReturn", "返回任务列表", "Commit",
				"提交", "Report", "上报", "Import", "导入", "Export", "导出" };
		for (int i = 0; i < labels.length; i += 2) {
			LABELS.put(labels[i], labels[i + 1]);
		}
	}

	protected BillDef billDef;
	protected BillForm billForm;
	protected Object billObject;

	private FuncRegisterVO funcRegisterVO;
	private Map<String, String> nodeMap = new HashMap<String, String>();
	private boolean creatingNew;
	private boolean built;
	private Set<String> frameButtons;
	private boolean frameReadonly;
	/** The buttons in rows as wide as the node, so that none is out of sight. */
	private final JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 2)) {
		private static final long serialVersionUID = 1L;

		public Dimension getPreferredSize() {
			int width = BaseBillUI.this.getWidth();
			int x = 3;
			int rows = 1;
			int height = 0;
			for (Component c : getComponents()) {
				if (c.isVisible()) {
					Dimension d = c.getPreferredSize();
					if (x > 3 && width > 0 && x + d.width + 3 > width) {
						rows++;
						x = 3;
					}
					x += d.width + 3;
					height = Math.max(height, d.height);
				}
			}
			return new Dimension(width > 0 ? width : x, rows * (height + 2) + 2);
		}
	};
	private final Map<String, JButton> buttons = new LinkedHashMap<String, JButton>();

	public BaseBillUI() {
		setLayout(new BorderLayout());
	}

	// ---- the node ----

	/** The registry row of the node; its parameter "key=value;…" gives the node values (businesstype, showInfo, para). */
	public void setFuncRegisterVO(FuncRegisterVO vo) {
		funcRegisterVO = vo;
		if (vo.getParameter() != null) {
			for (String part : vo.getParameter().split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					nodeMap.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
				}
			}
		}
		postInit();
	}

	public FuncRegisterVO getFuncRegisterVO() {
		return funcRegisterVO;
	}

	public Map getNodeMap() {
		return nodeMap;
	}

	/** The node's business type (a pk of eprk_businesstype). */
	public String getBusinesstype() {
		return nodeMap.get("businesstype");
	}

	public void setBusinesstype(String businesstype) {
		nodeMap.put("businesstype", businesstype);
	}

	/** Shows only the named buttons (null: all) and, read only, none that change data. */
	public void setFrameButtons(Set<String> names, boolean readonly) {
		frameButtons = names;
		frameReadonly = readonly;
	}

	/** Builds the node once: services, toolbar and views, the screen's init, its node parameter. */
	public void postInit() {
		if (built) {
			return;
		}
		built = true;
		DeskTop.installServices(this);
		add(toolbar, BorderLayout.NORTH);
		add(createControl(), BorderLayout.CENTER);
		createButtons();
		try {
			init();
			if (nodeMap.get("para") != null) {
				setInitByPara(nodeMap.get("para"));
			}
		} catch (RuntimeException e) {
			handleException(e);
		}
		changeButtonState();
	}

	protected JComponent createControl() {
		return getBillForm().getControl();
	}

	public void init() {
	}

	public void setInitByPara(String para) {
	}

	// ---- environment, definitions, services ----

	public ClientENV getClientENV() {
		return ClientENV.getInstance();
	}

	/** The bill's name: the screen's class name less "UI". */
	public String getBillDefName() {
		String n = getClass().getSimpleName();
		for (Class c = getClass(); n.length() == 0; c = c.getSuperclass()) {
			n = c.getSimpleName();
		}
		return n.endsWith("UI") ? n.substring(0, n.length() - 2) : n;
	}

	public BillDef getBillDef() {
		if (billDef == null) {
			String xml = new SimpleBusinessBO().getBillDef(getBillDefName(), getBusinesstype(), getClientENV().getPk_org());
			billDef = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(xml);
		}
		return billDef;
	}

	/** The screen's own service: the public field named as the screen less "UI", else its first service field. */
	public BaseBusiness getBusinessProxy() {
		String name = getBillDefName();
		name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
		BaseBusiness first = null;
		for (Field f : getClass().getFields()) {
			if (BaseBusiness.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
				try {
					BaseBusiness b = (BaseBusiness) f.get(this);
					if (f.getName().equals(name) && b != null) {
						return b;
					}
					if (first == null) {
						first = b;
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return first;
	}

	/** Calls a method of the business proxy by name. */
	public Object process(String method, Object[] args) {
		return process(getBusinessProxy(), method, args);
	}

	/** Calls a method of a service by name, with arguments of the method's parameter types. */
	public Object process(Object business, String method, Object[] args) {
		for (Method m : business.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length && accepts(m.getParameterTypes(), args)) {
				try {
					return m.invoke(business, args);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof RuntimeException) {
						throw (RuntimeException) e.getCause();
					}
					throw new IllegalStateException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalStateException(business.getClass().getName() + " has no method " + method);
	}

	private static boolean accepts(Class[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	public Object invoke(String method, BaseBusiness business, Object[] args) {
		return process(business, method, args);
	}

	public Object save(Object vo) {
		return getBusinessProxy().save(vo);
	}

	public void delete(Object vo) {
		getBusinessProxy().delete(vo);
	}

	// ---- the form ----

	public Object newFormObject() {
		return null;
	}

	/** A new row of a child table (index in the form's order); null lets the base make an empty VO of the table. */
	public Object newChildFormObject(Object parent, int index) {
		return null;
	}

	protected BillRuleSource createRulesSource() {
		return new BillRuleSource();
	}

	public BillForm getBillForm() {
		if (billForm == null) {
			billForm = createBillForm(getBillDef(), newFormObject());
		}
		return billForm;
	}

	/** The card form of a bill definition over objects of the class of a template object; it shows none at first. */
	protected BillForm createBillForm(BillDef def, Object template) {
		FieldDefSource fds = def.getFieldDefSources()[0];
		DefaultFormModel formModel = FormModelHelper.createFormModel(template);
		formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
		BillRuleSource rules = createRulesSource();
		rules.setFieldDefSource(fds);
		formModel.setValidator(new RulesValidator(formModel, rules));
		BillForm form = new BillForm(def.getFormDefs()[0], fds, formModel, this);
		form.setFormObject(null);
		return form;
	}

	public Object getBillObject() {
		return billObject;
	}

	public Object getBillFormValue(String field) {
		return getBillForm().getValue(field);
	}

	/** Whether a field of the card may be edited now. */
	public boolean isFieldEditAble(String field) {
		Component c = getBillForm().getFormComponent(field);
		return c instanceof javax.swing.text.JTextComponent ? ((javax.swing.text.JTextComponent) c).isEditable() : c != null && c.isEnabled();
	}

	public boolean isCreatingNew() {
		return creatingNew;
	}

	public void setCreatingNew(boolean creatingNew) {
		this.creatingNew = creatingNew;
	}

	/** The form became editable or not: leaving the edit ends an add; the buttons follow. */
	public void formEditableChanged(BillForm form) {
		if (form == billForm && !form.isEditable()) {
			creatingNew = false;
		}
		changeButtonState();
	}

	/** A user changed a field of a form. */
	public void fieldChanged(String field) {
		try {
			afterFieldChanger(field);
			setFieldState();
		} catch (RuntimeException e) {
			handleException(e);
		}
		changeButtonState();
	}

	// ---- hooks ----

	public String getInitWhere() {
		return null;
	}

	/** Fields whose values no other stored record may share (null: none). */
	public String[] getKeyFields() {
		return null;
	}

	public void validate() throws BusinessException {
	}

	public void setFieldState() {
	}

	public void afterFieldChanger(String field) {
	}

	public boolean beforeAdd() {
		return true;
	}

	public void afterAdd() {
	}

	public boolean beforeEdit() {
		return true;
	}

	public void afterEdit() {
	}

	public boolean beforeDelete() {
		return true;
	}

	public boolean beforeSave() {
		return true;
	}

	public void afterSave() {
	}

	public boolean isViewChildToolsBar() {
		return true;
	}

	public boolean isViewChildToolsBar(int subIndex) {
		return isViewChildToolsBar();
	}

	/** 0: the cell may not be edited. */
	public int isChildTableCellEditable(BillTable table, int row, int col) {
		return 1;
	}

	public void childTableValueChanged(BillTable table, int row, int col, Object newValue, Object oldValue) {
	}

	public void prepareCellEdit(BillTable billTable, Component editorComp, int row, String colName) {
	}

	public void setDefault() {
	}

	// ---- child lines ----

	public void onAddline() {
		int index = getBillForm().getCurrentSubIndex();
		Object row = newChildFormObject(getBillForm().getFormObject(), index);
		if (row == null) {
			String set = getBillForm().getChildBillTables().length == 0 ? null : childSetName(index);
			TableDef td = set == null ? null : getBillDef().getTableDef(set);
			try {
				row = td == null ? null : Class.forName(td.getVoClass()).newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		if (row != null) {
			getBillForm().addLine(index, row);
		}
	}

	private String childSetName(int index) {
		int i = 0;
		for (gbu.ui.foundation.def.FormItemDef item : getBillDef().getFormDefs()[0].getFormItemDefs()) {
			if ("Table".equals(item.getFormItemType()) && i++ == index) {
				return item.getField();
			}
		}
		return null;
	}

	public void onDeleteline() {
		getBillForm().deleteLine(getBillForm().getCurrentSubIndex());
	}

	// ---- messages ----

	public void show_MSG_DLG(String msg) {
		JOptionPane.showMessageDialog(this, msg, "提示", JOptionPane.INFORMATION_MESSAGE);
	}

	public void show_Err_DLG(String msg) {
		JOptionPane.showMessageDialog(this, msg, "错误", JOptionPane.ERROR_MESSAGE);
	}

	/** JOptionPane.YES_OPTION (0) when the user agrees. */
	public int show_YESNO_DLG(String msg) {
		return JOptionPane.showConfirmDialog(this, msg, "请确认", JOptionPane.YES_NO_OPTION);
	}

	/** Shows what went wrong: a business message as it is, anything else as an error. */
	public void handleException(Throwable t) {
		if (t instanceof BusinessException) {
			show_MSG_DLG(t.getMessage());
		} else {
			t.printStackTrace();
			show_Err_DLG(String.valueOf(t));
		}
	}

	// ---- actions and buttons ----

	/** The base's actions, in toolbar order. */
	protected String[] getBaseActions() {
		return new String[0];
	}

	/** Base actions that change data (hidden in a read-only frame). */
	protected boolean isChangingAction(String name) {
		return !Arrays.asList("Query", "Refresh", "Card", "Return", "Export").contains(name);
	}

	/** Whether a button shows in the view the UI is in now. */
	protected boolean isActionVisible(String name) {
		return true;
	}

	/** Whether a screen's own action may run now, beyond the state of the card (yes here). */
	protected boolean isScreenActionEnabled(String name) {
		return true;
	}

	/** Whether a base action may run now. */
	protected boolean isActionEnabled(String name) {
		return true;
	}

	protected String[] getFilterListButton() {
		return new String[0];
	}

	protected String[] getFilterCardButton() {
		return new String[0];
	}

	/** Whether the UI shows its card (false: its list). */
	public boolean isIscard() {
		return false;
	}

	/** The actions the screen declares: its public no-arg void onXxx() methods that are not the base's. */
	protected List<String> getScreenActions() {
		List<String> base = Arrays.asList(getBaseActions());
		List<String> list = new ArrayList<String>();
		for (Class c = getClass(); c != null && !c.getName().startsWith("gbu.ui.foundation."); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				String n = m.getName();
				if (n.startsWith("on") && n.length() > 2 && Character.isUpperCase(n.charAt(2)) && m.getParameterTypes().length == 0
						&& m.getReturnType() == void.class && Modifier.isPublic(m.getModifiers()) && !base.contains(n.substring(2))
						&& !list.contains(n.substring(2)) && !isFrameworkMethod(n)) {
					list.add(n.substring(2));
				}
			}
		}
		return list;
	}

	private static boolean isFrameworkMethod(String name) {
		try {
			BaseBillUI.class.getMethod(name);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	private void createButtons() {
		List<String> names = new ArrayList<String>(Arrays.asList(getBaseActions()));
		names.addAll(getScreenActions());
		for (final String name : names) {
			String label = LABELS.get(name);
			if (label == null && getBillDef().getActionLabel(name) != null) {
				label = getBillDef().getActionLabel(name);
			}
			JButton b = new JButton(label == null ? name : label);
			b.setName(name);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doAction(name);
				}
			});
			buttons.put(name, b);
			toolbar.add(b);
		}
	}

	/** The toolbar button of an action (null when the UI has none). */
	public JButton getButton(String name) {
		return buttons.get(name);
	}

	/**
	 * Runs an action onXxx, showing what went wrong; a screen's own action, and 删除 (a screen may override onDelete),
	 * only when its beforeXxx (if any) allows it.
	 */
	public void doAction(String name) {
		try {
			if ((!Arrays.asList(getBaseActions()).contains(name) || "Delete".equals(name)) && !screenHookAllows(name)) {
				changeButtonState();
				return;
			}
			getClass().getMethod("on" + name).invoke(this);
		} catch (InvocationTargetException e) {
			handleException(e.getCause());
		} catch (ReflectiveOperationException e) {
			handleException(e);
		} catch (RuntimeException e) {
			handleException(e);
		}
		changeButtonState();
	}

	private boolean screenHookAllows(String name) throws ReflectiveOperationException {
		Method m;
		try {
			m = getClass().getMethod("before" + name);
		} catch (NoSuchMethodException e) {
			return true;
		}
		return m.getReturnType() != boolean.class || Boolean.TRUE.equals(m.invoke(this));
	}

	/** Sets each button's visibility and state. */
	public void changeButtonState() {
		if (buttons.isEmpty()) {
			return;
		}
		List<String> filter = Arrays.asList(isIscard() ? getFilterCardButton() : getFilterListButton());
		List<String> base = Arrays.asList(getBaseActions());
		for (Map.Entry<String, JButton> e : buttons.entrySet()) {
			String name = e.getKey();
			boolean visible = !filter.contains(name) && isActionVisible(name)
					&& (frameButtons == null || frameButtons.contains(name)) && !(frameReadonly && isChangingAction(name));
			e.getValue().setVisible(visible);
			ActionDef def = getBillDef().getAction(name);
			boolean editing = billForm != null && billForm.isEditable();
			boolean enabled = base.contains(name) ? isActionEnabled(name) : (def != null && def.isEditing() ? editing : !editing)
					&& isScreenActionEnabled(name);
			try {
				enabled = enabled && hookEnables(name);
			} catch (RuntimeException ex) {
				enabled = false;
			}
			e.getValue().setEnabled(enabled);
		}
		toolbar.revalidate();
	}

	private boolean hookEnables(String name) {
		ActionDef def = getBillDef().getAction(name);
		if (def != null && def.getEnable() != null) {
			try {
				return invokeHook(getClass().getMethod(def.getEnable())).equals(Boolean.TRUE);
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException(e);
			}
		}
		for (Method m : getClass().getMethods()) {
			String n = m.getName();
			if (m.getParameterTypes().length == 0 && m.getReturnType() == boolean.class
					&& (n.equalsIgnoreCase("is" + name + "able"))) {
				return invokeHook(m).equals(Boolean.TRUE);
			}
			if (m.getParameterTypes().length == 0 && m.getReturnType() == int.class && n.equals("getCanAll" + name)) {
				return ((Integer) invokeHook(m)).intValue() > 0;
			}
		}
		return true;
	}

	private Object invokeHook(Method m) {
		try {
			return m.invoke(this);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
