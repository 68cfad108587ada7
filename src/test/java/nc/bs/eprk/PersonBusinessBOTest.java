/*
 * Tests the person business BOs on a new in-memory H2 database for each test: login opens
 * personbo0, personbo1 and so on by bumping a static counter, and it fixes the ClientENV work
 * date. The helpers build account rows for vesting and insert free tasks by raw SQL. They also
 * write string-only xls sheets under a label row, read a sheet back as displayed cell text, and
 * import a file while requiring no errors. The tests cover vesting by the plan's rules, export and
 * reimport of each list type, and imported rows completed or refused as on their screens. They
 * also cover beneficiaries entered on screen.
 */
package nc.bs.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nc.ui.eprk.Main;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Beneficiary_alterVO;
import nc.vo.eprk.Beneficiary_subVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The rules the person businesses rest on: vesting, identity checks on import, change rows, the persons a business takes, list files. */
public class PersonBusinessBOTest {

	/**
	 * Seed person keys. Each test opens a differently named database, so an update to these
	 * persons in one test does not reach another.
	 */
	private static final String E11 = "0001AA10000000000E11", E12 = "0001AA10000000000E12", E14 = "0001AA10000000000E14";
	/**
	 * Appended to the database name and incremented on each login, so no two tests share a
	 * database.
	 */
	private static int db;
	private JdbcTemplate jdbc;

	/**
	 * Runs before every test, so the deletes and updates one test makes (rules, join dates, person
	 * status) are gone in the next.
	 */
	@Before
	public void login() throws Exception {
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:personbo" + db++, "admin").getDataSource());
		// Fixes the work date held in the ClientENV singleton before each test.
		ClientENV.getInstance().setWorkDate("2026-06-30");
	}

	/**
	 * The account type key is 0001AA10000000000T plus the code. The code is also set on the ref
	 * because calculateVestPercent's result map is keyed by it, as the "20", "30" and "21" lookups
	 * show.
	 */
	private static Belong_proportionVO row(String person, String code) {
		Belong_proportionVO b = new Belong_proportionVO();
		b.setPk_person(new PersonRefVO(person));
		AccounttypeRefVO acc = new AccounttypeRefVO("0001AA10000000000T" + code);
		acc.setCode(code);
		b.setPk_accounttype(acc);
		return b;
	}

	/**
	 * Joins rate, balance, vested sum and rule name with spaces; an unset field prints as null.
	 */
	private static String vest(Belong_proportionVO b) {
		return b.getBelong_rate() + " " + b.getBalance() + " " + b.getBelong_sum() + " " + b.getMethod();
	}

	@Test
	public void vestsAnAccountByTheOrgsRuleElseTheGroupsAndAPersonalOneInFull() {
		VestBusinessBO bo = new KeepBO();
		// E12 on account 20 has served 2 of the rule's 5 years, so 0.4 of 8000 gives 3200. The
		// personal account 30 vests in full, and E14's account 21 gets rate 1 on a zero balance.
		Map m = bo.calculateVestPercent(new Belong_proportionVO[] { row(E12, "20"), row(E12, "30"), row(E14, "21") }, "0001AA10000000000A01");
		assertEquals("2 years of the rule's 5: 0.4 of 8000", "0.4000 8000.00 3200.00 满5年全部归属", vest((Belong_proportionVO) m.get("20")));
		assertEquals("1.0000 4000.00 4000.00 个人账户全额归属", vest((Belong_proportionVO) m.get("30")));
		assertEquals("1.0000 0.00 0.00 满5年全部归属", vest((Belong_proportionVO) m.get("21")));
		// With the rules of org '0001' deleted, A02 finds none. The balance is still read, but
		// rate, sum and method stay null.
		jdbc.update("delete from eprk_account_rule where pk_org = '0001'");
		Belong_proportionVO none = (Belong_proportionVO) bo.calculateVestPercent(new Belong_proportionVO[] { row(E14, "20") },
				"0001AA10000000000A02").get("20");
		assertEquals("no rule: no share", "null 18000.00 null null", vest(none));
		// Clearing join_date removes the years-of-service input, so the calculation throws.
		// PersonBO's check then names the person field to fill in.
		jdbc.update("update eprk_person set join_date = null where pk_person = ?", new Object[] { E12 });
		try {
			bo.calculateVestPercent(new Belong_proportionVO[] { row(E12, "20") }, "0001AA10000000000A01");
			fail();
		} catch (BusinessException e) {
			assertEquals("人员[吴五]缺少规则[满5年全部归属]的参数[工作年限]，无法计算归属比例！", e.getMessage());
		}
		assertEquals("规则[满5年全部归属]的参数[工作年限]取自人员的[参加公司日期]，请填写！\n",
				new PersonBO().checkRuleParamHasSet((nc.vo.eprk.PersonVO) bo.load(nc.vo.eprk.PersonVO.class, E12)));
	}

