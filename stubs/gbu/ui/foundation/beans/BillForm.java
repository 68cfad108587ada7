/*
 * Stand-in for the platform's card form: the fields of a form definition bound by name to the form object's
 * properties (editors as FieldComponents chooses, an attachment field as BlobRefPane, a dotted path shown read
 * only), and its child tables (the VO's child sets) on tabs with their add/delete-line buttons. A user's change
 * goes into the object and on to the screen's afterFieldChanger and setFieldState; setValue from code does not.
 */
package gbu.ui.foundation.beans;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.springframework.binding.convert.Converter;
import org.springframework.binding.form.support.DefaultFormModel;

public class BillForm {

	private final FieldDefSource fieldDefSource;
	private final DefaultFormModel formModel;
	private final BaseBillUI ui;
	private final Map<String, JComponent> components = new LinkedHashMap<String, JComponent>();
	private final Map<String, JLabel> labels = new LinkedHashMap<String, JLabel>();
	private final Map<String, Boolean> fieldEditable = new HashMap<String, Boolean>();
	private final Map<String, Object> extras = new HashMap<String, Object>();
	private final Map<String, Object> focusValues = new HashMap<String, Object>();
	private final List<String> childSets = new ArrayList<String>();
	private final List<BillTable> childTables = new ArrayList<BillTable>();
	private final List<JButton> addLineButtons = new ArrayList<JButton>();
	private final List<JButton> delLineButtons = new ArrayList<JButton>();
	private final CardBodyPanel control = new CardBodyPanel();
	private JTabbedPane tab;
	private boolean editable;
	private boolean updating;

	public BillForm(FormDef formDef, FieldDefSource fieldDefSource, DefaultFormModel formModel, BaseBillUI ui) {
		this.fieldDefSource = fieldDefSource;
		this.formModel = formModel;
		this.ui = ui;
		Class voClass = formModel.getFormObject() == null ? null : formModel.getFormObject().getClass();
		JPanel fields = new JPanel(new GridBagLayout());
		int n = 0;
		for (FormItemDef item : formDef.getFormItemDefs()) {
			if ("Table".equals(item.getFormItemType())) {
				addChildTable(item.getField(), voClass);
				continue;
			}
			String name = item.getField();
			FieldDef def = fieldDefSource.getFieldDef(name);
			Class type = voClass == null ? null : BeanProps.type(voClass, name);
			JComponent c = createEditor(name, def, type);
			JLabel label = new JLabel((def != null && !def.isAllowNull() ? "*" : "") + (def == null ? name : def.getLabel()));
			label.setLabelFor(c);
			components.put(name, c);
			labels.put(name, label);
			GridBagConstraints g = new GridBagConstraints();
			g.insets = new Insets(3, 6, 3, 3);
			g.gridx = (n % 3) * 2;
			g.gridy = n / 3;
			g.anchor = GridBagConstraints.EAST;
			fields.add(label, g);
			g.gridx++;
			g.anchor = GridBagConstraints.WEST;
			g.fill = GridBagConstraints.HORIZONTAL;
			g.weightx = 1;
			c.setPreferredSize(new Dimension(170, c.getPreferredSize().height));
			fields.add(c, g);
			n++;
		}
		control.setLayout(new BorderLayout());
		control.add(fields, BorderLayout.NORTH);
		if (tab != null) {
			control.add(tab, BorderLayout.CENTER);
		}
		setFormObject(formModel.getFormObject());
		setEditable(false);
	}

