/* Stand-in for the platform's combo helpers. */
package gbu.ui.foundation.util;

import javax.swing.JComboBox;

public class ComboBoxUtil {

	/** Replaces the items of a combo. */
	public static void setItems(JComboBox box, Object[] items) {
		box.removeAllItems();
		for (Object item : items) {
			box.addItem(item);
		}
	}
}
