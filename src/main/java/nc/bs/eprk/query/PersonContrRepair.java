/*
 * Substitutes the tokens of a contract query. #orgs# becomes an equality or a sub-org IN clause on
 * pk_org. The flag, the two effect dates and a year-month are inlined as string literals, each
 * falling back to an empty literal ''. Dates are rendered in 年月日 form by getDateFormat, and the
 * year-month must parse as yyyyMM before use.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.vo.foundation.BusinessException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class PersonContrRepair extends BaseBusinessBO implements ParamRepair{

	@Override
	public String repair(String sql, Map condition) {
		SessionContext.getSessionContext().getClientenv();
		String pk_org = (String)condition.get("pk_org");
		String isContainSub = (String)condition.get("isContainSub");
		String before_date = (String)condition.get("be_effect_date");
		String after_date = (String)condition.get("af_effect_date");
		String operate_date = (String)condition.get("operate_date");
		// #orgs# goes through replaceAll, so it is read as a regex pattern. When pk_org is empty,
		// the token is left as it is.
		if("'Y'".equals(isContainSub)){
			if(!"".equals(pk_org))
				sql = sql.replaceAll("#orgs#", " in (select pk_org from sm_org so " +
						" start with so.pk_org = "+pk_org+" connect by prior so.pk_org = so.parent_pk)");

		}else{
			if(!"".equals(pk_org))
				sql = sql.replaceAll("#orgs#", " = "+pk_org);
		}
		//添加是否包含下级拼接
		if(isContainSub!=null&&!"".equals(isContainSub))
			sql = sql.replace("#isContainSub#", isContainSub);
		else
			sql = sql.replace("#isContainSub#", "''");
		if(!"".equals(before_date)&&before_date!=null)
			sql = sql.replace("#be_reply_date_head#", getDateFormat(before_date));
		else
			sql = sql.replace("#be_reply_date_head#", "''");
		if(!"".equals(after_date)&&after_date!=null){
			sql = sql.replace("#af_reply_date_head#", getDateFormat(after_date));
		}
		else
			sql = sql.replace("#af_reply_date_head#", "''");
		// Example: '201009' is stripped to 201009 and parsed as 20100901. A value that fails to
		// parse raises a BusinessException asking for a year-month like 201009.
		if(operate_date!=null&&!"".equals(operate_date)){
			operate_date = operate_date.replace("'", "").trim();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
			try {
				sdf.parse(operate_date+"01");
			} catch (ParseException e) {
				throw new BusinessException("请填写正确的所属年月如：201009");
			}
			sql = sql.replace("#now_date#", "'"+operate_date+"'");
		}else
			sql = sql.replace("#now_date#", "''");
		return sql;
	}
	
	/**
	 * 设置日期格式
	 */
	private String getDateFormat(String str){
		// Example: '2010-09-15' loses its quotes, then characters 0–3, 5–6 and 8 onward give
		// '2010年09月15日'. The trimmed input needs at least 8 characters.
		StringBuffer sb = new StringBuffer("'");
		str = str.replaceAll("'", "").trim();
		sb.append(str.substring(0, 4)+"年");
		sb.append(str.substring(5, 7)+"月");
		sb.append(str.substring(8)+"日'");
		return sb.toString();
	}
	
	/**
	 * Reads join_plan_date for the plan whose pk_org matches the given org's one_level_org. It
	 * returns that date quoted, or '1' when it is null.
	 */
	private String getPlanDate(String pk_org){
		String result = "'1'";
		String sql = "select p.join_plan_date pd from eprk_plan p,sm_org so where p.pk_org = so.one_level_org and so.pk_org = ?";
		Map map = getJdbcTemplate().queryForMap(sql, new Object[]{pk_org.replace("'", "").trim()});
		if(map.get("pd")!=null)
			result = "'"+map.get("pd")+"'";
		return result;
	}
	
}