	private JComponent createEditor(final String name, FieldDef def, Class type) {
		final JComponent c;
		Converter[] converters = formModel.getPropertyConverters(name);
		if (def != null && "Blob".equals(def.getType()) || converters != null && converters[0] instanceof Pub_blobRefVOToStringConverter) {
			String bytes = converters != null && converters[0] instanceof Pub_blobRefVOToStringConverter ? ((Pub_blobRefVOToStringConverter) converters[0])
					.getBytesProperty() : null;
			BlobRefPane pane = new BlobRefPane(this, name, bytes);
			if (converters != null && converters[1] instanceof ToPub_blobRefVOConverter) {
				ToPub_blobRefVOConverter to = (ToPub_blobRefVOConverter) converters[1];
				pane.setTable_name(to.getTable());
				pane.setPk_fieldName(to.getPkField());
				pane.setBlob_fieldName(to.getBlobField());
			}
			return pane;
		}
		if (name.indexOf('.') >= 0) {
			return new UITextField();
		}
		c = FieldComponents.create(def, type);
		if (c instanceof UIRefPane) {
			((UIRefPane) c).addValueChangedListener(new ValueChangedListener() {
				public void valueChanged(ValueChangedEvent event) {
					if (!updating) {
						userChanged(name, ((UIRefPane) c).getValue());
					}
				}
			});
		} else if (c instanceof JComboBox) {
			((JComboBox) c).addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (!updating && (e.getStateChange() == ItemEvent.SELECTED || ((JComboBox) c).getSelectedItem() == null)) {
						userChanged(name, ((JComboBox) c).getSelectedItem());
					}
				}
			});
		} else if (c instanceof JCheckBox) {
			((JCheckBox) c).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!updating) {
						userChanged(name, Boolean.valueOf(((JCheckBox) c).isSelected()));
					}
				}
			});
		} else if (c instanceof JTextField) {
			final JTextField text = (JTextField) c;
			text.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					typed();
				}

				public void removeUpdate(DocumentEvent e) {
					typed();
				}

				public void changedUpdate(DocumentEvent e) {
					typed();
				}

				private void typed() {
					if (!updating && getFormObject() != null) {
						if (!focusValues.containsKey(name)) {
							focusValues.put(name, getValue(name));
						}
						BeanProps.set(getFormObject(), name, text.getText());
					}
				}
			});
			text.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					textEntered(name);
				}
			});
			text.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					textEntered(name);
				}
			});
		}
		return c;
	}

	/** A text field's typing is done (focus left it, or Enter): a changed value is a user's change. */
	private void textEntered(String name) {
		if (focusValues.containsKey(name)) {
			Object before = focusValues.remove(name);
			Object now = getValue(name);
			if (before == null ? now != null : !before.equals(now)) {
				ui.fieldChanged(name);
			}
		}
	}

	private void addChildTable(String setProperty, Class voClass) {
		TableDef td = ui.getBillDef().getTableDef(setProperty);
		Class childClass;
		try {
			childClass = Class.forName(td.getVoClass());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		final int index = childTables.size();
		BillTable t = new BillTable(childClass, td.getProperties(), ui.getBillDef().getFieldDefSource(childClass), ui, this);
		childSets.add(setProperty);
		childTables.add(t);
		JButton add = new JButton("增行");
		JButton del = new JButton("删行");
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tab.setSelectedIndex(index);
				ui.doAction("Addline");
			}
		});
		del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tab.setSelectedIndex(index);
				ui.doAction("Deleteline");
			}
		});
		addLineButtons.add(add);
		delLineButtons.add(del);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(add);
		buttons.add(del);
		JPanel p = new JPanel(new BorderLayout());
		p.add(buttons, BorderLayout.NORTH);
		p.add(t, BorderLayout.CENTER);
		if (tab == null) {
			tab = new JTabbedPane();
			tab.setPreferredSize(new Dimension(600, 220));
		}
		FieldDef def = fieldDefSource.getFieldDef(setProperty);
		tab.addTab(def == null ? setProperty : def.getLabel(), p);
	}

	/** A user changed a field: the value goes into the form object, and the screen is told. */
	public void userChanged(String name, Object value) {
		if (getFormObject() == null) {
			return;
		}
		BeanProps.set(getFormObject(), name, value);
		showDotted();
		if (components.get(name) instanceof BlobRefPane) {
			FieldComponents.setValue(components.get(name), value);
		}
		ui.fieldChanged(name);
	}

	public JComponent getControl() {
		return control;
	}

	public CardBodyPanel getCardBodyPanel() {
		return control;
	}

	public JComponent getFormComponent(String name) {
		return components.get(name);
	}

	public JLabel getFormComponentLabel(String name) {
		return labels.get(name);
	}

	public Map getLabelcomponent() {
		return labels;
	}

	public Object getFormObject() {
		return formModel.getFormObject();
	}

	/** Shows an object (null: none) with its child rows; fields take their editability from their definitions again. */
	public void setFormObject(Object o) {
		for (BillTable t : childTables) {
			t.canceledEdit();
		}
		formModel.setFormObject(o);
		extras.clear();
		focusValues.clear();
		fieldEditable.clear();
		updating = true;
		try {
			for (Map.Entry<String, JComponent> e : components.entrySet()) {
				FieldComponents.setValue(e.getValue(), BeanProps.get(o, e.getKey()));
			}
			for (int i = 0; i < childTables.size(); i++) {
				BillTable t = childTables.get(i);
				t.clear();
				Object rows = BeanProps.get(o, childSets.get(i));
				if (rows instanceof Collection) {
					t.addAll((Collection) rows);
				}
			}
		} finally {
			updating = false;
		}
		applyEditable();
		showToolBars();
	}

	/** The value of a field (a dotted path is followed), or the value set for a name the object lacks. */
	public Object getValue(String name) {
		if (extras.containsKey(name)) {
			return extras.get(name);
		}
		return BeanProps.get(getFormObject(), name);
	}

	/** Sets a field's value and shows it; the screen is not told. A pk for a reference field is looked up. */
	public void setValue(String name, Object value) {
		Object o = getFormObject();
		JComponent c = components.get(name);
		Class type = o == null || name.indexOf('.') >= 0 ? null : BeanProps.type(o.getClass(), name);
		if (type != null) {
			if (value instanceof String && AbstractRefDataVO.class.isAssignableFrom(type) && c instanceof UIRefPane) {
				value = ((UIRefPane) c).getRefModel().getRefVO((String) value);
			}
			BeanProps.set(o, name, value);
			extras.remove(name);
			value = BeanProps.get(o, name);
		} else {
			extras.put(name, value);
		}
		updating = true;
		try {
			if (c != null) {
				FieldComponents.setValue(c, value);
			}
		} finally {
			updating = false;
		}
		focusValues.remove(name);
		showDotted();
	}

	private void showDotted() {
		updating = true;
		try {
			for (Map.Entry<String, JComponent> e : components.entrySet()) {
				if (e.getKey().indexOf('.') >= 0) {
					FieldComponents.setValue(e.getValue(), getValue(e.getKey()));
				}
			}
		} finally {
			updating = false;
		}
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		for (BillTable t : childTables) {
			t.stopEdit();
		}
		this.editable = editable;
		applyEditable();
		showToolBars();
		ui.formEditableChanged(this);
	}

	/** Lets a field be edited or not while the form is editable (until another object is shown). */
	public void setFieldEditable(String name, boolean b) {
		fieldEditable.put(name, Boolean.valueOf(b));
		applyEditable();
	}

	private void applyEditable() {
		for (Map.Entry<String, JComponent> e : components.entrySet()) {
			String name = e.getKey();
			FieldDef def = fieldDefSource.getFieldDef(name);
			boolean b = editable && name.indexOf('.') < 0
					&& (fieldEditable.containsKey(name) ? fieldEditable.get(name).booleanValue() : def == null || def.isEditable());
			if (e.getValue() instanceof JTextField) {
				((JTextField) e.getValue()).setEditable(b);
			} else {
				e.getValue().setEnabled(b);
			}
		}
		for (int i = 0; i < childTables.size(); i++) {
			addLineButtons.get(i).setEnabled(editable);
			delLineButtons.get(i).setEnabled(editable);
		}
	}

	/** Shows the child tables' add/delete-line buttons as the screen wants them when an object shows or the form's editing changes. */
	private void showToolBars() {
		for (int i = 0; i < childTables.size(); i++) {
			boolean tools = ui.isViewChildToolsBar(i);
			addLineButtons.get(i).setVisible(tools);
			delLineButtons.get(i).setVisible(tools);
		}
	}

	/**
	 * Ends edits in the child tables and puts their rows into the object's child sets, linked to the object; a form
	 * whose required fields are left empty is not committed (the message lists them).
	 */
	public void commit() {
		Object o = getFormObject();
		for (int i = 0; i < childTables.size(); i++) {
			BillTable t = childTables.get(i);
			t.stopEdit();
			if (o == null) {
				continue;
			}
			List rows = t.getModel().getRows();
			for (Object row : rows) {
				for (Class c = row.getClass(); c != null; c = c.getSuperclass()) {
					for (Field f : c.getDeclaredFields()) {
						if (f.getType().isInstance(o) && BeanProps.get(row, f.getName()) == null) {
							BeanProps.set(row, f.getName(), o);
						}
					}
				}
			}
			Object set = BeanProps.get(o, childSets.get(i));
			if (set instanceof Collection) {
				((Collection) set).clear();
				((Collection) set).addAll(rows);
			} else {
				Set s = new gbu.vo.foundation.base.ArraySet();
				s.addAll(rows);
				BeanProps.set(o, childSets.get(i), s);
			}
		}
		List<String> msgs = validateRules();
		if (!msgs.isEmpty()) {
			StringBuilder s = new StringBuilder();
			for (String m : msgs) {
				s.append(m).append("\n");
			}
			throw new BusinessException(s.toString());
		}
	}

	/** The messages of the bill's rules that the object breaks (required fields left empty). */
	public List<String> validateRules() {
		if (formModel.getValidator() == null || getFormObject() == null) {
			return Collections.emptyList();
		}
		return formModel.getValidator().validate(getFormObject());
	}

	public BillTable[] getChildBillTables() {
		return childTables.toArray(new BillTable[childTables.size()]);
	}

	/** The cell editor of a column of a child table. */
	public JComponent getSubTableComponent(int index, String property) {
		return childTables.get(index).getEditorComponent(property);
	}

	public void clearAllChildTable() {
		for (BillTable t : childTables) {
			t.clear();
		}
	}

	public void clearChildTable(int index) {
		childTables.get(index).clear();
	}

	public void addLine(int index, Object row) {
		childTables.get(index).handleNewObject(row);
	}

	/** Deletes the selected rows of a child table. */
	public void deleteLine(int index) {
		BillTable t = childTables.get(index);
		t.handleDeleteAllObject(t.getSelectedObjects());
	}

	public JTabbedPane getTab() {
		return tab;
	}

	public int getCurrentSubIndex() {
		return tab == null ? 0 : tab.getSelectedIndex();
	}

	public JButton[] getAddLineButtons() {
		return addLineButtons.toArray(new JButton[addLineButtons.size()]);
	}

	public JButton[] getDelLineButtons() {
		return delLineButtons.toArray(new JButton[delLineButtons.size()]);
	}

	/** The card's panel; its top buttons are the child tables' add/delete-line buttons. */
	public class CardBodyPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		public List getTopButtons() {
			List<JButton> list = new ArrayList<JButton>(addLineButtons);
			list.addAll(delLineButtons);
			return list;
		}
	}
}
