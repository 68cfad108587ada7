/*
 * Part of the screen-framework stand-in: the editor of a field, chosen by its definition and its VO type (a
 * reference pane for a reference, a combo of codes for a field whose parameter names a labeled enum, a check box
 * for a flag, a text field otherwise), and the value such an editor holds.
 */
package gbu.ui.foundation.beans;

import gbu.ui.bd.ref.AbstractRefModel;
import gbu.ui.foundation.def.FieldDef;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.base.AbstractRefDataVO;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class FieldComponents {

	public static JComponent create(FieldDef def, Class type) {
		if (type != null && AbstractRefDataVO.class.isAssignableFrom(type)) {
			return new UIRefPane(new AbstractRefModel(type));
		}
		if (def != null && def.getParameter() != null && def.getParameter().length() > 0) {
			JComboBox box = new JComboBox();
			EnumUtil.installEnumCombobox(box, enumClass(def));
			box.insertItemAt(null, 0);
			box.setSelectedIndex(0);
			return box;
		}
		if (type == Boolean.class || type == boolean.class) {
			return new JCheckBox();
		}
		return new UITextField();
	}

	public static Class enumClass(FieldDef def) {
		try {
			return Class.forName(def.getParameter());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("枚举类型不存在：" + def.getParameter(), e);
		}
	}

	/** The value an editor holds, in the type of the property. */
	public static Object getValue(JComponent c, Class type) {
		Object v;
		if (c instanceof UIRefPane) {
			v = ((UIRefPane) c).getValue();
		} else if (c instanceof JComboBox) {
			v = ((JComboBox) c).getSelectedItem();
		} else if (c instanceof JCheckBox) {
			v = Boolean.valueOf(((JCheckBox) c).isSelected());
		} else if (c instanceof JTextField) {
			v = ((JTextField) c).getText();
		} else {
			return null;
		}
		return type == null ? v : BeanProps.convert(v, type);
	}

	/** Shows a value in an editor (no listener is told). */
	public static void setValue(JComponent c, Object v) {
		if (c instanceof UIRefPane) {
			((UIRefPane) c).setValue(v instanceof AbstractRefDataVO ? (AbstractRefDataVO) v : null);
		} else if (c instanceof JComboBox) {
			JComboBox box = (JComboBox) c;
			Object item = null;
			for (int i = 0; i < box.getItemCount(); i++) {
				Object o = box.getItemAt(i);
				if (o != null && v != null && o.toString().equals(v.toString())) {
					item = o;
				}
			}
			box.setSelectedItem(item);
		} else if (c instanceof JCheckBox) {
			((JCheckBox) c).setSelected(Boolean.TRUE.equals(v));
		} else if (c instanceof BlobRefPane) {
			((BlobRefPane) c).setText(v == null ? null : v.toString());
		} else if (c instanceof JTextField) {
			((JTextField) c).setText(BeanProps.display(v));
		}
	}
}
