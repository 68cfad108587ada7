/*
 * Stand-in for the platform's tree UI: the bill's records as a tree (a record under the one its parent field
 * getParentName() names, each shown by its getValueFieldName() values) beside the card of the chosen record.
 */
package gbu.ui.foundation.base;

import gbu.ui.foundation.beans.BeanProps;
import gbu.ui.foundation.beans.BillForm;
import gbu.vo.foundation.base.AbstractValueObject;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class BaseTreeUI extends BaseManagerUI {

	private static final long serialVersionUID = 1L;

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("全部");
	private final JTree tree = new JTree(new DefaultTreeModel(root));

	/** The fields a node shows. */
	public String[] getValueFieldName() {
		return new String[] { "code", "name" };
	}

	/** The field holding a record's parent (a reference to a record of the same bill). */
	public String getParentName() {
		return null;
	}

	public JTree getTree() {
		return tree;
	}

	protected JComponent createControl() {
		currentView = "FORM";
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				if (getBillForm().isEditable()) {
					return;
				}
				Object node = tree.getLastSelectedPathComponent();
				Object vo = node == null ? null : ((DefaultMutableTreeNode) node).getUserObject();
				billObject = vo instanceof Record ? ((Record) vo).vo : null;
				getBillForm().setFormObject(billObject);
				changeButtonState();
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(getBillForm().getControl()));
		split.setDividerLocation(220);
		return split;
	}

	protected boolean isActionVisible(String name) {
		return !Arrays.asList("Query", "Card", "Return").contains(name);
	}

	protected boolean isActionEnabled(String name) {
		boolean editing = getBillForm().isEditable();
		if (Arrays.asList("Save", "Cancel", "Addline", "Deleteline").contains(name)) {
			return editing;
		}
		if (Arrays.asList("Edit", "Delete").contains(name)) {
			return !editing && billObject != null;
		}
		return !editing;
	}

	public void switchToCardView(Object formObject) {
		getBillForm().setFormObject(formObject);
		changeButtonState();
	}

	public void switchToListView() {
		changeButtonState();
	}

	public void formEditableChanged(BillForm form) {
		tree.setEnabled(!form.isEditable());
		super.formEditableChanged(form);
	}

	/** Builds the tree of the records again, keeping the chosen record chosen. */
	public void refresh() {
		Object chosen = billObject;
		List list = query(SQLWhere);
		root.removeAllChildren();
		Map<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();
		for (Object vo : list) {
			nodes.put(((AbstractValueObject) vo).getPrimaryKey(), new DefaultMutableTreeNode(new Record(vo)));
		}
		for (Object vo : list) {
			Object parent = getParentName() == null ? null : BeanProps.get(vo, getParentName() + ".pk");
			DefaultMutableTreeNode p = parent == null ? null : nodes.get(parent.toString());
			(p == null ? root : p).add(nodes.get(((AbstractValueObject) vo).getPrimaryKey()));
		}
		((DefaultTreeModel) tree.getModel()).reload();
		tree.expandRow(0);
		billObject = null;
		if (chosen instanceof AbstractValueObject) {
			for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (n.getUserObject() instanceof Record
						&& ((AbstractValueObject) ((Record) n.getUserObject()).vo).getPrimaryKey().equals(((AbstractValueObject) chosen).getPrimaryKey())) {
					tree.setSelectionPath(new TreePath(n.getPath()));
				}
			}
		}
		changeButtonState();
	}

	public void onSave() {
		super.onSave();
		tree.setEnabled(true);
	}

	public void onCancel() {
		super.onCancel();
		Object node = tree.getLastSelectedPathComponent();
		Object r = node == null ? null : ((DefaultMutableTreeNode) node).getUserObject();
		billObject = r instanceof Record ? ((Record) r).vo : null;
		getBillForm().setFormObject(billObject);
	}

	public void onDelete() {
		super.onDelete();
		refresh();
	}

	/** A record shown by its value fields. */
	private class Record {
		final Object vo;

		Record(Object vo) {
			this.vo = vo;
		}

		public String toString() {
			StringBuilder s = new StringBuilder();
			for (String f : getValueFieldName()) {
				s.append(s.length() == 0 ? "" : " ").append(BeanProps.display(BeanProps.get(vo, f)));
			}
			return s.toString();
		}
	}
}
