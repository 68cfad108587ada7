package gbu.util.foundation;

import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.springframework.core.enums.LabeledEnum;
import org.springframework.core.enums.ShortCodedLabeledEnum;

/** Labeled-enum helpers: the constants of an enum type, a combo of their labels, the label of a code. */
public class EnumUtil {

	/** The public static constants of a labeled-enum class, in declaration order. */
	public static List<LabeledEnum> getEnums(Class enumClass) {
		List<LabeledEnum> list = new ArrayList<LabeledEnum>();
		for (Field f : enumClass.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && LabeledEnum.class.isAssignableFrom(f.getType())) {
				try {
					list.add((LabeledEnum) f.get(null));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return list;
	}

	/** The code a VO field holds for an enum constant: a Short for number-coded enums, the code otherwise. */
	public static Object getValue(LabeledEnum e) {
		return e instanceof ShortCodedLabeledEnum ? (Object) Short.valueOf(((ShortCodedLabeledEnum) e).getShortCode()) : e.getCode();
	}

	/** Fills a combo with the codes of an enum type, shown by their labels. */
	public static void installEnumCombobox(JComboBox box, final Class enumClass) {
		box.removeAllItems();
		for (LabeledEnum e : getEnums(enumClass)) {
			box.addItem(getValue(e));
		}
		box.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, value == null ? " " : getLabel(enumClass, value), index, isSelected,
						cellHasFocus);
			}
		});
	}

	/** The label of a code (a Short, String or any value whose text is the code); null when no constant has it. */
	public static String getLabel(Class enumClass, Object code) {
		if (code == null) {
			return null;
		}
		for (LabeledEnum e : getEnums(enumClass)) {
			if (String.valueOf(e.getCode()).equals(code.toString())) {
				return e.getLabel();
			}
		}
		return null;
	}
}
