/*
 * Stand-in for the platform's attachment field: shows the file name held by the form object's property; 上传
 * reads a chosen file into the object (name and bytes property), 下载 writes the attachment where the user
 * chooses: the bytes the object holds, or else the stored ones (blob column, or the file its path column names).
 */
package gbu.ui.foundation.beans;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.util.foundation.FileUtils;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BlobRefPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final BillForm form;
	private final String field;
	private final String bytesProperty;
	private final JTextField text = new JTextField();
	private final JButton upload = new JButton("上传");
	private String table_name;
	private String blob_fieldName;
	private String pk_fieldName;
	private String file_path;

	public BlobRefPane(BillForm form, String field, String bytesProperty) {
		super(new BorderLayout());
		this.form = form;
		this.field = field;
		this.bytesProperty = bytesProperty;
		text.setEditable(false);
		JButton download = new JButton("下载");
		JPanel buttons = new JPanel(new GridLayout(1, 2));
		buttons.add(upload);
		buttons.add(download);
		add(text, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
		upload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				if (chooser.showOpenDialog(BlobRefPane.this) == JFileChooser.APPROVE_OPTION) {
					File f = chooser.getSelectedFile();
					BeanProps.set(BlobRefPane.this.form.getFormObject(), BlobRefPane.this.bytesProperty, FileUtils.readFile(f));
					BlobRefPane.this.form.userChanged(BlobRefPane.this.field, f.getName());
				}
			}
		});
		download.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					download();
				} catch (BusinessException ex) {
					JOptionPane.showMessageDialog(BlobRefPane.this, ex.getMessage());
				}
			}
		});
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public void setBlob_fieldName(String blob_fieldName) {
		this.blob_fieldName = blob_fieldName;
	}

	public void setPk_fieldName(String pk_fieldName) {
		this.pk_fieldName = pk_fieldName;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public void setText(String name) {
		text.setText(name == null ? "" : name);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		upload.setEnabled(enabled);
	}

	private void download() {
		Object vo = form.getFormObject();
		byte[] bytes = bytesProperty == null ? null : (byte[]) BeanProps.get(vo, bytesProperty);
		if (bytes == null && table_name != null && vo instanceof AbstractValueObject && ((AbstractValueObject) vo).getPrimaryKey() != null) {
			bytes = new BaseBusinessBO().getBytesFromDirOrData(table_name, pk_fieldName, blob_fieldName,
					((AbstractValueObject) vo).getPrimaryKey(), file_path == null ? "null" : file_path);
		}
		if (bytes == null) {
			throw new BusinessException("无附件下载!");
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(text.getText()));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(chooser.getSelectedFile());
			out.write(bytes);
			out.close();
		} catch (IOException e) {
			throw new BusinessException("下载失败：" + e.getMessage());
		}
	}
}
