package nc.bs.eprk;

import gbu.util.foundation.FormulaUtils;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.ncal.RuleInfo;
import nc.vo.eprk.Rule_setVO;

import ognl.Ognl;
import ognl.OgnlException;

/**
 * 规则的人员参数: the rule parameters (p_… codes of a rule's key values) that stand for a person's data, and their
 * values for a person (a PersonVO, or a Personinfo_alterVO holding a person's new data): p_wage the person's yearly
 * wage, p_work_years his whole years in the company (from 参加公司日期 to a day); and a rule's value for a person
 * (what he pays into an account a month by a contribution rule, the share of an account vested in him by a vesting rule).
 */
final class PersonRuleParams {

	/** 参数代码 → the person's property it is read from. */
	static final Map<String, String> PROPERTIES = new LinkedHashMap<String, String>();
	/** The label of a person's property, as the person screens show it. */
	static final Map<String, String> LABELS = new HashMap<String, String>();
	static {
		PROPERTIES.put("p_wage", "last_wage_sum");
		PROPERTIES.put("p_work_years", "join_date");
		LABELS.put("last_wage_sum", "个人年工资总额");
		LABELS.put("join_date", "参加公司日期");
	}

	private PersonRuleParams() {
	}

	/** The values of the person parameters (code → value; null where the person lacks the data) on a day (yyyy-MM-dd). */
	static Map<String, Object> values(TaskBusinessBO bo, Object person, String day) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("p_wage", bo.property(person, "last_wage_sum"));
		String join = (String) bo.property(person, "join_date");
		values.put("p_work_years", join == null || join.length() == 0 ? null : Integer.valueOf(years(join, day)));
		return values;
	}

	/**
	 * The value of a rule for a person on a day (yyyy-MM-dd): its expression (RuleInfo) over the person's parameters. A
	 * parameter the person lacks refuses it, telling what could not be reckoned (what: 归属比例, 缴费金额 …).
	 */
	static BigDecimal evaluate(TaskBusinessBO bo, Rule_setVO rule, Object person, String day, String what) {
		RuleInfo info = new RuleInfo(rule);
		Map values = values(bo, person, day);
		for (Object code : info.ruleDesMap.keySet()) {
			if (values.get(code) == null) {
				throw new BusinessException("人员[" + bo.property(person, "name") + "]缺少规则[" + rule.getRule_name() + "]的参数["
						+ info.ruleDesMap.get(code) + "]，无法计算" + what + "！");
			}
		}
		try {
			return new BigDecimal(Ognl.getValue(info.rule_tree, Ognl.createDefaultContext(values), values).toString());
		} catch (OgnlException e) {
			throw new BusinessException("规则[" + rule.getRule_name() + "]无法计算：" + e.getMessage());
		}
	}

	/** Whole years from one day to another (yyyy-MM-dd). */
	static int years(String from, String to) {
		int years = Integer.parseInt(to.substring(0, 4)) - Integer.parseInt(from.substring(0, 4));
		return to.substring(5).compareTo(from.substring(5)) < 0 ? years - 1 : years;
	}

	/**
	 * "" when the person has the data every person parameter needs of the rules his org (or its group) applies to
	 * its accounts; else one line for each parameter he lacks.
	 */
	static String missing(TaskBusinessBO bo, String pk_org, Object person) {
		if (pk_org == null) {
			return "";
		}
		List rules = bo.getJdbcTemplate().queryForList("select distinct rs.rule_name, rs.rule_key_values from eprk_account_rule ar"
				+ " join eprk_rule_set rs on rs.pk_rule_set in (ar.pk_rule_set, ar.pk_rule_set_general, ar.pk_rule_set_tax)"
				+ " where ar.pk_org in (?, ?) order by rs.rule_name", new Object[] { pk_org, bo.getGroup_org(pk_org) });
		StringBuilder msg = new StringBuilder();
		for (Object o : rules) {
			Map rule = (Map) o;
			Map params = FormulaUtils.parseKeyValues((String) rule.get("rule_key_values"));
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				String property = PROPERTIES.get(e.getValue());
				Object value = property == null ? "" : bo.property(person, property);
				if (property != null && (value == null || "".equals(value))) {
					msg.append("规则[").append(rule.get("rule_name")).append("]的参数[").append(e.getKey()).append("]取自人员的[")
							.append(LABELS.get(property)).append("]，请填写！\n");
				}
			}
		}
		return msg.toString();
	}
}
