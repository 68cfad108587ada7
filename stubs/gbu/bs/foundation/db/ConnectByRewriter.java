/*
 * Part of the stand-in for the Oracle server (H2 runs in MODE=Oracle): rewrites Oracle's hierarchical queries
 * ("select .. from t a [where ..] start with .. connect by prior a.x = a.y", with CONNECT_BY_ROOT) into the
 * WITH RECURSIVE form that H2 runs. The project's SQL is left as written; every statement passes through here.
 */
package gbu.bs.foundation.db;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectByRewriter {

	/** Gives the column names of a table, in order. */
	public interface Columns {
		List<String> of(String table);
	}

	private static final Pattern START = Pattern.compile("\\bstart\\s+with\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern CONNECT = Pattern.compile("\\bconnect\\s+by\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern ROOT = Pattern.compile("\\bconnect_by_root\\s+([\\w.]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern FROM = Pattern.compile("^\\s*select\\s+(.*?)\\s+from\\s+(\\w+)(?:\\s+(?!where\\b)(\\w+))?\\s*(?:where\\s+(.*))?$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PRIOR = Pattern.compile("^\\s*(prior\\s+)?([\\w.]+)\\s*=\\s*(prior\\s+)?([\\w.]+)\\s*$", Pattern.CASE_INSENSITIVE);

	private final Columns columns;
	private int seq;

	public ConnectByRewriter(Columns columns) {
		this.columns = columns;
	}

	public String rewrite(String sql) {
		if (sql == null || !CONNECT.matcher(sql).find())
			return sql;
		String masked = mask(sql);
		Matcher m = CONNECT.matcher(masked);
		if (!m.find())
			return sql;
		int at = m.start();
		int depth = depthAt(masked, at);
		int begin = selectStart(masked, at, depth);
		int end = closeOf(masked, at, depth);
		String head = sql.substring(0, begin), tail = sql.substring(end);
		return head + hierarchy(sql.substring(begin, end), masked.substring(begin, end)) + rewrite(tail);
	}

	private String hierarchy(String q, String mq) {
		Matcher s = START.matcher(mq), c = CONNECT.matcher(mq);
		s.find();
		c.find();
		int first = Math.min(s.start(), c.start());
		String start = s.start() < c.start() ? q.substring(s.end(), c.start()) : q.substring(s.end());
		String connect = s.start() < c.start() ? q.substring(c.end()) : q.substring(c.end(), s.start());
		Matcher f = FROM.matcher(q.substring(0, first));
		Matcher p = PRIOR.matcher(connect);
		if (!f.matches() || !p.matches() || (p.group(1) == null) == (p.group(3) == null))
			throw new IllegalArgumentException("unsupported CONNECT BY: " + q);
		String table = f.group(2), alias = f.group(3) != null ? f.group(3) : table, where = f.group(4);
		String parentCol = bare(p.group(1) != null ? p.group(2) : p.group(4));
		String childCol = bare(p.group(1) != null ? p.group(4) : p.group(2));
		String cte = "cb" + (++seq) + "_";
		String select = f.group(1);
		String rootExpr = alias + "." + parentCol;
		Matcher r = ROOT.matcher(select);
		if (r.find()) {
			rootExpr = qualify(r.group(1), alias);
			select = r.replaceAll(alias + ".root_");
		}
		StringBuilder cols = new StringBuilder(), anchor = new StringBuilder(), step = new StringBuilder();
		for (String col : columns.of(table)) {
			cols.append(col).append(',');
			anchor.append(alias).append('.').append(col).append(',');
			step.append(alias).append('.').append(col).append(',');
		}
		// the WITH stays inside a derived table: H2 takes that also as a branch of a UNION
		return "select " + select + " from (with recursive " + cte + "(" + cols + "root_) as (select " + anchor + rootExpr + " from " + table
				+ " " + alias + " where " + start + " union all select " + step + cte + ".root_ from " + table + " " + alias + " join " + cte
				+ " on " + cte + "." + parentCol + " = " + alias + "." + childCol + ") select * from " + cte + ") " + alias
				+ (where != null ? " where " + where : "") + " ";
	}

	private static String bare(String col) {
		return col.substring(col.lastIndexOf('.') + 1);
	}

	private static String qualify(String col, String alias) {
		return col.indexOf('.') >= 0 ? col : alias + "." + col;
	}

	/** Replaces the text of string literals by blanks, so that keywords and parentheses inside them are not seen. */
	static String mask(String sql) {
		char[] out = sql.toCharArray();
		boolean in = false;
		for (int i = 0; i < out.length; i++) {
			if (out[i] == '\'') {
				in = !in;
			} else if (in) {
				out[i] = ' ';
			}
		}
		return new String(out);
	}

	private static int depthAt(String s, int at) {
		int d = 0;
		for (int i = 0; i < at; i++) {
			if (s.charAt(i) == '(') d++;
			else if (s.charAt(i) == ')') d--;
		}
		return d;
	}

	private static int selectStart(String s, int at, int depth) {
		int d = depth;
		for (int i = at - 1; i >= 0; i--) {
			char ch = s.charAt(i);
			if (ch == ')') d++;
			else if (ch == '(') d--;
			if (d == depth && s.regionMatches(true, i, "select", 0, 6) && (i == 0 || !Character.isLetterOrDigit(s.charAt(i - 1))))
				return i;
		}
		throw new IllegalArgumentException("no select before CONNECT BY: " + s);
	}

	private static int closeOf(String s, int at, int depth) {
		int d = depth;
		for (int i = at; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '(') d++;
			else if (ch == ')') {
				if (d == depth) return i;
				d--;
			} else if (d == depth && s.regionMatches(true, i, "union", 0, 5) && !Character.isLetterOrDigit(s.charAt(i - 1))
					&& (i + 5 == s.length() || !Character.isLetterOrDigit(s.charAt(i + 5))))
				return i; // the hierarchical query ends where a UNION begins
		}
		return s.length();
	}
}
