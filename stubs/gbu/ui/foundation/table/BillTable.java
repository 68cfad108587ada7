/*
 * Stand-in for the platform's bill table: a JTable over a list of VOs, one column per property of its table
 * definition, shown as the user reads them (a reference by name, a code by its enum label). As a child table of a
 * card form its cells are edited with the field editors; a change goes into the row's VO and to the screen's
 * childTableValueChanged. A click on a header sorts the rows.
 */
package gbu.ui.foundation.table;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.beans.BeanProps;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.FieldComponents;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.base.AbstractValueObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import org.springframework.richclient.table.ColumnToSort;
import org.springframework.richclient.table.SortOrder;
import org.springframework.richclient.table.TableSortIndicator;

public class BillTable extends JPanel {

	private static final long serialVersionUID = 1L;

	private final String[] properties;
	private final String[] labels;
	private final FieldDef[] defs;
	private final Class[] types;
	private final BillTableModel model = new BillTableModel();
	private final JTable table;
	private final BaseBillUI ui;
	private final BillForm form;
	private final Map<String, JComponent> editors = new HashMap<String, JComponent>();
	private boolean editable = true;

	/**
	 * A table of VOs of a class; a child table of a form (form not null) edits its cells and tells the UI of
	 * changes, a list table (form null) only shows.
	 */
	public BillTable(Class voClass, String[] properties, FieldDefSource fds, BaseBillUI ui, BillForm form) {
		super(new BorderLayout());
		this.properties = properties;
		this.ui = ui;
		this.form = form;
		labels = new String[properties.length];
		defs = new FieldDef[properties.length];
		types = new Class[properties.length];
		for (int i = 0; i < properties.length; i++) {
			defs[i] = fds == null ? null : fds.getFieldDef(properties[i]);
			labels[i] = defs[i] == null ? properties[i] : defs[i].getLabel();
			types[i] = voClass == null ? null : BeanProps.type(voClass, properties[i]);
		}
		table = new JTable(model);
		table.setAutoCreateRowSorter(false);
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean focus, int row, int col) {
				return super.getTableCellRendererComponent(t, displayText(value, t.convertColumnIndexToModel(col)), sel, focus, row, col);
			}
		});
		new TableSortIndicator(table, new Runnable() {
			public void run() {
				sortRows();
			}
		});
		if (form != null) {
			for (int i = 0; i < properties.length; i++) {
				JComponent c = FieldComponents.create(defs[i], types[i]);
				editors.put(properties[i], c);
				table.getColumnModel().getColumn(i).setCellEditor(new Editor(c, types[i]));
			}
		}
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private String displayText(Object value, int col) {
		if (value != null && col >= 0 && col < defs.length && defs[col] != null && defs[col].getParameter() != null) {
			String label = EnumUtil.getLabel(FieldComponents.enumClass(defs[col]), value);
			return label == null ? value.toString() : label;
		}
		return BeanProps.display(value);
	}

	private void sortRows() {
		ColumnToSort[] levels = ((TableSortIndicator) table.getClientProperty("TableSortIndicator")).getColumnSortList().getSortLevels();
		if (levels.length == 0) {
			return;
		}
		final int col = levels[0].getColumnIndex();
		final int sign = levels[0].getSortOrder() == SortOrder.DESCENDING ? -1 : 1;
		Collections.sort(model.rows, new Comparator<Object>() {
			public int compare(Object a, Object b) {
				Object x = BeanProps.get(a, properties[col]);
				Object y = BeanProps.get(b, properties[col]);
				if (x instanceof Comparable && y != null && x.getClass() == y.getClass()) {
					return sign * ((Comparable) x).compareTo(y);
				}
				return sign * displayText(x, col).compareTo(displayText(y, col));
			}
		});
		model.fireTableDataChanged();
	}

	public JTable getTable() {
		return table;
	}

	public BillTableModel getModel() {
		return model;
	}

	public String[] getProperties() {
		return properties;
	}

	/** The editor of a column of a child table; null for a list table. */
	public JComponent getEditorComponent(String property) {
		return editors.get(property);
	}

	public Object[] getSelectedObjects() {
		int[] rows = table.getSelectedRows();
		Object[] objs = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) {
			objs[i] = model.rows.get(table.convertRowIndexToModel(rows[i]));
		}
		return objs;
	}

	public void setEditable(boolean editable) {
		stopEdit();
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void clear() {
		canceledEdit();
		model.rows.clear();
		model.fireTableDataChanged();
	}

	public void addAll(Collection rows) {
		model.rows.addAll(rows);
		model.fireTableDataChanged();
	}

	/** Ends an edit in progress, keeping the value entered. */
	public void stopEdit() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	public void flush() {
		stopEdit();
	}

	public void commit() {
		stopEdit();
	}

	/** Ends an edit in progress, dropping the value entered. */
	public void canceledEdit() {
		if (table.isEditing()) {
			table.getCellEditor().cancelCellEditing();
		}
	}

	private int indexOf(Object o) {
		for (int i = 0; i < model.rows.size(); i++) {
			Object r = model.rows.get(i);
			if (r == o || r instanceof AbstractValueObject && o instanceof AbstractValueObject && r.getClass() == o.getClass()
					&& ((AbstractValueObject) r).getPrimaryKey() != null
					&& ((AbstractValueObject) r).getPrimaryKey().equals(((AbstractValueObject) o).getPrimaryKey())) {
				return i;
			}
		}
		return -1;
	}

	public void handleDeletedObject(Object o) {
		canceledEdit();
		int i = indexOf(o);
		if (i >= 0) {
			model.rows.remove(i);
			model.fireTableDataChanged();
		}
	}

	public void handleDeleteAllObject(Object[] objs) {
		for (Object o : objs) {
			handleDeletedObject(o);
		}
	}

	/** Adds a row and selects it. */
	public void handleNewObject(Object o) {
		model.rows.add(o);
		model.fireTableDataChanged();
		table.getSelectionModel().setSelectionInterval(model.rows.size() - 1, model.rows.size() - 1);
	}

	/** Puts a stored VO in place of its row (the row with its primary key); adds it when none has. */
	public void updateTableObject(Object o) {
		int i = indexOf(o);
		if (i < 0) {
			handleNewObject(o);
			return;
		}
		model.rows.set(i, o);
		model.fireTableRowsUpdated(i, i);
	}

	/** The rows of the table as a model: the VOs, in the order shown. */
	public class BillTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		final List<Object> rows = new ArrayList<Object>();
		private boolean telling;

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return properties.length;
		}

		public String getColumnName(int col) {
			return labels[col];
		}

		public Object getValueAt(int row, int col) {
			return BeanProps.get(rows.get(row), properties[col]);
		}

		public boolean isCellEditable(int row, int col) {
			return form != null && form.isEditable() && editable && properties[col].indexOf('.') < 0 && (defs[col] == null || defs[col].isEditable())
					&& ui.isChildTableCellEditable(BillTable.this, row, col) != 0;
		}

		/** A cell's new value; the screen hears of it, but not of the changes its own childTableValueChanged makes. */
		public void setValueAt(Object value, int row, int col) {
			Object old = getValueAt(row, col);
			BeanProps.set(rows.get(row), properties[col], value);
			fireTableCellUpdated(row, col);
			if (ui != null && form != null && !telling) {
				telling = true;
				try {
					ui.childTableValueChanged(BillTable.this, row, col, getValueAt(row, col), old);
				} finally {
					telling = false;
				}
			}
		}

		public Object getRow(int row) {
			return rows.get(row);
		}

		/** The rows themselves (changes show after fireTableDataChanged). */
		public List getRows() {
			return rows;
		}

		public void remove(int row) {
			rows.remove(row);
			fireTableDataChanged();
		}
	}

	/** Edits a cell with a field editor; a choice in a reference pane or combo ends the edit. */
	private class Editor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;

		private final JComponent component;
		private final Class type;

		Editor(JComponent component, Class type) {
			this.component = component;
			this.type = type;
			if (component instanceof UIRefPane) {
				((UIRefPane) component).addValueChangedListener(new ValueChangedListener() {
					public void valueChanged(ValueChangedEvent event) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (table.isEditing() && table.getCellEditor() == Editor.this) {
									stopCellEditing();
								}
							}
						});
					}
				});
			} else if (component instanceof JComboBox) {
				((JComboBox) component).addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED && table.isEditing() && table.getCellEditor() == Editor.this) {
							stopCellEditing();
						}
					}
				});
			} else if (component instanceof JTextField) {
				((JTextField) component).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						stopCellEditing();
					}
				});
			} else if (component instanceof JCheckBox) {
				((JCheckBox) component).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						stopCellEditing();
					}
				});
			}
		}

		public Object getCellEditorValue() {
			return FieldComponents.getValue(component, type);
		}

		public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column) {
			FieldComponents.setValue(component, value);
			return component;
		}
	}
}
