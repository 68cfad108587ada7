/*
 * Exercises BaseBusinessBO against an in-memory H2 database opened through Main.login. It covers
 * HQL of the shapes the screens use, the positional lookup of a sum's info rows, cascading delete
 * and discard, reading attachment bytes from a blob column or a stored file, and labeled-enum
 * lookup. All tests share one BO, one JdbcTemplate and the rows seeded once in login. Rows a test
 * inserts stay in the same database for the tests that run after it.
 */
package gbu.bs.foundation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import gbu.vo.foundation.base.ArraySet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import nc.bs.eprk.gendata.IdentifyinfoAlterGenCmb;
import nc.ui.eprk.Main;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Identifyinfo_alterVO;
import nc.vo.eprk.Identifyinfo_alter_bVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Gender;
import nc.vo.eprk.enumtype.IsUpload;
import nc.vo.eprk.enumtype.Relation_status;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.enums.StaticLabeledEnumResolver;
import org.springframework.jdbc.core.JdbcTemplate;

/** The HQL and SQL forms the screens and generators run, and delete and discard, through BaseBusinessBO. */
public class BaseBusinessBOTest {

	/**
	 * Built when the class loads, before login runs; the tests call it only after login has opened
	 * the database.
	 */
	private static BaseBusinessBO bo = new BaseBusinessBO();
	/**
	 * Plain JDBC on the same data source, used to seed rows and to check what the BO wrote.
	 */
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void login() throws Exception {
		// Main.login opens the named in-memory database as admin, and the JdbcTemplate shares its
		// data source, so seeded rows are visible to the BO's queries.
		jdbc = new JdbcTemplate(Main.login("jdbc:h2:mem:basebusiness", "admin").getDataSource());
		// Seeds three sums with one info row each: SUM1 (isupload 2, two-byte blob), SUM2
		// (isupload 0) and SUM3, which has another org and business type. Only ContrList in org
		// 0001 asks for the affirm file. The user-group table is emptied before one user is linked
		// to one org, so the user-scoped query below sees exactly that link.
		jdbc.execute("insert into eprk_business_sum (pk_business_sum, pk_org, pk_businesstype, isupload, sum_blob) values"
				+ " ('SUM1', '0001', 'ContrList', 2, X'0102'), ('SUM2', '0001', 'ContrList', 0, null), ('SUM3', '0001AA10000000000A01', 'Keep', 2, null);"
				+ "insert into eprk_info_manage (pk_info_manage, pk_business_sum, pk_businesstype, draw_type, billstatus) values"
				+ " ('INFO1', 'SUM1', 'ContrList', '1', 0), ('INFO2', 'SUM2', 'ContrList', null, 0), ('INFO3', 'SUM3', 'Keep', null, 0);"
				+ "insert into eprk_billstatus_set values ('BS1', '0001', 'ContrList', 'Y'), ('BS2', '0001', 'Keep', 'N');"
				+ "delete from eprk_user_group; insert into eprk_user_group values ('0001AA10000000000U01', '0001AA10000000000A01')");
	}

	@Test
	public void screenHqlFindTheirRows() {
		// Adds one beneficiary for each of two persons, so the filter on pk_person can be seen to
		// drop the other one.
		jdbc.execute("insert into eprk_person (pk_person, pk_org, name) values ('P1', '0001', '张三'), ('P2', '0001', '王五');"
				+ "insert into eprk_beneficiary (pk_beneficiary, pk_person, name) values ('B1', 'P1', '李四'), ('B2', 'P2', '赵六')");
		List bene = bo.query("from BeneficiaryVO where pk_person ='P1'");
		assertEquals(1, bene.size());
		assertEquals("李四", ((BeneficiaryVO) bene.get(0)).getName());
		// Loading the person must also fill its beneficiary set through the mapping, not only
		// through the direct HQL query.
		assertEquals(1, ((PersonVO) bo.load(PersonVO.class, "P1")).getPerson_beneficiaryset().size());

		List plans = bo.query("from PlanVO vo where vo.pk_org = '0001'");
		// Relies on a plan for org 0001 already present in the database that login opens.
		assertEquals("BC", ((PlanVO) plans.get(0)).getAccount_admin());

		// The subquery keeps corporations whose org sits under one root in OrgSub with billstatus
		// 5; ordering by pk keeps the list comparison stable.
		assertEquals(Arrays.asList("0001AA10000000000C02", "0001AA10000000000C04"), pks(bo.query("from CorporationVO vo where vo.pk_org in (select sub.pk_org"
				+ " from OrgSub sub where sub.root_org = '0001AA10000000000A01' and sub.billstatus = 5) order by vo.pk_corporation")));
		// Gives the same result when the root orgs come from the user's groups instead of a
		// literal, through the user-group row seeded in login.
		assertEquals(Arrays.asList("0001AA10000000000C02", "0001AA10000000000C04"), pks(bo.query("from CorporationVO vo where ( vo.pk_org in (select sub.pk_org"
				+ " from OrgSub sub where sub.root_org in ( select uservo.pk_org from UserGroupVO uservo where uservo.pk_user = '0001AA10000000000U01' )))"
				+ " order by vo.pk_corporation")));

		// Keeps sums of org 0001 whose isUpload differs from IsUpload.No's code and whose business
		// type asks for the affirm file. That type is the max pk_businesstype of the sum's info
		// rows. SUM3 fails on org, and exactly one row is expected, so SUM2 (isupload 0, same type
		// as SUM1) is the one the upload test drops, leaving SUM1.
		List sums = bo.query("from Business_sumVO vo where vo.pk_org = '0001' and vo.isUpload !=" + IsUpload.No.getShortCode()
				+ " and exists(select s.pk_billstatus_set from Billstatus_setVO s where s.pk_type=(select max(eim.pk_businesstype) from Info_manageVO eim"
				+ " where eim.pk_business_sum=vo.pk_business_sum) and s.is_need_org_upload_affirm_file='Y' and s.pk_org='0001')");
		assertEquals(1, sums.size());
		assertEquals("ContrList", ((Business_sumVO) sums.get(0)).getPk_businesstype().getPk());
	}

