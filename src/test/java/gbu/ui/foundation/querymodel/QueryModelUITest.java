/*
 * Tests the query-model engine on the engine_test definition. QueryModelUI.condition turns raw
 * field values into SQL literals. buildSql fills #name# placeholders and keeps or drops [ ... ]
 * blocks after the definition's ParamRepair class has rewritten the SQL, and run and table execute
 * the result. login must come first, since condition needs the definition and run needs the
 * database.
 */
package gbu.ui.foundation.querymodel;

import static org.junit.Assert.*;

import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import nc.ui.eprk.Main;

import org.junit.BeforeClass;
import org.junit.Test;

public class QueryModelUITest {
	/**
	 * Loaded once from XML in login and shared by all tests.
	 */
	private static QueryDefVO def;

	@BeforeClass
	public static void login() throws Exception {
		Main.login("jdbc:h2:mem:querymodel", "admin");
		def = QueryUtils.xml2QueryDef("query/querydef/engine_test.xml");
	}

	/**
	 * Takes alternating name and value arguments, which must come in pairs. The map passes through
	 * QueryModelUI.condition, so the result holds a literal for each of the five fields.
	 */
	private static Map<String, String> condition(Object... nameValues) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2)
			values.put((String) nameValues[i], nameValues[i + 1]);
		return QueryModelUI.condition(def, values);
	}

	@Test
	public void readsDefinition() {
		assertEquals("机构查询（测试）", def.getName());
		assertEquals("gbu.ui.foundation.querymodel.EngineTestRepair", def.getParamrepairClass());
		assertEquals(5, def.getFields().size());
		assertEquals("包含下级", def.getFields().get(1).getLabel());
		assertEquals("raw", def.getFields().get(4).getType());
		assertTrue(def.getSql().startsWith("select org_code"));
	}

	@Test
	public void quotesEachFieldByTypeAndEmptyIsBlank() {
		// Quoting follows the field type: text is wrapped with its quote doubled, dates are
		// wrapped, numbers are trimmed and left bare, and true becomes 'Y'. An absent field gives
		// an empty string, and with no values at all isContainSub still defaults to 'N'.
		Map<String, String> c = condition("name", "O'Neil", "start_date", "2024-01-31", "max_level", " 2 ", "isContainSub", Boolean.TRUE);
		assertEquals("'O''Neil'", c.get("name"));
		assertEquals("'2024-01-31'", c.get("start_date"));
		assertEquals("2", c.get("max_level"));
		assertEquals("'Y'", c.get("isContainSub"));
		assertEquals("", c.get("pk_org"));
		assertEquals("'N'", condition().get("isContainSub"));
		assertEquals(5, condition().size());
	}

	@Test
	public void keepsFilledBlocksAndDropsOthersAfterRepair() {
		// With pk_org and max_level filled, the repair's block is kept with pk_org quoted; an
		// unfilled block is dropped, leaving the double space. Only one org matches.
		Map<String, String> c = condition("pk_org", "0001AA10000000000A01", "max_level", "3");
		assertEquals("select org_code, org_name from sm_org o where o.pk_org = '0001AA10000000000A01' and 1 = 1  and o.org_level <= 3 order by org_code",
				QueryModelUI.buildSql(def, c));
		List rows = QueryModelUI.run(def, c);
		assertEquals(1, rows.size());
		assertEquals("0101", ((Map) rows.get(0)).get("ORG_CODE"));
		// With isContainSub 'Y' the repair compares o.one_level_org instead of o.pk_org, and the
		// name pattern narrows the result to three rows.
		assertEquals(3, QueryModelUI.run(def, condition("pk_org", "0001", "isContainSub", Boolean.TRUE, "name", "%分公司%")).size());
	}

	@Test
	public void listsColumnsUnderTheirLabelsEvenWithoutRows() {
		// A query with no matching rows still yields the columns: the definition's label where one
		// is given, otherwise the upper-case column name.
		DefaultTableModel table = QueryModelUI.table(def, condition("name", "无此机构"));
		assertEquals(0, table.getRowCount());
		assertEquals("机构编码", table.getColumnName(0));
		assertEquals("ORG_NAME", table.getColumnName(1));
	}

	@Test
	public void fillsPlaceholdersLeftOutsideBlocks() {
		// A definition overriding only getSql shows that a placeholder outside any block is
		// replaced by its value, or by nothing when the field is unknown.
		assertEquals("a = 'x' and b = ", QueryModelUI.buildSql(new QueryDefVO() {
			public String getSql() {
				return "a = #name# and b = #nope#";
			}
		}, condition("name", "x")));
	}

	@Test
	public void repairErrorSurfaces() {
		try {
			// EngineTestRepair throws for the name 'bad', and run must let that BusinessException
			// through with its message.
			QueryModelUI.run(def, condition("name", "bad"));
			fail();
		} catch (BusinessException e) {
			assertEquals("名称不可用", e.getMessage());
		}
	}
}
