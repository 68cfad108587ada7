/*
 * Drives the contribution screens as a user would. Before each test, desktop() logs in to a fresh
 * in-memory H2 database, starts the desktop and clears shown, the list of messages the screens
 * have displayed. Each test seeds tasks with task(), then opens a node by its function code.
 * openTask, addRow and addAgain click buttons and fill fields through UserSteps, and each Step
 * answers a dialog the action opens. Assertions check the UI models, the messages in shown, the
 * task reloaded through InfoManageBO and the exported files.
 * twoRowsSubmittedExportedAndImportedAgain runs the path shared by 000602–000604 and expects tasks
 * T1 (serial ST1) and T2 (serial ST2) to exist already.
 */
package nc.ui.eprk;

import static nc.ui.eprk.UserSteps.answer;
import static nc.ui.eprk.UserSteps.button;
import static nc.ui.eprk.UserSteps.click;
import static nc.ui.eprk.UserSteps.file;
import static nc.ui.eprk.UserSteps.find;
import static nc.ui.eprk.UserSteps.ok;
import static nc.ui.eprk.UserSteps.open;
import static nc.ui.eprk.UserSteps.shown;
import static org.junit.Assert.assertEquals;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.sm.desktop.DeskTop;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import nc.bs.eprk.InfoManageBO;
import nc.ui.eprk.UserSteps.Step;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Info_status;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The contribution jobs through the screens as the desktop opens them (menu 缴费业务): 续期缴费 (000601) obtains, voids a row, submits
 * and downloads; 公共账户缴费 (000602), 保留账户缴费 (000603) and 特殊缴费 (000604) take two rows of their own, submit, export
 * and import again; each refuses the same account twice in a task.
 */
public class ContrUITest {

	/**
	 * A02 is given as pk_org to the second row of the corporate contribution test.
	 */
	private static final String A01 = "0001AA10000000000A01", A02 = "0001AA10000000000A02";
	/**
	 * Static so that it outlives each test instance: each test gets a database named contrui0,
	 * contrui1 and so on, which keeps one test's rows out of the next.
	 */
	private static int db;
	private JdbcTemplate jdbc;
	private File dir;

	@Before
	public void desktop() throws Exception {
		// Every test works on a JdbcTemplate over the logged-in session's data source, both for
		// seeding rows and for the screens' own storage.
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:contrui" + db++, "admin").getDataSource());
		DeskTop.start();
		// Tests read messages by position, as in shown.get(0), so the list must start empty for
		// each test.
		shown.clear();
		// A new temporary directory per test receives the exported xls and zip files.
		dir = Files.createTempDirectory("contr").toFile();
	}

	/** A free task of the month 202612 with its expected figures (persons, total, corporate and personal sums). */
	private void task(String pk, String type, int persons, String total, String corp, String personal) {
		// Inserts billstatus 0 with record_persons 0 and serial "S" + pk, so task("T1", …) gets
		// the serial "ST1" that openTask looks for. A null corp or personal sum is stored as null,
		// not zero.
		jdbc.update("insert into eprk_info_manage (pk_info_manage, pk_businesstype, serial_no, yearmoth, billstatus, operate_org, apply_persons,"
				+ " record_persons, total_cash, corpacc_cash, pcacc_cash) values (?, ?, ?, '202612', 0, '0001', ?, 0, ?, ?, ?)", new Object[] { pk,
				type, "S" + pk, Integer.valueOf(persons), new BigDecimal(total), corp == null ? null : new BigDecimal(corp),
				personal == null ? null : new BigDecimal(personal) });
	}

