/*
 * Exercises InfoManageBO and the business BOs against one in-memory H2 database, opened once for
 * the class and shared by every test through the static jdbc template and bo. The task helper
 * inserts a free task row and optional child rows by raw SQL, then reloads the task through the
 * BO. The status helper reads billstatus and info_status back as one string. refused runs a call
 * and passes only on a BusinessException whose message contains the expected text. No rows are
 * removed between tests, so each test uses its own task keys.
 */
package nc.bs.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gbu.vo.foundation.BusinessException;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import nc.ui.eprk.Main;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The rules the task flow rests on: status moves, record counts, the person mutex, the checks of imported rows. */
public class InfoManageBOTest {

	/**
	 * A single instance serves every test and helper, so all loads and state moves go through it.
	 */
	private static final InfoManageBO bo = new InfoManageBO();
	/**
	 * Set once in login; the helpers use it to seed rows and read columns directly, without going
	 * through the BO.
	 */
	private static JdbcTemplate jdbc;

	/**
	 * Runs once per class, so every test works in the same database, named infomanagebo.
	 */
	@BeforeClass
	public static void login() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:infomanagebo", "admin").getDataSource());
	}

	/** A free task of a business type, and SQL inserting its rows. */
	private static Info_manageVO task(String pk, String type, String... rowsSql) {
		// billstatus 0 is the free state that commit needs. serial_no is set to the pk, so
		// messages that quote the serial show the key, as the T1 report refusal does.
		jdbc.update("insert into eprk_info_manage (pk_info_manage, pk_businesstype, serial_no, apply_persons, billstatus) values (?, ?, ?, 1, 0)",
				new Object[] { pk, type, pk });
		// Child rows carry the task's pk_info_manage, so they are inserted after the task row.
		for (String sql : rowsSql) {
			jdbc.update(sql);
		}
		// The return value is what the BO reads back, not the values passed in.
		return (Info_manageVO) bo.load(Info_manageVO.class, pk);
	}

	/**
	 * fail throws an AssertionError, which is not caught here. Any other exception also
	 * propagates, so only a BusinessException with the given text counts as a refusal.
	 */
	private static void refused(Runnable r, String message) {
		try {
			r.run();
			fail("refused: " + message);
		} catch (BusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	/**
	 * A committed task reads "0 1": billstatus is still 0 while info_status is 1.
	 */
	private static String status(String pk) {
		return String.valueOf(jdbc.queryForMap("select billstatus || ' ' || info_status s from eprk_info_manage where pk_info_manage = ?",
				new Object[] { pk }).get("s"));
	}

	@Test
	public void tasksMoveFromCommitThroughReportToAnswerOnly() {
		// Held in an Object[] because report, answer, commit and deleteAll take arrays of tasks,
		// and the anonymous Runnables need a final reference. The one freeze-thaw row gives its
		// person after_status 1.
		final Object[] t1 = { task("T1", "FreezeThaw",
				"insert into eprk_freeze_thaw (pk_freeze_thaw, pk_info_manage, pk_person, after_status) values ('F1', 'T1', '0001AA10000000000E11', 1)") };
		// A free task can be neither reported nor answered: report needs a commit first, and
		// answer needs a report first.
		refused(new Runnable() {
			public void run() {
				bo.report(t1);
			}
		}, "T1 的任务未提交或已上报，不能上报");
		refused(new Runnable() {
			public void run() {
				bo.answer(t1);
			}
		}, "未上报或已回执，不能回执");
		// Commit changes only info_status. After it, both a second commit and a delete are
		// refused.
		bo.commit(t1);
		assertEquals("0 1", status("T1"));
		refused(new Runnable() {
			public void run() {
				bo.commit(t1);
			}
		}, "已提交或已作废，不能提交");
		refused(new Runnable() {
			public void run() {
				bo.deleteAll(t1);
			}
		}, "已提交，不能删除");
		// Report gives "4 2". Answer then gives "5 4" and stamps reply_date with the BO's workday.
		bo.report(t1);
		assertEquals("4 2", status("T1"));
		Info_manageVO answered = (Info_manageVO) bo.answer(t1)[0];
		assertEquals("5 4", status("T1"));
		assertEquals(bo.getWorkday(), jdbc.queryForObject("select reply_date from eprk_info_manage where pk_info_manage = 'T1'", String.class));
		// Answering applies the freeze-thaw row, so the person's contr_status takes the
		// after_status of 1.
		assertEquals(1, jdbc.queryForInt("select contr_status from eprk_person where pk_person = '0001AA10000000000E11'"));
		// An answered task can no longer be discarded. The VO that answer returned still shows
		// billstatus 5 afterwards.
		refused(new Runnable() {
			public void run() {
				bo.discard(t1[0]);
			}
		}, "已回执或已作废，不能作废");
		assertEquals("5", String.valueOf(answered.getBillstatus()));

		// Discarding a free task stores billstatus 9 and keeps the process_opinion set on the VO
		// before the call.
		Info_manageVO t2 = task("T2", "KeepReturn");
		t2.setProcess_opinion("重复申请");
		assertEquals("9 重复申请", ((Info_manageVO) bo.discard(t2)).getBillstatus() + " " + ((Info_manageVO) bo.load(Info_manageVO.class, "T2")).getProcess_opinion());
		// deleteAll on a free task removes its keep-return row as well as the task row, so the two
		// counts sum to 0.
		bo.deleteAll(new Object[] { task("T3", "KeepReturn",
				"insert into eprk_keep_return (pk_keep_return, pk_info_manage, pk_person) values ('R3', 'T3', '0001AA10000000000E05')") });
		assertEquals(0, jdbc.queryForInt("select count(*) from eprk_keep_return where pk_info_manage = 'T3'")
				+ jdbc.queryForInt("select count(*) from eprk_info_manage where pk_info_manage = 'T3'"));
	}

	@Test
	public void recordCountsAreTheTasksPersonsAndSumsByAccountKind() {
		// There are three list rows for two persons: E01 has 100 on T20 and 200 on T30, and E02
		// has 50 on T30. refreshRecord must therefore give 2 persons and 350 in total, with 100
		// under record_corpacc_cash (the T20 rows) and 250 under record_pcacc_cash (the T30 rows).
		task("C1", "ContrList");
		String insert = "insert into eprk_contr_list (pk_contr_list, pk_info_manage, pk_person, pk_accounttype, cash) values (?, 'C1', ?, ?, ?)";
		jdbc.update(insert, new Object[] { "L1", "0001AA10000000000E01", "0001AA10000000000T20", 100 });
		jdbc.update(insert, new Object[] { "L2", "0001AA10000000000E01", "0001AA10000000000T30", 200 });
		jdbc.update(insert, new Object[] { "L3", "0001AA10000000000E02", "0001AA10000000000T30", 50 });
		Info_manageVO c1 = bo.refreshRecord("C1");
		assertEquals("2 350 100 250", c1.getRecord_persons() + " " + c1.getRecord_cash() + " " + c1.getRecord_corpacc_cash() + " "
				+ c1.getRecord_pcacc_cash());
		// The export list has one entry per list row, not one per person.
		assertEquals(3, bo.getExportList("C1", "ContrList").size());
	}

	@Test
	public void aPersonIsInOneOpenTaskOfThePersonBusinessesAtATime() {
		FreezeThawBO freezeThaw = new FreezeThawBO();
		PersonRefVO zheng = new PersonRefVO("0001AA10000000000E13");
		// An empty string means the person may be taken; any text is the refusal message.
		assertEquals("", freezeThaw.checkMutex(zheng));
		// An inner-move task in billstatus 0 holding the same person blocks the freeze-thaw, and
		// the message quotes that task's serial, IM.
		task("IM", "InnerMove", "insert into eprk_inner_move (pk_inner_move, pk_info_manage, pk_person) values ('M1', 'IM', '0001AA10000000000E13')");
		assertEquals("该人员在采集流水号：IM 的[内部转移]任务中尚未办结，不能办理！", freezeThaw.checkMutex(zheng));
		// At billstatus 5 the inner move counts as finished, so the person is free again.
		jdbc.update("update eprk_info_manage set billstatus = 5 where pk_info_manage = 'IM'");
		assertEquals("", freezeThaw.checkMutex(zheng));
		// getOperCount(0) gives the select-tasks prompt and getOperCount(3) gives an empty string;
		// the two are joined by a space.
		assertEquals("请选择要操作的任务！ ", freezeThaw.getOperCount(0) + " " + freezeThaw.getOperCount(3));
	}

	@Test
	public void innerMovesNotReportedTakeEffectOnCommit() {
		task("IMD", "InnerMove", "insert into eprk_inner_move (pk_inner_move, pk_info_manage, pk_person, pk_new_org)"
				+ " values ('M3', 'IMD', '0001AA10000000000E04', '0001AA10000000000A11')");
		// For a task that was never reported, this answers it directly to "5 4" and moves the
		// person to pk_new_org.
		new InnerMoveBO().setInnerMovePsnStatus(new String[] { "IMD" });
		assertEquals("5 4", status("IMD"));
		assertEquals("0001AA10000000000A11", jdbc.queryForObject("select pk_org from eprk_person where pk_person = '0001AA10000000000E04'",
				String.class));
	}

	@Test
	public void importRefusesRowsThatFailTheirChecksAndSavesTheRest() throws Exception {
		task("I1", "FreezeThaw");
		task("IM2", "InnerMove", "insert into eprk_inner_move (pk_inner_move, pk_info_manage, pk_person) values ('M2', 'IM2', '0001AA10000000000E02')");
		// A header row comes first, then data rows numbered 2 to 6 in the errors. Row 2 is the
		// only one that passes. Row 3 has an empty id and row 4 an id that matches no one. Row 5's
		// person has a different contribution status from the one already saved from row 2. Row
		// 6's person is held by IM2's open task.
		String[][] cells = { { "姓名", "证件号码" }, { "孙三", "G123456X7" }, { "无证件", "" }, { "不存在", "999" },
				{ "褚十", "110101198706060069" }, { "钱二", "11010119900202002X" } };
		// Builds the xls in memory, with every cell written as a string.
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		for (int r = 0; r < cells.length; r++) {
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < 2; c++) {
				row.createCell(c).setCellValue(cells[r][c]);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		// Returns a map holding the saved-row count under "count" and the messages under "errors".
		Map result = new File_upBO().importFile("15", "FreezeThaw", "I1", out.toByteArray());
		assertEquals(1, result.get("count"));
		assertEquals("[第3行：[证件号码]不能为空！, 第4行：[证件号码]的值[999]不正确！,"
				+ " 第5行：人员[褚十]的缴费状态与本任务已录入人员的不同，不能在同一任务中办理！,"
				+ " 第6行：该人员在采集流水号：IM2 的[内部转移]任务中尚未办结，不能办理！]", result.get("errors").toString());
		// Only the accepted row is stored, and refreshRecord counts one person.
		List rows = bo.getExportList("I1", "FreezeThaw");
		assertEquals(1, rows.size());
		assertEquals(1, bo.refreshRecord("I1").getRecord_persons().intValue());
	}
}
