/*
 * Stand-in for the platform's manager UI: a list of the bill's records (the rows the screen's getInitWhere leaves,
 * as HQL on alias vo, through its business proxy) and a card of one record, with 新增, 修改, 删除, 保存, 取消,
 * 查询, 刷新, 卡片, 返回 (and 增行 / 删行 where the card has child tables). A save checks the bill's required
 * fields, the screen's validate, its key fields (no other stored record may have the same values) and
 * beforeSave, then stores the record and shows it in the list. A new or edited record's card takes the screen's
 * setDefault once its fields' states are set.
 */
package gbu.ui.foundation.base;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.beans.BaseQueryDialog;
import gbu.ui.foundation.beans.BeanProps;
import gbu.ui.foundation.beans.QueryCardPanel;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.table.BillTable;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.SerializationUtils;

public class BaseManagerUI extends BaseBillUI {

	private static final long serialVersionUID = 1L;

	protected CardLayout layout;
	protected JPanel managerPanel;
	protected JScrollPane cardScrollPane;
	protected JScrollPane listScrollPane;
	protected BillTable billTable;
	protected BaseQueryDialog queryDialog;
	/** "VIEW" (the list) or "FORM" (the card). */
	protected String currentView = "VIEW";
	/** The where part of the last query (null: none). */
	protected String SQLWhere;

	protected String[] getBaseActions() {
		List<String> list = new ArrayList<String>(Arrays.asList("Add", "Edit", "Delete", "Save", "Cancel", "Query", "Refresh", "Card", "Return"));
		if (getBillForm().getChildBillTables().length > 0) {
			list.add("Addline");
			list.add("Deleteline");
		}
		return list.toArray(new String[list.size()]);
	}

	protected JComponent createControl() {
		JPanel list = new JPanel(new BorderLayout());
		if (getQueryPanel() != null) {
			list.add(getQueryPanel(), BorderLayout.NORTH);
		}
		list.add(getListMainPanel(), BorderLayout.CENTER);
		layout = new CardLayout();
		managerPanel = new JPanel(layout);
		cardScrollPane = new JScrollPane(getBillForm().getControl());
		managerPanel.add(cardScrollPane, "FORM");
		managerPanel.add(list, "VIEW");
		layout.show(managerPanel, "VIEW");
		return managerPanel;
	}

	/** A panel of conditions above the list (none by default). */
	public JComponent getQueryPanel() {
		return null;
	}

	public JComponent getListMainPanel() {
		return getBillTable();
	}

	/** The bill's VO class (of the screen's new form object). */
	protected Class getVOClass() {
		return getBillForm().getFormObject() != null ? getBillForm().getFormObject().getClass() : newFormObject().getClass();
	}

	/** The record the list or card shows. */
	public AbstractValueObject getBillObject() {
		return (AbstractValueObject) billObject;
	}

