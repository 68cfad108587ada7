/*
 * Fills the organisation query template with an org scope, a name filter and a level filter from
 * the condition map, using the login org's subtree when no org is given.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

public class infoOrgRepair implements ParamRepair {
	/** 
	 * @方法功能描述：用于给sql语句中的where条件开销参数
	 * @参数： @param sql
	 * @参数： @param condition
	 * @参数： @return
	 * @return String
	 */
	public String repair(String sql, Map condition) {
		String pk_org = SessionContext.getSessionContext().getClientenv()
				.getPk_org();// 当前环境登陆节点id
		String para_org = (String) condition.get("pk_org");// 参数
		// Uses toString, so org_name must be present in the map; pk_org and org_level must
		// likewise be non-null for the equals checks below.
		String org_name = condition.get("org_name").toString();// 参数
		String org_level = (String) condition.get("org_level");

		if (para_org.equals("")) {
			// 设置查询起始单位id为当前登录节点 递归获取当前节点下的所有子级
			sql = sql
					.replace(
							"#pk_org#",
							" so.pk_org in (select pk_org from sm_org start with pk_org='"
									+ pk_org
									+ "' connect by prior pk_org=parent_pk)");
		} else {
			sql = sql.replace("#pk_org#", " so.pk_org = " + para_org);
		}

		//设置组织名称筛选
		if (org_name.equals("")) {
			sql = sql.replace("#org_name#", " 1=1 ");
		}
		else {
			// Quotes are stripped and the name is wrapped in %...% so it matches anywhere, e.g. '
			// east ' becomes like '%east%'.
			org_name=org_name.replaceAll("'", "").trim();
			sql = sql.replace("#org_name#", " so.org_name like '%"+org_name+"%'");
		}
		
		//设置组织层级筛选
		if (org_level.equals("")) {
			sql = sql.replace("#org_level#", " 1=1 ");
		}
		else {
			sql = sql.replace("#org_level#", " so.org_level ='"+org_level.replaceAll("'", "").trim()+"'");
		}

		return sql;
	}

}
