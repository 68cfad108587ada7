/*
 * Tests PlanBO against an in-memory H2 database opened once for the class. Plan '0001' goes from
 * saved to submitted, its submission comes back as an xls workbook, and a second affirm is
 * refused. A second test seeds draw tasks in several states and draw types and expects exactly one
 * organization to be listed as having retire draws not yet back.
 */
package nc.bs.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gbu.vo.foundation.BusinessException;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import nc.ui.eprk.Main;
import nc.vo.eprk.PlanVO;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class PlanBOTest {

	private static PlanBO bo = new PlanBO();
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void login() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:planbo", "admin").getDataSource());
	}

	@Test
	public void savedPlanIsSubmittedInTheWorkbookThenAffirmed() throws Exception {
		PlanVO plan = bo.queryPlanVO("0001");
		// Every plan is set back to datastatus 0, so changeDataStatus starts from the saved state
		// and yields datastatus 1 with billstatus 0.
		jdbc.update("update eprk_plan set datastatus = 0");
		plan = bo.changeDataStatus(plan);
		assertEquals("1 0", plan.getDatastatus() + " " + plan.getBillstatus());
		assertEquals(1, bo.getSubmitPlanNum("0001AA10000000000A11"));

		// submit returns the workbook bytes. The one row below the header carries the number AP1,
		// the plan code, the plan name and column 6.
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(bo.submit("0001AA10000000000A11", "AP1"))).getSheetAt(0);
		assertEquals(1, sheet.getLastRowNum());
		HSSFRow row = sheet.getRow(1);
		assertEquals("AP1 P0001 集团企业年金计划 BC", row.getCell(0).getStringCellValue() + " " + row.getCell(1).getStringCellValue() + " "
				+ row.getCell(2).getStringCellValue() + " " + row.getCell(6).getStringCellValue());
		assertEquals(0, bo.getSubmitPlanNum("0001"));

		// Affirm gives billstatus 5. A second affirm on the same VO is refused with the
		// not-submitted message.
		assertEquals(5, bo.affirm(plan).getBillstatus().intValue());
		try {
			bo.affirm(plan);
			fail("already affirmed");
		} catch (BusinessException e) {
			assertEquals("计划[集团企业年金计划]未提交账管人，不能确认！", e.getMessage());
		}
	}

	@Test
	public void orgsWithRetireDrawsNotYetBackAreListed() {
		// A02's tasks are answered (5), discarded (9) or a DeadDraw, while A11 holds a reported
		// type-1 RamDraw and a free type-4 RetireManyDraw. Only A11's org is expected in the
		// result.
		jdbc.execute("insert into eprk_info_manage (pk_info_manage, pk_businesstype, billstatus) values"
				+ " ('I1', 'RamDraw', 4), ('I2', 'RetireManyDraw', 5), ('I3', 'DeadDraw', 0), ('I4', 'RetireManyDraw', 9), ('I5', 'RetireManyDraw', 0);"
				+ "insert into eprk_draw (pk_draw, pk_info_manage, pk_org, draw_type) values ('D1', 'I1', '0001AA10000000000A11', '1'),"
				+ " ('D2', 'I2', '0001AA10000000000A02', '4'), ('D3', 'I3', '0001AA10000000000A02', '5'), ('D4', 'I4', '0001AA10000000000A02', '4'),"
				+ " ('D5', 'I5', '0001AA10000000000A11', '4')");
		List orgs = bo.HasUnBackRetirePay("0001");
		assertEquals(1, orgs.size());
		assertEquals("第一分公司营业部", ((Map) orgs.get(0)).get("org_name"));
	}
}