	/** Opens a task of the node's list (chosen in the list and 打开). */
	private static void openTask(final BaseManagerUI ui, final String serial) throws Exception {
		// When the card is showing, the task list is not, so the test first goes back to the list.
		if (ui.getButton("InfoReturn").isVisible())
			click(ui, "InfoReturn");
		// The table model is read and the selection set on the event thread. If no row has the
		// serial, nothing is selected; if several do, the last one stays selected.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				List rows = ui.getInfoBillTable().getModel().getRows();
				for (int i = 0; i < rows.size(); i++)
					if (serial.equals(((Info_manageVO) rows.get(i)).getSerial_no()))
						ui.getInfoBillTable().getTable().setRowSelectionInterval(i, i);
			}
		});
		// InfoCard opens whichever task row is selected.
		click(ui, "InfoCard");
	}

	/** Chooses the detail row of a person in the list. */
	private static void select(final BaseManagerUI ui, final String name) throws Exception {
		// Matches on the person's name held in the row's pk_person value; with several matching
		// rows, the last one is selected.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				List rows = ui.getBillTable().getModel().getRows();
				for (int i = 0; i < rows.size(); i++)
					if (name.equals(((Contr_listVO) rows.get(i)).getPk_person().getName()))
						ui.getBillTable().getTable().setRowSelectionInterval(i, i);
			}
		});
	}

	/** Fills a field of the card as a user does: a reference chosen by its pk, a text typed and entered. */
	private static void fill(final BaseManagerUI ui, final String field, final String value, Step... steps) throws Exception {
		// The field name labels the action in UserSteps.act. The steps answer any dialogs opened
		// while the value is applied.
		UserSteps.act(field, new Runnable() {
			public void run() {
				Object c = ui.getBillForm().getFormComponent(field);
				// A reference pane is set by pk. Any other component is cast to JTextField, and
				// postActionEvent acts as Enter so the field's edit handling runs.
				if (c instanceof UIRefPane) {
					((UIRefPane) c).setPK(value);
				} else {
					((JTextField) c).setText(value);
					((JTextField) c).postActionEvent();
				}
			}
		}, steps);
	}

	/** Adds a row of fields and values (field, value, …) and saves it. */
	private static void addRow(BaseManagerUI ui, String[] fields) throws Exception {
		click(ui, "Add");
		// fields alternate name and value, so an odd-length array throws
		// ArrayIndexOutOfBoundsException on its last name.
		for (int i = 0; i < fields.length; i += 2)
			fill(ui, fields[i], fields[i + 1]);
		click(ui, "Save");
	}

	/** Adds the row again: the screen refuses it when the field is filled, or when it is saved ("Save"); the add is cancelled. */
	private static void addAgain(BaseManagerUI ui, String[] fields, String refusedAt) throws Exception {
		click(ui, "Add");
		for (int i = 0; i < fields.length; i += 2)
			fill(ui, fields[i], fields[i + 1], fields[i].equals(refusedAt) ? new Step[] { ok() } : new Step[0]);
		// With "Save", no field is refused; the refusal comes on saving instead and ok() dismisses
		// it.
		if (refusedAt.equals("Save"))
			click(ui, "Save", ok());
		// Cancel drops the unsaved row, which is why the list stays at two rows afterwards.
		click(ui, "Cancel");
	}

	/** Sets a column of the dialog's table, row by row, and ends it with 确定. */
	private static Step table(final int column, final Object... values) {
		// Handles any dialog whose content pane holds a JTable and uses the first table found.
		// values[i] goes into row i of the column, then 确定 is pressed. With no values, as in
		// table(0), the dialog is confirmed unchanged.
		return new Step() {
			boolean handles(JDialog d) {
				return !find(d.getContentPane(), JTable.class).isEmpty();
			}

			void on(JDialog d) {
				JTable t = find(d.getContentPane(), JTable.class).get(0);
				for (int i = 0; i < values.length; i++)
					t.getModel().setValueAt(values[i], i, column);
				button("确定", 0).on(d);
			}
		};
	}

	/** Closes the dialog a screen opened (the list import). */
	private static Step close() {
		// Recognised by the File_upUI it contains; disposing the dialog ends the import screen.
		return new Step() {
			boolean handles(JDialog d) {
				return !find(d.getContentPane(), File_upUI.class).isEmpty();
			}

			void on(JDialog d) {
				d.dispose();
			}
		};
	}

	/**
	 * Reloads the task from storage so that assertions see the persisted state, not the screen's
	 * copy.
	 */
	private Info_manageVO stored(String pk) {
		return (Info_manageVO) new InfoManageBO().load(Info_manageVO.class, pk);
	}

	@Test
	public void contrListObtainsTwoOrgsMonthThroughBothDialogsSubmitsAndDownloadsTheList() throws Exception {
		// Every person outside the three named ones gets contr_status 1; the row count and sums
		// asserted below come only from those three.
		jdbc.update("update eprk_person set contr_status = 1 where name not in ('赵一', '李四', '钱二')");
		task("T1", "ContrList", 2, "1320", "880", "440");
		BaseManagerUI ui = (BaseManagerUI) open("000601");
		openTask(ui, "ST1");
		Boolean t = Boolean.TRUE, f = Boolean.FALSE;
		// The first table(0) confirms with no organisation ticked, and ok() dismisses "请选择机构！".
		// Then rows 1 and 3 are ticked. The second organisation's month is left blank, and ok()
		// dismisses the month message. Finally both months are set to 202612.
		click(ui, "Obtain", table(0), ok(), table(0, f, t, f, t), table(2, "202612", ""), ok(), table(2, "202612", "202612"));
		assertEquals(Arrays.asList("请选择机构！", "机构[第二分公司]未选择缴费月份！"), shown);
		// Five rows: two for 赵一, one for 李四 and two for 钱二. Corporate 400 + 480 = 880, personal
		// 200 + 120 + 240 = 560, total 1440, for three persons.
		assertEquals("by the rules: 赵一 400 / 200, 李四 (kept) 120, 钱二 480 / 240", 5, ui.getBillTable().getModel().getRowCount());
		Info_manageVO info = ui.getInfoBillObject();
		assertEquals(Integer.valueOf(3), info.getRecord_persons());
		assertEquals(0, new BigDecimal("880").compareTo(info.getRecord_corpacc_cash()));
		assertEquals(0, new BigDecimal("560").compareTo(info.getRecord_pcacc_cash()));
		assertEquals(0, new BigDecimal("1440").compareTo(info.getRecord_cash()));
		select(ui, "李四");
		click(ui, "Discard", ok());
		// Discarding 李四's 120 gives personal 560 − 120 = 440, total 1440 − 120 = 1320 and two
		// persons.
		info = ui.getInfoBillObject();
		assertEquals("李四's voided row is out of the task's figures", Integer.valueOf(2), info.getRecord_persons());
		assertEquals(0, new BigDecimal("1320").compareTo(info.getRecord_cash()));
		assertEquals(0, new BigDecimal("440").compareTo(info.getRecord_pcacc_cash()));
		click(ui, "Commit");
		click(ui, "Report");
		// Commit followed by Report leaves the stored task UNBACK.
		assertEquals(Billstatus.UNBACK.getShort(), stored("T1").getBillstatus());

		// The first answer is an empty month, refused with "选择年月不能为空！". The second, 202401, is
		// refused with "所属年月没有缴费记录！". ok() dismisses each message.
		click(ui, "GetMonthContr", answer(JOptionPane.OK_OPTION, ""), ok(), answer(JOptionPane.OK_OPTION, "202401"), ok());
		assertEquals(Arrays.asList("选择年月不能为空！", "所属年月没有缴费记录！"), Arrays.asList(shown.get(4), shown.get(6)));
		// Neither refused month changes the list, and the voided row is still counted.
		assertEquals(5, ui.getBillTable().getModel().getRowCount());

		File zip = new File(dir, "缴费人员信息.zip");
		// file(zip) answers the save chooser, and ok() dismisses the confirmation.
		click(ui, "DownloadContrlist", file(zip), ok());
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		assertEquals("缴费人员信息.xls", in.getNextEntry().getName());
		// getLastRowNum is zero-based, so 5 means six rows.
		assertEquals("a header and the five contributions", 5, new HSSFWorkbook(in).getSheetAt(0).getLastRowNum());
		in.close();
	}

	/** Two rows of a task entered on a screen, the same account refused, the task committed, reported, exported and imported into another. */
	private void twoRowsSubmittedExportedAndImportedAgain(String funCode, String[] first, String[] second, String refusedAt, String total)
			throws Exception {
		// Expects tasks T1 and T2 to be seeded already, with serials ST1 and ST2.
		BaseManagerUI ui = (BaseManagerUI) open(funCode);
		openTask(ui, "ST1");
		addRow(ui, first);
		addRow(ui, second);
		addAgain(ui, first, refusedAt);
		// The duplicate-account refusal is the first message shown in the test; it is trimmed
		// because the screen may end it with whitespace.
		assertEquals("同一个账户在同一个任务中不能存在多次缴费信息！", shown.get(0).trim());
		assertEquals(2, ui.getBillTable().getModel().getRowCount());
		// record_cash is the sum of the two saved rows, for example 1000 + 500 = 1500 for 000602.
		assertEquals(0, new BigDecimal(total).compareTo(ui.getInfoBillObject().getRecord_cash()));
		click(ui, "Commit");
		click(ui, "Report");
		assertEquals(Info_status.REPORT.getShort(), stored("T1").getInfo_status());
		File xls = new File(dir, "清单.xls");
		click(ui, "Export", file(xls), ok());
		// Opens the second task, ST2, as the target of the import.
		openTask(ui, "ST2");
		// Presses 选择文件, chooses the exported xls, presses 导入, dismisses the result message and
		// closes the import dialog.
		click(ui, "Import", button("选择文件", 0), file(xls), button("导入", 0), ok(), close());
		// The imported task must get the same two rows and the same total as the exported one.
		assertEquals(2, ui.getBillTable().getModel().getRowCount());
		assertEquals(0, new BigDecimal(total).compareTo(ui.getInfoBillObject().getRecord_cash()));
	}

	@Test
	public void corpContrTakesTwoOrgsCorporateAccounts() throws Exception {
		// Both tasks carry only a total; their corporate and personal sums are null.
		task("T1", "CorpContr", 2, "1500", null, null);
		task("T2", "CorpContr", 2, "1500", null, null);
		// The second row names organisation A02 and another account type. The duplicate is refused
		// as soon as the account type is chosen again; total 1000 + 500.
		twoRowsSubmittedExportedAndImportedAgain("000602", new String[] { "pk_accounttype", "0001AA10000000000T51", "corp_contr", "1000" },
				new String[] { "pk_org", A02, "pk_accounttype", "0001AA10000000000T55", "corp_contr", "500" }, "pk_accounttype", "1500");
	}

	@Test
	public void keepContrTakesTwoKeptPersonsPersonalAccounts() throws Exception {
		task("T1", "KeepContr", 2, "110", null, null);
		task("T2", "KeepContr", 2, "110", null, null);
		// Two persons with different account types, 50 + 60 = 110; the duplicate is refused only
		// on Save.
		twoRowsSubmittedExportedAndImportedAgain("000603", new String[] { "pk_person", "0001AA10000000000E04", "pk_accounttype",
				"0001AA10000000000T53", "cash", "50" }, new String[] { "pk_person", "0001AA10000000000E05", "pk_accounttype", "0001AA10000000000T57",
				"cash", "60" }, "Save", "110");
	}

	@Test
	public void paySpecialTakesAPersonsCorporateAndPersonalAccounts() throws Exception {
		task("T1", "PaySpecial", 1, "150", "100", "50");
		task("T2", "PaySpecial", 1, "150", "100", "50");
		// One person with two account types, 100 + 50 = 150, matching the task's corporate 100 and
		// personal 50; the duplicate is refused on Save.
		twoRowsSubmittedExportedAndImportedAgain("000604", new String[] { "pk_person", "0001AA10000000000E01", "pk_accounttype",
				"0001AA10000000000T52", "cash", "100" }, new String[] { "pk_person", "0001AA10000000000E01", "pk_accounttype", "0001AA10000000000T53",
				"cash", "50" }, "Save", "150");
	}
}
