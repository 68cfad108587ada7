/*
 * Checks yyyyMM business-period inputs for a group business query and fills the SQL template's
 * org, plan-name and period placeholders. Validation errors are gathered into one message and
 * thrown as a BusinessException before any substitution. The org filter is picked from
 * pk_info_org, pk_org, the user's group orgs or the session org, optionally widened to whole org
 * subtrees. Period placeholders bound eim.yearmoth and the yyyyMM of ebl.operate_date. For the end
 * period it also derives the report's closing day, from the work date or the month's last day.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.vo.foundation.BusinessException;

import java.util.Map;

public class GroupBusinessQueryRepair extends BaseBusinessBO implements
		ParamRepair {

	@Override
	public String repair(String sql, Map condition) {
		String de_pk_org = SessionContext.getSessionContext()
				.getClientenv().getPk_org();
		String pk_org = (String) condition.get("pk_org"); // 单位编码
		String start_date = (String) condition.get("start_date"); // 开始业务期
		String end_date = (String) condition.get("end_date"); // 结束业务期
		String isContainSub = (String) condition.get("isContainSub"); // 是否包含下级
		String pk_info_org = (String) condition.get("pk_info_org"); // 信息单位编码
		String pk_user = getClientENV().getCurUser().getPk();
		// The work date is read as yyyy-MM-dd: characters 0-3 plus 5-6 give its yyyyMM, and
		// everything from index 8 gives the day, used later for #sys_date#.
		String sysDate = getClientENV().getWorkDate();
		String year = sysDate.substring(0, 4) + sysDate.substring(5, 7); // 取出当前日期的年和月，用于和查询条件的结束日期比较
		String date = sysDate.substring(8); // 取出当前日期的日，用于和月末相比较
		/**
		 * 日期校验
		 */
		StringBuffer errMsg = new StringBuffer();
		
		// start_date and end_date are dereferenced without a null check, so the condition map must
		// supply both keys. The else-if chain reports at most one of these per field: fewer than
		// six characters, a non-digit, then a part after the four-digit year above 12, so six
		// digits ending in 13 are rejected.
		if (start_date.trim() != null && !"".equals(start_date.trim())) {
			if (start_date.trim().length() < 6) {
				errMsg.append("[业务起始期]不能小于6位！\n"); // 按照月份录入时，周期长度最少为六位
			}else if (!start_date.trim().matches("\\d+")) {
				errMsg.append("请输入正确格式[业务起始期]！\n");
			}else if(Integer.parseInt(start_date.trim().substring(4)) > 12){
				errMsg.append("[业务起始期]填写错误！\n"); // 这里参照的长度为6，是以YYYYMM的方式来填的
			}
		}

		if (end_date.trim() != null && !"".equals(end_date.trim())) {
			if (end_date.trim().length() < 6) {
				errMsg.append("[业务截止期]不能小于6位！\n"); // 按照月份录入时，周期长度最少为六位
			}else if (!end_date.trim().matches("\\d+")) {
				errMsg.append("请输入正确格式[业务截止期]！\n");
			}else if (Integer.parseInt(end_date.trim().substring(4)) > 12) {
				errMsg.append("[业务截止期]填写错误！\n");
			}
		}
		// The periods are compared as whole numbers only when both are all digits; this orders
		// yyyyMM values correctly because the year leads.
		if (start_date.trim() != null && !"".equals(start_date.trim()) && end_date.trim() != null && !"".equals(end_date.trim())
				&& start_date.trim().matches("\\d+") && end_date.trim().matches("\\d+")) {
			if (Integer.parseInt(start_date.trim()) > Integer.parseInt(end_date.trim())) // 业务开始期在业务截止期之后
				errMsg.append("[业务起始期]不能大于[业务截止期]！\n");
		}
		
		//判断输入缴存期， 开始时间和结束时间不能以0开头
		if (start_date != null && start_date.trim().startsWith("0")) {
			errMsg.append("请输入正确格式[业务起始期]！\n");
		}
		if (end_date != null && end_date.trim().startsWith("0")) {
			errMsg.append("请输入正确格式[业务截止期]！\n");
		}

		if (errMsg != null && !"".equals(errMsg.toString())) {
			throw new BusinessException(errMsg.toString());
		}

		de_pk_org = getStringWithSingleQuotes(de_pk_org);
		pk_org = getStringWithSingleQuotes(pk_org);
		pk_info_org = getStringWithSingleQuotes(pk_info_org);
		
		// Whenever pk_info_org is not the empty string it drives the org filter in place of
		// pk_org, and the plan name becomes a blank literal.
		if ("'Y'".equals(isContainSub)) {
			if ("".equals(pk_info_org)) {
				// With no specific org in subtree mode, the tree walk starts from every org linked
				// to the current user in eprk_user_group.
				if ("".equals(pk_org) || pk_org == null || pk_org.trim().equals("'ZZZZ'")) {
					sql = sql.replace(
							"#pk_org#",
							" sm.pk_org in (select so1.pk_org from sm_org so1  start with so1.pk_org in " 
								+" ( select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"+ pk_user+ "' )"
								+" connect by prior so1.pk_org = so1.parent_pk)");
					sql = sql.replace("#plan_name#", " ' '");
				} else {
					sql = sql
							.replace(
									"#pk_org#",
									" sm.pk_org in (select so1.pk_org from sm_org so1  start with so1.pk_org = "
											+ pk_org
											+ " connect by prior so1.pk_org = so1.parent_pk)");
					sql = sql
							.replace(
									"#plan_name#",
									" max((select ep.name from eprk_plan ep where ep.pk_org = "
											+ pk_org + ")) ");
				}
			} else {
				sql = sql
						.replace(
								"#pk_org#",
								" sm.pk_org in (select so1.pk_org from sm_org so1  start with so1.pk_org = "
										+ pk_info_org
										+ " connect by prior so1.pk_org = so1.parent_pk)");
				sql = sql.replace("#plan_name#", " ' '");
			}
		} else {
			if ("".equals(pk_info_org)) {
				if ("".equals(pk_org) || pk_org == null || pk_org.trim().equals("'ZZZZ'")) {
					// In flat mode a missing org falls back to the session org matched exactly,
					// unlike the subtree branch, which uses the user's group orgs.
					sql = sql.replace("#pk_org#", " sm.pk_org = " + de_pk_org);
					sql = sql.replace("#plan_name#", " ' '");
				} else {
					sql = sql.replace("#pk_org#", " sm.pk_org = " + pk_org);
					sql = sql
							.replace(
									"#plan_name#",
									" max((select ep.name from eprk_plan ep where ep.pk_org = "
											+ pk_org + ")) ");
				}
			} else {
				sql = sql.replace("#pk_org#", " sm.pk_org = " + pk_info_org);
				sql = sql.replace("#plan_name#", " ' '");
			}
		}
		if (start_date.equals("")) {
			sql = sql.replace("#start_date#", " 1 = 1");
			sql = sql.replace("#begin_date#", " 1 = 1");
			sql = sql.replace("#info_start_date#", "''");
		} else {
			sql = sql.replace("#start_date#", " eim.yearmoth >= "
					+ start_date + "");
			// Oracle reads a substr start of 0 as 1, so this compares the first six characters of
			// the dash-stripped operate date, its yyyyMM, with the period.
			sql = sql.replace("#begin_date#", " substr(replace(ebl.operate_date, '-', ''), 0, 6) >="
					+ start_date + "");
			sql = sql.replace("#info_start_date#", start_date);
		}

		if (end_date.equals("")) {
			sql = sql.replace("#end_date#", " 1 = 1");
			sql = sql.replace("#last_date#", " 1 = 1");
			sql = sql.replace("#info_end_date#", "''");
			sql = sql.replace("#sys_date#", "''");
		} else {
			sql = sql.replace("#end_date#", " eim.yearmoth <= " + end_date
					+ "");
			sql = sql.replace("#last_date#", " substr(replace(ebl.operate_date, '-', ''), 0, 6) <=" + end_date + "");
			sql = sql.replace("#info_end_date#", end_date);
			// If the end period equals the current work month, the closing day is the work date's
			// day. Otherwise SQL computes the month's last day by formatting last_day as yyyyMMdd
			// and taking from position 7, giving 28 for a February in a non-leap year.
			if(end_date.trim().equals(year)){
				sql = sql.replace("#sys_date#", date);
			}else{
				sql = sql.replace("#sys_date#", " substr(to_char(last_day(to_date(max(" + end_date + "), 'yyyyMM')), 'yyyyMMdd'),7)");
			}
				
		}
		return sql;
	}

	/**
	 * Same quoting helper as in the other query repairs: trims and adds single quotes only when
	 * neither end has one; null and blank input are returned unchanged.
	 */
	private String getStringWithSingleQuotes(String pk_org) {
		if(pk_org != null && !pk_org.trim().equals("")){
			pk_org = pk_org.trim();
			if(!(pk_org.startsWith("'")) && !(pk_org.endsWith("'"))){		//字符串两端都不包含单引号时才加单引号
				pk_org = "'" + pk_org + "'";
			}
			
		}
		return pk_org;
	}

}
