/*
 * Replaces #orgs# in a payment query with either an IN subquery over the organization subtree,
 * when isContainSub is the quoted 'Y', or a plain equality. Both forms use the pk_org condition
 * exactly as given.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

public class PayInfoRepair extends BaseBusinessBO  implements ParamRepair{

	@SuppressWarnings("rawtypes")
	@Override
	public String repair(String sql, Map condition) {
		SessionContext.getSessionContext().getClientenv();
		String pk_org = (String)condition.get("pk_org");	//组织
		String isContainSub = (String)condition.get("isContainSub");	//包含下级
		
	    if("'Y'".equals(isContainSub)){
	    	// An empty pk_org leaves the #orgs# token unchanged in either branch; null is not
	    	// equal to "", so a null value still takes the replacement path.
	    	if(!"".equals(pk_org)){
		    	sql = sql.replaceAll("#orgs#", " in"+" (select pk_org from sm_org so "
		                  +" start with so.pk_org = "+pk_org
		                  +" connect by prior so.pk_org = so.parent_pk)");
            }
	    }else{
	    	if(!"".equals(pk_org)){
		    	sql = sql.replaceAll("#orgs#", " = "+pk_org);
		    }
	    }
	    return sql;
	}


	
}
