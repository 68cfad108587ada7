/*
 * Drives the person-business screens the way a desktop user does. Each test opens a node by its
 * function code and starts a task with `task`. It enters rows in the card and saves them, then
 * runs them through `commitReportAnswer`. Finally it checks the stored rows over JDBC and the rows
 * a report-menu query returns. `desktop()` gives each test its own in-memory database and clears
 * the shared `shown` list, so dialog messages are counted from zero in every test.
 */
package nc.ui.eprk;

import static nc.ui.eprk.FormSteps.cell;
import static nc.ui.eprk.FormSteps.commitReportAnswer;
import static nc.ui.eprk.FormSteps.fill;
import static nc.ui.eprk.FormSteps.select;
import static nc.ui.eprk.FormSteps.task;
import static nc.ui.eprk.UserSteps.answer;
import static nc.ui.eprk.UserSteps.button;
import static nc.ui.eprk.UserSteps.click;
import static nc.ui.eprk.UserSteps.file;
import static nc.ui.eprk.UserSteps.ok;
import static nc.ui.eprk.UserSteps.open;
import static nc.ui.eprk.UserSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.sm.desktop.DeskTop;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.enumtype.Gender;
import nc.vo.eprk.enumtype.Vest_mode;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The person businesses through their screens as the desktop opens them (menu 人员业务): a task of two rows
 * committed, reported and answered, the persons and the report menu showing the change; a task's list exported and
 * imported again; the mistakes the screens refuse.
 */
public class PersonTasksUITest {

	/**
	 * Keys of four persons expected in the seeded data. `persons()` orders by key, so `subList(0,
	 * 2)` is E11 and E12, and `subList(2, 4)` is E13 and E14.
	 */
	static final String E11 = "0001AA10000000000E11", E12 = "0001AA10000000000E12", E13 = "0001AA10000000000E13", E14 = "0001AA10000000000E14";
	/**
	 * Grows by one per test, so each login gets a new H2 in-memory database name (`personui0`,
	 * `personui1`, …) and no test sees rows saved by another.
	 */
	private static int db;
	private JdbcTemplate jdbc;

