/*
 * Holds one rule set loaded from either of two value objects and derives a parameter map, an
 * expression string, a reverse map and a parsed OGNL tree from it. Both constructors copy the same
 * five fields and then run the derivations in a fixed order. ruleParamMap must exist before
 * rule_sql is built, and ruleDesMap must exist before setRule_tree scans it.
 */
package nc.bs.eprk.ncal;

import gbu.util.foundation.FormulaUtils;

import java.util.Iterator;
import java.util.Map;

import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.refvo.Rule_setRefVO;

import ognl.Ognl;
import ognl.OgnlException;

public class RuleInfo {
	public String rule_no;
	public String rule_name;
	public String pk_rule_set;
	public String rule_key_values;
	public String rule_expressions;
	public Map ruleParamMap;
	public String rule_sql;
	/**
	 * Parsed OGNL form of rule_sql; the no-argument constructor leaves it null and skips every
	 * derivation.
	 */
	public Object rule_tree;
	public Map ruleDesMap;
	/**
	 * True when any key of ruleDesMap starts with "s_"; it is set once in setRule_tree and
	 * otherwise stays false.
	 */
	public boolean hasSumParam;

	public RuleInfo() {

	}

	public RuleInfo(Rule_setRefVO rule_set) {
		this.pk_rule_set = rule_set.getPk();
		this.rule_no = rule_set.getCode();
		this.rule_name = rule_set.getName();
		this.rule_expressions = rule_set.getRule_expression();
		this.rule_key_values = rule_set.getRule_key_values();
		// 参数名与参数sql的对应关系
		this.ruleParamMap = FormulaUtils.parseKeyValues(rule_key_values);
		// 规则表达式对应sql
		this.rule_sql = FormulaUtils.getStrSql(rule_expressions, ruleParamMap);
		// 参数sql与参数名的对应关系（反向）
		this.ruleDesMap = FormulaUtils.parseReverseKeyValues(rule_key_values);
		setRule_tree(rule_sql);
	}

	public RuleInfo(Rule_setVO rule_set) {
		this.pk_rule_set = rule_set.getPk_rule_set();
		this.rule_no = rule_set.getRule_no();
		this.rule_name = rule_set.getRule_name();
		this.rule_expressions = rule_set.getRule_expression();
		this.rule_key_values = rule_set.getRule_key_values();
		// 参数名与参数sql的对应关系
		this.ruleParamMap = FormulaUtils.parseKeyValues(rule_key_values);
		// 规则表达式对应sql
		this.rule_sql = FormulaUtils.getStrSql(rule_expressions, ruleParamMap);
		// 参数sql与参数名的对应关系（反向）
		this.ruleDesMap = FormulaUtils.parseReverseKeyValues(rule_key_values);
		setRule_tree(rule_sql);
	}

	/**
	 * A parse failure is printed and rethrown unchecked, so a malformed expression makes the
	 * constructor fail instead of leaving rule_tree null.
	 */
	private void setRule_tree(String rule_sql) {
		try {
			this.rule_tree = Ognl.parseExpression(rule_sql);
			Iterator iterator = ruleDesMap.keySet().iterator();
			while (iterator.hasNext()) {
				String param = (String) iterator.next();
				if (param.startsWith("s_")) {
					hasSumParam = true;
					break;
				}
			}
		} catch (OgnlException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
