/*
 * Returns the SQL unchanged unless sub-orgs are requested; in that case it returns the whole SQL
 * of the person_special_contr_b definition, read from the folder that matches the login kind.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.querymodel.QueryUtils;
import gbu.vo.foundation.querymodel.QueryDefVO;

import java.util.Map;

public class PersonSpecialContrRepair implements ParamRepair {

	public String repair(final String sql, final Map condition) {
		// isContainSub must be present, since toString on a missing key throws.
		final boolean is_contain_sub = condition.get("isContainSub")
				.toString().equals("'Y'");
		// 包含下级时改用另一份查询定义
		return is_contain_sub ? this.getQueryDefVO("person_special_contr_b")
				.getSql() : sql;
	}

	public QueryDefVO getQueryDefVO(final String queryId) {
		final ClientENV env = SessionContext.getSessionContext().getClientenv();
		// Corporation and trustee logins read definitions from query/ct_querydef instead of
		// query/querydef.
		if (env.corporationlogin || env.trusteelogin) {
			return QueryUtils.xml2QueryDef("query/ct_querydef/" + queryId
					+ ".xml");
		} else {
			return QueryUtils.xml2QueryDef("query/querydef/" + queryId + ".xml");
		}
	}
}