	private String task(String type) {
		// Keys come from the nanosecond clock modulo 10^8. The serial is S plus the key, which the
		// refusal message in the last test relies on.
		String pk = "T" + System.nanoTime() % 100000000;
		jdbc.update("insert into eprk_info_manage (pk_info_manage, pk_businesstype, serial_no, billstatus, apply_persons, record_persons, operate_org)"
				+ " values (?, ?, ?, 0, 2, 0, '0001')", new Object[] { pk, type, "S" + pk });
		return pk;
	}

	/**
	 * Row 0 holds the labels and the following rows the values, all as string cells. The workbook
	 * is closed once its bytes are in the stream.
	 */
	private static byte[] workbook(String[] labels, String[]... rows) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("清单");
		List<String[]> all = new ArrayList<String[]>();
		all.add(labels);
		all.addAll(Arrays.asList(rows));
		for (int r = 0; r < all.size(); r++) {
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < all.get(r).length; c++) {
				row.createCell(c).setCellValue(all.get(r)[c]);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		wb.close();
		return out.toByteArray();
	}

	/**
	 * Reads the first sheet row by row as the text DataFormatter shows for each cell, so two files
	 * compare equal when they display the same values.
	 */
	private static List<String> cells(byte[] xls) throws Exception {
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
		List<String> list = new ArrayList<String>();
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			for (int c = 0; c < sheet.getRow(r).getLastCellNum(); c++) {
				list.add(new DataFormatter().formatCellValue(sheet.getRow(r).getCell(c)));
			}
		}
		return list;
	}

	/**
	 * When the error list is not "[]", the assertion fails and shows the type, id and errors.
	 */
	private static Map in(File_upBO up, String id, String type, String task, byte[] xls) {
		Map result = up.importFile(id, type, task, xls);
		assertEquals(type + " " + id + " " + result.get("errors"), "[]", result.get("errors").toString());
		return result;
	}

	@Test
	public void anExportedTaskImportsAgainIntoAnother() throws Exception {
		File_upBO up = new File_upBO();
		InfoManageBO info = new InfoManageBO();
		// Identity numbers of two seed persons, reused by the change, beneficiary, out and keep
		// cases.
		String[] ids = { "110101198003150017", "110101198511200025" };
		// Each case is an import id, a business type and a two-row workbook. Id 31 imports persons
		// with fewer columns than id 3.
		Object[][] cases = { { "1", "PersoninfoAlter", workbook(new String[] { "证件号码", "电话" }, new String[] { ids[0], "13911112222" },
				new String[] { ids[1], "" }) },
				{ "3", "Person", workbook(new String[] { "机构编码", "姓名", "证件类型", "证件号码", "性别" }, new String[] { "0101", "冯八", "身份证",
						"110105198808080015", "男" }, new String[] { "0102", "陈九", "身份证", "110105199009090027", "女" }) },
				{ "31", "Person", workbook(new String[] { "机构编码", "姓名", "证件类型", "证件号码" }, new String[] { "0101", "冯八", "身份证",
						"110105198808080015" }, new String[] { "0102", "陈九", "身份证", "110105199009090027" }) },
				{ "4", "IdentifyinfoAlter", workbook(new String[] { "证件号码", "变更后姓名" }, new String[] { ids[0], "周思" }, new String[] { ids[1], "吴伍" }) },
				{ "5", "BeneficiaryAlter", workbook(new String[] { "证件号码" }, new String[] { ids[0] }, new String[] { ids[1] }) },
				{ "8", "PersonOut", workbook(new String[] { "证件号码", "转入计划名称" }, new String[] { ids[0], "新计划" }, new String[] { ids[1], "新计划" }) },
				{ "13", "Keep", workbook(new String[] { "证件号码", "离职日期" }, new String[] { ids[0], "2026-06-01" }, new String[] { ids[1], "2026-06-01" }) } };
		// For each case, the file is imported into a new task and exported. Then that task is
		// deleted and the export is imported into a second task. The second export must display
		// the same cells as the first, which shows an exported file is a valid import file for its
		// id.
		for (Object[] c : cases) {
			String id = (String) c[0], type = (String) c[1];
			String first = task(type);
			assertEquals(type, 2, in(up, id, type, first, (byte[]) c[2]).get("count"));
			byte[] exported = up.getExportByte(type, id, type, info.getExportList(first, type));
			// Each task is deleted after its export, so the next import starts without it.
			info.delete(info.load(Info_manageVO.class, first));
			String second = task(type);
			assertEquals(type, 2, in(up, id, type, second, exported).get("count"));
			assertEquals(type + " " + id, cells(exported), cells(up.getExportByte(type, id, type, info.getExportList(second, type))));
			info.delete(info.load(Info_manageVO.class, second));
		}
	}

	@Test
	public void anImportedRowIsCompletedAsItsScreenWouldDoIt() throws Exception {
		File_upBO up = new File_upBO();
		String alter = task("PersoninfoAlter"), keep = task("Keep");
		// Only the telephone change row is stored, with the seed value as before and the file's
		// value as after; the postcode column yields no row.
		in(up, "1", "PersoninfoAlter", alter, workbook(new String[] { "证件号码", "电话", "邮编" }, new String[] { "110101198003150017", "13911112222",
				"100010" }));
		assertEquals("one change row, the field the file changes", Arrays.asList("电话 telephone 13800000011 13911112222"),
				items("select alter_item || ' ' || alter_field || ' ' || alter_pre || ' ' || alter_sub from eprk_personinfo_alter_b"));
		// A keep row imported with only an id number gets its account rows vested as the keep
		// screen would, and gets pk_org from the person, here A01.
		in(up, "13", "Keep", keep, workbook(new String[] { "证件号码" }, new String[] { "110101198511200025" }));
		assertEquals("vested by the plan's rules, with the balances", Arrays.asList("0.4000 8000.00 3200.00", "1.0000 4000.00 4000.00"),
				items("select belong_rate || ' ' || balance || ' ' || belong_sum from eprk_belong_proportion where balance > 0 order by belong_rate"));
		assertEquals("0001AA10000000000A01", jdbc.queryForObject("select pk_org from eprk_keep", String.class));
	}

	@Test
	public void beneficiariesEnteredOnTheScreenForAPersonWithoutAnyAreHisWhenAnswered() {
		BeneficiaryAlterBO bo = new BeneficiaryAlterBO();
		Info_manageVO info = (Info_manageVO) bo.load(Info_manageVO.class, task("BeneficiaryAlter"));
		// Built as the screen would build it: no preset beneficiaries, since the person has none,
		// and one new entry in the subset.
		Beneficiary_alterVO alter = new Beneficiary_alterVO();
		bo.setProperty(alter, "pk_info_manage", info);
		bo.setProperty(alter, "pk_person", new PersonRefVO(E14));
		alter.setBeneficiary_preset(new ArraySet());
		alter.setBeneficiary_subset(new ArraySet());
		Beneficiary_subVO sub = new Beneficiary_subVO();
		sub.setPk_beneficiary_alter(alter);
		sub.setBeneficiary_name("王小");
		alter.getBeneficiary_subset().add(sub);
		bo.save(alter);
		// takeEffect writes the subset entry into eprk_beneficiary under the person.
		bo.takeEffect(info);
		assertEquals(Arrays.asList("王小"), items("select name from eprk_beneficiary where pk_person = '" + E14 + "'"));
	}

	/**
	 * Runs a single-column query and returns its values as strings.
	 */
	private List<String> items(String sql) {
		return jdbc.queryForList(sql, String.class);
	}

	@Test
	public void anImportedRowIsRefusedAsItsScreenWouldRefuseIt() throws Exception {
		File_upBO up = new File_upBO();
		String person = task("Person"), out = task("PersonOut"), keep = task("Keep");
		// Row 2's id fails the check-digit test, and row 3 names a person who already exists in
		// that org. Both rows are refused.
		Map r = up.importFile("3", "Person", person, workbook(new String[] { "机构编码", "姓名", "证件类型", "证件号码" }, new String[] { "0101", "冯八",
				"身份证", "110105198808080016" }, new String[] { "0101", "周四", "身份证", "110101800315001" }));
		assertEquals(Arrays.asList("第2行：[证件号码]校验位不正确！", "第3行：要新增的人员 周四 已经在[第一分公司]中存在！"), r.get("errors"));
		jdbc.update("update eprk_person set person_status = 6 where pk_person = ?", new Object[] { E14 });
		// A person-out task now holds the first person open, so the keep import refuses that
		// person and quotes the out task's serial.
		in(up, "8", "PersonOut", out, workbook(new String[] { "证件号码" }, new String[] { "110101198003150017" }));
		r = up.importFile("13", "Keep", keep, workbook(new String[] { "证件号码" }, new String[] { "110101198003150017" }, new String[] {
				"110102199004120048" }));
		assertEquals("第2行：该人员在采集流水号：S" + out + " 的[人员转出]任务中尚未办结，不能办理！", ((List) r.get("errors")).get(0));
		assertEquals("第3行：人员[王七]的人员状态不能办理此业务！", ((List) r.get("errors")).get(1));
		// Neither keep row was saved; max over an empty table returns null.
		assertNull(jdbc.queryForObject("select max(pk_keep) from eprk_keep", String.class));
	}
}
