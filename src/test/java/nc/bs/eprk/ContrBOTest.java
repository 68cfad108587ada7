/*
 * Exercises the contribution jobs over persons and rules in the database. ContrListBO.obtain fills
 * a task's contribution rows from rules, File_upBO imports personal and corporate contribution
 * files, and InfoManageBO's commit, report and answer steps put rows into force and into balances.
 * It also covers the month checks and the copying done before submission. Each test opens its own
 * in-memory database and pauses every person but four, so only their rows appear. The helpers
 * create free tasks, read a task's columns and rows back through JdbcTemplate, and run the
 * XML-defined query reports with condition values.
 */
package nc.bs.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gbu.ui.bd.ref.AbstractRefModel;
import gbu.ui.foundation.beans.BeanProps;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.ui.eprk.Main;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Corp_contrVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The rules the contribution jobs rest on, over the seed's branches and their contribution rules (3001: 8 %, 4001: 4 %
 * of the monthly wage): of 第一分公司 赵一 (yearly wage 60000: 400 / 200) and the kept 李四 (36000: 4001 only, 120), of
 * 第二分公司 钱二 (72000: 480 / 240) and the kept 周五 (48000: 160); the others' contributions are paused here.
 */
public class ContrBOTest {

	/**
	 * The two branch orgs whose persons contribute; their pks key the months map passed to obtain.
	 */
	private static final String A01 = "0001AA10000000000A01", A02 = "0001AA10000000000A02";
	private static int db;
	private final ContrListBO bo = new ContrListBO();
	private JdbcTemplate jdbc;

