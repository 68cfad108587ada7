/*
 * Rewrites a person-belonging query by swapping its #...# tokens for filters on the so, info, p
 * and be aliases, built from the condition map. The org filter is the requested pk_org alone, or
 * that org with its sub-orgs when isContainSub is 'Y'. Without a pk_org it is the session org's
 * subtree. Every other empty value becomes 1 = 1. getQueryDefVO separately reads a query
 * definition by id.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.util.Map;

public class PersonBelongQueryRepair extends BaseBusinessBO implements ParamRepair{

	@Override
	public String repair(String sql, Map condition) {

		// This is the fallback root of the sm_org tree walk when pk_org is empty or null.
		String de_pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();
		String pk_org = (String)condition.get("pk_org");
		String operate_date = (String)condition.get("operate_date"); //申请日期
		String yearmoth = (String)condition.get("yearmoth"); //年月
		String person_name = (String)condition.get("person_name"); //人员姓名
		String isContainSub  = (String) condition.get("isContainSub");  //是否包含下级
		String pk_businesstype = (String) condition.get("pk_businesstype");  //业务类型
		String billstatus = (String) condition.get("billstatus"); //单据状态
		
		
		// isContainSub arrives as a quoted literal, so it is compared against 'Y' including the
		// quotes.
		if("'Y'".equals(isContainSub)){
			if(!"".equals(pk_org)&&pk_org!=null){
				sql = sql.replace("#pk_org#", " so.pk_org in (select pk_org from sm_org s " +
						" start with s.pk_org = "+pk_org+" connect by prior s.pk_org = s.parent_pk)");
			}else{
				sql = sql.replace("#pk_org#", " so.pk_org in (select pk_org from sm_org s " +
						" start with s.pk_org = '"+de_pk_org+"' connect by prior s.pk_org = s.parent_pk)");
			}
		}else{
			if(!"".equals(pk_org)&&pk_org!=null){
				sql = sql.replace("#pk_org#", " so.pk_org = "+pk_org);
			}else{
				sql = sql.replace("#pk_org#", " so.pk_org in (select pk_org from sm_org s " +
						" start with s.pk_org = '"+de_pk_org+"' connect by prior s.pk_org = s.parent_pk)");
			}
		}
		// These keys must be present, because equals runs on their values. Non-empty values are
		// appended as ready-made SQL literals.
		if(operate_date.equals(""))
			sql = sql.replace("#operate_date#", " 1 = 1");
		else 
			sql = sql.replace("#operate_date#"," info.operate_date = "+operate_date);
		if(yearmoth.equals("")) 
			sql = sql.replace("#yearmoth#"," 1 = 1");
		else 
			sql = sql.replace("#yearmoth#"," info.yearmoth = "+yearmoth);
		// The name is treated as raw text, unlike the other filters. Single quotes are doubled so
		// the %…% pattern stays one string literal. Example: O'Neil becomes '%O''Neil%'.
		if(person_name.equals("")) 
			sql = sql.replace("#person_name#"," 1 = 1");
		else 
			sql = sql.replace("#person_name#"," p.name like  '%"+person_name.replace("'", "''")+"%'");
		if(pk_businesstype.equals(""))
			sql = sql.replace("#pk_businesstype#", " 1 = 1");
		else 
			sql = sql.replace("#pk_businesstype#", " be.pk_businesstype = "+pk_businesstype);
		if(billstatus.equals("")) 
			sql = sql.replace("#billstatus#", " 1 = 1");
		else 
			sql = sql.replace("#billstatus#", " info.billstatus = "+billstatus);
		
		return sql;
	}
	
	/**
	 * Loads the XML at query/querydef/<queryId>.xml.
	 */
	public QueryDefVO getQueryDefVO(String queryId){
		return QueryUtils.xml2QueryDef("query/querydef/"+queryId+".xml");
	}
	

}
