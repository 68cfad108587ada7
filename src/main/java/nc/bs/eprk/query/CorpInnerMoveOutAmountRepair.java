/*
 * Builds filters for counting people moved out of an org. #pk_org# limits the move's pk_old_org to
 * the chosen org or to its subtree, and #reply_date# sets bounds on info.reply_date. A missing
 * lower bound falls back to the org's join plan date, and a missing upper bound to the session
 * work date. getPlanDate reads that plan date from eprk_plan through the org's one_level_org.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.util.ClientENV;

import java.util.List;
import java.util.Map;

public class CorpInnerMoveOutAmountRepair extends BaseBusinessBO implements ParamRepair {
	@Override
	public String repair(String sql, Map condition) {
	
		String pk_org = (String) condition.get("pk_org");
		String startDate = (String) condition.get("start_date");
		String endDate = (String) condition.get("end_date");
		String has_sub_org = (String) condition.get("has_sub_org");
		
		ClientENV client = SessionContext.getSessionContext().getClientenv();
		
		String sysDate = client.getWorkDate();
		// The database is queried only for a chosen org. With no org, or with no plan row, the
		// lower bound becomes the first day of the work date's month.
		String planDate = "".equals(pk_org) ? null : getPlanDate(pk_org);
		
		if(planDate == null){
			// first day of the work date's month
			planDate = client.getWorkDate().substring(0, 8) + "01";
		}
		
		// An empty org removes the org test. startDate and endDate must be present in the map,
		// because equals is called on them.
		if(pk_org.equals("")){
			sql = sql.replace("#pk_org#", " 1 = 1 ");
		}else if("'Y'".equals(has_sub_org)){
			sql = sql.replace("#pk_org#", " im.pk_old_org in (select so.pk_org from sm_org so "
					+ " start with so.pk_org = "+ pk_org +" connect by prior so.pk_org = so.parent_pk)");
		}else{
			sql = sql.replace("#pk_org#", " im.pk_old_org = "+ pk_org);
		}
		
		
		// planDate and sysDate are raw strings, so they are quoted here, while startDate and
		// endDate arrive already quoted. With neither date given, the range runs from the plan
		// date to the work date.
		if(startDate.equals("") && endDate.equals("")){
			sql = sql.replace("#reply_date#", " info.reply_date >= '"+ planDate +"' and info.reply_date <= '"+ sysDate +"'");
		}else if(startDate.equals("") && !endDate.equals("")){
			sql = sql.replace("#reply_date#", " info.reply_date >= '"+ planDate +"' and info.reply_date <= "+ endDate);
		}else if(!startDate.equals("") && endDate.equals("")){
			sql = sql.replace("#reply_date#", " info.reply_date >= "+ startDate +" and info.reply_date <= '"+ sysDate +"'");
		}else{
			sql = sql.replace("#reply_date#", " info.reply_date >= "+ startDate +" and info.reply_date <= "+ endDate);
		}
		
		return sql;
	}
	
	/**
	 * Returns join_plan_date from the first matching row, or null. The org key has its quotes
	 * removed and is trimmed so that it binds as a plain JDBC parameter. The cast expects a String
	 * column.
	 */
	private String getPlanDate(String pk_org){
		String date = null;
		String sql = "select p.join_plan_date plan_date from eprk_plan p left join sm_org so on p.pk_org = so.one_level_org where so.pk_org = ?";
		List list = this.getJdbcTemplate().queryForList(sql, new Object[]{pk_org.replace("'", "").trim()});
		Map map = list.isEmpty() ? null : (Map) list.get(0);
		if(map != null && map.get("plan_date") != null)   {  
			date = (String) map.get("plan_date");
		}
		
		return date;
	}
}
