package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The task screens and the account screen as the desktop opens them, each through its job. */
public class TaskScreensTest {

	private static final String A01 = "0001AA10000000000A01", A02 = "0001AA10000000000A02";
	private static JdbcTemplate jdbc;
	private static ScreenDriver driver;

	@BeforeClass
	public static void open() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:taskscreens", "admin").getDataSource());
		driver = new ScreenDriver();
	}

	private static void newTask(final BaseManagerUI ui, final String serial, final int persons) throws Exception {
		driver.act(ui, "InfoAdd");
		driver.run(new Runnable() {
			public void run() {
				ui.getInfoBillForm().userChanged("serial_no", serial);
				ui.getInfoBillForm().userChanged("apply_persons", String.valueOf(persons));
			}
		});
		driver.act(ui, "InfoSave");
	}

	/** Adds a row: the values are chosen in the card one after the other (field, pk or text, …). */
	private static List<String> addRow(final BaseManagerUI ui, final String... fieldValues) throws Exception {
		driver.act(ui, "Add");
		driver.run(new Runnable() {
			public void run() {
				for (int i = 0; i < fieldValues.length; i += 2) {
					Object c = ui.getBillForm().getFormComponent(fieldValues[i]);
					if (c instanceof UIRefPane) {
						((UIRefPane) c).setPK(fieldValues[i + 1]);
					} else {
						ui.getBillForm().userChanged(fieldValues[i], fieldValues[i + 1]);
					}
				}
			}
		});
		List<String> msgs = driver.act(ui, "Save");
		driver.act(ui, "Return");
		return msgs;
	}

	private static void commitReportAnswer(BaseManagerUI ui) throws Exception {
		for (String action : new String[] { "Commit", "Report", "Answer" }) {
			assertEquals(action, "[]", driver.act(ui, action).toString());
		}
		assertEquals("5 4", ui.getInfoBillObject().getBillstatus() + " " + ui.getInfoBillObject().getInfo_status());
	}

	private static List report(String id, Object... nameValues) {
		QueryDefVO def = QueryUtils.xml2QueryDef("query/querydef/" + id + ".xml");
		Map<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2) {
			values.put((String) nameValues[i], nameValues[i + 1]);
		}
		return QueryModelUI.run(def, QueryModelUI.condition(def, values));
	}

	private static Object person(String column, String name) {
		return jdbc.queryForObject("select " + column + " from eprk_person where name = ?", new Object[] { name }, Object.class);
	}

	@Test
	public void freezeThawTaskPausesItsPersonsWhenAnswered() throws Exception {
		FreezeThawUI ui = driver.open("000301", FreezeThawUI.class);
		newTask(ui, "FT1", 2);
		addRow(ui, "pk_org", A01, "pk_person", "0001AA10000000000E11");
		addRow(ui, "pk_org", A01, "pk_person", "0001AA10000000000E01");
		assertEquals(2, ui.getInfoBillObject().getRecord_persons().intValue());
		commitReportAnswer(ui);
		assertEquals("1 1", person("contr_status", "周四") + " " + person("contr_status", "赵一"));
		List rows = report("FreezeThawQueryRepair", "info_status", "4");
		assertEquals(2, rows.size());
		assertEquals("暂停", ((Map) rows.get(0)).get("after_status"));
	}

	@Test
	public void keepReturnBringsAKeptPersonBack() throws Exception {
		KeepReturnUI ui = driver.open("000302", KeepReturnUI.class);
		newTask(ui, "KR1", 1);
		addRow(ui, "pk_org", A02, "pk_person", "0001AA10000000000E05");
		commitReportAnswer(ui);
		Map row = (Map) report("BalanceRepair", "name", "周五").get(0);
		assertEquals("第二分公司 0", row.get("org_name") + " " + row.get("person_status"));
	}

	@Test
	public void aFreeTaskIsDeletedACommittedOneOnlyVoided() throws Exception {
		KeepReturnUI ui = driver.open("000302", KeepReturnUI.class);
		newTask(ui, "KR2", 1);
		addRow(ui, "pk_org", A01, "pk_person", "0001AA10000000000E04");
		driver.act(ui, "InfoDelete");
		assertEquals(0, jdbc.queryForInt("select count(*) from eprk_info_manage where serial_no = 'KR2'"));
		newTask(ui, "KR3", 1);
		addRow(ui, "pk_org", A01, "pk_person", "0001AA10000000000E04");
		driver.act(ui, "Commit");
		assertEquals("[是否确定删除1条任务以及任务下所有的数据?, 采集流水号：KR3 的任务已提交，不能删除！]", driver.act(ui, "InfoDelete").toString());
		driver.act(ui, "InfoDiscard");
		assertEquals("9 作废原因", jdbc.queryForObject("select billstatus || ' ' || process_opinion from eprk_info_manage where serial_no = 'KR3'",
				String.class));
	}

	@Test
	public void innerMoveWaitsForTheReceivingOrgThenMovesThePerson() throws Exception {
		InnerMoveUI ui = driver.open("000303", InnerMoveUI.class);
		newTask(ui, "IM1", 1);
		addRow(ui, "pk_org", A02, "pk_person", "0001AA10000000000E13", "pk_new_org", A01, "apply_date", "2024-01-01");
		assertTrue(driver.act(ui, "Commit").get(0).contains("IM1 有1条调动记录转入单位未同意接收"));
		driver.act(ui, "ToAnswer");
		commitReportAnswer(ui);
		assertEquals(A01, person("pk_org", "郑六"));
		Map row = (Map) report("InnerMoveQueryRepair", "name", "郑六").get(0);
		assertEquals("第二分公司 第一分公司", row.get("out_org") + " " + row.get("in_org"));
	}

	@Test
	public void exportedTaskListImportsAgain() throws Exception {
		final FreezeThawUI ui = driver.open("000301", FreezeThawUI.class);
		newTask(ui, "FT2", 1);
		addRow(ui, "pk_org", "0001AA10000000000A11", "pk_person", "0001AA10000000000E06");
		driver.file = File.createTempFile("freezethaw", ".xls");
		assertEquals("[导出完毕!]", driver.act(ui, "Export").toString());
		driver.run(new Runnable() {
			public void run() {
				ui.getBillTable().getTable().selectAll();
			}
		});
		driver.act(ui, "Delete");
		assertEquals(0, ui.getInfoBillObject().getRecord_persons().intValue());
		assertEquals("[导入完毕！]", driver.act(ui, "Import").toString());
		assertEquals(1, ui.getInfoBillObject().getRecord_persons().intValue());
		assertEquals("褚十 暂停 正常", jdbc.queryForObject("select p.name || ' ' || decode(ft.cont_status, 1, '暂停', '正常') || ' '"
				+ " || decode(ft.after_status, 1, '暂停', '正常') from eprk_freeze_thaw ft join eprk_person p on p.pk_person = ft.pk_person"
				+ " join eprk_info_manage im on im.pk_info_manage = ft.pk_info_manage where im.serial_no = 'FT2'", String.class));
	}

	@Test
	public void accountIsCodedByItsKindConfirmedAndImported() throws Exception {
		final AccounttypeUI ui = driver.open("000109", AccounttypeUI.class);
		driver.act(ui, "Add");
		driver.run(new Runnable() {
			public void run() {
				((UIRefPane) ui.getBillForm().getFormComponent("pk_org")).setPK(A01);
				ui.getBillForm().userChanged("account_type", "3");
				ui.getBillForm().userChanged("name", "分公司个人账户");
			}
		});
		assertEquals("3002", ui.getBillForm().getValue("code"));
		driver.act(ui, "Save");
		assertEquals("[账管人是否已将账户信息更新！]", driver.act(ui, "Affirm").toString());
		assertEquals(5, jdbc.queryForInt("select billstatus from eprk_accounttype where code = '3002'"));

		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		String[][] cells = { { "机构编码", "账户性质", "账户名称" }, { "0102", "4", "第二分公司自愿账户" }, { "0102", "4", "" } };
		for (int r = 0; r < cells.length; r++) {
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < cells[r].length; c++) {
				row.createCell(c).setCellValue(cells[r][c]);
			}
		}
		driver.file = File.createTempFile("accounts", ".xls");
		FileOutputStream out = new FileOutputStream(driver.file);
		wb.write(out);
		out.close();
		assertEquals("[导入完毕，有1行未导入，请查看原因！]", driver.act(ui, "Import").toString());
		assertEquals("第二分公司自愿账户 0", jdbc.queryForObject("select name || ' ' || billstatus from eprk_accounttype where code = '4002'",
				String.class));
	}
}
