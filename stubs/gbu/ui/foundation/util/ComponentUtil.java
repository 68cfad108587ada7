/* Stand-in for the platform's component helpers: dialogs over a component, centring, a bill UI in a dialog. */
package gbu.ui.foundation.util;

import gbu.ui.foundation.base.BaseBillUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class ComponentUtil {

	public static Window getWindowForComponent(Component c) {
		return c == null ? null : c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
	}

	public static JDialog createDialog(Component parent, String title, boolean modal) {
		Window w = getWindowForComponent(parent);
		JDialog d = w instanceof Frame ? new JDialog((Frame) w, title, modal) : w instanceof Dialog ? new JDialog((Dialog) w, title, modal)
				: new JDialog((Frame) null, title, modal);
		d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		return d;
	}

	public static void center(Window w) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		w.setLocation(Math.max(0, (screen.width - w.getWidth()) / 2), Math.max(0, (screen.height - w.getHeight()) / 2));
	}

	/** Opens a bill UI (built with its services) in a dialog over the parent; returns when a modal dialog is closed. */
	public static void showBillUI(Component parent, String title, BaseBillUI ui, Object nodeVO, boolean resizable, boolean modal) {
		ui.postInit();
		JDialog d = createDialog(parent, title, modal);
		d.getContentPane().add(ui, BorderLayout.CENTER);
		d.setSize(800, 500);
		d.setLocationRelativeTo(parent);
		d.setVisible(true);
	}
}
