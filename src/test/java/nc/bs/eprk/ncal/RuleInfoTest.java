/*
 * Checks that RuleInfo replaces each bracketed name in a rule expression with the key from its
 * name=key list. It also checks that RuleInfo parses the result into an OGNL tree and flags
 * whether the sum parameter appears. A malformed expression must throw.
 */
package nc.bs.eprk.ncal;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import nc.vo.eprk.Rule_setVO;
import ognl.Node;
import ognl.Ognl;

import org.junit.Test;

public class RuleInfoTest {
	private static RuleInfo rule(String keyValues, String expression) {
		Rule_setVO vo = new Rule_setVO();
		vo.setPk_rule_set("R1");
		vo.setRule_key_values(keyValues);
		vo.setRule_expression(expression);
		return new RuleInfo(vo);
	}

	@Test
	public void buildsOgnlTreeFromRuleSet() throws Exception {
		// 8% of 1000 plus 1% of 5000 evaluates to 130. Using the company wage-total key sets
		// hasSumParam, while a rule with only the personal wage does not.
		RuleInfo info = rule("个人工资=p_wage; 单位工资合计=s_wage", "[个人工资]*0.08 + [单位工资合计]*0.01");
		assertEquals("p_wage*0.08 + s_wage*0.01", info.rule_sql);
		assertTrue(info.rule_tree instanceof Node);
		assertTrue(info.hasSumParam);
		Map values = new HashMap();
		values.put("p_wage", 1000);
		values.put("s_wage", 5000);
		assertEquals(130.0, ((Number) Ognl.getValue(info.rule_tree, values)).doubleValue(), 1e-9);

		assertFalse(rule("个人工资=p_wage", "[个人工资] > 3000 ? 300 : [个人工资]*0.1").hasSumParam);
	}

	/**
	 * A trailing operator makes the parse fail with a RuntimeException.
	 */
	@Test(expected = RuntimeException.class)
	public void badExpressionFails() {
		rule("个人工资=p_wage", "[个人工资] *");
	}
}
