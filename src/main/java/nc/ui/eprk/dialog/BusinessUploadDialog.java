package nc.ui.eprk.dialog;

import gbu.util.foundation.FileUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.vo.eprk.Business_sumVO;

import org.apache.commons.lang.SerializationUtils;

/**
 * 上传申请书: the signed application (申请书) and the image file (影像资料) of a business sum, each chosen from disk or
 * removed; the form starts with the files the sum holds. 确定 ends it with the form's values (getFormVO).
 */
public class BusinessUploadDialog extends ExeDialog {

	private static final long serialVersionUID = 1L;

	private final Business_sumVO formVO;

	public BusinessUploadDialog(Component ui, Business_sumVO sumVO) {
		super(ui, "上传申请书");
		formVO = (Business_sumVO) SerializationUtils.clone(sumVO);
		JPanel fields = new JPanel(new GridLayout(0, 1, 6, 6));
		fields.add(filePane("申请书", formVO.getSubmit_blobname(), new Attach() {
			public void set(String name, byte[] bytes) {
				formVO.setSubmit_blobname(name);
				formVO.setSubmit_blobbytes(bytes);
			}
		}));
		fields.add(filePane("影像资料", formVO.getOther_blobname(), new Attach() {
			public void set(String name, byte[] bytes) {
				formVO.setOther_blobname(name);
				formVO.setOther_blobbytes(bytes);
			}
		}));
		setFields(fields, 520, 150);
	}

	/** Where a chosen file goes: its name and bytes (both null when removed). */
	private interface Attach {
		void set(String name, byte[] bytes);
	}

	private JPanel filePane(String label, String name, final Attach attach) {
		final JTextField text = new JTextField(name);
		text.setEditable(false);
		JButton choose = new JButton("选择");
		choose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				if (chooser.showOpenDialog(BusinessUploadDialog.this) == JFileChooser.APPROVE_OPTION) {
					File f = chooser.getSelectedFile();
					attach.set(f.getName(), FileUtils.readFile(f));
					text.setText(f.getName());
				}
			}
		});
		JButton clear = new JButton("清除");
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				attach.set(null, null);
				text.setText("");
			}
		});
		JPanel buttons = new JPanel(new GridLayout(1, 2));
		buttons.add(choose);
		buttons.add(clear);
		JLabel l = new JLabel(label);
		l.setPreferredSize(new Dimension(60, l.getPreferredSize().height));
		JPanel p = new JPanel(new BorderLayout(6, 0));
		p.add(l, BorderLayout.WEST);
		p.add(text, BorderLayout.CENTER);
		p.add(buttons, BorderLayout.EAST);
		return p;
	}

	/** The sum with the files of the form. */
	public Business_sumVO getFormVO() {
		return formVO;
	}
}
