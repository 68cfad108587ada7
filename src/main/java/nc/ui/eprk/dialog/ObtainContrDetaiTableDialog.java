package nc.ui.eprk.dialog;

import gbu.vo.eprk.refvo.OrgRefVO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import nc.ui.eprk.ContrListUI;

/**
 * 获取缴费（缴费月份）: the months to obtain for each chosen org (yyyyMM, several separated by commas); 确定 needs
 * months for every org, each one the screen's service accepts (getCompareDate).
 */
public class ObtainContrDetaiTableDialog extends ExeDialog {

	private static final long serialVersionUID = 1L;

	private final ContrListUI ui;
	private final List orgs;
	private final JTable table;

	public ObtainContrDetaiTableDialog(ContrListUI ui, List orgs) {
		super(ui, "获取缴费：缴费月份");
		this.ui = ui;
		this.orgs = orgs;
		DefaultTableModel model = new DefaultTableModel(new Object[] { "机构编码", "机构名称", "缴费月份" }, 0) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int col) {
				return col == 2;
			}
		};
		for (Object o : orgs) {
			model.addRow(new Object[] { ((OrgRefVO) o).getCode(), ((OrgRefVO) o).getName(), "" });
		}
		table = new JTable(model);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(430, 140));
		JPanel fields = new JPanel(new BorderLayout(0, 5));
		fields.add(new JLabel("请填写各机构的缴费月份(例200808，多个月份以逗号分隔)："), BorderLayout.NORTH);
		fields.add(scroll, BorderLayout.CENTER);
		setFields(fields, 470, 270);
	}

	/** The months written for an org's row, without repeats, in order. */
	private List<String> months(int row) {
		TreeSet<String> set = new TreeSet<String>();
		for (String m : String.valueOf(table.getModel().getValueAt(row, 2)).split("[,，;；\\s]+")) {
			if (m.length() > 0) {
				set.add(m);
			}
		}
		return new ArrayList<String>(set);
	}

	boolean isInputOk() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		for (int i = 0; i < orgs.size(); i++) {
			String org = "机构[" + ((OrgRefVO) orgs.get(i)).getName() + "]";
			List<String> months = months(i);
			String message = months.isEmpty() ? org + "未选择缴费月份！" : "true";
			for (int j = 0; j < months.size() && message.equals("true"); j++) {
				message = ui.contrList.getCompareDate(months.get(j));
				message = message.equals("true") ? message : org + "：" + message;
			}
			if (!message.equals("true")) {
				JOptionPane.showMessageDialog(this, message, "提示", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/** The months of each org: a map from the org's pk to its months (List of yyyyMM). */
	public Object getOrgSelectMonthes() {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (int i = 0; i < orgs.size(); i++) {
			map.put(((OrgRefVO) orgs.get(i)).getPk(), months(i));
		}
		return map;
	}
}
