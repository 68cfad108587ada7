/*
 * Fills the placeholders of an information-process query template with SQL fragments built from
 * the condition map and the session's current organization. The repair method reads each condition
 * as a string and picks one fragment per placeholder, depending on whether the value is the empty
 * string. It then substitutes the fragments one after another, with getQueryPk_orgs supplying the
 * organization-subtree clause for #orgs#. Condition values are concatenated as given, so they are
 * expected in SQL literal form, while the session organization is quoted here.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

/**
 * 人储：信息管理——人数查询
 * @ClassName: InfoProcessWhereRepair
 */
public class InfoProcessWhereRepair implements ParamRepair {

	@SuppressWarnings("rawtypes")
	public String repair(String sql, Map condition) {

		// The session organization is the fallback scope wherever the pk_org condition is empty.
		String pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();
		
		// 来自关联组织的参数
		String start_date = (String) condition.get("start_date");
		String end_date = (String) condition.get("end_date");
		// Every condition read here is later dereferenced with equals, so the map must hold each
		// key with a non-null value, using the empty string for "not set"; a missing key ends in a
		// NullPointerException.
		String operate_org = (String) condition.get("pk_org");
		// 从本表中接到的参数
		String info_status = (String) condition.get("info_status");
		String pk_businesstype = (String) condition.get("pk_businesstype");
		String serial_no = (String) condition.get("serial_no");
		
		// Two extra union branches: status '1' records with an Audit workflow step for #curOrg#
		// that has executed or is pending, and status 2 records last audited by #curOrg# with no
		// sum. Its #pk_field# and #curOrg# tokens are resolved further down, so it must be
		// inserted before those replacements; the bracketed yearmoth parts are left untouched
		// here.
		String audit = " union select im.pk_businesstype businesstype, im.pk_info_process, im.info_status info_status, im.serial_no, im.apply_persons apply_persons, "
			+ "im.total_cash total_cash, im.pk_operator, im.operate_date, im.operate_time operate_time, im.operate_org, im.pk_sumer, im.sum_date, "
			+ "im.sum_time, im.sum_org, im.lastaudit_org, im.pk_lastaudit, im.lastaudit_date lastaudit_date, im.lastaudit_time lastaudit_time, im.reply_date reply_date, im.pk_businesstype, im.yearmoth_start, im.yearmoth "
			+ "from eprk_v_info_process im " 
			+ " where [im.yearmoth=#yearmoth#] and [im.yearmoth_start=#yearmoth_start#] and (im.info_status = '1') "
			+ "and ((exists (select wl.source_bill from eprk_view_Workflow_execute wl "
			+ "where  wl.source_bill = im.#pk_field# and wl.excute_status = 1 and wl.pk_org = '#curOrg#' and wl.operate_code = 'Audit') "
			+ "or im.#pk_field# in (select wl.source_bill " 
			+ " from eprk_view_Workflow_execute wl "
			+ "where  wl.source_bill = im.#pk_field# and wl.operate_code = 'Audit' and wl.if_will_execute = 'Y' and wl.pk_org = '#curOrg#'))"
			+ "  ) union select im.pk_businesstype businesstype, im.pk_info_process, im.info_status info_status, im.serial_no, im.apply_persons apply_persons, "
			+ "im.total_cash total_cash, im.pk_operator, im.operate_date, im.operate_time operate_time, im.operate_org, im.pk_sumer, im.sum_date, "
			+ "im.sum_time, im.sum_org, im.lastaudit_org, im.pk_lastaudit, im.lastaudit_date lastaudit_date, im.lastaudit_time lastaudit_time, im.reply_date reply_date, im.pk_businesstype, im.yearmoth_start, im.yearmoth "
			+ "from eprk_v_info_process im "
			+ "where [im.yearmoth=#yearmoth#] and [im.yearmoth_start=#yearmoth_start#] "
			+ "and im.info_status = 2 and im.pk_business_sum is null and (im.lastaudit_org = '#curOrg#' and im.pk_business_sum is null)";
	
		// The audit branches are added only when no operating organization was chosen; otherwise
		// the token is simply removed.
		if("".equals(operate_org)){
			sql = sql.replace("#audit#", audit);
		}else{
			sql = sql.replace("#audit#", "");
		}
		
		// 组织权限
		if (operate_org.equals("")){
			// With no chosen organization, records are limited to those whose manage log has an
			// entry by the session organization.
			sql = sql.replace("#pk_org#", " im.pk_info_process in ( select distinct(iml.pk_info_manage) from eprk_info_manage_log iml where (iml.operate_org = '" + pk_org + "'" + " ) ) ");
		}
		else{
			// A chosen organization matches a record that it either operated or summed.
			sql = sql.replace("#pk_org#", " (im.operate_org = " + operate_org + " or im.sum_org = " + operate_org + ")");
		}
		
		String orgs = "";
		if ("".equals(operate_org)) {
			orgs = getQueryPk_orgs(pk_org);
		} else {
			orgs = getQueryPk_orgs(operate_org);
		}
		
		// 解决关联续所需要的参数
		sql = sql.replaceAll("#pk_field#", "pk_info_process"); //主键字段
		if("".equals(operate_org)){
			sql = sql.replaceAll("#curOrg#", pk_org);   //当前组织
		}else{
			// Quotes and whitespace are stripped because #curOrg# already sits inside single
			// quotes in the audit fragment, e.g. "'1001 '" becomes 1001.
			operate_org = operate_org.replaceAll("'","");
			operate_org = operate_org.replaceAll("\\p{javaWhitespace}", ""); //去掉所有的空格
			sql = sql.replaceAll("#curOrg#", operate_org);
		}
		sql = sql.replaceAll("#orgs#", orgs);
		
		// 开始日期
		if (start_date.equals("")) {
			sql = sql.replace("#start_date#", " 1=1 ");
		} else {
			// Each date bound accepts a row if either the operate date or the sum date qualifies;
			// alias A comes from the template.
			sql = sql.replace("#start_date#", " (A.operate_date >= " + start_date
					+ " or A.sum_date >= " + start_date +  ")");
		}
        
		// 结束日期
		if (end_date.equals("")) {
			sql = sql.replace("#end_date#", " 1=1 ");
		} else {
			sql = sql.replace("#end_date#", " (A.operate_date <= " + end_date
					+ " or A.sum_date <= " + end_date +  ")");
		}
		
		
		// 信息变更状态
		if (info_status.equals("")) {
			sql = sql.replace("#info_status#", " 1 = 1 ");
		} else {
			sql = sql.replace("#info_status#", " A.info_status =  " + info_status);
		}
		
		// 业务类型
		if (pk_businesstype.equals("")) {
			sql = sql.replace("#pk_businesstype#", " 1=1 ");
		} else {
			sql = sql.replace("#pk_businesstype#", " A.pk_businesstype = " + pk_businesstype);
		}
		// 流水号
		if (serial_no.equals("")) {
			sql = sql.replace("#serial_no#", " 1=1 ");
		} else {
			sql = sql.replace("#serial_no#", " A.serial_no = " + serial_no);
		}
		

		return sql;

	}
	
	/**
	 * Strips quotes and whitespace and re-quotes the key once, e.g. "' A1'" becomes 'A1'. It then
	 * builds a CONNECT BY subquery that selects that organization and every descendant linked
	 * through parent_pk.
	 */
	public String getQueryPk_orgs(String pk_org) {
		pk_org = pk_org.replaceAll("'","");
		pk_org = pk_org.replaceAll("\\p{javaWhitespace}", ""); //去掉所有的空格
		String sql = " im.operate_org in ( select pk_org from sm_org s  start with s.pk_org = '"
				+ pk_org + "'    connect by prior s.pk_org =  s.parent_pk )";
		return sql;
	}
}
