/*
 * Checks that the BalanceRepair query, loaded from its XML definition and run with an org and an
 * identity number, matches numbers whatever the case of their letter X and returns rows only from
 * the chosen org.
 */
package nc.bs.eprk.query;

import static org.junit.Assert.*;

import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.ui.eprk.Main;

import org.junit.Test;

/** The identity-number search of BalanceRepair over the seed's persons: 赵一 …001X (第一分公司), 钱二 …002X (第二分公司), 孙三 G123456X7 (第一分公司). */
public class IdentityNoQueryTest {

	/**
	 * Reparses the definition on each call and sets only the two conditions the test varies, so no
	 * other filter narrows the result.
	 */
	private static List run(String pk_org, String identity_no) {
		QueryDefVO def = QueryUtils.xml2QueryDef("query/querydef/BalanceRepair.xml");
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("pk_org", pk_org);
		values.put("identity_no", identity_no);
		return QueryModelUI.run(def, QueryModelUI.condition(def, values));
	}

	@Test
	public void findsANumberWithAnXOnlyInsideTheChosenOrg() throws Exception {
		// Login comes first because the query runs on the session's database, here a fresh
		// in-memory H2 database.
		Main.login("jdbc:h2:mem:identityno", "admin");
		String a01 = "0001AA10000000000A01", a02 = "0001AA10000000000A02";
		// The lowercase x still finds the one matching person.
		List rows = run(a01, "11010119900101001x");
		assertEquals(1, rows.size());
		assertEquals("赵一", ((Map) rows.get(0)).get("NAME"));
		// A number belonging to the other org gives no rows under A01, and the non-numeric number
		// is found only in its own org.
		assertEquals(0, run(a01, "11010119900202002x").size());
		assertEquals(1, run(a01, "G123456X7").size());
		assertEquals(0, run(a02, "G123456X7").size());
	}
}
