/*
 * Fills the placeholder markers of a query SQL template from a condition map and returns the
 * finished SQL. Each missing or empty condition turns its marker into the always-true 1 = 1. Each
 * present condition becomes a comparison with the value spliced in verbatim, so values must
 * already carry their own SQL quoting. The org marker comes from the condition or, when that is
 * blank, from the session org's subtree. A month-listing helper with a console demo and a
 * query-definition loader sit beside it.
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

public class FreezeThawQueryRepair extends BaseBusinessBO implements
		ParamRepair {

	@SuppressWarnings({ "deprecation", "unchecked" })
	public String repair(String sql, Map condition) {
		// The session org is read up front but used only when pk_org is blank; it is the one value
		// this method wraps in single quotes itself.
		String de_pk_org = SessionContext.getSessionContext()
				.getClientenv().getPk_org();
		String pk_org = (String) condition.get("pk_org"); // 单位编码
		String begin_date = (String) condition.get("begin_date"); // 开始申请日期
		String end_date = (String) condition.get("end_date"); // 截止申请日期
		String isContainSub = (String) condition.get("isContainSub"); // 是否包含下级
		String name = (String) condition.get("name"); // 姓名
		String pk_identity_type = (String) condition.get("pk_identity_type"); // 证件类型
		String identity_no = (String) condition.get("identity_no"); // 证件号码
		String begin_effect_date = (String) condition.get("begin_effect_date"); // 开始批复日期
		String end_effect_date = (String) condition.get("end_effect_date"); // 截止批复日期
		String yearmonth_start = (String) condition.get("yearmonth_start"); // 缴存期起
		String yearmonth = (String) condition.get("yearmonth"); // 缴存期止
		String info_status = (String) condition.get("info_status"); // 状态
		
		// String.replace swaps every occurrence of the marker, so a template may repeat a
		// placeholder; a template without the marker passes through that step unchanged.
		if (name == null || "".equals(name))
			sql = sql.replace("#name#", "	1 = 1 ");
		else
			sql = sql.replace("#name#", "	ep.name like " + name);
		
		if (pk_identity_type == null || "".equals(pk_identity_type))
			sql = sql.replace("#pk_identity_type#", "	1 = 1 ");
		else
			sql = sql.replace("#pk_identity_type#", "	ep.pk_identity_type = " + pk_identity_type);
		
		if (identity_no == null || "".equals(identity_no))
			sql = sql.replace("#identity_no#", "	1 = 1 ");
		else
			sql = sql.replace("#identity_no#", "	ep.identity_no = " + identity_no);
		
		if (begin_effect_date == null || "".equals(begin_effect_date))
			sql = sql.replace("#begin_effect_date#", "	1 = 1 ");
		else
			sql = sql.replace("#begin_effect_date#", "	eim.reply_date >=" + begin_effect_date);
		
		if (end_effect_date == null || "".equals(end_effect_date))
			sql = sql.replace("#end_effect_date#", "	1 = 1 ");
		else
			sql = sql.replace("#end_effect_date#", "	eim.reply_date <=" + end_effect_date);
		
		// Both pay-period bounds compare against the eim.yearmoth column and are inclusive at each
		// end.
		if (yearmonth_start == null || "".equals(yearmonth_start))
			sql = sql.replace("#yearmonth_start#", "	1 = 1 ");
		else
			sql = sql.replace("#yearmonth_start#", "	eim.yearmoth >= " + yearmonth_start);
		
		if (yearmonth == null || "".equals(yearmonth))
			sql = sql.replace("#yearmonth#", "	1 = 1 ");
		else
			sql = sql.replace("#yearmonth#", "	eim.yearmoth <= " + yearmonth);
		
		if (info_status == null || "".equals(info_status))
			sql = sql.replace("#info_status#", "	1 = 1 ");
			else
				sql = sql.replace("#info_status#", "	eim.info_status = " + info_status);
		
		//单位编码的循环构造
		if ("'Y'".equals(isContainSub)) {
			// Oracle's start with / connect by walks from the chosen org down through parent_pk
			// links, so the filter covers that org and every descendant.
			if (!"".equals(pk_org) && pk_org != null) {
				sql = sql.replace("#pk_org#",
						" so.pk_org in (select pk_org from sm_org s  start with s.pk_org = " + pk_org
						+ " connect by prior s.pk_org = s.parent_pk)");
			} else {
				sql = sql.replace("#pk_org#",
						" so.pk_org in (select pk_org from sm_org s  start with s.pk_org = '"
						+ de_pk_org + "' connect by prior s.pk_org = s.parent_pk)");
			}
		} else {
			// Without the subtree flag a given org is matched exactly, but a blank pk_org still
			// falls back to the session org's whole subtree, the same SQL as the flagged blank
			// case.
			if (!"".equals(pk_org) && pk_org != null) {
				sql = sql.replace("#pk_org#", " so.pk_org = " + pk_org);
			} else {
				sql = sql.replace("#pk_org#",
						" so.pk_org in (select pk_org from sm_org s  start with s.pk_org = '"
								+ de_pk_org + "' connect by prior s.pk_org = s.parent_pk)");
			}
		}
		
		// Application-date bounds apply to eim.operate_date and are inclusive.
		if (begin_date == null || begin_date.equals("")) {
			sql = sql.replace("#begin_date#", " 1 = 1 ");
		} else {
			sql = sql.replace("#begin_date#", " eim.operate_date >= "
					+ begin_date + "");
		}

		if (end_date == null || end_date.equals("")) {
			sql = sql.replace("#end_date#", " 1 = 1 ");
		} else {
			sql = sql.replace("#end_date#", " eim.operate_date <= "
					+ end_date + "");
		}
		return sql;
	}

	/**
	 * 获取两个日期间的月份
	 * 
	 * @param contr_begin_date
	 * @param contr_end_date
	 * @return String[]{"2003-12","2004-01",...}
	 */
	@SuppressWarnings({ "deprecation", "unchecked", "unused" })
	private String[] cacuMonthes(String contr_begin_date, String contr_end_date) {
		// Single quotes are stripped, then characters 0-3 are read as the year and 5-6 as the
		// month, so both inputs must start as yyyy-MM; the day part is ignored.
		int byear = Integer.valueOf(contr_begin_date.replaceAll("'", "")
				.substring(0, 4));
		int bmonth = Integer.valueOf(contr_begin_date.replaceAll("'", "")
				.substring(5, 7));
		int eyear = Integer.valueOf(contr_end_date.replaceAll("'", "")
				.substring(0, 4));
		int emonth = Integer.valueOf(contr_end_date.replaceAll("'", "")
				.substring(5, 7));
		// JFreeChart's Month constructor takes the month before the year.
		Month beginmonth = new Month(bmonth, byear);
		Month endmonth = new Month(emonth, eyear);
		List monthList = new ArrayList();
		// The 00 pattern pads months to two digits, so month 9 is written 09.
		DecimalFormat monthformat = new DecimalFormat("00");
		// Steps one month at a time with next() and stops once past the end, so the range is
		// inclusive and a begin later than the end yields an empty array; month 11 of one year
		// through month 2 of the next gives four entries.
		for (Month month = beginmonth; month.compareTo(endmonth) <= 0; month = (Month) month
				.next())
			monthList.add(month.getYearValue() + "-"
					+ monthformat.format(month.getMonth()));
		return (String[]) monthList.toArray(new String[0]);
	}

	/**
	 * Console demo: prints the month list for a sample range, then the last day of a February
	 * formatted as yyyy-MM-dd through Month.getEnd().
	 */
	public static void main(String[] args) {
		String[] months = new FreezeThawQueryRepair().cacuMonthes(
				"1999-09-09", "2003-03-01");
		System.out.printf(" qqq%sff ", Arrays.toString(months));
		System.out.println();
		System.out.println(new SimpleDateFormat("yyyy-MM-dd")
				.format(new Month(2, 1999).getEnd()));
	}

	/**
	 * The query id is turned into the path query/querydef/<id>.xml before it is handed to
	 * QueryUtils.
	 */
	public QueryDefVO getQueryDefVO(String queryId) {
		return  QueryUtils.xml2QueryDef("query/querydef/" + queryId + ".xml");
	}
}
