/*
 * Validates the effective-date range of a group contract query, then fills the SQL template's org
 * and reply-date placeholders. Dates are parsed as yyyy-MM-dd after quote stripping. A start after
 * the end or after today is collected into one BusinessException thrown before any substitution.
 * The #pk_org# filter is either one quoted org or the current user's orgs from eprk_user_group.
 * The subtree flag changes only how related orgs join through #pk_org_sub#.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.util.foundation.DateUtil;
import gbu.vo.foundation.BusinessException;

import java.util.Date;
import java.util.Map;

public class GroupContrQueryRepair extends BaseBusinessBO implements
		ParamRepair {

	@Override
	public String repair(String sql, Map condition) {
		String de_pk_org = SessionContext.getSessionContext()
				.getClientenv().getPk_org();
		String pk_org = (String) condition.get("pk_org"); // 单位编码
		String start_date = (String) condition.get("start_date"); // 起始生效日期
		String end_date = (String) condition.get("end_date"); // 截止生效日期
		String isContainSub = (String) condition.get("isContainSub"); // 是否包含下级
		String pk_user = getClientENV().getCurUser().getPk();
		/**
		 * 日期校验
		 */
		StringBuffer errMsg = new StringBuffer();
		Date start = null;
		Date end = null;
		Date now = DateUtil.getSysDate();
		// Quotes are stripped only for parsing; the SQL below still receives the raw quoted
		// values.
		if (start_date != null && !start_date.replace("'", "").equals(""))
			start = DateUtil.stringToDate(start_date.replace("'", ""), "yyyy-MM-dd");
		if (end_date != null && !end_date.replace("'", "").equals(""))
			end = DateUtil.stringToDate(end_date.replace("'", ""), "yyyy-MM-dd");
		
		if (start != null && end != null && start.after(end)) // 开始日期在截止日期之后
			errMsg.append("[起始生效日期]不能大于[截止生效日期]！\n");
		if (start != null && now != null && start.after(now)) // 开始日期在当前日期之后
			errMsg.append("[起始生效日期]不能大于系统当前日期！\n");

		if (errMsg != null && !"".equals(errMsg.toString()))
			throw new BusinessException(errMsg.toString());
		
		de_pk_org = getStringWithSingleQuotes(de_pk_org);
		pk_org = getStringWithSingleQuotes(pk_org);
		
		// Only the exact 'Y', quotes included, counts as including subordinates.
		if ("'Y'".equals(isContainSub)) {		//包含下级
			if ("".equals(pk_org) || pk_org == null || pk_org.trim().equals("'ZZZZ'")) {			//未过滤到任何单位，按用户所属单位组进行过滤
				sql = sql
						.replace(
								"#pk_org#",
								" s.pk_org in ( select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"
								+ pk_user+ "' )");
				// Including subordinates joins every org whose one_level_org is the filtered org,
				// not just the org itself.
				sql = sql.replace("#pk_org_sub#",
						" so.one_level_org = s.pk_org ");
			} else {					//过滤到具体的某个单位，进行过滤
				sql = sql.replace("#pk_org#", " s.pk_org = " + pk_org);
				sql = sql.replace("#pk_org_sub#",
						" so.one_level_org = s.pk_org ");
			}
		} else {
			// Without the flag, each org joins only to itself through so.pk_org.
			if ("".equals(pk_org) || pk_org == null || pk_org.trim().equals("'ZZZZ'")) {
				sql = sql
						.replace(
								"#pk_org#",
								" s.pk_org in ( select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"
										+ pk_user+ "' )");
				sql = sql.replace("#pk_org_sub#",
						" so.pk_org = s.pk_org");
			} else {
				sql = sql.replace("#pk_org#", " s.pk_org = " + pk_org);
				sql = sql.replace("#pk_org_sub#", " so.pk_org = s.pk_org");
			}
		}
		
		// Reply-date bounds are inclusive; when open, the title placeholders get an empty SQL
		// string literal instead of the raw value.
		if (start_date == null || start_date.equals("")) {
			sql = sql.replace("#ebs_start_date#", " 1 = 1");
			sql = sql.replace("#title_start_date#", "''");
		} else {
			sql = sql.replace("#ebs_start_date#", " eim.reply_date >= " + start_date );
			sql = sql.replace("#title_start_date#", start_date);
		}

		if (end_date == null || end_date.equals("")) {
			sql = sql.replace("#ebs_end_date#", " 1 = 1");
			sql = sql.replace("#title_end_date#", "''");
		} else {
			sql = sql.replace("#ebs_end_date#", " eim.reply_date <= " + end_date);
			sql = sql.replace("#title_end_date#", end_date);
		}
		return sql;
	}

	/**
	 * Quotes a trimmed org key only if neither end already has a quote; null and empty values pass
	 * through, so an empty key still matches the empty-string checks above.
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
