/*
 * Exercises CorporationBO across a corporation's life: saving, submitting new and changed
 * corporations as GBK text or as a workbook, reading a feedback file that assigns account numbers,
 * affirming, checking rule parameters and uploading an attachment over FTP. One in-memory database
 * serves the whole class, and each test adds orgs under its own Tn prefix so the subtrees stay
 * apart. billstatus drives the flow: in these tests 0 is pending, 4 follows submission and 5
 * follows affirmation.
 */
package nc.bs.eprk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gbu.vo.foundation.BusinessException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import nc.ui.eprk.Main;
import nc.vo.eprk.CorporationVO;

import org.apache.ftpserver.FtpServer;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.FtpServerStandIn;

/** Each test works on its own org subtree under the group: new orgs Tn with their corporations. */
public class CorporationBOTest {

	/**
	 * Submission and feedback files are GBK-encoded, so their bytes are decoded and built with
	 * this charset.
	 */
	private static final Charset GBK = Charset.forName("GBK");
	private static CorporationBO bo = new CorporationBO();
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void login() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:corporationbo", "admin").getDataSource());
	}

	/** An org under parent with its corporation (code = the org's pk). */
	private static void corp(String org, String parent, String accountNo, int billstatus) {
		// The org sits at level 2 under group 0001, its code equals its pk, and its corporation's
		// pk is C plus that pk.
		jdbc.update("insert into sm_org (pk_org, parent_pk, one_level_org, org_code, org_name, org_level) values (?, ?, '0001', ?, ?, 2)",
				new Object[] { org, parent, org, "单位" + org });
		jdbc.update("insert into eprk_corporation (pk_corporation, pk_org, name, corp_no, account_corp_no, build_acc_model, billstatus)"
				+ " values (?, ?, ?, ?, ?, 1, ?)", new Object[] { "C" + org, org, "单位" + org, org, accountNo, billstatus });
	}

	private static int status(String org) {
		return jdbc.queryForInt("select billstatus from eprk_corporation where pk_org = ?", new Object[] { org });
	}

	private static CorporationVO load(String org) {
		return (CorporationVO) bo.load(CorporationVO.class, "C" + org);
	}

	@Test
	public void newAndChangedCorporationsAreSubmittedConfirmedAndAffirmed() {
		corp("T1", "0001", "AT1", 5);
		corp("T1A", "T1", null, 0);
		corp("T1B", "T1", "AT1B", 5);
		// Saving an affirmed corporation (status 5) puts it back to 0, so both T1A and T1B now
		// count as to be submitted.
		bo.save(load("T1B"));
		assertEquals(0, status("T1B"));
		assertEquals(2, bo.getSubmitCorpNum("T1"));

		// The new-corporation file begins with the apply number, the serial and the count, then
		// has one line per org; fields are split by | and lines end in CRLF.
		String added = new String((byte[]) bo.submitBoc("T1", "A1", "S1").get("Conrpotion"), GBK);
		assertEquals("A1|S1|1\r\nT1A|单位T1A|T1|||1||||\r\n", added);
		String changed = new String((byte[]) bo.submitAlterBoc("T1", "A2").get("Conrpotion"), GBK);
		assertEquals("A2||1\r\nT1B|单位T1B|T1|AT1B||1||||\r\n", changed);
		// Submission moves T1A to status 4, so nothing is left to submit and a further submitBoc
		// throws.
		assertEquals(4, status("T1A"));
		assertEquals(0, bo.getSubmitCorpNum("T1"));
		try {
			bo.submitBoc("T1", "A3", "S3");
			fail();
		} catch (BusinessException e) {
			assertEquals("没有需要提交的单位信息！", e.getMessage());
		}

		assertEquals(1, bo.getCanAffirmCorpNum("T1"));
		try {
			bo.affirm(load("T1A"));
			fail("no account number yet");
		} catch (BusinessException e) {
		}
		// Feedback lines are appended to the template's bytes. confirm returns 1 and writes AT1A
		// onto T1A.
		String feedback = new String(bo.getTemplateByte(), GBK) + "T1A|AT1A|KT1A\r\nT1|AT9|KT9\r\n";
		assertEquals("1", bo.confirm("T1", feedback.getBytes(GBK)));
		assertEquals("AT1A", load("T1A").getAccount_corp_no());
		// With its account number, T1A becomes affirmable too, which raises the count to 2; affirm
		// then moves it to 5.
		assertEquals(2, bo.getCanAffirmCorpNum("T1"));
		assertEquals(5, bo.affirm(load("T1A")).getBillstatus().intValue());
		try {
			bo.affirm(load("T1A"));
			fail("already affirmed");
		} catch (BusinessException e) {
		}
		try {
			// A line without | separators is rejected, and the message gives its line number and
			// text.
			bo.confirm("T1", "T1B AT1B\r\n".getBytes(GBK));
			fail();
		} catch (BusinessException e) {
			assertEquals("反馈文件第1行格式不正确：T1B AT1B", e.getMessage());
		}
	}

	@Test
	public void customerTreeWorkbookHoldsTheCorporationsToSubmit() throws Exception {
		corp("T2", "0001", "AT2", 0);
		corp("T2A", "T2", null, 0);
		corp("T2B", "T2", null, 4);
		// The XLS has a header row at index 0 and one row per corporation to submit; the last
		// index 2 leaves out T2B, which is already at status 4.
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(bo.submit("T2", "A4"))).getSheetAt(0);
		assertEquals(2, sheet.getLastRowNum());
		assertEquals("申请编号", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("A4 T2A 单位T2A T2", sheet.getRow(2).getCell(0).getStringCellValue() + " " + sheet.getRow(2).getCell(1).getStringCellValue()
				+ " " + sheet.getRow(2).getCell(2).getStringCellValue() + " " + sheet.getRow(2).getCell(3).getStringCellValue());
		assertEquals(4, status("T2"));
		assertEquals(4, status("T2A"));
	}

	@Test
	public void groupCodeSetSaveKeepsTheStatusAndOneCorporationAnOrg() {
		// groupCodeSetSave keeps the group's status at 5 and refuses a second corporation for an
		// org that already has one.
		CorporationVO group = bo.queryCorpVO("0001");
		assertEquals(5, ((CorporationVO) bo.groupCodeSetSave(group)).getBillstatus().intValue());
		try {
			bo.groupCodeSetSave(new CorporationVO());
			fail("the group has its corporation");
		} catch (BusinessException e) {
			assertEquals("该机构已有单位信息，不能重复新增！", e.getMessage());
		}
	}

	@Test
	public void ruleWithAParameterNotSetIsReported() {
		corp("T4", "0001", "AT4", 5);
		assertEquals("", bo.checkRuleParamHasSet(load("T4")));
		jdbc.update("insert into eprk_rule_set (pk_rule_set, rule_name, rule_expression, rule_key_values) values"
				+ " ('R9', '缴费规则', '[个人工资]*[缴费比例]', '个人工资=p_wage')");
		jdbc.update("insert into eprk_account_rule (pk_account_rule, pk_org, rule_type, pk_rule_set_general) values ('L9', 'T4', 1, 'R9')");
		// The expression uses two parameters but the key values define only one, so the missing
		// one is reported together with the rule's name.
		assertEquals("[缴费规则]规则参数未定义: 缴费比例", bo.checkRuleParamHasSet(load("T4")));
	}

	@Test
	public void attachmentGoesToTheFtpHostAndTheCorporationsAreSubmitted() throws Exception {
		File folder = Files.createTempDirectory("ftp").toFile();
		// Port 0 lets the server take a free port, which reaches CorporationBO through the ftpPort
		// system property.
		FtpServer server = FtpServerStandIn.start(folder.getPath(), 0);
		System.setProperty("ftpPort", String.valueOf(FtpServerStandIn.port(server)));
		try {
			corp("T5", "0001", null, 0);
			bo.submitProcess("T5", "A5", new byte[] { 1, 2 }, "委托书.pdf");
			assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(new File(folder, "A5_委托书.pdf").toPath()));
			assertEquals(4, status("T5"));
		} finally {
			server.stop();
		}
		// With the server stopped the upload fails and submitProcess throws; the property is
		// cleared afterwards so later tests see no port.
		try {
			bo.submitProcess("T5", "A6", new byte[] { 1 }, "a.pdf");
			fail("no FTP host");
		} catch (BusinessException e) {
			assertEquals("上传附件到ftp失败", e.getMessage());
		} finally {
			System.clearProperty("ftpPort");
		}
		// An apply number is eight digits followed by at least four more.
		assertTrue(bo.getApply_no().matches("\\d{8}\\d{4,}"));
	}
}
