/*
 * Runs each report query definition through the query engine and checks how many rows it returns,
 * or which message it refuses with. Every test reads the same in-memory database, filled once
 * before any test. The private run helper turns a short "name=value;…" string into the condition
 * map: it keeps only names the definition declares, turns check fields into Booleans and expands
 * one-letter org aliases. A test that adds rows removes them again, so the row counts the other
 * tests expect stay fixed whatever order the tests run in.
 */
package nc.bs.eprk.query;

import static org.junit.Assert.*;

import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.querymodel.QueryDefVO;
import gbu.vo.foundation.querymodel.QueryFieldVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.ui.eprk.Main;
import nc.vo.eprk.enumtype.Field_type;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Each report plug-in run by the report engine on its query definition, over the rows of report-data.sql (and the seed's reported tasks). */
public class ReportQueryTest {

	/**
	 * Runs once for the class, so all three tests share these rows and must not leave their own
	 * changes behind.
	 */
	@BeforeClass
	public static void data() throws Exception {
		// The login also sets the session context, which anOrgWithoutAPlanIsReported reads back to
		// get this same data source.
		JdbcTemplate jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:reports", "admin").getDataSource());
		// H2 loads the script from the classpath, read as UTF-8 so its Chinese literals arrive
		// intact.
		jdbc.execute("RUNSCRIPT FROM 'classpath:query/report-data.sql' CHARSET 'UTF-8'");
		// Registers PK_DEFINE1 as a reference-type custom field of the Person business type,
		// pointing at TCR1; the PersonInfoRepair case that sets PK_DEFINE1=TRD1 filters through
		// it.
		jdbc.update("insert into eprk_custom_field (pk_custom_field, pk_org, pk_businesstype, field_name, custom_name, field_type, field_status, field_order, pk_custom_ref)"
				+ " values ('TCF3', '0001', 'Person', 'PK_DEFINE1', '职级', ?, 0, 2, 'TCR1')", new Object[] { Field_type.REF.getShort() });
	}

	/**
	 * Positions match the letters of "GABC", so alias B picks index 2, the A02 org.
	 */
	private static final String[] ORGS = { "0001", "0001AA10000000000A01", "0001AA10000000000A02", "0001AA10000000000A11" };

	/** Runs a report on conditions "name=value;…": G, A, B, C stand for the orgs 0001, A01, A02, A11; check fields take Y. */
	private static List run(String id, String conditions) {
		// The report id is the file name of its definition, so a misspelt id fails to load instead
		// of returning zero rows.
		QueryDefVO def = QueryUtils.xml2QueryDef("query/querydef/" + id + ".xml");
		Map<String, Object> values = new HashMap<String, Object>();
		// An empty string splits to one empty pair; no field is named "", so nothing is set and
		// the report runs with no conditions.
		for (String nv : conditions.split(";")) {
			// The limit of 2 keeps any '=' after the first inside the value.
			String[] kv = nv.split("=", 2);
			// A name the definition doesn't declare is dropped silently. A check field gets true
			// only for "Y". Only a value that is exactly one of G, A, B or C is expanded:
			// "pk_org=B" becomes the A02 pk, while "AP1" or "TRD1" pass unchanged.
			for (QueryFieldVO f : def.getFields())
				if (f.getName().equals(kv[0]))
					values.put(kv[0], "check".equals(f.getType()) ? (Object) Boolean.valueOf("Y".equals(kv[1]))
							: kv[1].matches("[GABC]") ? ORGS["GABC".indexOf(kv[1])] : kv[1]);
		}
		// The engine builds the condition from the definition and the map, runs the query and
		// returns the rows.
		return QueryModelUI.run(def, QueryModelUI.condition(def, values));
	}

	/**
	 * Corporation pks for the reports that take pk_corporation instead of an org alias.
	 */
	private static final String K1 = "pk_corporation=0001AA10000000000C01", K2 = "pk_corporation=0001AA10000000000C02";

	/**
	 * Each case is {report id, expected row count, condition string}. Several reports appear more
	 * than once, so the counts also show how isContainSub, has_sub_org, contain_sub and the date
	 * ranges widen or narrow the same query.
	 */
	@Test
	public void eachReportSelectsItsRows() {
		Object[][] cases = { { "BalanceRepair", 3, "" }, { "BalanceRepair", 1, "pk_org=A" }, { "BalanceRepair", 2, "pk_org=A;isContainSub=Y;name=%" },
				{ "ContrPersonDetailRepair", 2, "org_code=A" }, { "ContrPersonDetailRepair", 3, "contain_sub=Y;org_code=A;period=Y;start_date=2012-03-01;end_date=2012-03-31" },
				{ "ContrSumRepair", 3, "" }, { "ContrSumRepair", 1, "pk_org=B;period=201203" },
				{ "CorpAccountDetailRepair", 1, "" }, { "CorpAccountDetailRepair", 0, "pk_org=B;isContainSub=Y" }, { "CorpAccountDetailRepair", 1, "pk_org=A;occur_date=2012-03-08" },
				{ "CorpContrQueryRepair", 1, "pk_org=G;isContainSub=Y;yearmonth_start=201203;account_code=200" }, { "CorpContrQueryRepair", 0, "pk_org=G" },
				{ "CorpDrawMonthRepair", 1, "pk_org=A;operate_date=201203" }, { "CorpDrawMonthRepair", 2, "pk_org=A;isContainSub=Y;operate_date=201203" },
				{ "CorpDrawMonthRepair", 2, "pk_org=G;isContainSub=Y;operate_date=201203" }, { "CorpDrawMonthRepair", 2, "isContainSub=Y;operate_date=201203" },
				{ "CorpInfoRepair", 4, "" }, { "CorpInfoRepair", 1, "pk_org=A" },
				{ "CorpInnerMoveInAmountRepair", 1, "pk_org=B" }, { "CorpInnerMoveOutAmountRepair", 0, "pk_org=A" },
				{ "CorpInnerMoveOutAmountRepair", 1, "pk_org=A;has_sub_org=Y;start_date=2012-03-01;end_date=2012-03-31" },
				{ "CorpInnerMoveRepair", 2, "" }, { "CorpInnerMoveRepair", 0, "pk_org=A;start_date=2012-03-01" }, { "CorpInnerMoveRepair", 2, "pk_org=A;has_sub_org=Y" },
				{ "CorpInnerMoveRepair", 1, "start_date=2012-03-01;end_date=2012-03-31" },
				{ "CorpWhereRepair", 1, K2 + ";contain_sub=N" }, { "CorpWhereRepair", 2, K2 + ";contain_sub=Y" },
				{ "FreezeThawQueryRepair", 1, "" }, { "FreezeThawQueryRepair", 1, "pk_org=A;name=张%;info_status=4" }, { "FreezeThawQueryRepair", 0, "pk_org=B;isContainSub=Y" },
				{ "GroupBusinessByDayQueryRepair", 3, "" }, { "GroupBusinessByDayQueryRepair", 1, "pk_org=A;start_date=2012-03-01;end_date=2012-03-31" },
				{ "GroupBusinessQueryRepair", 2, "pk_org=A;isContainSub=Y;start_date=201203;end_date=201203" }, { "GroupBusinessQueryRepair", 1, "pk_org=A" }, { "GroupBusinessQueryRepair", 1, "pk_org=A;end_date=201203" },
				{ "GroupContrQueryRepair", 1, "pk_org=G;isContainSub=Y" }, { "GroupContrQueryRepair", 0, "pk_org=G" },
				{ "GroupContrQueryRepair", 1, "pk_org=A;start_date=2012-03-01;end_date=2012-03-31" },
				{ "InfoProcessWhereRepair", 8, "pk_org=A" }, { "InfoProcessWhereRepair", 3, "" }, { "InfoProcessWhereRepair", 3, "yearmoth=201203;yearmoth_start=201203" },
				{ "infomanageWhereRepair", 1, "pk_org=A;pk_businesstype=ContrList" }, { "infomanageWhereRepair", 3, "yearmoth=201203" },
				{ "QueryInfoProcessWhereRepair", 8, "pk_org=A" }, { "QueryInfoProcessWhereRepair", 4, "pk_info_org=B" }, { "QueryInfoProcessWhereRepair", 12, "" },
				{ "InnerMoveQueryRepair", 1, "" }, { "InnerMoveQueryRepair", 0, "pk_org_out=A;pk_org_in=B" }, { "InnerMoveQueryRepair", 1, "pk_org_out=A;isContainSub_out=Y;pk_org_in=B" },
				{ "Notice_infoRepair", 2, "" }, { "Notice_infoRepair", 1, "check_pk_org=A;begin_effect_date=2012-01-01" },
				{ "OrgRepair", 2, "" }, { "OrgRepair", 1, "pk_org=A;sum_process_status=1" },
				{ "QueryOrgRepair", 2, "" }, { "QueryOrgRepair", 1, "pk_org=A" }, { "QueryOrgRepair", 1, "pk_info_org=B" },
				{ "OrgWhereRepair", 2, "org=A" }, { "OrgWhereRepair", 3, "org=A;contain_sub=Y" }, { "OrgWhereRepair", 5, "org=G;contain_sub=Y" },
				{ "Org_businessRepair", 2, K2 + ";contain_sub=N;start_date=201203;end_date=201203" }, { "Org_businessRepair", 3, K2 + ";contain_sub=Y;start_date=201203;end_date=201203" },
				{ "PayInfoRepair", 3, "" }, { "PayInfoRepair", 1, "pk_org=A" }, { "PayInfoRepair", 2, "pk_org=A;isContainSub=Y" },
				{ "PaymentOrderRepair", 1, "" }, { "PaymentOrderRepair", 1, "pk_org=A;business_apply_no=AP1;payment_status=0" }, { "PaymentOrderRepair", 0, "pk_org=B" },
				{ "PersonBelongQueryRepair", 1, "" }, { "PersonBelongQueryRepair", 1, "pk_org=B;person_name=李;pk_businesstype=PersonOut" },
				{ "PersonContrRepair", 3, "" }, { "PersonContrRepair", 2, "pk_org=A;isContainSub=Y;operate_date=201203;be_effect_date=2012-03-01" },
				{ "PersonDecreaseRepair", 0, "pk_org=G" }, { "PersonDecreaseRepair", 1, "pk_org=G;isContainSub=Y" },
				{ "PersonIncreaseRepair", 1, "pk_org=A" }, { "PersonIncreaseRepair", 2, "pk_org=A;isContainSub=Y" },
				{ "PersonSpecialContrRepair", 0, "pk_org=G" }, { "PersonSpecialContrRepair", 1, "pk_org=G;isContainSub=Y" },
				{ "person_month_contr", 4, "contr_begin_date=2012-03-01" }, { "PersonMonthContrRepair", 4, "contr_end_date=2012-03-31" },
				{ "PersonInfoRepair", 2, "pk_org=A;isContainSub=Y;contr_begin_date=2012-03-01;contr_end_date=2012-04-30" },
				{ "PersonInfoRepair", 1, "pk_org=A;PK_DEFINE1=TRD1;pk_plan=0001AA10000000000P01" }, { "PersonInfoRepair", 0, "CHAR_DEFINE1=x;MINNUM_DEFINE1=1;BEGINDATE_DEFINE1=2012-01-01" },
				{ "PersonInfoRepair", 2, "pk_org=A;isContainSub=Y;contr_begin_date=2012-03-01" }, { "PersonInfoDefRepair", 2, "pk_org=A;isContainSub=Y;contr_begin_date=2012-03-01" },
				{ "QueryPersonRepair", 2, "pk_info_org=A;isContainSub=Y;contr_begin_date=2012-03-01" },
				{ "PersonInfoDefRepair", 2, "begin_wage=4000" }, { "PersonInfoDefRepair", 1, "pk_org=A;isContainSub=Y;contr_begin_date=2012-03-01;contr_end_date=2012-03-31;end_wage=4000" },
				{ "QueryPersonRepair", 0, "" }, { "QueryPersonRepair", 3, "isContainSub=Y" }, { "QueryPersonRepair", 2, "pk_info_org=A;isContainSub=Y;contr_begin_date=2012-03-01;contr_end_date=2012-03-31" },
				{ "PersonOutQueryRepair", 1, "" }, { "PersonOutQueryRepair", 0, "pk_org=A;isContainSub=Y" },
				{ "PersonOutRepair", 1, "" }, { "PersonOutRepair", 1, "pk_org=B;identity_no=110101198002020022" },
				{ "PersonWhereRepair", 3, K1 }, { "PersonWhereRepair", 1, K2 },
				{ "PersoninfoAlertQueryRepair", 1, "" }, { "PersoninfoAlertQueryRepair", 0, "pk_org=B;isContainSub=Y" },
				{ "PersoninfoAlertQueryRepair", 1, "alter_item=电话" }, { "PersoninfoAlertQueryRepair", 0, "alter_item=邮编" },
				{ "PlanAlterRepair", 1, "pk_businesstype=ContrList;pk_business_sum=TS1" }, { "PlanAlterRepair", 1, "pk_businesstype=CorpContr;pk_business_sum=TS1" },
				{ "PlanAlterRepairBCM", 1, "pk_businesstype=KeepContr;pk_business_sum=TS2" }, { "PlanAlterRepairBCM", 1, "pk_businesstype=PersonOut;pk_business_sum=TS2" },
				{ "PlanApplyRepair", 1, "" }, { "PlanApplyRepair", 0, "pk_org=A" },
				{ "PlanContrKeepRepair", 1, "pk_org=G;has_sub_org=Y" }, { "PlanContrListRepair", 2, "pk_org=A;has_sub_org=Y" }, { "PlanContrListRepair", 1, "pk_org=A" },
				{ "PlanContrNormalRepair", 1, "pk_org=A;start_date=2012-03-01;end_date=2012-03-31" }, { "PlanContrPublicRepair", 1, "pk_org=G;has_sub_org=Y;end_date=2012-03-31" },
				{ "PlanContrRepair", 4, "pk_org=G;has_sub_org=Y" }, { "PlanContrRepair", 1, "pk_org=A;start_date=2012-03-06" }, { "PlanContrRepair", 4, "start_date=2012-01-01" },
				{ "PlanContrSpecialRepair", 1, "pk_org=G;has_sub_org=Y" }, { "PlanContrSpecialRepair", 0, "pk_org=G" },
				{ "PlanInfoRepair", 1, "" }, { "PlanInfoRepair", 1, "pk_plan=0001AA10000000000P01" },
				{ "PlanKeepRepair", 3, "" }, { "PlanKeepRepair", 1, "org_code=0101" }, { "PlanPublicRepair", 1, "" }, { "PlanSpecialRepair", 1, "org_code=0102" },
				{ "PlanOrgStatdateRepair", 1, "pk_org=A;has_sub_org=Y;start_date=2012-03-01;end_date=2012-03-31" }, { "PlanOrgStatdateRepair", 1, "pk_org=B" },
				{ "PlanPaymentAboardRepair", 1, "" }, { "PlanPaymentAboardRepair", 0, "pk_org=A;has_sub_org=Y" },
				{ "PlanPaymentBatRepair", 1, "pk_org=A;has_sub_org=Y" }, { "PlanPaymentBatRepair", 0, "pk_org=A" },
				{ "PlanPaymentContinueRepair", 3, "pk_org=G;has_sub_org=Y" }, { "PlanPaymentDeadRepair", 1, "pk_org=A;end_date=2012-03-31" },
				{ "PlanPaymentManyRepair", 1, "pk_org=B" }, { "PlanPaymentOnceRepair", 1, "pk_org=A;start_date=2012-03-01;end_date=2012-03-31" },
				{ "PlanPaymentOutRepair", 1, "pk_org=G;has_sub_org=Y" }, { "PlanPaymentRepair", 2, "pk_org=A;has_sub_org=Y" },
				{ "PlanPaymentSumRepair", 3, "pk_org=G;has_sub_org=Y" }, { "PlanPaymentSumRepair", 3, "start_date=2012-01-01;end_date=2012-12-31" },
				{ "PsnOrgRepair", 1, "pk_org=G;transfertype=0" }, { "PsnOrgRepair", 1, "pk_org=B;transfertype=1" }, { "PsnOrgRepair", 0, "pk_org=B;transfertype=0" }, { "PsnOrgRepair", 1, "transfertype=1" },
				{ "ReportContrRepair", 2, "pk_org=A;isContainSub=Y;operate_date=201203" }, { "ReportContrRepair", 1, "pk_org=B;operate_date=201203" }, { "ReportContrRepair", 3, "operate_date=201203" },
				{ "infoOrgRepair", 4, "" }, { "infoOrgRepair", 2, "org_name=分公司;org_level=2" } };
		// The message joins the id and conditions so a failure names its case; the loop stops at
		// the first wrong count.
		for (Object[] c : cases)
			assertEquals(c[0] + " " + c[2], c[1], run((String) c[0], (String) c[2]).size());
	}

	/**
	 * An org with no plan still gets a row in the plan contribution report but none in the other
	 * reports tried.
	 */
	@Test
	public void anOrgWithoutAPlanIsReported() {
		JdbcTemplate jdbc = new JdbcTemplate(SessionContext.getSessionContext().getDataSource());
		// A top-level org: no parent and level 1, with itself as its one-level org.
		jdbc.update("insert into sm_org (pk_org, parent_pk, one_level_org, org_code, org_name, org_level) values ('TNP1', null, 'TNP1', '02', '无计划单位', 1)");
		// The finally block removes the org again, so tests that count orgs in this shared
		// database see the same rows whatever order JUnit runs them in.
		try {
			// "TNP1" is not one of the four aliases, so it reaches the query as it stands.
			assertEquals(1, run("PlanContrRepair", "pk_org=TNP1").size());
			for (String id : new String[] { "PlanContrSpecialRepair", "PlanPaymentBatRepair", "PlanPaymentSumRepair", "CorpInnerMoveRepair",
					"CorpInnerMoveInAmountRepair", "CorpInnerMoveOutAmountRepair" })
				assertEquals(id, 0, run(id, "pk_org=TNP1").size());
		} finally {
			jdbc.update("delete from sm_org where pk_org = 'TNP1'");
		}
	}

	@Test
	public void checkedMistakesShowTheirMessages() {
		// Each condition breaks one rule: month 13, a start after the end, a 4-character period, a
		// date in the future, no transfer type, a non-numeric year-month, and a start month with
		// no matching data.
		String[][] cases = { { "GroupBusinessQueryRepair", "start_date=201213", "[业务起始期]填写错误！" },
				{ "GroupBusinessQueryRepair", "start_date=201205;end_date=201203", "[业务起始期]不能大于[业务截止期]！" },
				{ "GroupBusinessQueryRepair", "end_date=2012", "[业务截止期]不能小于6位！" },
				{ "GroupBusinessByDayQueryRepair", "start_date=2012-03-05;end_date=2012-03-01", "[录入起始期]不能大于[录入截止期]！" },
				{ "GroupContrQueryRepair", "start_date=2999-01-01", "[起始生效日期]不能大于系统当前日期！" },
				{ "PsnOrgRepair", "pk_org=A", "请选择转移类型！" }, { "PersonContrRepair", "operate_date=abcd", "请填写正确的所属年月如：201009" },
				{ "Org_businessRepair", K2 + ";start_date=209901;end_date=201203", "通过开始缴费年月没有找到合适的数据！" } };
		// fail throws an AssertionError, which the catch below does not take, so a report that
		// runs without complaint fails the test.
		for (String[] c : cases)
			try {
				run(c[0], c[1]);
				fail(c[0]);
			} catch (BusinessException e) {
				// The message is trimmed before comparing, so whitespace around it does not
				// matter.
				assertEquals(c[0], c[2], e.getMessage().trim());
			}
	}
}
