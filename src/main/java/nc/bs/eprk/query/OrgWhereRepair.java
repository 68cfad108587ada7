/*
 * Builds the single #orgwhere# condition of a payment-detail query from the org and contain_sub
 * conditions. When org is empty it defaults to the quoted session organization.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

/**
 * 人储：缴费明细表-组织权修正类
 * @ClassName: OrgWhereRepair
 */
public class OrgWhereRepair implements ParamRepair {

	@SuppressWarnings("rawtypes")
	public String repair(String sql, Map condition) {
		String contain_sub = (String) condition.get("contain_sub");	// 是否包含下级
		String pk_org = (String) condition.get("org");				// 当前组织
		if (pk_org.equals("")) {
			pk_org = "'" + SessionContext.getSessionContext().getClientenv().getPk_org() + "'";
		}
		
		String orgwhere = "";
		
		// Only the quoted literal 'N' excludes subordinates. Any other value includes them: no
		// restriction at all for '0001', or else the organization itself plus the organizations
		// whose parent_pk or one_level_org equals it.
		if (contain_sub.equals("'N'")) {
			//不包含下级
			orgwhere = " t.pk_org = " + pk_org + " ";
		}
		else {
			//包含下级
			if (pk_org.trim().equals("'0001'")) {
				orgwhere = " 1=1 ";
			}
			else {
				orgwhere = "  (t.pk_org in(select org.pk_org from sm_org org where org.one_level_org="
						+ pk_org + ""
						+ " or org.parent_pk=" + pk_org + "" + ") or t.pk_org=" + pk_org + ")";
			}
		}
		sql = sql.replace("#orgwhere#", orgwhere);
		return sql;
	}
}
