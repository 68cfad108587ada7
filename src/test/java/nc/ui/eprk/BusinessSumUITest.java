/*
 * Drives the business-sum screens through the desktop: summing the reported tasks, submitting a
 * sum, downloading the generated application, uploading the signed file and cancelling a sum. Most
 * tests build the sums directly with BusinessSumBO for org 0001 and then work the screens on the
 * rows it made. Each test logs in to its own in-memory database and temporary directory. The sum
 * helper reads the one sum row of a business type, which the assertions use to follow its status
 * fields.
 */
package nc.ui.eprk;

import static nc.ui.eprk.UserSteps.answer;
import static nc.ui.eprk.UserSteps.button;
import static nc.ui.eprk.UserSteps.click;
import static nc.ui.eprk.UserSteps.file;
import static nc.ui.eprk.UserSteps.ok;
import static nc.ui.eprk.UserSteps.open;
import static nc.ui.eprk.UserSteps.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.sm.desktop.DeskTop;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JOptionPane;

import nc.bs.eprk.BusinessSumBO;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The business-sum jobs through the screens as the desktop opens them: 业务汇总查询 (000402) and 业务申请包上传 (000401). */
public class BusinessSumUITest {

	/**
	 * Gives each test a new database name, so the sums of one test never reach another.
	 */
	private static int db;
	private JdbcTemplate jdbc;
	private File dir;

	@Before
	public void desktop() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:sumui" + db++, "admin").getDataSource());
		DeskTop.start();
		shown.clear();
		dir = Files.createTempDirectory("sums").toFile();
	}

	/**
	 * queryForMap needs exactly one row, so a business type with no sum or with several makes the
	 * test fail here.
	 */
	private Map sum(String type) {
		return jdbc.queryForMap("select * from eprk_business_sum where pk_businesstype = ?", new Object[] { type });
	}

	/**
	 * Selects a list row by index on the event thread, so the screen updates its buttons before
	 * the next step.
	 */
	private static void select(final BaseManagerUI ui, final int row) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				ui.getBillTable().getTable().setRowSelectionInterval(row, row);
			}
		});
	}

	@Test
	public void sumsTheReportedTasksAndSubmitsASumWithNothingToUpload() throws Exception {
		BaseManagerUI ui = (BaseManagerUI) open("000402");
		// Summing turns the reported tasks into two application packages and links each task to
		// its sum.
		click(ui, "Sum", ok());
		assertEquals(Arrays.asList("汇总完成，共生成2个业务申请包！"), shown);
		assertEquals(2, ui.getBillTable().getModel().getRowCount());
		assertEquals(2, jdbc.queryForInt("select count(*) from eprk_info_manage where pk_business_sum is not null"));
		select(ui, 1);
		// Row 1 is the keep-return sum; row 0 can be submitted at once, and afterwards the
		// inner-move sum has process status 2.
		assertFalse("a keep-return sum waits for the org's upload", ui.getButton("BusinessSubmit").isEnabled());
		select(ui, 0);
		click(ui, "BusinessSubmit", ok());
		assertEquals(2, ((Number) sum("InnerMove").get("sum_process_status")).intValue());
	}

	@Test
	public void downloadsTheApplicationAsTheAdministratorsGeneratorLaysItOut() throws Exception {
		new BusinessSumBO().sum("0001");
		BaseManagerUI ui = (BaseManagerUI) open("000402");
		select(ui, 1);
		File pdf = new File(dir, "申请书.pdf");
		// The confirm button, then the file chooser path, then the success message.
		click(ui, "DownloadApply", button("确定", 0), file(pdf), ok());
		assertEquals("文件下载成功!", shown.get(0));
		String text = new String(Files.readAllBytes(pdf.toPath()), "UTF-8");
		// The text begins with the group's name, the application title and the sum's apply number,
		// and lists each task's org, person and number on tab-separated lines.
		assertTrue(text, text.startsWith("集团公司 保留恢复申请书 " + sum("KeepReturn").get("business_apply_no")));
		assertTrue(text, text.contains("第一分公司\t赵一\tE101") && text.contains("第一分公司\t孙三\tE103"));
		// Downloading marks the sum with isupload 1 and records the logged-in user as processor.
		assertEquals(1, ((Number) sum("KeepReturn").get("isupload")).intValue());
		assertEquals("系统管理员", sum("KeepReturn").get("processor"));
	}

	@Test
	public void uploadsTheReturnedFileAndItDownloadsAgainByteForByte() throws Exception {
		new BusinessSumBO().sum("0001");
		// Puts every sum in the state a download leaves it in, isupload 1, so the upload below is
		// allowed.
		jdbc.update("update eprk_business_sum set isupload = 1");
		BaseManagerUI ui = (BaseManagerUI) open("000401");
		select(ui, 0);
		File big = new File(dir, "big.pdf"), signed = new File(dir, "signed.pdf");
		// 6 MiB of zeros is over the 5MB limit the screen checks.
		Files.write(big.toPath(), new byte[6 * 1024 * 1024]);
		Files.write(signed.toPath(), new byte[] { 7, 0, 1, 9 });
		// Confirming with no file chosen is refused, the oversized file is refused, and the dialog
		// is then cancelled.
		click(ui, "UploadApply", button("确定", 0), ok(), button("选择", 0), file(big), button("确定", 0), ok(), button("取消", 0));
		assertEquals(Arrays.asList("没有选择要上传的申请书", "您上传申请书附件大小超过5MB,请重新选择"), shown);
		// Neither refused attempt stored a file.
		assertEquals(null, sum("KeepReturn").get("submit_blobname"));
		click(ui, "UploadApply", button("选择", 0), file(signed), button("确定", 0));
		// A successful upload moves isupload on to 2.
		assertEquals(2, ((Number) sum("KeepReturn").get("isupload")).intValue());
		File out = new File(dir, "out");
		out.mkdir();
		// Download writes into the chosen directory both the uploaded file under its own name,
		// byte for byte, and the file named in blob_filename.
		click(ui, "DownloadBlob", file(out), ok());
		assertArrayEquals(new byte[] { 7, 0, 1, 9 }, Files.readAllBytes(new File(out, "signed.pdf").toPath()));
		assertTrue(new File(out, sum("KeepReturn").get("blob_filename").toString()).length() > 0);
	}

	@Test
	public void cancelsASumOnlyWithAReason() throws Exception {
		new BusinessSumBO().sum("0001");
		BaseBillUI ui = open("000401");
		select((BaseManagerUI) ui, 0);
		// A blank reason is refused and the next prompt is cancelled, so the sum keeps process
		// status 1.
		click(ui, "CancelSum", answer(JOptionPane.OK_OPTION, " "), ok(), answer(JOptionPane.CANCEL_OPTION, null));
		assertEquals("请填写拆分原因!", shown.get(1));
		assertEquals(1, ((Number) sum("KeepReturn").get("sum_process_status")).intValue());
		click(ui, "CancelSum", answer(JOptionPane.OK_OPTION, "材料不全"));
		// With a reason the sum goes back to 0, and its task is unlinked and keeps the reason as
		// its opinion.
		assertEquals(0, ((Number) sum("KeepReturn").get("sum_process_status")).intValue());
		assertEquals("材料不全", jdbc.queryForObject("select process_opinion from eprk_info_manage where pk_info_manage = '0001AA10000000000I01'"
				+ " and pk_business_sum is null", String.class));
		// A cancelled sum cannot be cancelled again.
		assertFalse(ui.getButton("CancelSum").isEnabled());
	}
}