	public BillTable getBillTable() {
		if (billTable == null) {
			TableDef[] tds = getBillDef().getTableDefs();
			String[] columns = tds.length > 0 ? tds[0].getProperties() : new String[0];
			Class voClass = newFormObject().getClass();
			billTable = new BillTable(voClass, columns, getBillDef().getFieldDefSource(voClass), this, null);
			billTable.getTable().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2 && !getBillForm().isEditable()) {
						doAction("Card");
					}
				}
			});
			billTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) {
						Object[] sel = billTable.getSelectedObjects();
						if ("VIEW" == currentView) {
							billObject = sel.length > 0 ? sel[0] : null;
						}
						changeButtonState();
					}
				}
			});
		}
		return billTable;
	}

	public BaseQueryDialog getQueryDialog() {
		if (queryDialog == null) {
			queryDialog = new BaseQueryDialog(this, null, getBillDef().getQueryDefs().length > 0 ? getBillDef().getQueryDefs()[0] : null);
		}
		return queryDialog;
	}

	/** The condition fields of the query dialog. */
	public QueryCardPanel getQueryCardPanel() {
		return getQueryDialog().getQueryCardPanel();
	}

	// ---- views ----

	public boolean isIscard() {
		return "FORM" == currentView;
	}

	public void switchToListView() {
		currentView = "VIEW";
		if (layout != null) {
			layout.show(managerPanel, "VIEW");
		}
		changeButtonState();
	}

	/** Shows a record in the card. */
	public void switchToCardView(Object formObject) {
		currentView = "FORM";
		getBillForm().setFormObject(formObject);
		if (layout != null) {
			layout.show(managerPanel, "FORM");
		}
		changeButtonState();
	}

	protected boolean isActionVisible(String name) {
		if (Arrays.asList("Addline", "Deleteline").contains(name) && !hasChildToolsBar()) {
			return false;
		}
		if (Arrays.asList("Save", "Cancel", "Return", "Addline", "Deleteline").contains(name)) {
			return isIscard();
		}
		if (Arrays.asList("Query", "Refresh", "Card").contains(name)) {
			return !isIscard();
		}
		return true;
	}

	/** Whether a child table of the card shows its tools (the screen lets the user add and delete its lines). */
	private boolean hasChildToolsBar() {
		for (int i = 0; i < getBillForm().getChildBillTables().length; i++) {
			if (isViewChildToolsBar(i)) {
				return true;
			}
		}
		return false;
	}

	protected boolean isActionEnabled(String name) {
		boolean editing = getBillForm().isEditable();
		if (Arrays.asList("Save", "Cancel", "Addline", "Deleteline").contains(name)) {
			return editing;
		}
		if (Arrays.asList("Edit", "Delete", "Card").contains(name)) {
			return !editing && (isIscard() ? billObject != null : getBillTable().getSelectedObjects().length > 0);
		}
		return !editing;
	}

	// ---- queries ----

	/** The HQL of the bill's records under the screen's init where and a where part. */
	public String getFinalSql(String where) {
		String hql = "from " + getVOClass().getSimpleName() + " vo where 1 = 1";
		String init = getInitWhere();
		if (init != null && init.trim().length() > 0) {
			hql += " and (" + init + ")";
		}
		if (where != null && where.trim().length() > 0) {
			hql += " and (" + where + ")";
		}
		return hql;
	}

	public List query(String where) {
		return getBusinessProxy().query(getFinalSql(where) + " order by vo."
				+ SessionContext.getSessionContext().getSessionFactory().getClassMetadata(getVOClass()).getIdentifierPropertyName());
	}

	public boolean isPagination() {
		return false;
	}

	public void paginationQueryNoDialog(String where) {
		SQLWhere = where;
		refresh();
	}

	/** Lists the records of the last query again; a record the card shows is shown as stored now. */
	public void refresh() {
		List list = query(SQLWhere);
		getBillTable().clear();
		getBillTable().addAll(list);
		String shown = isIscard() && billObject instanceof AbstractValueObject ? ((AbstractValueObject) billObject).getPrimaryKey() : null;
		billObject = null;
		for (Object o : list) {
			if (shown != null && shown.equals(((AbstractValueObject) o).getPrimaryKey())) {
				billObject = o;
				getBillForm().setFormObject(o);
			}
		}
		if (shown != null && billObject == null) {
			switchToListView();
		}
		changeButtonState();
	}

	/** At start the list shows the records. */
	public void init() {
		refresh();
	}

	public void onRefresh() {
		refresh();
	}

	/** Asks the conditions (when the bill defines any) and lists the records. */
	public void onQuery() {
		BaseQueryDialog d = getQueryDialog();
		if (d.hasConditions()) {
			if (!d.showModal()) {
				return;
			}
			SQLWhere = d.getWhereSQL();
		}
		refresh();
		switchToListView();
	}

	// ---- record actions ----

	public void onAdd() {
		if (!beforeAdd()) {
			return;
		}
		Object vo = newFormObject();
		prepareNewObject(vo);
		billObject = copyOfNew(vo);
		switchToCardView(vo);
		getBillForm().setEditable(true);
		setCreatingNew(true);
		setFieldState();
		setDefault();
		afterAdd();
		changeButtonState();
	}

	/** The bill object while a new record is added: a copy of the new object. */
	protected Object copyOfNew(Object vo) {
		return vo instanceof java.io.Serializable ? SerializationUtils.clone((java.io.Serializable) vo) : vo;
	}

	/** Completes a new record before it shows (nothing here). */
	protected void prepareNewObject(Object vo) {
	}

	/** Edits a copy of the record; the card shows it already when the screen's beforeEdit reads it. */
	public void onEdit() {
		if (billObject == null) {
			return;
		}
		Object copy = SerializationUtils.clone((java.io.Serializable) billObject);
		getBillForm().setFormObject(copy);
		if (!beforeEdit()) {
			return;
		}
		switchToCardView(copy);
		getBillForm().setEditable(true);
		setFieldState();
		setDefault();
		afterEdit();
		changeButtonState();
	}

	public void onCard() {
		if (billObject != null) {
			switchToCardView(billObject);
		}
	}

	public void onReturn() {
		switchToListView();
	}

	public void onCancel() {
		if (isCreatingNew()) {
			billObject = null;
		}
		getBillForm().setEditable(false);
		if (billObject == null) {
			getBillForm().setFormObject(null);
			switchToListView();
		} else {
			getBillForm().setFormObject(billObject);
		}
	}

	public void onDelete() {
		Object[] vos = isIscard() ? new Object[] { billObject } : getBillTable().getSelectedObjects();
		if (vos.length == 0 || vos[0] == null) {
			return;
		}
		if (show_YESNO_DLG(vos.length == 1 ? "是否确认删除" : "是否确认删除" + vos.length + "条记录") != JOptionPane.YES_OPTION) {
			return;
		}
		for (Object vo : vos) {
			delete(vo);
			getBillTable().handleDeletedObject(vo);
		}
		billObject = null;
		getBillForm().setFormObject(null);
		switchToListView();
	}

	public void onSave() {
		getBillForm().commit();
		Object vo = getBillForm().getFormObject();
		validate();
		checkKeyFields(vo);
		if (!beforeSave()) {
			return;
		}
		boolean isNew = isCreatingNew();
		Object saved = save(vo);
		billObject = saved;
		if (isNew) {
			getBillTable().handleNewObject(saved);
		} else {
			getBillTable().updateTableObject(saved);
		}
		getBillForm().setFormObject(saved);
		getBillForm().setEditable(false);
		afterSave();
	}

	/** Refuses a record whose key-field values another stored record of the bill has. */
	protected void checkKeyFields(Object vo) {
		String[] keys = getKeyFields();
		if (keys == null || keys.length == 0) {
			return;
		}
		StringBuilder hql = new StringBuilder(getFinalSql(null));
		List<Object> params = new ArrayList<Object>();
		StringBuilder labels = new StringBuilder();
		for (String key : keys) {
			Object v = BeanProps.get(vo, key);
			if (v == null) {
				hql.append(" and vo.").append(key).append(" is null");
			} else if (v instanceof AbstractRefDataVO) {
				hql.append(" and vo.").append(key).append(".pk = ?");
				params.add(((AbstractRefDataVO) v).getPk());
			} else {
				hql.append(" and vo.").append(key).append(" = ?");
				params.add(v);
			}
			labels.append("[").append(getBillForm().getFormComponentLabel(key) == null ? key : getBillForm()
					.getFormComponentLabel(key).getText().replace("*", "")).append("]");
		}
		hql.append(keyFieldScope(vo, params));
		String pk = vo instanceof AbstractValueObject ? ((AbstractValueObject) vo).getPrimaryKey() : null;
		if (pk != null) {
			hql.append(" and vo.").append(
					SessionContext.getSessionContext().getSessionFactory().getClassMetadata(vo.getClass()).getIdentifierPropertyName()).append(
					" <> ?");
			params.add(pk);
		}
		if (!new BaseBusinessBO().getHibernateTemplate().find(hql.toString(), params.toArray()).isEmpty()) {
			throw new BusinessException(labels + "不能重复！");
		}
	}

	/** A further condition limiting the key-field check (none here). */
	protected String keyFieldScope(Object vo, List<Object> params) {
		return "";
	}

	/** Shows a stored record again, in the list and, when it is shown there, in the card. */
	public void refreshBillObject(Object vo) {
		billObject = vo;
		getBillTable().updateTableObject(vo);
		if (isIscard()) {
			getBillForm().setFormObject(vo);
		}
		changeButtonState();
	}
}
