package nc.ui.eprk;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.export.ExportFilter;
import gbu.util.foundation.FileUtils;
import gbu.vo.foundation.BusinessException;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nc.itf.eprk.File_up;

/**
 * 清单导入: reads a list file (.xls) by the import definition of the id the opening screen put into tempNodeMap,
 * into the rows of a task (opened with the task screen's business type) or as account types (opened without one).
 * The user chooses the file and imports it; the rows saved are counted and the rows refused listed with why.
 */
public class File_upUI extends BaseBillUI {

	private static final long serialVersionUID = 1L;

	public File_up file_up;

	private String pk_info_manage;
	private boolean hasInputed;
	private final JTextField fileField = new JTextField();
	private final JTextArea resultArea = new JTextArea();

	/** The import of account types. */
	public File_upUI() {
	}

	/** The import of a task's rows of a business type. */
	public File_upUI(String businesstype) {
		setBusinesstype(businesstype);
	}

	/** The task the rows go into. */
	public void setPk_info_manage(String pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}

	/** Whether an import saved rows. */
	public boolean isHasInputed() {
		return hasInputed;
	}

	protected JComponent createControl() {
		JPanel file = new JPanel(new BorderLayout(5, 5));
		file.add(new JLabel("清单文件："), BorderLayout.WEST);
		file.add(fileField, BorderLayout.CENTER);
		JPanel p = new JPanel(new BorderLayout(5, 5));
		p.add(file, BorderLayout.NORTH);
		resultArea.setEditable(false);
		p.add(new JScrollPane(resultArea), BorderLayout.CENTER);
		return p;
	}

	/** The import id the opening screen set. */
	private String getImportId() {
		return tempNodeMap == null ? null : (String) tempNodeMap.get("id");
	}

	/** 选择文件 */
	public void onChoose() {
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(getClientENV().getUserExportDir());
		chooser.setFileFilter(new ExportFilter("xls"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			fileField.setText(chooser.getSelectedFile().getPath());
			getClientENV().setUserExportDir(chooser.getSelectedFile().getParentFile());
		}
	}

	/** 导入 */
	public void onInput() {
		String path = fileField.getText().trim();
		if (path.length() == 0) {
			throw new BusinessException("请选择要导入的清单文件！");
		}
		File file = new File(path);
		if (!file.isFile()) {
			throw new BusinessException("文件不存在：" + path);
		}
		Map result = file_up.importFile(getImportId(), getBusinesstype(), pk_info_manage, FileUtils.readFile(file));
		int count = ((Integer) result.get("count")).intValue();
		hasInputed = hasInputed || count > 0;
		StringBuilder s = new StringBuilder("成功导入" + count + "行。\n");
		List errors = (List) result.get("errors");
		if (!errors.isEmpty()) {
			s.append("以下").append(errors.size()).append("行未导入：\n");
			for (Object e : errors) {
				s.append(e).append("\n");
			}
		}
		resultArea.setText(s.toString());
		show_MSG_DLG(errors.isEmpty() ? "导入完毕！" : "导入完毕，有" + errors.size() + "行未导入，请查看原因！");
	}

	/** 关闭 */
	public void onClose() {
		Window w = SwingUtilities.getWindowAncestor(this);
		if (w != null) {
			w.dispose();
		}
	}
}
