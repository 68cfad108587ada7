/*
 * Fills the identity, plan code, org and name tokens of a person-out SQL template with predicates
 * on alias p, using the same empty-value, identity and org rules as PersonInfoRepair.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

public class PersonOutRepair extends BaseBusinessBO implements ParamRepair {
	public String repair(String sql, final Map condition) {
		// Session org, used when no pk_org is chosen.
		final String de_pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();
		// Identity type and number, plan code and name must be present, or .equals throws
		// NullPointerException. Values arrive with their SQL quoting already applied.
		final String pk_org = (String) condition.get("pk_org");
		final String plan_code = (String) condition.get("plan_code");
		final String identity_type = (String) condition.get("pk_identity_type");
		final String identity_no = (String) condition.get("identity_no");
		final String name = (String) condition.get("name");
		final String isContainSub = (String) condition.get("isContainSub");
		// 证件类型
		if (identity_type.equals("")) {
			sql = sql.replace("#identity_type#", " 1 = 1");
		} else {
			// Identity type is read from p here, not from a separate it alias.
			sql = sql.replace("#identity_type#", " p.pk_identity_type = " + identity_type);
		}
		// 证件号码
		if (identity_no.equals("")) {
			sql = sql.replace("#identity_no#", " 1 = 1");
		} else {
			// For a quoted value like '...X', the second-to-last character is the last one inside
			// the quotes. If it is x or X, both cases are matched. Values shorter than two
			// characters throw.
			String in = identity_no.substring(identity_no.length() - 2,
					identity_no.length() - 1);
			if (in.equalsIgnoreCase("x")) {
				sql = sql.replace("#identity_no#", " (p.identity_no = "
						+ identity_no.toLowerCase() + "or"
						+ " p.identity_no = " + identity_no.toUpperCase() + ")");
			} else {
				sql = sql.replace("#identity_no#", " p.identity_no = "
						+ identity_no);
			}
		}
		// 计划编码
		if (plan_code.equals("")) {
			sql = sql.replace("#plan_code#", " 1 = 1");
		} else {
			sql = sql.replace("#plan_code#", " p.plan_code = " + plan_code);
		}
		// 管理机构
		if ("'Y'".equals(isContainSub)) {
			// The subtree is rooted at the session org (quoted here) or at pk_org (already
			// quoted).
			if (("").equals(pk_org) || pk_org == null) {
				sql = sql
						.replace(
								"#pk_org#",
								(new StringBuilder())
										.append(" p.pk_org in (select pk_org from sm_org so ")
										.append(
												" start with so.pk_org = '")
										.append(de_pk_org)
										.append(
												"' connect by prior so.pk_org = so.parent_pk)")
										.toString());
			} else {
				sql = sql
						.replace(
								"#pk_org#",
								(new StringBuilder())
										.append(" p.pk_org in (select pk_org from sm_org so ")
										.append(" start with so.pk_org = ")
										.append(pk_org)
										.append(
												" connect by prior so.pk_org = so.parent_pk)")
										.toString());

			}
		} else {
			// Without sub-orgs, a blank pk_org still covers the session org's whole subtree.
			if (("").equals(pk_org) || pk_org == null) {
				sql = sql
						.replace(
								"#pk_org#",
								(new StringBuilder())
										.append(
												" p.pk_org in (select pk_org from sm_org so ")
										.append(
												" start with so.pk_org = '")
										.append(de_pk_org)
										.append(
												"' connect by prior so.pk_org = so.parent_pk)")
										.toString());
			} else {
				sql = sql.replace("#pk_org#", (new StringBuilder()).append(
						" p.pk_org = ").append(pk_org).toString());

			}
		}

		// 姓名
		if (name.equals("")) {
			sql = sql.replace("#name#", " 1 = 1");
		} else {
			// name is used as a LIKE pattern exactly as given.
			sql = sql.replace("#name#", " p.name like " + name);
		}

		return sql;
	}
	

}
