/*
 * Fills the info-management query template from the condition map and the login org. The
 * operate_org filter decides three things: whether the audit union branches are added, which org
 * scopes #pk_org# and #orgs#, and which org replaces #curOrg#. The remaining filters use alias A
 * and become 1=1 when empty. #audit# must be replaced before #pk_field# and #curOrg#, because the
 * audit text itself contains those placeholders.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

public class infomanageWhereRepair implements ParamRepair {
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
		String start_date = (String) condition.get("start_date");
		String end_date = (String) condition.get("end_date");
		String operate_org = (String) condition.get("pk_org");
		String info_status = (String) condition.get("info_status");
		String pk_businesstype = (String) condition.get("pk_businesstype");
		String serial_no = (String) condition.get("serial_no");

		// 若信息筛选条件的【操作单位】为空，追加可审核或待审核的信息
		String audit = " union select im.pk_businesstype businesstype, im.pk_info_manage, im.info_status info_status, im.serial_no, im.apply_persons apply_persons, im.total_cash total_cash, im.draw_type draw_type, im.pk_operator, im.operate_date, im.operate_time operate_time, im.operate_org, im.process_org, im.pk_processor, im.process_date, im.process_time process_time, im.lastaudit_org, im.pk_lastaudit, im.lastaudit_date lastaudit_date, im.lastaudit_time lastaudit_time, im.reply_date reply_date, im.process_opinion, im.pk_businesstype, im.in_plan_code, im.yearmoth from eprk_info_manage im "
				+ " where [im.yearmoth=#yearmoth#] and (im.info_status = '1') and ((exists (select wl.source_bill from eprk_view_Workflow_execute wl where wl.billdefname = 'InfoManage' and wl.source_bill = im.#pk_field# and wl.excute_status = 1 and wl.pk_org = '#curOrg#' and wl.operate_code = 'Audit')"
				+ " or im.#pk_field# in (select wl.source_bill  from eprk_view_Workflow_execute wl where wl.billdefname = 'InfoManage' and wl.source_bill = im.#pk_field# and wl.operate_code = 'Audit' and wl.if_will_execute = 'Y' and wl.pk_org = '#curOrg#'))  )"
				+ " union select im.pk_businesstype businesstype, im.pk_info_manage, im.info_status info_status, im.serial_no, im.apply_persons apply_persons, im.total_cash total_cash, im.draw_type draw_type, im.pk_operator, im.operate_date, im.operate_time operate_time, im.operate_org, im.process_org, im.pk_processor, im.process_date, im.process_time process_time, im.lastaudit_org, im.pk_lastaudit, im.lastaudit_date lastaudit_date, im.lastaudit_time lastaudit_time, im.reply_date reply_date, im.process_opinion, im.pk_businesstype, im.in_plan_code, im.yearmoth from eprk_info_manage im"
				+ " where [im.yearmoth=#yearmoth#] and im.info_status = 2 and im.pk_business_sum is null and (im.lastaudit_org = '#curOrg#' and im.pk_business_sum is null)";
		// The first union branch takes status '1' records that have an Audit step for the current
		// org in the workflow view, either open or marked as about to run. The second takes status
		// 2 records last audited by that org and not yet in a business sum.
		if ("".equals(operate_org)) {
			sql = sql.replace("#audit#", audit);
		} else {
			sql = sql.replace("#audit#", "");
		}

		// 根据操作单位筛选出数据
		if ("".equals(operate_org)) {
			// A blank operate_org scopes the query to every record with a log entry from the login
			// org, quoted here because the session value is raw.
			sql = sql.replace("#pk_org#",
					" im.pk_info_manage in ( select distinct(iml.pk_info_manage) from eprk_info_manage_log iml where iml.operate_org = '"
					+pk_org+"') ");
		}
		else {
			sql = sql.replace("#pk_org#", " im.operate_org = " + operate_org + " ");
		}

		String orgs = "";
		
		// 若【信息来源】单位为空，该用户拥有的、可查询信息权限的节点为当前登录节点下的所有子级节点（含自身）；<br>
		// 若【信息来源】单位不为空，该用户拥有的、可操作信息权限的节点为【信息来源】单位下的所有子级节点（含自身）；<br>
		if ("".equals(operate_org)) {
			orgs = getQueryPk_orgs(pk_org);
		} else {
			orgs = getQueryPk_orgs(operate_org);
		}
		sql = sql.replaceAll("#pk_field#", "pk_info_manage");

		// 若信息筛选条件的【操作单位】为空
		if ("".equals(operate_org)) {
			// The session org has no quotes, matching the quoted '#curOrg#' in the audit text.
			sql = sql.replaceAll("#curOrg#", pk_org);
		}
		// 若信息筛选条件的【操作单位】不为空时，查询条件增加相应流程组织的过滤条件
		else {
			// Strips quotes and whitespace from a value such as ' 'A01' ' so it fits inside
			// '#curOrg#' without doubled quotes.
			operate_org = operate_org.replaceAll("'", "");
			operate_org = operate_org.replaceAll("\\p{javaWhitespace}", "");
			sql = sql.replaceAll("#curOrg#", operate_org);
		}

		sql = sql.replaceAll("#orgs#", orgs);

		// These filters reference alias A rather than im, so the template must define A where they
		// sit; both date bounds are inclusive.
		if (start_date.equals("")) {
			sql = sql.replace("#start_date#", " 1=1 ");
		} else {
			sql = sql.replace("#start_date#", " A.operate_date >= " + start_date);
		}

		if (end_date.equals("")) {
			sql = sql.replace("#end_date#", " 1=1 ");
		} else {
			sql = sql.replace("#end_date#", " A.operate_date <= " + end_date);
		}

		if (info_status.equals("")) {
			sql = sql.replace("#info_status#", " 1 = 1 ");
		} else {
			sql = sql.replace("#info_status#", " A.info_status =  " + info_status);
		}

		if (pk_businesstype.equals("")) {
			sql = sql.replace("#pk_businesstype#", " 1=1 ");
		} else {
			sql = sql.replace("#pk_businesstype#", " A.pk_businesstype = " + pk_businesstype);
		}

		if (serial_no.equals("")) {
			sql = sql.replace("#serial_no#", " 1=1 ");
		} else {
			sql = sql.replace("#serial_no#", " A.serial_no = " + serial_no);
		}
		return sql;
	}

	/**
	 * @方法功能描述：获取信息操作权限的单位
	 * @参数： @param pk_org
	 * @参数： @return
	 * @return String
	 */
	public String getQueryPk_orgs(String pk_org) {
		pk_org = pk_org.replaceAll("'", "");
		pk_org = pk_org.replaceAll("\\p{javaWhitespace}", "");
		String sql = " im.operate_org in ( select pk_org from sm_org s  start with s.pk_org = '" + pk_org
				+ "'    connect by prior s.pk_org =  s.parent_pk )";
		return sql;
	}
}