	@Test
	public void generatorsFindTheInfoOfASum() {
		// Positional HQL parameter, the form used to fetch the info rows of one sum.
		List infos = bo.getHibernateTemplate().find("from Info_manageVO info where info.pk_business_sum = ? ", "SUM1");
		// draw_type is read through the generic get by column name, and the business-type
		// reference's toString gives its pk.
		assertEquals("1", ((Info_manageVO) infos.get(0)).get("draw_type"));
		assertEquals("ContrList", ((Info_manageVO) infos.get(0)).getPk_businesstype().toString());
		// a sum of neither identity-change type gives no data
		assertNull(new IdentifyinfoAlterGenCmb().createApplyData("SUM1", null));
	}

	@Test
	public void deleteRemovesTheBillWithItsItemsAndDiscardKeepsItVoid() {
		// Builds a bill with one child item. The item points back at the bill and sits in the
		// bill's set, so saving the bill stores both.
		Identifyinfo_alterVO alter = new Identifyinfo_alterVO();
		Identifyinfo_alter_bVO item = new Identifyinfo_alter_bVO();
		item.setPk_identifyinfo_alter(alter);
		item.setAlter_item("姓名");
		alter.setIdentifyinfo_alter_bset(new ArraySet());
		alter.getIdentifyinfo_alter_bset().add(item);
		// save returns the stored object, which is reassigned so the delete below works on the
		// persisted bill.
		alter = bo.save(alter);
		assertEquals(1, jdbc.queryForInt("select count(*) from eprk_identifyinfo_alter_b"));
		// The bill is reloaded before deleteList. Deleting it must take its items along, so both
		// counts add to zero.
		bo.deleteList(new Object[] { bo.loadObject(alter) });
		assertEquals(0, jdbc.queryForInt("select count(*) from eprk_identifyinfo_alter") + jdbc.queryForInt("select count(*) from eprk_identifyinfo_alter_b"));

		// INFO2 starts with billstatus 0. discardAll must store both DISCARDED and the edited
		// opinion, and it returns the objects it handled.
		Info_manageVO info = (Info_manageVO) bo.load(Info_manageVO.class, "INFO2");
		info.setProcess_opinion("重复申报");
		Object[] done = bo.discardAll(new Object[] { info });
		assertEquals("INFO2", ((Info_manageVO) done[0]).getPk_info_manage());
		assertEquals(BaseBusinessBO.DISCARDED.intValue(), jdbc.queryForInt("select billstatus from eprk_info_manage where pk_info_manage = 'INFO2'"));
		assertEquals("重复申报", jdbc.queryForObject("select process_opinion from eprk_info_manage where pk_info_manage = 'INFO2'", String.class));
	}

	@Test
	public void attachmentsComeFromTheBlobOrTheStoredFile() throws Exception {
		// SUM1 keeps its bytes in sum_blob with no file path set, so they come from the blob.
		assertArrayEquals(new byte[] { 1, 2 }, bo.getBytesFromDirOrData("eprk_business_sum", "pk_business_sum", "sum_blob", "SUM1", "blob_filepath"));
		File f = File.createTempFile("submit", ".pdf");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 7 });
		out.close();
		// With submit_filepath set and submit_blob empty, the bytes come from the file. The path
		// column is named in upper case here, unlike blob_filepath above.
		jdbc.update("update eprk_business_sum set submit_filepath = ? where pk_business_sum = 'SUM1'", new Object[] { f.getPath() });
		assertArrayEquals(new byte[] { 7 }, bo.getBytesFromDirOrData("eprk_business_sum", "pk_business_sum", "submit_blob", "SUM1", "SUBMIT_FILEPATH"));
	}

	@Test
	public void labeledEnumsFindTheirLabelByCode() {
		// Spring's static resolver finds an enum's label from its code; Gender takes a Short code,
		// Relation_status a string.
		StaticLabeledEnumResolver r = StaticLabeledEnumResolver.instance();
		assertEquals("女", r.getLabeledEnumByCode(Gender.class, Gender.FEMALE.getShort()).getLabel());
		assertEquals("母亲", r.getLabeledEnumByCode(Relation_status.class, "03").getLabel());
	}

	/**
	 * Replaces each CorporationVO in the list by its pk, in place, so query results can be
	 * compared with plain pk lists.
	 */
	private List pks(List vos) {
		for (int i = 0; i < vos.size(); i++) {
			vos.set(i, ((CorporationVO) vos.get(i)).getPk_corporation());
		}
		return vos;
	}
}
