/*
 * A named, numbered rule set that holds an expression and the values of its keys, each as one
 * string with a plain getter and setter.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 规则 (a rule set: an expression over rule keys) */
public class Rule_setVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_rule_set;
	private String rule_no;
	private String rule_name;
	/**
	 * Stored as given; nothing here parses the expression or checks it against rule_key_values.
	 */
	private String rule_expression;
	/**
	 * All key values sit in one string, and this class does not define its layout.
	 */
	private String rule_key_values;

	public String getPk_rule_set() {
		return pk_rule_set;
	}

	public void setPk_rule_set(String pk_rule_set) {
		this.pk_rule_set = pk_rule_set;
	}

	public String getRule_no() {
		return rule_no;
	}

	public void setRule_no(String rule_no) {
		this.rule_no = rule_no;
	}

	public String getRule_name() {
		return rule_name;
	}

	public void setRule_name(String rule_name) {
		this.rule_name = rule_name;
	}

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
