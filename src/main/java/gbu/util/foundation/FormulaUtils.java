/*
 * Reads a rule's parameter list ("name=code;…") into maps and rewrites a rule expression that
 * names parameters in brackets into one over their codes. Both map builders share parse, and
 * getStrSql expects the name-to-code map that parseKeyValues returns.
 */
package gbu.util.foundation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 规则公式工具。rule_key_values 形如 "工资=p_wage;单位工资合计=s_wage"（参数名=参数代码，以 ; 分隔），
 * rule_expression 以 [参数名] 引用参数，如 "[工资]*0.08"；参数代码是 OGNL 标识符，s_ 开头为汇总参数。
 */
public class FormulaUtils {
	/**
	 * Captures the text inside one pair of brackets that holds no bracket itself, so "[工资]*0.08"
	 * yields the group "工资".
	 */
	private static final Pattern PARAM = Pattern.compile("\\[([^\\[\\]]+)\\]");

	/** 参数名 -> 参数代码 */
	public static Map parseKeyValues(String keyValues) {
		return parse(keyValues, false);
	}

	/** 参数代码 -> 参数名 */
	public static Map parseReverseKeyValues(String keyValues) {
		return parse(keyValues, true);
	}

	/** 把表达式中的 [参数名] 换成参数代码，得到 OGNL 表达式 */
	public static String getStrSql(String expression, Map paramMap) {
		Matcher m = PARAM.matcher(expression);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1).trim();
			Object code = paramMap.get(name);
			// An undefined name stops the whole rewrite instead of leaving its bracket in the
			// result.
			if (code == null)
				throw new IllegalArgumentException("规则参数未定义: " + name);
			// quoteReplacement keeps any '$' or '\' in a code literal; with 工资=p_wage, "[工资]*0.08"
			// becomes "p_wage*0.08".
			m.appendReplacement(sb, Matcher.quoteReplacement(code.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static Map parse(String keyValues, boolean reverse) {
		Map map = new LinkedHashMap();
		if (keyValues == null)
			return map;
		String[] pairs = keyValues.split(";");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].trim().length() == 0)
				continue;
			int eq = pairs[i].indexOf('=');
			// Rejects a pair with no '=' and one with an empty name such as "=p_wage"; text after
			// a second '=' stays in the code.
			if (eq <= 0)
				throw new IllegalArgumentException("规则参数格式应为 参数名=参数代码: " + pairs[i]);
			String name = pairs[i].substring(0, eq).trim();
			String code = pairs[i].substring(eq + 1).trim();
			// On a repeated key the later pair's value wins.
			if (reverse)
				map.put(code, name);
			else
				map.put(name, code);
		}
		return map;
	}
}