	@Before
	public void login() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:contrbo" + db++, "admin").getDataSource());
		// contr_status 1 pauses a person, so obtain skips everyone else and the expected rows stay
		// countable.
		jdbc.update("update eprk_person set contr_status = 1 where name not in ('赵一', '李四', '钱二', '周五')");
	}

	/** A free task of a business type, of the month 202612. */
	private Info_manageVO task(String pk, String type) {
		// billstatus 0 and apply_persons 0 give a free task with no persons yet. serial_no is S
		// plus the pk, so T6's serial reads ST6 in the mutex message.
		jdbc.update("insert into eprk_info_manage (pk_info_manage, pk_businesstype, serial_no, yearmoth, billstatus, operate_org, apply_persons)"
				+ " values (?, ?, ?, '202612', 0, '0001', 0)", new Object[] { pk, type, "S" + pk });
		return info(pk);
	}

	private Info_manageVO info(String pk) {
		return (Info_manageVO) bo.load(Info_manageVO.class, pk);
	}

	private static OrgRefVO org(String pk) {
		return (OrgRefVO) new AbstractRefModel(OrgRefVO.class).getRefVO(pk);
	}

	private Object field(String pk, String column) {
		// Reads one column of the task row as a plain Object; callers cast it to BigDecimal or
		// Number to suit the column.
		return jdbc.queryForObject("select " + column + " from eprk_info_manage where pk_info_manage = ?", new Object[] { pk }, Object.class);
	}

	private int rows(String where) {
		return jdbc.queryForInt("select count(*) from eprk_contr_list where " + where);
	}

	/** A task's rows of a person: account code and amount, by code and month. */
	private List<String> paid(String task, String person) {
		// Each row reads as the account code, a space and the cash. Ordering by period and then
		// code brings a person's months in sequence, with 3001 before 4001 inside a month.
		return jdbc.queryForList("select a.code || ' ' || cl.cash from eprk_contr_list cl join eprk_accounttype a on a.pk_accounttype = cl.pk_accounttype"
				+ " join eprk_person p on p.pk_person = cl.pk_person where cl.pk_info_manage = ? and p.name = ? order by cl.period, a.code",
				new Object[] { task, person }, String.class);
	}

	/**
	 * record_cash must equal the sum of all the task's rows, and record_corpacc_cash the sum of
	 * the rows on accounts with equity_subject 0. compareTo ignores scale, so 1600 matches
	 * 1600.00.
	 */
	private void sumsFollowTheRows(String task) {
		assertEquals(0, ((BigDecimal) jdbc.queryForObject("select sum(cash) from eprk_contr_list where pk_info_manage = ?", new Object[] { task },
				BigDecimal.class)).compareTo((BigDecimal) field(task, "record_cash")));
		assertEquals(0, ((BigDecimal) jdbc.queryForObject("select sum(cl.cash) from eprk_contr_list cl join eprk_accounttype a on a.pk_accounttype"
				+ " = cl.pk_accounttype where cl.pk_info_manage = ? and a.equity_subject = 0", new Object[] { task }, BigDecimal.class))
				.compareTo((BigDecimal) field(task, "record_corpacc_cash")));
	}

	@Test
	public void obtainTakesEachChosenOrgsPersonsForItsMonthsByTheirRulesAndTheTaskSumsFollowTheRows() {
		Info_manageVO info = task("T1", "ContrList");
		// Pausing the second branch's unkept person removes that person's 8 % and 4 % rows from
		// T1.
		jdbc.update("update eprk_person set contr_status = 1 where name = '钱二'");
		// LinkedHashMap keeps the orgs in order; the first branch gets two months and the second
		// gets one.
		Map<String, List<String>> months = new LinkedHashMap<String, List<String>>();
		months.put(A01, Arrays.asList("202611", "202612"));
		months.put(A02, Arrays.asList("202612"));
		bo.obtain(info, Arrays.asList(org(A01), org(A02)), months);
		// The monthly wage is 60000 / 12 = 5000, so 8 % gives 400 and 4 % gives 200, repeated for
		// each of the two months.
		assertEquals("a month each: 8 % and 4 % of 60000 / 12", Arrays.asList("3001 400.00", "4001 200.00", "3001 400.00", "4001 200.00"),
				paid("T1", "赵一"));
		assertEquals("李四 is kept: his personal account only", Arrays.asList("4001 120.00", "4001 120.00"), paid("T1", "李四"));
		assertEquals(Arrays.asList("4001 160.00"), paid("T1", "周五"));
		assertEquals("钱二 pauses", 0, paid("T1", "钱二").size());
		// Three persons have rows. The total 1600 is 2 × (400 + 200) + 2 × 120 + 160.
		assertEquals(3, ((Number) field("T1", "record_persons")).intValue());
		assertEquals(0, new BigDecimal("1600").compareTo((BigDecimal) field("T1", "record_cash")));
		sumsFollowTheRows("T1");
		assertEquals("3001|4001", field("T1", "account_type"));
		bo.deleteObtain("T1");
		assertEquals(0, rows("pk_info_manage = 'T1'"));
		assertEquals(0, ((Number) field("T1", "record_persons")).intValue());
		assertNull(field("T1", "account_type"));

		// Deleting the first branch's type-1 rules makes obtain fall back to the group's rules,
		// whose accounts carry the other pks asserted below.
		jdbc.update("delete from eprk_account_rule where pk_org = ? and rule_type = 1", new Object[] { A01 });
		bo.obtain(info, Arrays.asList(org(A01)), Collections.singletonMap(A01, Arrays.asList("202612")));
		assertEquals("no rules of his org: the group's, on its accounts", Arrays.asList("0001AA10000000000T32", "0001AA10000000000T41"),
				jdbc.queryForList("select pk_accounttype from eprk_contr_list where pk_person = '0001AA10000000000E01' order by pk_accounttype",
						String.class));
		// With no wage, the rule's wage parameter has no value, so obtain throws a message naming
		// the person, the rule and the parameter.
		jdbc.update("update eprk_person set last_wage_sum = null where name = '赵一'");
		try {
			bo.obtain(info, Arrays.asList(org(A01)), Collections.singletonMap(A01, Arrays.asList("202611")));
			fail("赵一 has no wage");
		} catch (BusinessException e) {
			assertEquals("人员[赵一]缺少规则[企业缴费8%]的参数[个人工资]，无法计算缴费金额！", e.getMessage());
		}
		try {
			// When an org's persons yield no rows at all, obtain throws instead of leaving the
			// task empty.
			bo.obtain(info, Collections.singletonList(org("0001AA10000000000A11")), Collections.singletonMap("0001AA10000000000A11",
					Arrays.asList("202612")));
			fail("营业部 has no one who pays");
		} catch (BusinessException e) {
			assertEquals("所选机构的人员没有可获取的缴费信息！", e.getMessage());
		}
	}

	private static Contr_listVO row(String person, String account, String cash) {
		Contr_listVO row = new Contr_listVO();
		row.setPk_person((PersonRefVO) new AbstractRefModel(PersonRefVO.class).getRefVO(person));
		row.setPk_accounttype((AccounttypeRefVO) new AbstractRefModel(AccounttypeRefVO.class).getRefVO(account));
		row.setCash(new BigDecimal(cash));
		return row;
	}

	/**
	 * pk_org and corp_contr are set by property name through BeanProps; the account goes through
	 * its typed setter.
	 */
	private static Corp_contrVO corpRow(String org, String account, String cash) {
		Corp_contrVO row = new Corp_contrVO();
		BeanProps.set(row, "pk_org", org(org));
		row.setPk_accounttype((AccounttypeRefVO) new AbstractRefModel(AccounttypeRefVO.class).getRefVO(account));
		BeanProps.set(row, "corp_contr", new BigDecimal(cash));
		return row;
	}

	private static List errors(Map result) {
		return (List) result.get("errors");
	}

	@Test
	public void anImportedRowPaysOnceIntoAnAccountOfItsOrgThatItsPersonMayPayInto() {
		task("T2", "KeepContr");
		String li = "0001AA10000000000E04", zhou = "0001AA10000000000E05", zhao = "0001AA10000000000E01";
		List rows = Arrays.asList(row(li, "0001AA10000000000T53", "50"), row(zhou, "0001AA10000000000T53", "60"), row(li, "0001AA10000000000T53", "70"),
				row(zhao, "0001AA10000000000T53", "10"), row(zhou, "0001AA10000000000T56", "10"), row(li, "0001AA10000000000T53", "-5"));
		File_upBO fileUp = new File_upBO();
		Map result = fileUp.importFile("17", "KeepContr", "T2", fileUp.getExportByte("保留账户缴费", "17", "KeepContr", rows));
		assertEquals(Arrays.asList("第4行：同一个账户在同一个任务中不能存在多次缴费信息！", "第5行：人员[赵一]的人员状态不能办理该业务！",
				"第6行：[账户编码]3001不是人员[周五]可缴费的账户！", "第7行：[缴费金额]不能小于0！"), errors(result));
		// The accepted row came in on T53 but is stored on T57, the 4001 account of the person's
		// own branch.
		assertEquals("周五 pays into his own branch's 4001", "0001AA10000000000T57", jdbc.queryForObject(
				"select pk_accounttype from eprk_contr_list where pk_person = ?", new Object[] { zhou }, String.class));
		// record_pcacc_cash is 50 + 60, the two rows that were accepted.
		assertEquals(0, new BigDecimal("110").compareTo((BigDecimal) field("T2", "record_pcacc_cash")));
		// notAccounttype is false for the person with an accepted 4001 row in T2 and true for the
		// person whose row was rejected.
		assertFalse(new KeepContrBO().notAccounttype(li, "T2", "4001"));
		assertTrue(new KeepContrBO().notAccounttype(zhao, "T2", "4001"));

		task("T3", "CorpContr");
		rows = Arrays.asList(corpRow(A01, "0001AA10000000000T51", "1000"), corpRow(A02, "0001AA10000000000T51", "500"),
				corpRow(A01, "0001AA10000000000T50", "1"), corpRow(A01, "0001AA10000000000T52", "1"), corpRow(A01, "0001AA10000000000T51", "1"));
		result = fileUp.importFile("6", "CorpContr", "T3", fileUp.getExportByte("公共账户缴费", "6", "CorpContr", rows));
		assertEquals(Arrays.asList("第4行：未归属权益账户,不能直接缴费,请选择其他账户！", "第5行：[账户编码]3001不是机构[第一分公司]的公共账户！",
				"第6行：同一个账户在同一个任务中不能存在多次缴费信息！"), errors(result));
		// The second branch's T51 row is stored on T55, that org's own corporate account.
		assertEquals(Arrays.asList("0001AA10000000000T51", "0001AA10000000000T55"), jdbc.queryForList(
				"select pk_accounttype from eprk_corp_contr where pk_info_manage = 'T3' order by pk_accounttype", String.class));
		assertEquals("C0101", new CorpContrBO().getAccount_corp(A01).getAccount_corp_no());
	}

	private List report(String id, Map<String, Object> values) {
		// Loads the query definition from its XML file by id and runs it with the given values as
		// conditions.
		QueryDefVO def = QueryUtils.xml2QueryDef("query/querydef/" + id + ".xml");
		return QueryModelUI.run(def, QueryModelUI.condition(def, values));
	}

	/** A person's balance as 账户余额查询 shows it (0 for none). */
	private BigDecimal balance(String name) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("name", name);
		BigDecimal balance = (BigDecimal) ((Map) report("BalanceRepair", values).get(0)).get("balance");
		return balance == null ? BigDecimal.ZERO : balance;
	}

	@Test
	public void theRowsOfAnAnsweredTaskComeIntoForceAndIntoTheAccountsTheReportsShow() {
		Info_manageVO info = task("T4", "ContrList");
		bo.obtain(info, Arrays.asList(org(A01)), Collections.singletonMap(A01, Arrays.asList("202612")));
		task("T5", "CorpContr");
		jdbc.update("insert into eprk_corp_contr (pk_corp_contr, pk_info_manage, pk_org, pk_accounttype, corp_contr) values"
				+ " ('CC1', 'T5', ?, '0001AA10000000000T51', 1000)", new Object[] { A01 });
		// Balances are read before the answer, so the checks compare growth rather than absolute
		// amounts.
		BigDecimal zhao = balance("赵一"), li = balance("李四");
		InfoManageBO infoManage = new InfoManageBO();
		// Each step takes the previous step's result; once the answer is given, the task's rows
		// come into force.
		infoManage.answer(infoManage.report(infoManage.commit(new Object[] { info("T4") })));
		// 600 is this person's 400 + 200 for the one month obtained.
		assertEquals(0, zhao.add(new BigDecimal("600")).compareTo(balance("赵一")));
		infoManage.answer(infoManage.report(infoManage.commit(new Object[] { info("T5") })));
		// Every T4 row must now have billstatus 5 and datastatus 1.
		assertEquals(0, rows("pk_info_manage = 'T4' and (billstatus <> 5 or datastatus <> 1)"));
		assertEquals("a balance row made for the account", Arrays.asList("3001 400.00", "4001 200.00"), jdbc.queryForList("select t.code || ' ' || a.sum"
				+ " from eprk_assets a join eprk_accounttype t on t.pk_accounttype = a.pk_accounttype where a.pk_person = '0001AA10000000000E01'"
				+ " order by t.code", String.class));
		assertEquals("his balance grows", 0, li.add(new BigDecimal("120")).compareTo(balance("李四")));
		// Answering the corporate task T5 leaves the person's balance at the earlier + 600, since
		// the corporate amount goes to the org's account.
		assertEquals("the corporate account is not a person's", 0, zhao.add(new BigDecimal("600")).compareTo(balance("赵一")));
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("pk_org", A01);
		List corp = report("CorpAccountDetailRepair", values);
		assertEquals(1, corp.size());
		assertEquals(0, new BigDecimal("1000").compareTo((BigDecimal) ((Map) corp.get(0)).get("amount")));
	}

	@Test
	public void answeredRowsComeIntoForceOnTheAnswersDateUnlessTheyCameWithOne() {
		// Answered rows that carry no effect date of their own take this work date.
		ClientENV.getInstance().setWorkDate("2026-12-20");
		Info_manageVO info = task("T8", "ContrList");
		bo.obtain(info, Arrays.asList(org(A01)), Collections.singletonMap(A01, Arrays.asList("202612")));
		// One person's rows get an earlier effect date of their own, so the report at the work
		// date leaves them out.
		jdbc.update("update eprk_contr_list set contr_effect_date = '2026-12-01' where pk_person = '0001AA10000000000E04'");
		InfoManageBO infoManage = new InfoManageBO();
		infoManage.answer(infoManage.report(infoManage.commit(new Object[] { info })));
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("contr_begin_date", "2026-12-20");
		// Filtering from the work date finds the two rows dated by the answer; a begin date one
		// day later finds none.
		assertEquals("赵一's two accounts; 李四's row came with its own date", 2, report("PersonMonthContrRepair", values).size());
		values.put("contr_begin_date", "2026-12-21");
		assertEquals(0, report("PersonMonthContrRepair", values).size());
	}

	@Test
	public void personContributionsAddUpOnlyTheRowsInForce() {
		for (String pk : new String[] { "T8", "T9", "T10" })
			bo.obtain(task(pk, "ContrList"), Arrays.asList(org(A01)), Collections.singletonMap(A01, Arrays.asList("202612")));
		// billstatus 9 voids one person's rows inside T8 before the task is answered.
		jdbc.update("update eprk_contr_list set billstatus = 9 where pk_info_manage = 'T8' and pk_person = '0001AA10000000000E04'");
		InfoManageBO infoManage = new InfoManageBO();
		infoManage.answer(infoManage.report(infoManage.commit(new Object[] { info("T8") })));
		infoManage.discard(info("T9"));
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("operate_date", "202612");
		List rows = report("PersonContrRepair", values);
		assertEquals("李四's voided row, the voided task and the free one left out", 1, rows.size());
		// The single row is what is left of the answered T8: 400 + 200 for the remaining person.
		assertEquals(0, new BigDecimal("600").compareTo((BigDecimal) ((Map) rows.get(0)).get("cash")));
	}

	@Test
	public void submissionRefusesAContributionPaidInAnotherTaskAndMonthsAreCheckedAndCopied() {
		// getCompareDate returns the string true for a valid yyyymm month. Otherwise it returns a
		// message, for a wrong format or for a month later than the current one.
		assertEquals("true", bo.getCompareDate("200808"));
		assertEquals("年月[2008-8]格式不正确，请按例200808填写！", bo.getCompareDate("2008-8"));
		assertEquals("所属年月[299912]不能晚于当前年月！", bo.getCompareDate("299912"));
		Info_manageVO first = task("T6", "ContrList");
		bo.obtain(first, Arrays.asList(org(A02)), Collections.singletonMap(A02, Arrays.asList("202612")));
		Info_manageVO second = task("T7", "ContrList");
		bo.obtain(second, Arrays.asList(org(A02)), Collections.singletonMap(A02, Arrays.asList("202612")));
		// The first element lists, one line per person and account, second-branch contributions
		// that T6 already holds for the same month; the three lines are the two accounts of one
		// person and 4001 of the other. The second element is empty.
		String[] checked = bo.checkMutexSubmit("'T7'", new String[] { A02 });
		assertTrue(checked[0], checked[0].startsWith("人员[周五]202612的[4001]账户缴费已在采集流水号:ST6的任务中! \n"));
		assertEquals(3, checked[0].split("\n").length);
		assertEquals("", checked[1]);
		// getObtainChangePerson, over a quoted list of task pks, reports a person whose status
		// changed after obtaining.
		jdbc.update("update eprk_person set person_status = 6 where name = '周五'");
		assertEquals("人员[周五]的机构或人员状态已变更! \n", bo.getObtainChangePerson("'T6','T7'"));
		assertEquals(A02, ((Map) bo.getOrgForInfo("'T6'").get(0)).get("pk_org"));

		// Once T6 has billstatus 5, getInfoManageCount finds one task for that month.
		jdbc.update("update eprk_info_manage set billstatus = 5 where pk_info_manage = 'T6'");
		assertEquals(1, bo.getInfoManageCount("202612"));
		// T7 moves to the next month. deleteMonth clears its rows, then getMonthContr copies the
		// earlier month's rows into it under the new period.
		jdbc.update("update eprk_info_manage set yearmoth = '202701' where pk_info_manage = 'T7'");
		bo.deleteMonth("T7");
		List copied = bo.getMonthContr("202612", info("T7"));
		// Only the unkept person's two rows are copied; the other person's status was changed
		// above, so that person is left out.
		assertEquals("钱二's two rows; 周五 is out", 2, copied.size());
		assertEquals(2, rows("pk_info_manage = 'T7' and period = '202701'"));
		List<String> persons = new ArrayList<String>();
		for (Object o : copied)
			persons.add(((Contr_listVO) o).getPk_person().getName());
		assertEquals(Arrays.asList("钱二", "钱二"), persons);
		// person_status 1 makes this person kept, so a fresh copy takes only the personal 4001
		// row.
		jdbc.update("update eprk_person set person_status = 1 where name = '钱二'");
		bo.deleteMonth("T7");
		assertEquals("钱二 kept: his 4001 row only", 1, bo.getMonthContr("202612", info("T7")).size());
	}
}
