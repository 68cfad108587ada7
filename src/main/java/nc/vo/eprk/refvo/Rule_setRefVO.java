/*
 * Carries a rule set as a reference value. It holds the inherited pk, which the one-argument
 * constructor fills, plus a rule expression and its key-value text, both plain strings with a
 * getter and a setter each.
 */
package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** Reference to a rule set. */
public class Rule_setRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;

	public Rule_setRefVO() {
	}

	public Rule_setRefVO(String pk) {
		this.pk = pk;
	}

	private String rule_expression;
	private String rule_key_values;

	public String getRule_expression() {
		return rule_expression;
	}

	public void setRule_expression(String rule_expression) {
		this.rule_expression = rule_expression;
	}

	public String getRule_key_values() {
		return rule_key_values;
	}

	public void setRule_key_values(String rule_key_values) {
		this.rule_key_values = rule_key_values;
	}
}
