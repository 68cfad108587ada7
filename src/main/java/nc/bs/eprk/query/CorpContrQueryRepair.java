/*
 * Fills the placeholders of a contract query template from the condition map. Each #name# token
 * becomes a comparison built from the matching condition value. When that value is null or empty,
 * the token becomes the always-true 1 = 1, so the template's WHERE clause stays valid. The org
 * filter can grow into a subquery over the sm_org tree, and it falls back to the session's login
 * org when none is chosen. A month-listing helper that main calls, and a loader that reads a query
 * definition from an XML file, complete the class.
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
 * 集团合同查询修理器
 * 
 */
public class CorpContrQueryRepair extends BaseBusinessBO implements ParamRepair {
	@Override
	public String repair(String sql, Map condition) {

		// Login org key taken from the session. It is read only in the branches where no pk_org
		// was chosen.
		String de_pk_org = SessionContext.getSessionContext().getClientenv()
				.getPk_org();
		String pk_org = (String) condition.get("pk_org");
		String begin_date = (String) condition.get("begin_date");
		String end_date = (String) condition.get("end_date");
		String isContainSub = (String) condition.get("isContainSub");

		String begin_effect_date = (String) condition.get("begin_effect_date");
		String end_effect_date = (String) condition.get("end_effect_date");
		String yearmonth_start = (String) condition.get("yearmonth_start");
		String yearmonth = (String) condition.get("yearmonth");

		String account_code = (String) condition.get("account_code");

		// Condition values are spliced into the SQL as they are, so each one must already carry
		// its own quotes, just as isContainSub is compared with the quoted 'Y'. String.replace
		// swaps every occurrence of the token, not just the first.
		if (begin_effect_date != null && !"".equals(begin_effect_date)) {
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
			sql = sql.replace("#yearmonth_start#", "	eim.yearmoth >= "
					+ yearmonth_start);
		} else {
			sql = sql.replace("#yearmonth_start#", "	1 = 1 ");
		}

		if (yearmonth != null && !"".equals(yearmonth)) {
			sql = sql.replace("#yearmonth#", "	eim.yearmoth <= " + yearmonth);
		} else {
			sql = sql.replace("#yearmonth#", "	1 = 1 ");
		}

		if (account_code != null && !"".equals(account_code)) {
			// For example, an account_code of '1002' yields eac.code = '1002'.
			sql = sql.replace("#account_code#", "	eac.code = " + account_code);
		} else {
			sql = sql.replace("#account_code#", "	1 = 1 ");
		}

		// Sub-orgs are added only when isContainSub is exactly the quoted string 'Y'.
		if ("'Y'".equals(isContainSub)) {
			// start with selects the chosen org, and connect by prior s.pk_org = s.parent_pk walks
			// down through each child, so the IN list holds the org and all of its descendants.
			if (!"".equals(pk_org) && pk_org != null) {
				sql = sql
						.replace(
								"#pk_org#",
								" so.pk_org in (select pk_org from sm_org s "
										+ " start with s.pk_org = " + pk_org
										+ " connect by prior s.pk_org = s.parent_pk)");
			} else {
				// The session value comes without quotes, so they are added here. The whole
				// subtree of the login org is used.
				sql = sql
						.replace(
								"#pk_org#",
								" so.pk_org in (select pk_org from sm_org s "
										+ " start with s.pk_org = '"
										+ de_pk_org
										+ "'"
										+ " connect by prior s.pk_org = s.parent_pk)");
			}
		} else {
			// An explicit org is matched alone. A missing org still expands to the login org's
			// subtree, as in the sub-org case.
			if (!"".equals(pk_org) && pk_org != null) {
				sql = sql.replace("#pk_org#", " so.pk_org = " + pk_org);
			} else {
				sql = sql
						.replace(
								"#pk_org#",
								" so.pk_org in (select pk_org from sm_org s "
										+ " start with s.pk_org = '"
										+ de_pk_org
										+ "'"
										+ " connect by prior s.pk_org = s.parent_pk)");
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
	 * Lists each month from the begin date's month through the end date's month, inclusive, as
	 * yyyy-MM strings. Quotes are stripped first. The year is read from characters 0-3 and the
	 * month from characters 5-6, so both inputs must start in yyyy-MM form. For example, a begin
	 * in month 11 and an end in month 2 of the next year give four entries.
	 */
	private String[] cacuMonthes(String contr_begin_date, String contr_end_date) {
		int byear = Integer.valueOf(contr_begin_date.replaceAll("'", "")
				.substring(0, 4));
		int bmonth = Integer.valueOf(contr_begin_date.replaceAll("'", "")
				.substring(5, 7));

		int eyear = Integer.valueOf(contr_end_date.replaceAll("'", "")
				.substring(0, 4));
		int emonth = Integer.valueOf(contr_end_date.replaceAll("'", "")
				.substring(5, 7));

		Month beginmonth = new Month(bmonth, byear);
		Month endmonth = new Month(emonth, eyear);
		List monthList = new ArrayList();
		DecimalFormat monthformat = new DecimalFormat("00");
		// next() rolls month 12 over into month 1 of the following year. If the end month comes
		// before the begin month, the list is empty. DecimalFormat "00" pads the month to two
		// digits.
		for (Month month = beginmonth; month.compareTo(endmonth) <= 0; month = (Month) month
				.next()) {
			monthList.add(month.getYearValue() + "-"
					+ monthformat.format(month.getMonth()));
		}
		return (String[]) monthList.toArray(new String[0]);
	}

	public static void main(String[] args) {
		// Prints the month list for a fixed range. It then prints the last day of a sample Month,
		// formatted as yyyy-MM-dd.
		String[] months = new CorpContrQueryRepair().cacuMonthes("1999-09-09",
				"2003-03-01");
		System.out.printf(" qqq%sff ", new Object[] { Arrays.toString(months) });
		System.out.println();
		System.out.println(new SimpleDateFormat("yyyy-MM-dd").format(new Month(
				2, 1999).getEnd()));
	}

	public QueryDefVO getQueryDefVO(String queryId) {
		// The resource path is built from the id, for example query/querydef/abc.xml for the id
		// abc.
		return QueryUtils.xml2QueryDef("query/querydef/" + queryId + ".xml");
	}
}
