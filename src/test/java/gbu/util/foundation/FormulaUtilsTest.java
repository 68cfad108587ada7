/*
 * Tests FormulaUtils. Semicolon-separated name=column pairs, with spaces trimmed and empty pairs
 * skipped, are parsed into a map in either direction. [name] references in an expression are
 * replaced by their columns.
 */
package gbu.util.foundation;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class FormulaUtilsTest {
	@Test
	public void parsesKeyValuesBothWays() {
		String kv = " 工资 = p_wage ;; 合计=s_wage;";
		Map m = FormulaUtils.parseKeyValues(kv);
		assertEquals(2, m.size());
		assertEquals("p_wage", m.get("工资"));
		assertEquals("s_wage", m.get("合计"));
		Map r = FormulaUtils.parseReverseKeyValues(kv);
		assertEquals("工资", r.get("p_wage"));
		assertEquals("合计", r.get("s_wage"));
		assertTrue(FormulaUtils.parseKeyValues(null).isEmpty());
	}

	@Test
	public void replacesParamNamesInExpression() {
		Map m = FormulaUtils.parseKeyValues("工资=p_wage;基本工资=p_base");
		// Names in brackets are trimmed before lookup, and text outside brackets, such as 0.08,
		// passes through unchanged.
		assertEquals("p_base+p_wage*2", FormulaUtils.getStrSql("[基本工资]+[ 工资 ]*2", m));
		assertEquals("0.08", FormulaUtils.getStrSql("0.08", Collections.EMPTY_MAP));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownParamFails() {
		// A bracketed name missing from the map raises IllegalArgumentException, as does a pair
		// without = below.
		FormulaUtils.getStrSql("[奖金]*2", FormulaUtils.parseKeyValues("工资=p_wage"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void pairWithoutNameFails() {
		FormulaUtils.parseKeyValues("工资=p_wage;s_wage");
	}
}
