/* Stand-in for the platform's file chooser field: the path of a file, typed or picked with a file dialog. */
package gbu.ui.foundation.beans;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileChooserPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField path = new JTextField();

	public FileChooserPane() {
		super(new BorderLayout());
		JButton browse = new JButton("浏览...");
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				if (chooser.showOpenDialog(FileChooserPane.this) == JFileChooser.APPROVE_OPTION) {
					path.setText(chooser.getSelectedFile().getPath());
				}
			}
		});
		add(path, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
	}

	/** The chosen file; null when no path is given. */
	public File getSelectedFile() {
		return path.getText().trim().length() == 0 ? null : new File(path.getText().trim());
	}
}
