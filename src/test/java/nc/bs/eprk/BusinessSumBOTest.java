/*
 * Exercises BusinessSumBO: summing reported tasks, laying out and exporting a sum's application,
 * and storing attachments on a sum. Each test logs in to a fresh in-memory database named with the
 * static counter db, so rows one test changes never reach another. sum returns the new sums as a
 * raw List, and the tests pick them by position, which depends on the order sum returns them.
 */
package nc.bs.eprk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gbu.vo.foundation.BusinessException;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipInputStream;

import nc.ui.eprk.Main;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.enumtype.IsUpload;
import nc.vo.eprk.enumtype.Sum_process_status;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.runqian.report4.usermodel.IReport;

/** The rules the business-sum jobs rest on: which tasks a sum takes, whose generator fills its application, its attachments. */
public class BusinessSumBOTest {

	/**
	 * Incremented on every login so each test gets a distinct database URL; it is static because
	 * JUnit builds a new instance for each test.
	 */
	private static int db;
	private final BusinessSumBO bo = new BusinessSumBO();
	private JdbcTemplate jdbc;

	@Before
	public void login() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:sumbo" + db++, "admin").getDataSource());
	}

	/**
	 * Fails unless exactly one sum was made, then returns it cast from the raw list.
	 */
	private Business_sumVO only(List sums) {
		assertEquals(1, sums.size());
		return (Business_sumVO) sums.get(0);
	}

	@Test
	public void aSumTakesTheReportedTasksOfTheOrgsSubTreeOfOneBusinessType() {
		jdbc.update("insert into eprk_info_manage (pk_info_manage, pk_businesstype, info_status, billstatus, operate_org) values"
				+ " ('OPEN', 'KeepReturn', 0, 0, '0001AA10000000000A01')");
		// Summing the A01 subtree takes only the KeepReturn business; the inserted OPEN task is
		// not reported, as the failure further down shows.
		Business_sumVO keepReturn = only(bo.sum("0001AA10000000000A01"));
		assertEquals("KeepReturn", keepReturn.getPk_businesstype().getPk());
		assertEquals("the group's keep-return applications are uploaded by the org", IsUpload.YES.getShort(), keepReturn.getIsUpload());
		assertEquals(Sum_process_status.SUMED.getShort(), keepReturn.getSum_process_status());
		assertEquals(keepReturn.getPk_business_sum(), jdbc.queryForObject("select pk_business_sum from eprk_info_manage where pk_info_manage"
				+ " = '0001AA10000000000I01'", String.class));
		Business_sumVO innerMove = only(bo.sum("0001"));
		assertEquals("InnerMove", innerMove.getPk_businesstype().getPk());
		assertEquals(Short.valueOf((short) 0), innerMove.getIsUpload());
		try {
			bo.sum("0001");
			fail("nothing is left to sum: the open task is not reported");
		} catch (BusinessException e) {
			assertEquals("没有已上报待汇总的业务！", e.getMessage());
		}
		// Cancelling the KeepReturn sum releases its tasks, so the next group-level sum takes
		// KeepReturn again.
		bo.cancelsumWithRemark(keepReturn, "重报");
		assertEquals("KeepReturn", only(bo.sum("0001")).getPk_businesstype().getPk());
	}

	@Test
	public void theApplicationIsLaidOutByTheGeneratorOfTheSumsAdministrator() throws Exception {
		List sums = bo.sum("0001");
		// Index 1 is the KeepReturn sum and index 0 the InnerMove one; the error at the end names
		// InnerMove for index 0.
		Business_sumVO keepReturn = (Business_sumVO) sums.get(1);
		List<List<String>> rows = ((IReport) bo.downloadApply(keepReturn)).getRows();
		assertEquals("PK_ORG ORG_NAME PSN_NAME", String.join(" ", rows.get(0).subList(0, 3)));
		assertEquals("赵一 孙三", rows.get(1).get(2) + " " + rows.get(2).get(2));
		// The export is named after the generator of the plan's administrator, so account_admin is
		// switched before the zip is built; its first entry is the branch's file for this sum.
		jdbc.update("update eprk_plan set account_admin = 'CSG'");
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(new InfoManageSumBO().createExportApplyFile(
				keepReturn.getPk_business_sum(), false)));
		assertEquals("第一分公司_保留人员回原计划_" + keepReturn.getBusiness_apply_no() + ".xls", zip.getNextEntry().getName());
		// Under an administrator with no InnerMove generator, downloading the other sum's
		// application throws instead of producing a file.
		jdbc.update("update eprk_plan set account_admin = 'ICBC'");
		try {
			bo.downloadCLPCApply((Business_sumVO) sums.get(0));
			fail("ICBC has no inner-move generator");
		} catch (BusinessException e) {
			assertEquals("没有业务类型InnerMove、账户管理人ICBC的apply数据生成类", e.getMessage());
		}
	}

	@Test
	public void attachmentsAreStoredAndReadBackByteForByte() throws Exception {
		Business_sumVO sum = (Business_sumVO) bo.sum("0001").get(1);
		byte[] form = bo.getBytesFromDirOrData("eprk_business_sum", "pk_business_sum", "sum_blob", sum.getPk_business_sum(), "blob_filepath");
		assertEquals("summary form: totals, head, rows per org", 3, new HSSFWorkbook(new ByteArrayInputStream(form)).getNumberOfSheets());
		sum.setSubmit_blobname("回执.pdf");
		sum.setSubmit_blobbytes(new byte[] { 1, 2, 3 });
		bo.saveApply(sum, new HashMap());
		assertArrayEquals(new byte[] { 1, 2, 3 }, bo.getBytesFromDirOrData("eprk_business_sum", "pk_business_sum", "submit_blob",
				sum.getPk_business_sum(), "submit_filepath"));
		// After the attachment is saved, updateIsUpload on the reloaded sum leaves isUpload at 0.
		assertEquals(Short.valueOf((short) 0), bo.updateIsUpload(bo.getBusinesssumVO(sum.getPk_business_sum())).getIsUpload());
	}
}
