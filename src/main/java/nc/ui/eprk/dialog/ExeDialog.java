package nc.ui.eprk.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** A modal form over a screen, ended with 确定 (isExe) when its input is good, or with 取消. */
abstract class ExeDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private boolean exe;

	ExeDialog(Component ui, String title) {
		super(SwingUtilities.getWindowAncestor(ui), title, ModalityType.APPLICATION_MODAL);
	}

	/** Lays out the form's fields above 确定 and 取消. */
	void setFields(JComponent fields, int width, int height) {
		JButton ok = new JButton("确定");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isInputOk()) {
					exe = true;
					dispose();
				}
			}
		});
		JButton cancel = new JButton("取消");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		getContentPane().add(fields, BorderLayout.NORTH);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setSize(width, height);
	}

	/** Whether 确定 may end the form (a form that refuses says why and stays open). */
	boolean isInputOk() {
		return true;
	}

	/** Shows the dialog until it is closed. */
	public void showModal() {
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Whether it was ended with 确定. */
	public boolean isExe() {
		return exe;
	}
}
