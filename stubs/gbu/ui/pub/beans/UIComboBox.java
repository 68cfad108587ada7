/* Stand-in for the platform's combo box (a plain JComboBox). */
package gbu.ui.pub.beans;

import javax.swing.JComboBox;

public class UIComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;
}
