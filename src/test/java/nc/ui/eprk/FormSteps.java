package nc.ui.eprk;

import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

/** A user filling a card: types into fields, picks references and codes, edits child cells; answers the dialogs that follow. */
class FormSteps {

	/** Does what a user does to a field (text typed then Enter, a reference or code picked) on the form, answering the dialogs it opens. */
	static void fill(final BillForm form, final String field, final Object value, UserSteps.Step... steps) throws Exception {
		act(new Runnable() {
			public void run() {
				JComponent c = form.getFormComponent(field);
				if (c instanceof UIRefPane) {
					pick((UIRefPane) c, (String) value);
				} else if (c instanceof JComboBox) {
					((JComboBox) c).setSelectedItem(value);
				} else {
					JTextField t = (JTextField) c;
					assertTrue(field + " may be edited", t.isEditable());
					t.setText(value == null ? "" : value.toString());
					t.postActionEvent();
				}
			}
		}, steps);
	}

	/** Picks a row the reference offers (by pk; null clears it). */
	static void pick(UIRefPane ref, String pk) {
		if (pk != null) {
			List<String> offered = new ArrayList<String>();
			for (Object o : ref.getRefModel().getData()) {
				offered.add(((AbstractRefDataVO) o).getPk());
			}
			assertTrue(pk + " is offered: " + offered, offered.contains(pk));
		}
		ref.setPK(pk);
	}

	/** Edits a cell of a child table as a user does (the editor's value set and the edit ended). */
	static void cell(final BillForm form, final int table, final int row, final String column, final Object value) throws Exception {
		act(new Runnable() {
			public void run() {
				JTable t = form.getChildBillTables()[table].getTable();
				int col = java.util.Arrays.asList(form.getChildBillTables()[table].getProperties()).indexOf(column);
				assertTrue(column + " may be edited", t.editCellAt(row, col));
				JComponent c = form.getSubTableComponent(table, column);
				if (c instanceof UIRefPane) {
					pick((UIRefPane) c, (String) value);
				} else if (c instanceof JComboBox) {
					((JComboBox) c).setSelectedItem(value);
				} else {
					((JTextField) c).setText(value.toString());
				}
				if (t.isEditing()) {
					t.getCellEditor().stopCellEditing();
				}
			}
		});
	}

	/** Selects a row of the detail list (or, in the task list, of the tasks). */
	static void select(final BaseManagerUI ui, final boolean tasks, final int row) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				JTable t = tasks ? ((gbu.ui.foundation.base.clpc.BaseManagerUI) ui).getInfoBillTable().getTable() : ui.getBillTable().getTable();
				t.setRowSelectionInterval(row, row);
			}
		});
	}

	/** A new task of a task screen with its serial number and applied persons, saved. */
	static void task(gbu.ui.foundation.base.clpc.BaseManagerUI ui, String serial, int persons) throws Exception {
		UserSteps.click(ui, "InfoAdd");
		fill(ui.getInfoBillForm(), "serial_no", serial);
		fill(ui.getInfoBillForm(), "apply_persons", String.valueOf(persons));
		UserSteps.click(ui, "InfoSave");
	}

	/** Back to the task list, the first task chosen, committed and reported; then the account administrator answers it (no screen). */
	static void commitReportAnswer(gbu.ui.foundation.base.clpc.BaseManagerUI ui) throws Exception {
		UserSteps.click(ui, "InfoReturn");
		select(ui, true, 0);
		UserSteps.click(ui, "Commit");
		UserSteps.click(ui, "Report");
		new nc.bs.eprk.InfoManageBO().answer(new Object[] { ui.getInfoBillObject() });
	}

	/** Closes the dialog of a title (as its window's close box does). */
	static UserSteps.Step closes(final String title) {
		return new UserSteps.Step() {
			boolean handles(JDialog d) {
				return title.equals(d.getTitle());
			}

			void on(JDialog d) {
				d.dispose();
			}
		};
	}

	/** Runs a user's action on the event thread and answers the dialogs it opens; what went wrong in it fails the test. */
	static void act(final Runnable action, UserSteps.Step... steps) throws Exception {
		final Throwable[] failed = new Throwable[1];
		UserSteps.act("the action", new Runnable() {
			public void run() {
				try {
					action.run();
				} catch (Throwable t) {
					failed[0] = t;
				}
			}
		}, steps);
		if (failed[0] instanceof Error) {
			throw (Error) failed[0];
		}
		if (failed[0] != null) {
			throw new IllegalStateException(failed[0]);
		}
	}
}
