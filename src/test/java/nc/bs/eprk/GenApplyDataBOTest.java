/*
 * Exercises GenApplyDataBO, which turns a business sum's rows into the lists an application file
 * is built from. It picks a generator by business type, by the plan's account administrator and by
 * a kind such as apply, sum or month. One in-memory database loaded with gendata-data.sql serves
 * the whole class, and tests set eprk_plan.account_admin before each call; tests that change other
 * rows restore them in finally. genApplyData's listData is either one List or an array of them,
 * and lists turns both into an array.
 */
package nc.bs.eprk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import gbu.vo.foundation.BusinessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.ui.eprk.Main;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class GenApplyDataBOTest {

	/** Per generator (run for the first business type it is registered for): group sizes, file name of the first row. */
	private static final String[] EXPECTED = {
		"BasePayEditGenNewBoc 3 SS-BasePayEdit_01",
		"BeneficiaryAlterCsg 2 1 第一分公司_受益人信息变更_AP-BeneficiaryAlter",
		"BeneficiaryAlterGenChinaLife 3 null",
		"BeneficiaryGenAbc 3 第一分公司_受益人信息",
		"BeneficiaryGenBoc 2 1 第一分公司_受益人信息",
		"BeneficiaryGenBocom 3 受益人信息",
		"BeneficiaryGenCcb 2 1 第一分公司_受益人信息",
		"BeneficiaryMonthGenAbc 3 null",
		"BeneficiaryMonthGenCcb 3 null",
		"ChangeStatusGenAbc 3 6 员工状态调整信息表-AP-Keep",
		"ChangeStatusGenCcb 2 4 1 2 第一分公司_员工状态调整信息表",
		"ChangeStatusMonthGenAbc 9 第一分公司_员工状态调整信息表",
		"ChangeStatusMonthGenCcb 3 6 第一分公司_员工状态调整信息表",
		"ContrListCsg 2 1 第一分公司_续期缴费_AP-ContrList",
		"ContrListGenNewBoc 2 3 SS-ContrList_A_01",
		"ContrSumGenIcbc 2 集团公司_企业年金缴费申请汇总表",
		"ContrSumMonthGenAbc 2 集团公司_企业年金缴费申请汇总表",
		"ContrSumMonthGenCcb 2 集团公司_企业年金缴费申请汇总表",
		"CorpContrGenNewBoc 2 SS-CorpContr_202401_202405_01",
		"DeadDrawCsg 2 1 第一分公司_死亡领取_AP-DeadDraw",
		"DeadDrawGenChinaLife 3 null",
		"DrawGenBoc 2 1 1 第一分公司_支付申请表",
		"DrawGenNewBoc 3 1 SS-DeadDraw_A_01",
		"FreezeThawBocom 3 个人计划变更明细表",
		"FreezeThawCsg 2 1 第一分公司_员工续期冻结、解冻_AP-FreezeThaw",
		"FreezeThawGenAbc 3 第一分公司_员工状态调整信息表",
		"FreezeThawGenBoc 2 1 第一分公司_员工状态调整信息表",
		"FreezeThawGenCcb 2 1 第一分公司_员工状态调整信息表",
		"FreezeThawGenChinaLife 3 null",
		"FreezeThawGenIcbc 2 1 null",
		"FreezeThawMonthGenAbc 3 null",
		"FreezeThawMonthGenCcb 3 null",
		"IdentifyinfoAlterAllMonthGenAbc 3 null",
		"IdentifyinfoAlterAllMonthGenCcb 3 null",
		"IdentifyinfoAlterCsg 2 1 第一分公司_个人关键信息变更_AP-IdentifyinfoAlter",
		"IdentifyinfoAlterGenAbc 3 第一分公司_个人识别信息变更表",
		"IdentifyinfoAlterGenBoc 2 1 第一分公司_个人识别信息变更表",
		"IdentifyinfoAlterGenBocom 3 个人客户变更明细表",
		"IdentifyinfoAlterGenCcb 2 1 第一分公司_个人识别信息变更表",
		"IdentifyinfoAlterGenChinaLife 3 null",
		"IdentifyinfoAlterGenCmb 2 1 null",
		"IdentifyinfoAlterGenIcbc 2 1 null",
		"IdentifyinfoAlterGenNewBoc 3 SS-IdentifyinfoAlter_01",
		"InnerMoveBocom 3 内部转移申请导入",
		"InnerMoveCmb 2 1 null",
		"InnerMoveCsg 2 1 第一分公司_人员内部调动_AP-InnerMove",
		"InnerMoveGenBoc 3 null",
		"InnerMoveGenChinaLife 3 null",
		"InnerMoveGenNewBoc 3 SS-InnerMove_0_01",
		"KeepContrCsg 4 2 第一分公司_保留账户缴费_AP-KeepContr",
		"KeepContrGenBocom 2 1 第一分公司_保留账户缴费申请明细",
		"KeepContrGenChinaLife 6 null",
		"KeepCsg 2 1 第一分公司_人员保留_AP-Keep",
		"KeepGenBoc 6 null",
		"KeepGenBocom 3 人员计划内保留归属表",
		"KeepGenChinaLife 3 null",
		"KeepGenCmb 4 2 null",
		"KeepGenNewBoc 3 SS-Keep_0_1_01",
		"KeepReturnCsg 2 1 第一分公司_保留人员回原计划_AP-KeepReturn",
		"KeepReturnGenBocom 3 个人计划变更明细表",
		"KeepReturnGenChinaLife 3 null",
		"KeepReturnGenIcbc 2 1 null",
		"KeepReturnGenNewBoc 3 SS-KeepReturn_01",
		"PaymentGenCmb 2 1 null",
		"PaymentGenIcbc 4 2 null",
		"PersonAlterGenNewBoc 3 SS-PersoninfoAlter_01",
		"PersonGenNewBoc 3 SS-Person_01",
		"PersonInBocom 2 1 1 2 1 1 第一分公司_人员权益转入报表",
		"PersonInCsg 1 1 第一分公司_人员转入_AP-PersonIn",
		"PersonInGenAbc 6 2 人员转入-AP-PersonIn",
		"PersonOutGenCmb 2 1 null",
		"PersonOutGenNewBoc 3 SS-PersonOut_0_1_01",
		"PersonOutMonthGenAbc 9 第一分公司_个人转出计划申请明细表",
		"PersonOutMonthGenCcb 3 3 3 第一分公司_个人转出计划申请明细表",
		"PersonSumNewGenBO 1 1 2 null",
		"PersoninfoAlterCsg 2 1 第一分公司_个人一般信息变更_AP-PersoninfoAlter",
		"PersoninfoAlterGenChinaLife 3 null",
		"RamDrawCsg 2 1 第一分公司_退休、出国、期领改趸领_AP-RamDraw",
		"RamDrawGenChinaLife 3 null",
		"RetireManyDrawGenChinaLife 2 null"
	};

	private static JdbcTemplate jdbc;
	private final GenApplyDataBO bo = new GenApplyDataBO();

	@BeforeClass
	public static void data() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:genapplydata", "admin").getDataSource());
		// H2's RUNSCRIPT loads the generator data from the classpath as UTF-8 into the database
		// login opened.
		jdbc.execute("runscript from 'classpath:nc/bs/eprk/gendata-data.sql' charset 'UTF-8'");
	}

	private static void set(String sql) {
		jdbc.update(sql);
	}

	/**
	 * A one-entry map, the row shape the partition tests need.
	 */
	private static Map row(String key, Object value) {
		Map m = new HashMap();
		m.put(key, value);
		return m;
	}

	private static List[] lists(Map result) {
		Object data = result.get("listData");
		// A single List is wrapped in an array so callers can always index [0].
		return data instanceof List[] ? (List[]) data : new List[] { (List) data };
	}

	private Map first(String pkBusinessSum, String kind) {
		return (Map) lists(bo.genApplyData(pkBusinessSum, kind))[0].get(0);
	}

	@Test
	public void partitionListGroupsByValueInOrderOfFirstAppearance() {
		Map a = row("pk_org", "A"), b = row("pk_org", "B"), a2 = row("pk_org", "A"), none = row("x", "1");
		// Maps are grouped by the key's value in order of first appearance: a and a2 together,
		// then b, then the map without the key in a group of its own.
		List[] groups = GenApplyDataBO.partitionList(Arrays.asList(new Map[] { a, b, a2, none }), "pk_org");
		assertEquals(3, groups.length);
		assertEquals(Arrays.asList(new Map[] { a, a2 }), groups[0]);
		assertSame(b, groups[1].get(0));
		assertSame(none, groups[2].get(0));
		// A key that no map has puts all four maps into one group, and an empty list gives no
		// groups.
		assertEquals(4, GenApplyDataBO.partitionList(Arrays.asList(new Map[] { a, b, a2, none }), "pk_org1")[0].size());
		assertEquals(0, GenApplyDataBO.partitionList(new ArrayList(), "pk_org").length);
	}

	@Test
	public void partListByTempletSplitsEachGroupByTemplate() {
		Map p1 = row("t", null), b1 = row("t", "bene"), p2 = row("t", null), q = row("t", "bene");
		// Each input group is split further by t in order of first appearance: p1 and p2 (null)
		// come before b1, and the single-row group passes through as it is.
		List[] out = GenApplyDataBO.partListByTemplet(new List[] { Arrays.asList(new Map[] { p1, b1, p2 }), Arrays.asList(new Map[] { q }) },
				"pk_org", "t");
		assertEquals(3, out.length);
		assertEquals(Arrays.asList(new Map[] { p1, p2 }), out[0]);
		assertEquals(Arrays.asList(new Map[] { b1 }), out[1]);
		assertSame(q, out[2].get(0));
	}

	@Test
	public void everyGeneratorRunsThroughTheDispatch() {
		// One row per generator class, carrying the smallest business type, administrator and kind
		// it is registered with, ordered by class name as EXPECTED is.
		List classes = jdbc.queryForList("select class_name, min(pk_businesstype) tp, min(account_admin) adm, min(gen_kind) kind"
				+ " from eprk_gendata_class group by class_name order by class_name");
		String[] actual = new String[classes.size()];
		for (int i = 0; i < actual.length; i++) {
			Map c = (Map) classes.get(i);
			// A class registered without an administrator runs under a default administrator code.
			jdbc.update("update eprk_plan set account_admin = ?", new Object[] { c.get("adm") == null ? "BC" : c.get("adm") });
			// The business type goes where genApplyData takes a sum pk, because the loaded data
			// keys sums by business type.
			List[] lists = lists(bo.genApplyData((String) c.get("tp"), (String) c.get("kind")));
			// Dropping the first 19 characters leaves the class name in the form EXPECTED uses.
			StringBuilder s = new StringBuilder(((String) c.get("class_name")).substring(19));
			for (int j = 0; j < lists.length; j++)
				s.append(' ').append(lists[j].size());
			actual[i] = s + " " + ((Map) lists[0].get(0)).get("file_name");
		}
		assertArrayEquals(EXPECTED, actual);
	}

	@Test
	public void dispatchChoosesByTypeAdministratorAndKind() {
		set("update eprk_plan set account_admin = 'CSG'");
		assertEquals("第一分公司_人员保留_AP-Keep", first("Keep", "apply").get("file_name"));
		assertEquals("第一分公司_保留人员回原计划_AP-KeepReturn", first("KeepReturn", "apply").get("file_name"));
		assertEquals(new java.math.BigDecimal(3), first("Keep", "sum").get("keep_plan_inner_count"));
		set("update eprk_plan set account_admin = 'CLPC_ABC'");
		assertEquals("3000:0.6;200:0.5", first("Keep", "apply").get("account_belong").toString());
		set("update eprk_plan set account_admin = 'ICBC'");
		try {
			// The one-argument form throws when no generator is registered for the type and
			// administrator, naming both in the message.
			bo.genApplyData("Keep");
			fail();
		} catch (BusinessException e) {
			assertEquals("没有业务类型Keep、账户管理人ICBC的apply数据生成类", e.getMessage());
		}
	}

	@Test
	public void generatorsApplyTheirRules() {
		set("update eprk_plan set account_admin = 'ABC'");
		List rows = lists(bo.genApplyData("BeneficiaryAlter"))[0];
		assertEquals("1 1 2", ((Map) rows.get(0)).get("id_type") + " " + ((Map) rows.get(1)).get("id_type") + " " + ((Map) rows.get(2)).get("id_type"));
		set("update eprk_plan set account_admin = 'CMB'");
		assertEquals("11010119800101123X", first("Keep", "apply").get("identity_no"));
		set("update eprk_plan set account_admin = 'ICBC'");
		// The second list of identity changes holds the old and the new id type as alter_pre and
		// alter_sub.
		Map[] alters = (Map[]) lists(bo.genApplyData("IdentifyinfoAlter"))[1].toArray(new Map[0]);
		assertEquals("护照>身份证", alters[0].get("alter_pre") + ">" + alters[0].get("alter_sub"));
		set("update eprk_business_set set is_sumfile_by_corp = 'N'");
		try {
			// With is_sumfile_by_corp set to N, files are not split per corporation: there is one
			// list, and its first row names the group org.
			List[] one = lists(bo.genApplyData("FreezeThaw"));
			assertEquals(1, one.length);
			assertEquals("集团公司", ((Map) one[0].get(0)).get("org_name"));
		} finally {
			set("update eprk_business_set set is_sumfile_by_corp = 'Y'");
		}
	}

	@Test
	public void aSumWithoutRowsGivesEmptyLists() {
		set("insert into eprk_business_sum (pk_business_sum, sum_serialno, pk_org, pk_businesstype) values ('E1', 'SS-E1', '0001', 'BasePayEdit'),"
				+ " ('E2', 'SS-E2', '0001', 'ContrList'), ('E3', 'SS-E3', '0001', 'FreezeThaw'), ('E4', 'SS-E4', '0001', 'CorpContr')");
		set("update eprk_business_set set is_sumfile_by_corp = 'N'");
		try {
			// Each entry is an administrator, a sum pk and a kind. E1 to E4 have no detail rows,
			// so every list must come back empty rather than throw.
			for (String run : new String[] { "BC E1 apply", "BC E2 apply", "ICBC E2 sum", "ABC E2 month", "CCB E2 month", "ICBC E3 apply", "BC E4 apply" }) {
				String[] r = run.split(" ");
				set("update eprk_plan set account_admin = '" + r[0] + "'");
				for (List l : lists(bo.genApplyData(r[1], r[2])))
					assertEquals(run, 0, l.size());
			}
		} finally {
			set("update eprk_business_set set is_sumfile_by_corp = 'Y'");
		}
	}

	@Test
	public void contributionFilesCountEveryRowOfAPerson() {
		set("insert into eprk_contr_list (pk_info_manage, pk_person, pk_org, pk_accounttype, cash, cash_before, cash_tax, contr_type, period)"
				+ " values ('ContrList.01', 'P1', '0001AA10000000000A01', '0001AA10000000000T52', 50, 60, 5, 0, '202404')");
		// The added row is deleted in finally so the other tests' counts still match EXPECTED.
		try {
			set("update eprk_plan set account_admin = 'CSG'");
			// qsh adds up every row of the person, the added one included, giving 150.
			for (Object o : lists(bo.genApplyData("ContrList"))[0])
				if ("P1".equals(((Map) o).get("pk_person")))
					assertEquals(150, ((Number) ((Map) o).get("qsh")).intValue());
			set("update eprk_plan set account_admin = 'BC'");
			// With the added row included, the org's before-tax and tax sums come to 60 and 25.
			for (Object o : lists(bo.genApplyData("ContrList"))[0])
				if ("0001AA10000000000A01".equals(((Map) o).get("pk_org")))
					assertEquals("60 25", ((Number) ((Map) o).get("sum_acc_before_200")).intValue() + " " + ((Number) ((Map) o).get("sum_tax")).intValue());
		} finally {
			set("delete from eprk_contr_list where period = '202404'");
		}
	}

	@Test
	public void identifyinfoAlterTakesAChangeWithoutChangedItems() {
		set("update eprk_plan set account_admin = 'ABC'");
		set("insert into eprk_identifyinfo_alter (pk_identifyinfo_alter, pk_info_manage, pk_person, pk_org, serial_no)"
				+ " values ('IAX', 'IdentifyinfoAlter.01', 'P1', '0001AA10000000000A01', 0)");
		try {
			// A change row with no changed items is still listed, which makes three rows.
			assertEquals(3, lists(bo.genApplyData("IdentifyinfoAlter"))[0].size());
		} finally {
			set("delete from eprk_identifyinfo_alter where pk_identifyinfo_alter = 'IAX'");
		}
	}

	@Test
	public void personSumAddsPersonInToThePersonCount() {
		set("update eprk_info_manage set pk_business_sum = 'Person' where pk_info_manage = 'PersonIn.01'");
		try {
			// Pointing PersonIn.01 at the Person sum adds its persons to the count: the third
			// list's row for the first branch then shows 3.
			List orgs = lists(bo.genApplyData("Person", "sum"))[2];
			for (int i = 0; i < orgs.size(); i++)
				if ("0001AA10000000000A01".equals(((Map) orgs.get(i)).get("pk_org")))
					assertEquals("3", ((Map) orgs.get(i)).get("person_count").toString());
		} finally {
			set("update eprk_info_manage set pk_business_sum = 'PersonIn' where pk_info_manage = 'PersonIn.01'");
		}
	}

	@Test
	public void subtreeViewListsWhatConnectByListsForAnOrg() {
		String org = "'0001AA10000000000A01'";
		// The view, filtered to billstatus 5, must list exactly the orgs that a START WITH …
		// CONNECT BY PRIOR walk down parent_pk reaches from the org.
		assertEquals(jdbc.queryForList("select o.pk_org from sm_org o where o.pk_org in (select pk_org from sm_org so start with so.pk_org = "
				+ org + " connect by prior so.pk_org = so.parent_pk) order by o.pk_org"),
				jdbc.queryForList("select pk_org from eprk_v_suborg where root_org = " + org + " and billstatus = 5 order by pk_org"));
	}
}
