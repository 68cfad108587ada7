/*
 * When isContainSub ends with 'Y', returns the SQL of the person_increase_b definition in place of
 * the incoming SQL. Otherwise the SQL passes through unchanged.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.util.Map;

public class PersonIncreaseRepair implements ParamRepair{
	
	
	public String repair(String sql, Map condition) {
		// This uses endsWith, so any value ending in 'Y' matches. The key must be present.
		boolean is_contain_sub = condition.get("isContainSub").toString().endsWith("'Y'");
		return is_contain_sub?getQueryDefVO("person_increase_b").getSql():sql;
	}
	public QueryDefVO getQueryDefVO(String queryId){
		// Corporation and trustee logins use query/ct_querydef, every other login uses
		// query/querydef.
		ClientENV env = SessionContext.getSessionContext().getClientenv();
		if(env.corporationlogin||env.trusteelogin)
			return QueryUtils.xml2QueryDef("query/ct_querydef/"+queryId+".xml");
		return QueryUtils.xml2QueryDef("query/querydef/"+queryId+".xml");
	}
	
}
