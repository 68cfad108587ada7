/*
 * Fills the #...# placeholders of a personnel change query with WHERE predicates built from the
 * condition map, putting 1 = 1 in any slot whose value is null or empty so that slot still holds a
 * valid predicate. Condition values are concatenated verbatim, so they must already be SQL
 * literals such as quoted strings. The organisation slot becomes a connect-by subtree of sm_org
 * when sub-organisations are requested or no organisation is given. A private month-range helper,
 * a main method that exercises it and a loader for query definitions by id sit alongside.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jfree.data.time.Month;

/**
 * 
 * 
 * 人员变更信息查询
 * 
 */
public class PersoninfoAlertQueryRepair extends BaseBusinessBO implements
		ParamRepair {
	@SuppressWarnings("unchecked")
	public String repair(String sql, Map condition) {

		// The client's current organisation is the fallback root of the sm_org subtree when no
		// pk_org condition is given; unlike the condition values it arrives unquoted, so quotes
		// are added around it below.
		String de_pk_org = SessionContext.getSessionContext().getClientenv()
				.getPk_org();
		// 取出查询条件

		// 组织归属
		String pk_org = (String) condition.get("pk_org");
		// 操作日期开始时间
		String begin_date = (String) condition.get("begin_date");
		// 操作日期结束时间
		String end_date = (String) condition.get("end_date");
		// 组织归属是否包含下属(Y/N)
		String isContainSub = (String) condition.get("isContainSub");
		// 人员姓名
		String name = (String) condition.get("name");
		// 身份类型
		String pk_identity_type = (String) condition.get("pk_identity_type");
		// 证件号码
		String identity_no = (String) condition.get("identity_no");
		// 变更项目
		String alter_item = (String) condition.get("alter_item");
		// 生效日期开始时间
		String begin_effect_date = (String) condition.get("begin_effect_date");
		// 生效日期结束时间
		String end_effect_date = (String) condition.get("end_effect_date");
		// 生效起始月
		String yearmonth_start = (String) condition.get("yearmonth_start");
		// 生效结束月
		String yearmonth = (String) condition.get("yearmonth");
		// 信息录入状态
		String info_status = (String) condition.get("info_status");

		if (name != null && !"".equals(name)) {
			// name is inserted as-is after like, so any wildcard must already be inside the
			// supplied literal.
			sql = sql.replace("#name#", "	ep.name like " + name);
		} else {
			sql = sql.replace("#name#", "	1 = 1 ");
		}
		if (pk_identity_type != null && !"".equals(pk_identity_type)) {
			sql = sql.replace("#pk_identity_type#", "	ep.pk_identity_type = "
					+ pk_identity_type);
		} else {
			sql = sql.replace("#pk_identity_type#", "	1 = 1 ");
		}
		if (identity_no != null && !"".equals(identity_no)) {
			sql = sql.replace("#identity_no#", "	ep.identity_no = "
					+ identity_no);
		} else {
			sql = sql.replace("#identity_no#", "	1 = 1 ");
		}
		if (alter_item != null && !"".equals(alter_item)) {
			// Matches a change header when at least one of its eprk_personinfo_alter_b detail rows
			// has the requested alter_item.
			sql = sql.replace("#alter_item#", "	exists (select 1 from eprk_personinfo_alter_b b where b.pk_personinfo_alter = epa.pk_personinfo_alter and b.alter_item = "
					+ alter_item + ")");
		} else {
			sql = sql.replace("#alter_item#", "	1 = 1 ");
		}
		if (begin_effect_date != null && !"".equals(begin_effect_date)) {
			// The effect date bounds, like the month and operate date bounds below, are inclusive
			// at both ends.
			sql = sql.replace("#begin_effect_date#", "	eim.reply_date >="
					+ begin_effect_date);
		} else {
			sql = sql.replace("#begin_effect_date#", "	1 = 1 ");
		}
		if (end_effect_date != null && !"".equals(end_effect_date)) {
			sql = sql.replace("#end_effect_date#", "	eim.reply_date <="
					+ end_effect_date);
		} else {
			sql = sql.replace("#end_effect_date#", "	1 = 1 ");
		}
		if (yearmonth_start != null && !"".equals(yearmonth_start)) {
			sql = sql.replace("#yearmonth_start#",
					"	eim.yearmoth >= " + yearmonth_start);
		} else {
			sql = sql.replace("#yearmonth_start#", "	1 = 1 ");
		}
		if (yearmonth != null && !"".equals(yearmonth)) {
			sql = sql.replace("#yearmonth#", "	eim.yearmoth <= " + yearmonth);
		} else {
			sql = sql.replace("#yearmonth#", "	1 = 1 ");
		}
		if (info_status != null && !"".equals(info_status)) {
			sql = sql.replace("#info_status#", "	eim.info_status = "
					+ info_status);
		} else {
			sql = sql.replace("#info_status#", "	1 = 1 ");
		}

		// isContainSub is compared together with its quotes, so only the literal 'Y' selects the
		// subtree; a bare Y falls to the else branch.
		if ("'Y'".equals(isContainSub)) {
			// The start with ... connect by prior query walks sm_org downward through parent_pk,
			// taking the given organisation and all its descendants.
			if (!"".equals(pk_org) && pk_org != null) {
				sql = sql
						.replace(
								"#pk_org#",
								" so.pk_org in (select pk_org from sm_org s  start with s.pk_org = "
										+ pk_org
										+ " connect by prior s.pk_org = s.parent_pk)");
			} else {
				sql = sql
						.replace(
								"#pk_org#",
								" so.pk_org in (select pk_org from sm_org s  start with s.pk_org = '"
										+ de_pk_org
										+ "' connect by prior s.pk_org = s.parent_pk)");
			}
		} else {
			// Without sub-organisations, a given pk_org is matched exactly, but a missing one
			// still falls back to the whole subtree of the client's organisation, as in the branch
			// above.
			if (!"".equals(pk_org) && pk_org != null) {
				sql = sql.replace("#pk_org#", " so.pk_org = " + pk_org);
			} else {
				sql = sql
						.replace(
								"#pk_org#",
								" so.pk_org in (select pk_org from sm_org s  start with s.pk_org = '"
										+ de_pk_org
										+ "' connect by prior s.pk_org = s.parent_pk)");
			}
		}

		if (begin_date != null && !begin_date.equals("")) {
			sql = sql.replace("#begin_date#", " eim.operate_date >= "
					+ begin_date + "");
		} else {
			sql = sql.replace("#begin_date#", " 1 = 1 ");
		}
		if (end_date != null && !end_date.equals("")) {
			sql = sql.replace("#end_date#", " eim.operate_date <= " + end_date
					+ "");
		} else {
			sql = sql.replace("#end_date#", " 1 = 1 ");
		}

		return sql;
	}

	/**
	 * 
	 * 计算月份
	 * 
	 * @param contr_begin_date
	 *            '1999-09-09'
	 * @param contr_end_date
	 *            '2010-09-21'
	 */
	private String[] cacuMonthes(String contr_begin_date, String contr_end_date) {

		// 起始年月日拆分
		int byear = Integer.valueOf(contr_begin_date.replaceAll("'", "")
				.substring(0, 4));
		// Quotes are stripped before slicing, so '1999-09-09' gives year 1999 from characters 0-4
		// and month 09 from characters 5-7; the input needs a yyyy-MM prefix and the day part is
		// ignored.
		int bmonth = Integer.valueOf(contr_begin_date.replaceAll("'", "")
				.substring(5, 7));

		// 结束年月日拆分
		int eyear = Integer.valueOf(contr_end_date.replaceAll("'", "")
				.substring(0, 4));
		int emonth = Integer.valueOf(contr_end_date.replaceAll("'", "")
				.substring(5, 7));
		// 起始与终止月份
		Month beginmonth = new Month(bmonth, byear);
		Month endmonth = new Month(emonth, eyear);

		// 返回结果
		List monthList = new ArrayList();
		// Pads the month to two digits, so month 9 prints as 09.
		DecimalFormat monthformat = new DecimalFormat("00");

		// Month.next() steps one month forward, so every month from begin through end is emitted,
		// both inclusive; 1999-09-09 to 2003-03-01 gives 1999-09 through 2003-03, 43 entries, and
		// a begin after end gives an empty array.
		for (Month month = beginmonth; month.compareTo(endmonth) <= 0; month = (Month) month
				.next()) {

			monthList.add(month.getYearValue() + "-"
					+ monthformat.format(month.getMonth()));

		}

		return (String[]) monthList.toArray(new String[0]);

	}

	/**
	 * 测试
	 * 
	 * @param args
	 */

	public static void main(String args[]) {

		String[] months = new PersoninfoAlertQueryRepair().cacuMonthes(
				"1999-09-09", "2003-03-01");
		System.out.printf(" qqq%sff ", Arrays.toString(months));
		System.out.println();

		// Month(2, 1999) is February 1999; getEnd() returns the last instant of that month, which
		// the formatter prints as 1999-02-28.
		Month tttt = new Month(02, 1999);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		System.out.println(sdf.format(tttt.getEnd()));
	}

	public QueryDefVO getQueryDefVO(
			String queryId) {
		// Definitions are looked up under query/querydef/<queryId>.xml and parsed by
		// QueryUtils.xml2QueryDef.
		String querydefurl = "query/querydef/" + queryId + ".xml";
		return QueryUtils.xml2QueryDef(querydefurl);
	}

}
