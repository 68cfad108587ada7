/*
 * Drives the task screens and the account screen through the desktop and checks the stored rows
 * and report rows each job leaves. One login in `login()` serves the whole class, so all tests
 * share one database. Each test starts its own tasks under its own serial numbers. `addRow` fills
 * and saves a card and returns to the list, and `commitReportAnswer` runs a task's three steps and
 * checks the resulting statuses. `shown` is cleared before each test.
 */
package nc.ui.eprk;

import static nc.ui.eprk.FormSteps.fill;
import static nc.ui.eprk.FormSteps.select;
import static nc.ui.eprk.FormSteps.task;
import static nc.ui.eprk.UserSteps.act;
import static nc.ui.eprk.UserSteps.answer;
import static nc.ui.eprk.UserSteps.button;
import static nc.ui.eprk.UserSteps.click;
import static nc.ui.eprk.UserSteps.file;
import static nc.ui.eprk.UserSteps.ok;
import static nc.ui.eprk.UserSteps.open;
import static nc.ui.eprk.UserSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.sm.desktop.DeskTop;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The task screens and the account screen as the desktop opens them, each through its job. */
public class TaskScreensTest {

	private static final String A01 = "0001AA10000000000A01", A02 = "0001AA10000000000A02";
	/**
	 * Static, because the database is created once for the class in `login()`.
	 */
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void login() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:taskscreens", "admin").getDataSource());
		DeskTop.start();
	}

	@Before
	public void clear() {
		shown.clear();
	}

	/** Adds a row: the values are entered in the card one after the other (field, pk or text, …), then saved. */
	private static void addRow(BaseManagerUI ui, String... fieldValues) throws Exception {
		// Values come in field/value pairs; an odd count throws `ArrayIndexOutOfBoundsException`
		// on the last field.
		click(ui, "Add");
		for (int i = 0; i < fieldValues.length; i += 2) {
			fill(ui.getBillForm(), fieldValues[i], fieldValues[i + 1]);
		}
		click(ui, "Save");
		// Returning to the list leaves the next Add, Delete or Commit acting from the list view.
		click(ui, "Return");
	}

	private static void commitReportAnswer(BaseManagerUI ui) throws Exception {
		for (String action : new String[] { "Commit", "Report", "Answer" }) {
			click(ui, action);
		}
		// Checks the task's bill status and info status once all three actions are done, as one
		// string `"5 4"`.
		assertEquals("5 4", ui.getInfoBillObject().getBillstatus() + " " + ui.getInfoBillObject().getInfo_status());
	}

	/**
	 * Conditions come in name/value pairs, e.g. `("info_status", "4")`, and the raw rows of the
	 * report are returned.
	 */
	private static List report(String id, Object... nameValues) {
		QueryDefVO def = QueryUtils.xml2QueryDef("query/querydef/" + id + ".xml");
		Map<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2) {
			values.put((String) nameValues[i], nameValues[i + 1]);
		}
		return QueryModelUI.run(def, QueryModelUI.condition(def, values));
	}

	private static Object person(String column, String name) {
		// Spring's `queryForObject` fails unless exactly one person has the name.
		return jdbc.queryForObject("select " + column + " from eprk_person where name = ?", new Object[] { name }, Object.class);
	}

	@Test
	public void freezeThawTaskPausesItsPersonsWhenAnswered() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000301");
		task(ui, "FT1", 2);
		addRow(ui, "pk_org", A01, "pk_person", "0001AA10000000000E11");
		addRow(ui, "pk_org", A01, "pk_person", "0001AA10000000000E01");
		assertEquals(2, ui.getInfoBillObject().getRecord_persons().intValue());
		commitReportAnswer(ui);
		// The answered freeze-thaw sets `contr_status` of both persons to 1.
		assertEquals("1 1", person("contr_status", "周四") + " " + person("contr_status", "赵一"));
		List rows = report("FreezeThawQueryRepair", "info_status", "4");
		assertEquals(2, rows.size());
		// Only the first row's `after_status` text is checked.
		assertEquals("暂停", ((Map) rows.get(0)).get("after_status"));
	}

	@Test
	public void keepReturnBringsAKeptPersonBack() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000302");
		task(ui, "KR1", 1);
		addRow(ui, "pk_org", A02, "pk_person", "0001AA10000000000E05");
		commitReportAnswer(ui);
		// The first balance row for the kept person. After the keep return it shows the second
		// org, person status 0 and account status 10.
		Map row = (Map) report("BalanceRepair", "name", "周五").get(0);
		assertEquals("第二分公司 0 10", row.get("org_name") + " " + row.get("person_status") + " " + row.get("account_status"));
	}

	@Test
	public void aFreeTaskIsDeletedACommittedOneOnlyVoided() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000302");
		task(ui, "KR2", 1);
		addRow(ui, "pk_org", A01, "pk_person", "0001AA10000000000E04");
		// A task not yet committed is removed with its row once the question is answered Yes.
		click(ui, "InfoDelete", answer(JOptionPane.YES_OPTION, null));
		assertEquals(0, jdbc.queryForInt("select count(*) from eprk_info_manage where serial_no = 'KR2'"));
		task(ui, "KR3", 1);
		addRow(ui, "pk_org", A01, "pk_person", "0001AA10000000000E04");
		click(ui, "Commit");
		// After Commit the same question is answered Yes, but the delete is refused and that pane
		// is answered OK.
		click(ui, "InfoDelete", answer(JOptionPane.YES_OPTION, null), ok());
		assertEquals(Arrays.asList("是否确定删除1条任务以及任务下所有的数据?", "是否确定删除1条任务以及任务下所有的数据?", "采集流水号：KR3 的任务已提交，不能删除！"),
				shown.subList(0, 3));
		// The discard asks for a reason in an input pane. `answer` types the text into its field
		// and sets it as the input value, and the reason ends up in `process_opinion` next to bill
		// status 9.
		click(ui, "InfoDiscard", answer(JOptionPane.OK_OPTION, "作废原因"));
		assertEquals("9 作废原因", jdbc.queryForObject("select billstatus || ' ' || process_opinion from eprk_info_manage where serial_no = 'KR3'",
				String.class));
	}

	@Test
	public void innerMoveWaitsForTheReceivingOrgThenMovesThePerson() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000303");
		task(ui, "IM1", 1);
		addRow(ui, "pk_org", A02, "pk_person", "0001AA10000000000E13", "pk_new_org", A01, "apply_date", "2024-01-01");
		// Commit is refused while the receiving org has not agreed to take the person, and the
		// refusal is answered OK.
		click(ui, "Commit", ok());
		assertTrue(shown.get(0), shown.get(0).contains("IM1 有1条调动记录转入单位未同意接收"));
		click(ui, "ToAnswer");
		commitReportAnswer(ui);
		// After answering, the person belongs to the receiving org A01.
		assertEquals(A01, person("pk_org", "郑六"));
		Map row = (Map) report("InnerMoveQueryRepair", "name", "郑六").get(0);
		assertEquals("第二分公司 第一分公司", row.get("out_org") + " " + row.get("in_org"));
	}

	@Test
	public void innerMoveRowsAreDeletedWhenTheUserSaysSoAndTheTaskCountsWhatIsLeft() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000303");
		task(ui, "IM2", 2);
		addRow(ui, "pk_org", A02, "pk_person", "0001AA10000000000E02", "pk_new_org", A01, "apply_date", "2024-01-01");
		addRow(ui, "pk_org", A02, "pk_person", "0001AA10000000000E14", "pk_new_org", A01, "apply_date", "2024-01-01");
		select(ui, false, 0);
		// Answering No keeps both rows.
		click(ui, "Delete", answer(JOptionPane.NO_OPTION, null));
		assertEquals(2, ui.getBillTable().getTable().getRowCount());
		// No step selects a row before this Delete, and answering Yes leaves one row counted on
		// the task.
		click(ui, "Delete", answer(JOptionPane.YES_OPTION, null));
		assertEquals(1, ui.getInfoBillObject().getRecord_persons().intValue());
		select(ui, false, 0);
		click(ui, "Delete", answer(JOptionPane.YES_OPTION, null));
		assertEquals(0, ui.getInfoBillObject().getRecord_persons().intValue());
		// The task was opened for two persons and now has none, so Commit is refused for the
		// mismatch.
		click(ui, "Commit", ok());
		assertEquals(Arrays.asList("是否确定删除", "是否确定删除", "是否确定删除", "采集流水号为:IM2 的申请人数与已录入人数不一致！\n"), shown);
	}

	@Test
	public void exportedTaskListImportsAgain() throws Exception {
		// `final` so the anonymous `Runnable` below can use it.
		final BaseManagerUI ui = (BaseManagerUI) open("000301");
		task(ui, "FT2", 1);
		addRow(ui, "pk_org", "0001AA10000000000A11", "pk_person", "0001AA10000000000E06");
		File xls = File.createTempFile("freezethaw", ".xls");
		click(ui, "Export", file(xls), ok());
		// Selecting all rows is done on the event thread through `act`, with no dialog to answer.
		act("select", new Runnable() {
			public void run() {
				ui.getBillTable().getTable().selectAll();
			}
		});
		// One confirmation deletes every selected row.
		click(ui, "Delete", answer(JOptionPane.YES_OPTION, null));
		assertEquals(0, ui.getInfoBillObject().getRecord_persons().intValue());
		click(ui, "Import", button("选择文件", 0), file(xls), button("导入", 0), ok(), FormSteps.closes("清单导入"));
		assertEquals(Arrays.asList("导出完毕!", "是否确认删除", "导入完毕！"), shown);
		assertEquals(1, ui.getInfoBillObject().getRecord_persons().intValue());
		// `decode` turns status 1 into the pause text and anything else into the normal text, so
		// the stored row has `cont_status` 1 and an `after_status` other than 1.
		assertEquals("褚十 暂停 正常", jdbc.queryForObject("select p.name || ' ' || decode(ft.cont_status, 1, '暂停', '正常') || ' '"
				+ " || decode(ft.after_status, 1, '暂停', '正常') from eprk_freeze_thaw ft join eprk_person p on p.pk_person = ft.pk_person"
				+ " join eprk_info_manage im on im.pk_info_manage = ft.pk_info_manage where im.serial_no = 'FT2'", String.class));
	}

	@Test
	public void accountIsCodedByItsKindConfirmedAndImported() throws Exception {
		// The account screen is the `BaseManagerUI` of `gbu.ui.foundation.base`, a different class
		// from the one the task screens use.
		gbu.ui.foundation.base.BaseManagerUI ui = (gbu.ui.foundation.base.BaseManagerUI) open("000109");
		click(ui, "Add");
		fill(ui.getBillForm(), "pk_org", A01);
		fill(ui.getBillForm(), "account_type", Short.valueOf((short) 3));
		fill(ui.getBillForm(), "name", "分公司个人账户");
		// The form fills the code once org, kind and name are set: kind 3 gives 3002 here, and the
		// imported kind 4 row below is stored as 4002.
		assertEquals("3002", ui.getBillForm().getValue("code"));
		click(ui, "Save");
		// The yes/no question is answered Yes, and the account's bill status becomes 5.
		click(ui, "Affirm", answer(JOptionPane.YES_OPTION, null));
		assertEquals("账管人是否已将账户信息更新！", shown.get(0));
		assertEquals(5, jdbc.queryForInt("select billstatus from eprk_accounttype where code = '3002'"));

		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		// A header row and two data rows for org 0102 and kind 4. The second data row has an empty
		// name and is the one the import leaves out.
		String[][] cells = { { "机构编码", "账户性质", "账户名称" }, { "0102", "4", "第二分公司自愿账户" }, { "0102", "4", "" } };
		for (int r = 0; r < cells.length; r++) {
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < cells[r].length; c++) {
				row.createCell(c).setCellValue(cells[r][c]);
			}
		}
		File xls = File.createTempFile("accounts", ".xls");
		FileOutputStream out = new FileOutputStream(xls);
		wb.write(out);
		out.close();
		click(ui, "Import", button("选择文件", 0), file(xls), button("导入", 0), ok(), FormSteps.closes("清单导入"));
		// Index 1 because `shown` already holds the affirm question at index 0.
		assertEquals("导入完毕，有1行未导入，请查看原因！", shown.get(1));
		// Only the named row is stored, with bill status 0, since it has not been affirmed.
		assertEquals("第二分公司自愿账户 0", jdbc.queryForObject("select name || ' ' || billstatus from eprk_accounttype where code = '4002'",
				String.class));
	}
}
