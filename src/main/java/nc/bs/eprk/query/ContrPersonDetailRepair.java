/*
 * Completes a person-detail SQL template: it chooses per-period or whole-range output columns,
 * fills in the organization scope, and builds a WHERE clause from the non-empty filters that
 * always excludes sumstatus 2. Condition values are spliced in verbatim and must already be SQL
 * literals. GROUP BY and ORDER BY are appended unless the template contains the marker text tested
 * near the end.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

public class ContrPersonDetailRepair implements ParamRepair {
	public String repair(String sql, Map condition) {
		String pk_org = SessionContext.getSessionContext().getClientenv().getPk_org();//查询默认的组织范围
		String serial_no = (String) condition.get("serial_no");
		String period = (String) condition.get("period"); 
		String org_code = (String) condition.get("org_code");
		String contain_sub = (String) condition.get("contain_sub");
		String start_date = (String) condition.get("start_date");
		String end_date = (String) condition.get("end_date");
		String name = (String) condition.get("name");
		String plan_code = (String) condition.get("plan_code");
		String identify_no = (String) condition.get("identify_no");
		String sumstatus = (String) condition.get("sumstatus");
		String condtion = " where  1 = 1 ";
		String group_by = "";
		// 'Y' keeps one row per period. Otherwise the periods collapse into one "min--max" range
		// such as "202001--202012" and caculate_date becomes empty, so each branch needs its own
		// GROUP BY.
		if (period.equals("'Y'")) {
			sql = sql.replace("#isPeriod#","cpd.period");
			sql = sql.replace("#caculate_date#","ecd.caculate_date");
			group_by = " group by ep.pk_person,cpd.period,org.org_code,org.org_name,ep.plan_code,ep.name,eit.identity_name,ep.identity_no,ea.code,ea.name,sumstatus,caculate_date,pk_corp_dept ";
		} else {
			sql = sql.replace("#isPeriod#","min(cpd.period) ||'--'||max(cpd.period)");
			sql = sql.replace("#caculate_date#"," '' caculate_date");
			group_by = " group by ep.pk_person,org_code,org_name,plan_code,ep.name,identity_name,identity_no,ea.code,ea.name,ecd.sumstatus,pk_corp_dept";
		}
		// With sub-organizations, the subtree of the given org_code, or of the session
		// organization when none is given, is unioned with its root; otherwise a single
		// organization is used.
		if (contain_sub.equals("'Y'") && org_code.equals("")) {
			sql = sql.replace("#org#"," (select pk_org  from sm_org start with pk_org = '"+pk_org+"' connect by prior pk_org = parent_pk)"
							+ " union (select '"+pk_org+"' pk_org from dual) ");
		}else if(contain_sub.equals("'Y'") && !org_code.equals("")){
			sql = sql.replace("#org#"," (select pk_org  from sm_org start with pk_org = "+org_code+" connect by prior pk_org = parent_pk)"
					+ " union (select "+org_code+" pk_org from dual) ");
		}else if(contain_sub.equals("'N'") && org_code.equals("")){
			sql = sql.replace("#org#", "'"+pk_org+"'");
		}else{
			sql = sql.replace("#org#", org_code);
		}

		if (!serial_no.equals("")) {
			condtion += "and info.serial_no = " + serial_no+" ";
		}

		if (!start_date.equals("")) {
			// Turns a quoted date into a yyyymm period: "'2020-03-15'" gives "2020" plus "03", so
			// the filter reads period >= '202003'.
			condtion += " and cpd.period >= '"	+ start_date.substring(1, 5)+ start_date.substring(6, 8)+"' ";
		}

		if (!end_date.equals("")) {
			condtion += " and cpd.period <= '" + end_date.substring(1, 5)+ end_date.substring(6, 8)+"' ";
		}

		if(!name.equals("")){
			condtion += " and ep.name = " + name+" ";
		}
		if(!plan_code.equals("")){
			condtion +=" and ep.plan_code = " + plan_code+" ";
		}
		if(!identify_no.equals("")){
			condtion +=" and ep.identity_no = " + identify_no+" ";
		}
		if(!sumstatus.equals("")){
			condtion +=" and ecd.sumstatus = " + sumstatus;
		}

		condtion += " and ecd.sumstatus <> 2  ";
		sql = sql.replace("#condtion#",condtion);
		if(!sql.contains("汇总")){
			sql = sql + group_by; 
			sql = sql + " order by org_code,account_code,period,plan_code"; 
		}else{
			// Removing "--" and the marker ends the SQL line comment at that point, so the text
			// that followed it on that line becomes part of the query.
			sql = sql.replace("--汇总", "");
		}
		return sql;
	}
}
