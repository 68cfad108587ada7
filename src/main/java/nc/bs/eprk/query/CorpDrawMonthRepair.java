/*
 * Fills a query template for one org and one month. First it either inserts or removes two union
 * blocks, taken from eprk_inner_move rows whose eprk_info_manage has info_status 4, that add
 * people moved between orgs. Next it resolves the #orgs# and #norgs# org tests, then the month
 * tokens #now_date#, #last_date#, #next_date# and #sys_date#, all as yyyyMM strings. This order is
 * needed because the inserted blocks contain #orgs#, #norgs#, #next_date# and #now_date#
 * themselves, so they must be in place before those tokens are replaced.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.util.ClientENV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CorpDrawMonthRepair extends BaseBusinessBO implements ParamRepair {

	@Override
	public String repair(String sql, Map condition) {

		ClientENV client = SessionContext.getSessionContext().getClientenv();
		String pk_org = (String) condition.get("pk_org");
		String isContainSub = (String) condition.get("isContainSub");
		String operate_date = (String) condition.get("operate_date");
		// An empty pk_org becomes the login org wrapped in quotes, which matches the quoted form
		// that condition values arrive in.
		if ("".equals(pk_org))
			pk_org = "'" + client.getPk_org() + "'"; // 未选机构时按登录组织查询

		// People moved out of the chosen orgs to an org outside them, in one of two ways. Either
		// the move is approved from next month on, or it falls in the current month for a person
		// whose now_contr row has contr_type 0.
		String innerMoveOutSql = "   "
				+ "union select distinct eim.pk_person from eprk_inner_move eim inner join eprk_info_manage im "
				+ "on eim.pk_info_manage = im.pk_info_manage where im.yearmoth >= '#next_date#' "
				+ "and im.info_status = 4 and eim.pk_old_org #orgs# and eim.pk_new_org #norgs# "
				+ "union  "
				+ "select distinct eim.pk_person from eprk_inner_move eim inner join eprk_info_manage im "
				+ "on eim.pk_info_manage = im.pk_info_manage inner join now_contr nc on nc.pk_person = eim.pk_person "
				+ "where im.yearmoth = '#now_date#' and im.info_status = 4 and nc.contr_type = 0  "
				+ "and eim.pk_old_org #orgs# and eim.pk_new_org #norgs#";
		// People moved into the chosen orgs from outside them, with an approved move from next
		// month on.
		String innerMoveSql=" union select distinct eim.pk_person from eprk_inner_move eim inner join eprk_info_manage im "
			         + "on eim.pk_info_manage = im.pk_info_manage where im.yearmoth >= '#next_date#' "
					 + "and im.info_status = 4  and eim.pk_old_org #norgs# and eim.pk_new_org #orgs#";
		
		// If sub-orgs are included and the quoted org key contains the session's group_org value
		// as a substring, both union blocks are dropped. Otherwise they are inserted.
		if("'Y'".equals(isContainSub)&&pk_org.contains(client.getValue("group_org").toString())){
			sql = sql.replace("#innerMoveOut#", "");
			sql = sql.replace("#innerMoveIn#", "");
		}else{
			sql = sql.replace("#innerMoveOut#", innerMoveOutSql);
			sql = sql.replace("#innerMoveIn#", innerMoveSql);
		}
		
		
		
		if ("'Y'".equals(isContainSub)) {
			if (!"".equals(pk_org)) {
				// #orgs# becomes IN and #norgs# becomes NOT IN the chosen org's subtree. The
				// out-block therefore finds moves from inside the tree to outside it, and the
				// in-block finds the reverse.
				sql = sql
						.replaceAll(
								"#orgs#",
								" in " + 
								  "(select pk_org from sm_org so "
										+ " start with so.pk_org = " + pk_org
										+ " connect by prior so.pk_org = so.parent_pk)");
				sql = sql
						.replaceAll(
								"#norgs#",
								" not in " + 
								  "(select pk_org from sm_org so "
										+ " start with so.pk_org = " + pk_org
										+ " connect by prior so.pk_org = so.parent_pk)");
				
			}
			
		} else {
			if (!"".equals(pk_org)) {
				// Without sub-orgs, both tests compare against the single org with = and !=.
				sql = sql
				.replaceAll(
						"#orgs#",
						" = " + pk_org);
				sql = sql
				.replaceAll(
						"#norgs#",
						" !="
								+ pk_org);
			}
		}

		String now_date = "";
		String last_date = "";
		String next_date = "";
		String sys_date = "";

		// Quotes and spaces are removed so that the value can be parsed as yyyyMM.
		operate_date = operate_date == null ? null : operate_date.replace("'", "").trim();
		Calendar calendar = Calendar.getInstance(); // 设置一个日历
		SimpleDateFormat simpleDateFormat_month = new SimpleDateFormat("yyyyMM");
		// sys_date is always the current month, whatever operate_date holds.
		sys_date = simpleDateFormat_month.format(calendar.getTime()); // 系统年月
		if (operate_date != null && !operate_date.equals("")) {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date date;
			try {
				// The month is parsed as its first day so that Calendar can step one month back
				// and one month forward. For example, a month 12 gives a next_date in month 01 of
				// the following year. If parsing fails, now_date, last_date and next_date stay
				// empty, and their tokens are replaced with nothing.
				date = sdf.parse(operate_date + "01");
				now_date = operate_date;
				calendar.setTime(date);
				calendar.add(Calendar.MONTH, -1); // 上个月
				last_date = simpleDateFormat_month.format(calendar.getTime());
				// 下一个月
				calendar.setTime(date);
				calendar.add(Calendar.MONTH, 1);
				next_date = simpleDateFormat_month.format(calendar.getTime());
			} catch (ParseException p) {

			}

		} else {
			// 这个月
			now_date = simpleDateFormat_month.format(calendar.getTime());

			// 上个月
			calendar.add(Calendar.MONTH, -1);
			last_date = simpleDateFormat_month.format(calendar.getTime());
			// 下一个月
			calendar.setTime(Calendar.getInstance().getTime());
			calendar.add(Calendar.MONTH, 1);
			next_date = simpleDateFormat_month.format(calendar.getTime());
		}
		// 替换掉Sql中占位符
		sql = sql.replace("#now_date#", now_date);
		sql = sql.replace("#last_date#", last_date);
		sql = sql.replace("#next_date#", next_date);
		sql = sql.replace("#sys_date#", sys_date);

		return sql;
	}

}
