/*
 * Builds the display text for the statistics period and the org columns of the report. When
 * has_sub_org is 'Y', every so.org_code and so.org_name in the template gets a （全辖） suffix.
 * #date_sql# then becomes a select from dual that renders the start and end dates in Chinese date
 * form, joined by 至.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;

import java.util.Map;

/**
 * <p>统计日期查询GCI数据处理</p>
 */
public class PlanOrgStatdateRepair extends BaseBusinessBO implements ParamRepair {
	@Override
	public String repair(String sql, Map condition) {
		String pk_org = (String) condition.get("pk_org");
		String has_sub_org	= (String) condition.get("has_sub_org");
		// trim requires both dates to be non-null. They are expected as quoted literals shaped
		// 'YYYY-MM-DD'.
		String startDate = ((String) condition.get("start_date")).trim();
		String endDate = ((String) condition.get("end_date")).trim();
		//判断是否勾选了包含下级
		if("'Y'".equals(has_sub_org)){
			// Plain text replacement rewrites every occurrence of so.org_code in the template, not
			// just the one in the select list.
			sql = sql.replace("so.org_code", " so.org_code || '（全辖）' ");
			sql = sql.replace("so.org_name", " so.org_name || '（全辖）' ");
		}

		String temp = null;
		String temp2 = null;
		if(startDate.equals("") && endDate.equals("")){
			//若开始时间结束时间查询条件都为空时，日期显示为空
			sql = sql.replace("#date_sql#", "select '' from dual ");
		} else if(startDate.equals("") && !endDate.equals("")){
			//若查询条件开始日期为空，则只拼接结束日期
			temp2 = endDate.substring(0, 5) + "年" + endDate.substring(6, 8) + "月" + endDate.substring(9, 11) + "日'";
			// temp is still null here and prints as the SQL keyword null. Oracle's || treats NULL
			// as empty, so the label reads 至YYYY年MM月DD日.
			sql = sql.replace("#date_sql#", "select " + temp + "|| '至' ||" + temp2+ " from dual ");
		} else if(!startDate.equals("") && endDate.equals("")){
			//若查询结束时间为空，则只拼接开始日期
			temp = startDate.substring(0, 5) + "年" + startDate.substring(6, 8) + "月" + startDate.substring(9, 11) + "日'";
			sql = sql.replace("#date_sql#", "select " + temp + "|| '至' ||" + temp2 + " from dual ");
		} else {
			//查询条件日期都不为空时的查询条件拼接
			temp = startDate.substring(0, 5) + "年" + startDate.substring(6, 8) + "月" + startDate.substring(9, 11) + "日'";
			temp2 = endDate.substring(0, 5) + "年" + endDate.substring(6, 8) + "月" + endDate.substring(9, 11) + "日'";
			// With both dates set, the label reads the start date, then 至, then the end date.
			sql = sql.replace("#date_sql#", "select " + temp + "|| '至' ||" + temp2 + " from dual ");
		}
		return sql;
	}

	/**
	 * 通过单位编码，查询参保起始日期
	 * 
	 * @param pk_org
	 * @return
	 */
	private String getPlanDate(String pk_org) {
		String date = null;
		String sql = "select p.join_plan_date plan_date from eprk_plan p " +
				"left join sm_org so on p.pk_org = so.one_level_org where so.pk_org = ?";
		// The caller's quotes are removed before binding. The single returned row is read as a
		// column map.
		Map map = this.getJdbcTemplate().queryForMap(sql, new Object[]{pk_org.replace("'", "").trim()});
		if(map.get("plan_date") != null){
			date = (String) map.get("plan_date");
		}
		return date;
	}
}
