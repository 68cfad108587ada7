/*
 * Resolves the #pk_org# token. An empty pk_org limits rows to orgs whose one_level_org is the
 * session's group_org value. Otherwise rows are limited to the given org.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

public class CorpInfoRepair implements ParamRepair {
	@Override
	public String repair(String sql, Map condition) {
		SessionContext.getSessionContext().getClientenv();
		String group_code = "group_org";
		String group_org = SessionContext.getSessionContext().getClientenv().getValue(group_code).toString();
		String para_org = (String) condition.get("pk_org");
		// The condition must contain a pk_org entry. Its value arrives already quoted.
		if(para_org.equals("")){
			sql = sql.replace("#pk_org#", " so.one_level_org = '"+ group_org + "'");
		}else{
			sql = sql.replace("#pk_org#", " so.pk_org = "+ para_org);
		}
		
		return sql;	
	}	
}
