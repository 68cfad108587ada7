package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

import nc.vo.eprk.enumtype.Billstatus;

import org.apache.commons.lang.StringUtils;

/**
 * Fills the plan info query from the session org and an optional pk_plan condition. The session
 * org is quoted here, while pk_plan is inserted exactly as the caller sent it.
 */
public class PlanInfoRepair implements ParamRepair{

	@Override
	public String repair(String sql, Map condition) {
		String pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();
		String pk_plan=(String) condition.get("pk_plan");
		// Blank covers null, empty and whitespace-only values, and each of these disables the plan
		// filter.
		if(StringUtils.isBlank(pk_plan)){
			sql = sql.replace("#pk_plan#", " 1 = 1");
		}else {
			sql = sql.replace("#pk_plan#", " p.pk_plan="+pk_plan);
		}
		sql = sql.replace("#pk_org#", " s.pk_org = '"+pk_org+"'");
		// With session org 0001, the suborg list is correlated to each row's own plan org
		// p.pk_org. Otherwise it is tied to the session org.
		if("0001".equals(pk_org)){
		 sql = sql.replace("#orgs#", " in (select s.pk_org from eprk_v_suborg s where s.root_org = p.pk_org and s.billstatus = "+Billstatus.BACK.getShort()+")");
		}else{
		 sql = sql.replace("#orgs#", " in (select s.pk_org from eprk_v_suborg s where s.root_org = '" + pk_org + "' and s.billstatus = "+Billstatus.BACK.getShort()+")");
		}
		return sql;
	}
}