	@Before
	public void desktop() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:personui" + db++, "admin").getDataSource());
		// Set before the desktop starts. The transfer-out test expects each person's
		// `disable_date` to equal this work date.
		ClientENV.getInstance().setWorkDate("2026-06-30");
		DeskTop.start();
		// `shown` is static and outlives each test. Without clearing it, index-based checks such
		// as `shown.get(0)` would read an earlier test's messages.
		shown.clear();
	}

	/** A column of the rows a report of the report menu lists with no conditions. */
	private static List<Object> report(String id, String column) {
		// The query definition is read from the classpath XML named by the report id.
		QueryDefVO def = QueryUtils.xml2QueryDef("query/querydef/" + id + ".xml");
		List<Object> values = new ArrayList<Object>();
		// An empty value map gives a condition with nothing set, so every row the report yields is
		// listed. Each row is read as a `Map` keyed by column.
		for (Object row : QueryModelUI.run(def, QueryModelUI.condition(def, new HashMap<String, Object>()))) {
			values.add(((Map) row).get(column));
		}
		return values;
	}

	/**
	 * The columns text goes straight into the select. The four person keys are bound as
	 * parameters, and the result is one concatenated string per person, in key order.
	 */
	private List<String> persons(String columns) {
		return jdbc.queryForList("select " + columns + " from eprk_person where pk_person in (?, ?, ?, ?) order by pk_person", new Object[] { E11,
				E12, E13, E14 }, String.class);
	}

	@Test
	public void addsTwoNewPersonsWhoAreInEffectOnceAnswered() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000501");
		task(ui, "PS001", 2);
		// Each entry is name, identity number, gender code and birthday. Index 2 is filled
		// separately below as a `Short`, while the other three go in as text.
		String[][] persons = { { "冯八", "110105198808080015", "1", "1988-08-08" }, { "陈九", "110105199009090027", "2", "1990-09-09" } };
		for (String[] p : persons) {
			click(ui, "Add");
			BillForm f = ui.getBillForm();
			// Fields both new persons share; only name, identity number and birthday vary per
			// person.
			String[][] values = { { "name", p[0] }, { "identity_no", p[1] }, { "birthday", p[3] }, { "pk_org", "0001AA10000000000A01" },
					{ "employed_date", "2012-07-01" }, { "join_date", "2026-01-01" }, { "join_plan_date", "2026-02-01" }, { "last_wage_sum", "60000" } };
			for (String[] v : values) {
				fill(f, v[0], v[1]);
			}
			fill(f, "gender", Short.valueOf(p[2]));
			click(ui, "Save");
		}
		// Two saves give a count of two persons recorded on the task.
		assertEquals("the task counts its persons", Integer.valueOf(2), ui.getInfoBillObject().getRecord_persons());
		commitReportAnswer(ui);
		// Only rows linked to a task carry `pk_info_manage`. Ordering by identity number puts
		// …0015 before …0027, so the first person entered comes first.
		assertEquals(Arrays.asList("冯八 0 5 10", "陈九 0 5 10"), jdbc.queryForList("select name || ' ' || person_status || ' ' || billstatus || ' '"
				+ " || account_status from eprk_person where pk_info_manage is not null order by identity_no", String.class));
		assertEquals(Arrays.asList((Object) "冯八", "陈九"), report("PersonIncreaseRepair", "name"));
	}

	@Test
	public void changesTheGeneralDataOfTwoPersons() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000502");
		task(ui, "PA001", 2);
		click(ui, "Add");
		fill(ui.getBillForm(), "pk_person", E11);
		fill(ui.getBillForm(), "telephone", "13900000011");
		fill(ui.getBillForm(), "email", "zhou4@example.com");
		click(ui, "Save");
		click(ui, "Add");
		fill(ui.getBillForm(), "pk_person", E12);
		fill(ui.getBillForm(), "address", "北京市海淀区五号");
		click(ui, "Save");
		// One alteration row per changed item, three in all: two for E11 (telephone, e-mail) and
		// one for E12 (address). Each row holds the stored value before the change and the value
		// entered.
		assertEquals(Arrays.asList("Email zhousi@example.com zhou4@example.com", "电话 13800000011 13900000011", "通讯地址 北京市东城区二号 北京市海淀区五号"),
				jdbc.queryForList("select alter_item || ' ' || alter_pre || ' ' || alter_sub from eprk_personinfo_alter_b order by alter_item", String.class));
		commitReportAnswer(ui);
		// After answering, E11 has the new telephone and e-mail but its old address, while E12
		// keeps its telephone and e-mail and gets the new address.
		assertEquals(Arrays.asList("13900000011 zhou4@example.com 北京市东城区一号", "13800000012 wuwu@example.com 北京市海淀区五号"),
				persons("telephone || ' ' || email || ' ' || address").subList(0, 2));
		assertEquals(Arrays.asList((Object) "周四", "吴五"), report("PersoninfoAlertQueryRepair", "name"));
	}

	@Test
	public void changesTheKeyDataOfTwoPersons() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000503");
		task(ui, "IA001", 2);
		click(ui, "Add");
		fill(ui.getBillForm(), "pk_person", E11);
		fill(ui.getBillForm(), "name_sub", "周思");
		// Saving a key change opens a yes/no pane; answering Yes lets the save go on. Its message
		// is the only entry `shown` gets in this test.
		click(ui, "Save", answer(JOptionPane.YES_OPTION, null));
		click(ui, "Add");
		fill(ui.getBillForm(), "pk_person", E12);
		fill(ui.getBillForm(), "identity_no_sub", "110105199009090027");
		// The second save opens no dialog, so no step is given. Giving a step here would make
		// `click` fail after ten seconds waiting for one.
		click(ui, "Save");
		assertEquals("his own number is pointed out", Arrays.asList("系统中已存在[身份证]号码为 110101198003150017 的人员！\n"), shown);
		commitReportAnswer(ui);
		assertEquals(Arrays.asList("周思 110101198003150017", "吴五 110105199009090027"), persons("name || ' ' || identity_no").subList(0, 2));
		assertTrue(report("PersonInfoRepair", "name").contains("周思"));
	}

	@Test
	public void changesTheBeneficiariesOfTwoPersons() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000504");
		task(ui, "BA001", 2);
		click(ui, "Add");
		fill(ui.getBillForm(), "pk_person", E11);
		// Child table 1 holds E11's beneficiaries, two rows once the person is picked.
		assertEquals("the person's beneficiaries before and after", 2, ui.getBillForm().getChildBillTables()[1].getModel().getRowCount());
		// With only the first row at 0.5, the shares of order 1 no longer add to 100%. Save is
		// refused and the pane is answered OK; the second row is then set to 0.5 too, so 0.5 + 0.5
		// = 1 and the next save passes.
		cell(ui.getBillForm(), 1, 0, "beneficial_ratio", "0.5");
		click(ui, "Save", ok());
		assertEquals("[受益顺序]（1）的[受益份额]必须为100%！\n", shown.get(0));
		cell(ui.getBillForm(), 1, 1, "beneficial_ratio", "0.5");
		click(ui, "Save");
		click(ui, "Add");
		fill(ui.getBillForm(), "pk_person", E12);
		cell(ui.getBillForm(), 1, 0, "beneficiary_name", "陈刚");
		click(ui, "Save");
		commitReportAnswer(ui);
		// E11 keeps two beneficiaries at 0.5 each, and E12's single beneficiary, renamed, holds
		// the whole share of 1.
		assertEquals(Arrays.asList("周小 0.5", "李梅 0.5", "陈刚 1"), jdbc.queryForList("select name || ' ' || percent from eprk_beneficiary"
				+ " where pk_person in (?, ?) order by pk_person, name", new Object[] { E11, E12 }, String.class));
	}

	/**
	 * Scans child table 0 of the card for the vesting row of an account-type code. It returns
	 * balance, rate and vested sum joined by spaces, or null when no row has that code.
	 */
	private static String vested(BaseManagerUI ui, String code) {
		for (Object row : ui.getBillForm().getChildBillTables()[0].getModel().getRows()) {
			Belong_proportionVO b = (Belong_proportionVO) row;
			if (b.getPk_accounttype().getCode().equals(code)) {
				return b.getBalance() + " " + b.getBelong_rate() + " " + b.getBelong_sum();
			}
		}
		return null;
	}

	@Test
	public void transfersTwoPersonsOutWithTheirVestedAmounts() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000505");
		task(ui, "PO001", 2);
		click(ui, "Add");
		BillForm f = ui.getBillForm();
		fill(f, "pk_person", E11);
		// The vesting mode is chosen before the vested amounts below are read from the form.
		fill(f, "benefit_vest_mode", Vest_mode.PLAN_ROLE.getShort());
		String[][] in = { { "in_plan_code", "P9001" }, { "in_plan_name", "新单位年金计划" }, { "in_org_name", "新单位" }, { "in_assignee_name", "受托人乙" },
				{ "in_trustee_name", "托管人乙" }, { "in_admin_name", "账管人乙" }, { "in_branch_bank", "西单支行" }, { "province", "北京" }, { "city", "北京" },
				{ "account_name", "新单位年金" }, { "account_code", "6222000011112222" }, { "in_acc_bank", "0001AA10000000000B01" } };
		for (String[] v : in) {
			fill(f, v[0], v[1]);
		}
		// 24000.00 × 1.0000 = 24000.00 for account type 200.
		assertEquals("11 years: all of 200 vested", "24000.00 1.0000 24000.00", vested(ui, "200"));
		click(ui, "Save");
		click(ui, "Add");
		fill(ui.getBillForm(), "pk_person", E12);
		// The new card starts with the transfer-in plan code the first saved row used.
		assertEquals("the transfer-in plan of the first row", "P9001", ui.getBillForm().getValue("in_plan_code"));
		// 8000.00 × 0.4000 = 3200.00 for type 200, while type 300 on the next line vests in full.
		assertEquals("2 years of 5: 0.4 vested", "8000.00 0.4000 3200.00", vested(ui, "200"));
		assertEquals("4000.00 1.0000 4000.00", vested(ui, "300"));
		click(ui, "Save");
		commitReportAnswer(ui);
		// Both persons leaving share one status pair, and the disable date equals the work date
		// set in `desktop()`.
		assertEquals(Arrays.asList("6 43 2026-06-30", "6 43 2026-06-30"), persons("person_status || ' ' || account_status || ' ' || disable_date").subList(0, 2));
		assertEquals(Arrays.asList((Object) "周四", "吴五"), report("PersonOutRepair", "name"));
		// A transfer out shows in both the out report and the decrease report.
		assertEquals(Arrays.asList((Object) "周四", "吴五"), report("PersonDecreaseRepair", "name"));
	}

	@Test
	public void keepsTwoPersonsWithTheirVestedAmounts() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000506");
		task(ui, "KP001", 2);
		for (String p : new String[] { E13, E14 }) {
			click(ui, "Add");
			fill(ui.getBillForm(), "pk_person", p);
			// Only E13 gets the plan-role vesting mode; E14 keeps whatever mode its card starts
			// with.
			if (p.equals(E13)) {
				fill(ui.getBillForm(), "vest_mode", Vest_mode.PLAN_ROLE.getShort());
			}
			fill(ui.getBillForm(), "leave_date", "2026-06-01");
			click(ui, "Save");
		}
		// Read from the card after both saves: 18000.00 × 1.0000 = 18000.00.
		assertEquals("the first keep's vesting mode", "18000.00 1.0000 18000.00", vested(ui, "200"));
		commitReportAnswer(ui);
		// `subList(2, 4)` picks E13 and E14 from the key-ordered result.
		assertEquals(Arrays.asList("1 20", "1 20"), persons("person_status || ' ' || account_status").subList(2, 4));
		List<Object> kept = report("PersonBelongQueryRepair", "name");
		// The unconditioned report lists twelve rows, the two kept persons among them.
		assertEquals(12, kept.size());
		assertTrue(kept.contains("郑六") && kept.contains("王七"));
	}

	@Test
	public void anExportedTaskImportsAgainAfterItsRowsAreDeleted() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000506");
		task(ui, "KP001", 2);
		for (String p : new String[] { E13, E14 }) {
			click(ui, "Add");
			fill(ui.getBillForm(), "pk_person", p);
			fill(ui.getBillForm(), "vest_mode", Vest_mode.PLAN_ROLE.getShort());
			click(ui, "Save");
		}
		// Counted before export, then compared after import to show the imported rows are vested
		// again.
		int vested = jdbc.queryForInt("select count(*) from eprk_belong_proportion where belong_rate = 1");
		// A fresh temporary folder lets the export file keep a fixed name without clashing with
		// earlier runs.
		File xls = new File(Files.createTempDirectory("keep").toFile(), "人员保留.xls");
		// Return goes back to the list, where Export, selection and Delete act on the task's rows.
		click(ui, "Return");
		click(ui, "Export", file(xls), ok());
		// After the first delete the remaining row moves to index 0, so selecting index 0 again
		// removes the second one.
		select(ui, false, 0);
		click(ui, "Delete", answer(JOptionPane.YES_OPTION, null));
		select(ui, false, 0);
		click(ui, "Delete", answer(JOptionPane.YES_OPTION, null));
		assertEquals(0, jdbc.queryForInt("select count(*) from eprk_keep"));
		// Import runs as a chain of dialog steps, each answered in turn. It clicks the first file
		// button, chooses the file, clicks the import button, answers the closing pane with OK,
		// then closes the list-import window.
		click(ui, "Import", button("选择文件", 0), file(xls), button("导入", 0), ok(), FormSteps.closes("清单导入"));
		assertEquals(Arrays.asList("导出完毕!", "是否确认删除", "是否确认删除", "导入完毕！"), shown);
		assertEquals(2, ui.getBillTable().getModel().getRowCount());
		assertEquals(Integer.valueOf(2), ui.getInfoBillObject().getRecord_persons());
		// Guards the next check, which would pass trivially as 0 = 0 if nothing had vested.
		assertTrue(vested > 0);
		assertEquals("vested again by the rules", vested, jdbc.queryForInt("select count(*) from eprk_belong_proportion where belong_rate = 1"));
	}

	@Test
	public void refusesTheMistakesTheScreensCheckFor() throws Exception {
		BaseManagerUI person = (BaseManagerUI) open("000501");
		task(person, "PS001", 1);
		click(person, "Add");
		String[][] values = { { "name", "冯八" }, { "identity_no", "110105198808080016" }, { "birthday", "1988-08-08" },
				{ "pk_org", "0001AA10000000000A01" }, { "employed_date", "2012-07-01" }, { "join_date", "2026-01-01" },
				{ "join_plan_date", "2026-02-01" }, { "last_wage_sum", "60000" }, { "email", "feng8@example" } };
		for (String[] v : values) {
			fill(person.getBillForm(), v[0], v[1]);
		}
		fill(person.getBillForm(), "gender", Gender.MALE.getShort());
		// The first save is refused for the e-mail, and the pane is answered OK.
		click(person, "Save", ok());
		fill(person.getBillForm(), "email", "feng8@example.com");
		// With the e-mail corrected, the save is refused again, now for the identity number's
		// check digit.
		click(person, "Save", ok());
		assertEquals(Arrays.asList("[Email]格式不正确！\n", "员工的[证件号码]校验位不正确！\n"), shown);
		// Neither refused save left a person row behind.
		assertEquals(0, jdbc.queryForInt("select count(*) from eprk_person where name = '冯八'"));
		// An unfinished transfer-out task holding E11 is written straight into the tables, so that
		// the keep screen finds E11 busy.
		jdbc.update("insert into eprk_info_manage (pk_info_manage, pk_businesstype, serial_no, billstatus) values ('T1', 'PersonOut', 'PO009', 0)");
		jdbc.update("insert into eprk_person_out (pk_person_out, pk_info_manage, pk_person, pk_org) values ('O1', 'T1', ?, '0001AA10000000000A01')",
				new Object[] { E11 });
		BaseManagerUI keep = (BaseManagerUI) open("000506");
		task(keep, "KP001", 1);
		click(keep, "Add");
		// Picking E11 opens a refusal pane that is answered OK. Its message is the third in
		// `shown`, after the two from the person screen, and the field is left empty.
		fill(keep.getBillForm(), "pk_person", E11, ok());
		assertEquals("该人员在采集流水号：PO009 的[人员转出]任务中尚未办结，不能办理！", shown.get(2));
		assertNull(keep.getBillForm().getValue("pk_person"));
	}
}
