/*
 * Lists every org of the screen card's pk_org reference with an unticked box, and keeps 确定 from
 * closing the form until at least one org is ticked. The orgs list and the table rows are built in
 * the same order, so row i always stands for orgs.get(i). getSelectedOrgs relies on that match,
 * and isInputOk calls it for its check.
 */
package nc.ui.eprk.dialog;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import nc.ui.eprk.ContrListUI;

/**
 * 获取缴费（选择机构）: the orgs the screen's card offers (the user's org and the orgs under it), each with a box to
 * tick; 确定 needs at least one.
 */
public class ObtainContrDetailDialog extends ExeDialog {

	private static final long serialVersionUID = 1L;

	private final List orgs;
	private final JTable table;

	public ObtainContrDetailDialog(ContrListUI ui) {
		super(ui, "获取缴费：选择机构");
		// The orgs are read once from the card's reference model when the dialog is built, so orgs
		// added to that model later do not appear here.
		orgs = ((UIRefPane) ui.getBillForm().getFormComponent("pk_org")).getRefModel().getData();
		DefaultTableModel model = new DefaultTableModel(new Object[] { "选择", "机构编码", "机构名称" }, 0) {
			private static final long serialVersionUID = 1L;

			// Column class Boolean makes JTable draw and edit column 0 as a checkbox rather than
			// as text.
			public Class getColumnClass(int col) {
				return col == 0 ? Boolean.class : String.class;
			}

			// Only the tick column is editable; code and name are for display only.
			public boolean isCellEditable(int row, int col) {
				return col == 0;
			}
		};
		for (Object o : orgs) {
			model.addRow(new Object[] { Boolean.FALSE, ((OrgRefVO) o).getCode(), ((OrgRefVO) o).getName() });
		}
		table = new JTable(model);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(380, 160));
		JPanel fields = new JPanel(new BorderLayout(0, 5));
		fields.add(new JLabel("请选择要获取缴费的机构："), BorderLayout.NORTH);
		fields.add(scroll, BorderLayout.CENTER);
		setFields(fields, 420, 280);
	}

	boolean isInputOk() {
		if (getSelectedOrgs().isEmpty()) {
			JOptionPane.showMessageDialog(this, "请选择机构！", "提示", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}

	/** The orgs ticked (OrgRefVO), in the list's order. */
	public List getSelectedOrgs() {
		// A tick still being edited has not reached the model yet, so stopping the edit first
		// makes the last click count.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		List list = new ArrayList();
		for (int i = 0; i < orgs.size(); i++) {
			// Boolean.TRUE.equals treats null or any non-Boolean cell as unticked.
			if (Boolean.TRUE.equals(table.getModel().getValueAt(i, 0))) {
				list.add(orgs.get(i));
			}
		}
		return list;
	}
}
