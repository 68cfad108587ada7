/*
 * Fills the contribution report template with the organisation scope, three fixed status and type
 * codes, the sub-organisation flag, and a yyyyMM period that defaults to the current month.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class ReportContrRepair extends BaseBusinessBO implements ParamRepair {

	@Override
	public String repair(String sql, Map condition) {
		SessionContext.getSessionContext().getClientenv(); 
		String pk_org = (String) condition.get("pk_org");
		String isContainSub = (String) condition.get("isContainSub");
		String period = (String) condition.get("operate_date");
		
		// with sub-organizations the equality becomes a subtree lookup
		if("'Y'".equals(isContainSub)) {
			if(!"".equals(pk_org)){
				// Only the text =#pk_org# is rewritten, so the template must write it without a
				// space; an empty pk_org leaves the placeholder as it is.
				sql = sql.replaceAll("=#pk_org#", " in (select pk_org from sm_org so "
						+" start with so.pk_org = " + pk_org + " connect by prior so.pk_org = so.parent_pk)");
			}
		}else {
			if(!"".equals(pk_org)) {
				sql = sql.replaceAll("#pk_org#", pk_org);
			}
		}

		sql = sql.replaceAll("#status#", "'1'");
		sql = sql.replaceAll("#three#", "'300'");
		sql = sql.replaceAll("#two#", "'200'");
		
		// A missing or empty flag becomes the SQL empty string ''.
		if(isContainSub != null && !"".equals(isContainSub)) {
			sql = sql.replace("#isContainSub#", isContainSub);
		}else {
			sql = sql.replace("#isContainSub#", "''");
		}
		
		// without a period the current month is used
		if(!"".equals(period)) {
			sql = sql.replaceAll("#period#", period);
		} else {
			// Uses the server's default time zone and locale.
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdFormat=new SimpleDateFormat("yyyyMM");
			String nowDate = sdFormat.format(calendar.getTime());
			sql = sql.replaceAll("#period#", nowDate);
		}
		return sql;
	}
}
