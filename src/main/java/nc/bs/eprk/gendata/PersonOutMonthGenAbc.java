/*
 * Gathers three kinds of rows for one or more business summaries and returns them in one flat
 * list: transfer-out plan details per person, fixed-status change rows and belonging-rate rows.
 * The comma-separated key string becomes bind values and a matching placeholder list, and all
 * three queries share that IN list. After the lists are merged, every row is stamped with a file
 * name chosen by its template flag, the system date and the current user's name. Only "listData"
 * is returned, and basinfoMap is not passed back.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonOutMonthGenAbc extends BaseBusinessBO implements GenDataInterface{

	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		// The group organisation of the client's current organisation scopes the custom-field
		// lookup below.
		String pk_group_org = this.getGroup_org(this
				.getClientENV().getPk_org());
		
		String tax_field = "select f.field_name from eprk_custom_field f where f.field_type = 1 and f.pk_org = ?  "
				+ " and f.custom_name = ? and f.pk_businesstype = ?";
		
		// Looks up the custom field named as the transfer-in enterprise name for the PersonOut
		// business type under that group organisation.
		List taxMap = getJdbcTemplate().queryForList(tax_field, new Object[]{pk_group_org,"转入企业名称","PersonOut"});
		// When no field is configured, the name falls back to an empty string, so get(0) is never
		// called on an empty list.
		String field_name = taxMap.size() == 0 ? "" : (String)((Map)taxMap.get(0)).get("field_name");
		// For example, "'A1', 'B''2'" gives ["A1", "B'2"] and sumMarks "?,?", so each key is bound
		// as a parameter rather than pasted into the SQL.
		Object[] sumKeys = splitKeys(pkBusinessSum);
		String sumMarks = placeholders(sumKeys.length);
		StringBuffer psnSql = new StringBuffer();
		psnSql.append("select t.pk_org,");
		psnSql.append("       ep.name plan_name,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,ec.account_corp_no2 corp_no,");
		psnSql.append("       psn.name psn_name,");
		psnSql.append("       idt.identity_code id_type,");
		psnSql.append("       psn.identity_no,");
		// Turns the stored rate into a percent string; for example, 0.25 becomes 25%.
		psnSql.append("       decode(belong.rate,'','',belong.rate*100||'%') vest_percent,");
		psnSql.append("       t.in_plan_name,");
		psnSql.append("    t.in_org_name,t.account_name,t.account_code,bank.bank_name||t.province||t.city||t.in_branch_bank pcin_branch_bank,");
		psnSql.append("       t.in_assignee_name,");
		psnSql.append("       t.in_admin_name,t.in_trustee_name,info.yearmoth,info.yearmoth_start");
		psnSql.append("  from eprk_person_out t");
		// Inner join, so a transfer-out record whose in_acc_bank matches no bank row is left out
		// of the plan detail rows.
		psnSql.append("  inner join eprk_bank bank on bank.pk_bank=t.in_acc_bank");
		psnSql.append("  left join eprk_info_manage info");
		psnSql.append("    on info.pk_info_manage = t.pk_info_manage");
		psnSql.append("  left join eprk_person psn");
		psnSql.append("    on t.pk_person = psn.pk_person");
		psnSql.append("  left join sm_org so");
		psnSql.append("    on t.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt");
		psnSql.append("    on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  left join eprk_plan ep");
		psnSql.append("    on ep.pk_org = so.one_level_org");
		psnSql.append("  left join eprk_corporation ec on ec.pk_org = so.pk_org ");
		psnSql.append("  left join (select 	ebp.source_bill,ebp.belong_rate rate from eprk_belong_proportion ebp");
		// The subquery keeps only proportion rows whose account type code is 3000, so a person
		// with no such row gets an empty vest_percent.
		psnSql.append("  inner join eprk_accounttype ea on ea.pk_accounttype = ebp.pk_accounttype and ea.code = 3000 ) ");
		psnSql.append("  belong on belong.source_bill = t.pk_person_out");
		psnSql.append("  where info.pk_business_sum in ("+sumMarks+")");
		
		List personList = getJdbcTemplate().queryForList(psnSql.toString(), sumKeys);
		
		//第二个模块
		StringBuffer statusSql = new StringBuffer();
		statusSql.append("select po.pk_org,");
		// The constant flag marks these rows for the status-adjustment file name in the stamping
		// loop; rows from the first query have no such column, so their flag reads as null.
		statusSql.append("  'ccb/ChangeStatus_ccb' other_template_flag,");
		statusSql.append("  so.org_name,");
		statusSql.append("  ep.name psn_name,");
		statusSql.append("  it.identity_code id_type,");
		statusSql.append("  ep.identity_no,");
		statusSql.append("  corp.account_corp_no2 corp_no,");
		// Every status row carries the same fixed literal values for person, account, contribution
		// and investment status.
		statusSql.append("  '离职' personStatus,");
		statusSql.append("  '保留' account_status, ");
		statusSql.append("  '暂停' contr_status,");
		statusSql.append("       '投资' investStatus");
		statusSql.append("  from eprk_person_out po ");
		statusSql.append("    left join eprk_info_manage im on im.pk_info_manage = po.pk_info_manage ");
		statusSql.append("    left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum ");
		statusSql.append("    left join eprk_person ep on po.pk_person = ep.pk_person");
		statusSql.append("    left join sm_org so on po.pk_org = so.pk_org ");
		statusSql.append("    left join eprk_identity_type it on it.pk_identity_type = ep.pk_identity_type");
		statusSql.append("    left join eprk_corporation corp on so.pk_org = corp.pk_org");
		statusSql.append("  where bs.pk_business_sum in ("+sumMarks+")");
		
		List statusList = getJdbcTemplate().queryForList(statusSql.toString(), sumKeys);
		
		personList.addAll(statusList);
		
		
		//第三个模块
		StringBuffer belongSql = new StringBuffer();
		belongSql.append("select so.pk_org,");
		belongSql.append("       'ccb/belong_ccb' other_template_flag,");
		belongSql.append("       corp.account_corp_no2 corp_no,");
		belongSql.append("       so.org_code,");
		belongSql.append("       so.org_name,");
		belongSql.append("       ep.name psn_name,");
		belongSql.append("       idt.identity_code id_type,");
		belongSql.append("       ep.identity_no id_no,");
		// The rate is scaled by 100 with no percent sign; for example, 0.25 gives 25.
		belongSql.append("       belong.belong_rate*100 rate");
		belongSql.append("  from eprk_belong_proportion belong");
		belongSql.append("  left join eprk_person_out epo on belong.source_bill = epo.pk_person_out");
		belongSql.append("  left join eprk_person ep on epo.pk_person = ep.pk_person");
		belongSql.append("  left join eprk_info_manage im on epo.pk_info_manage = im.pk_info_manage");
		belongSql.append("  left join sm_org so on epo.pk_org = so.pk_org");
		belongSql.append("  left join eprk_corporation corp on so.pk_org = corp.pk_org");
		belongSql.append("  left join eprk_identity_type idt on ep.pk_identity_type = idt.pk_identity_type");
		belongSql.append("  where im.pk_business_sum in ("+sumMarks+")");
		// This ORDER BY sorts only the belonging rows; the merged list keeps plan rows first, then
		// status rows, then belonging rows.
		belongSql.append("  order by pk_org,psn_name,identity_code,identity_no");
		
		List belongList = getJdbcTemplate().queryForList(belongSql.toString(), sumKeys);
		
		personList.addAll(belongList);
		
		String user_name = this.getClientENV().getCurUser().getName();
		
		// The file name comes from org_name and the flag: no flag gives the plan detail sheet, the
		// ChangeStatus flag gives the status adjustment sheet, and the belong flag gives the
		// belonging setting and also adds no_belong_mode 1 and belong_mode 0.
		for(int i=0;i<personList.size();i++) {
			Map map0 = (Map)personList.get(i);
			String sec_temp_flag = map0.get("other_template_flag") == null ? null : (String)map0.get("other_template_flag");
			// A flag that matches none of the three branches leaves file_name as an empty string.
			String fileName = "";
			if (sec_temp_flag == null) {
				fileName = (String) map0.get("org_name") + "_个人转出计划申请明细表";
			} else if ("ccb/ChangeStatus_ccb".equals(sec_temp_flag)) {
				fileName = (String) map0.get("org_name") + "_员工状态调整信息表";
			}else if ("ccb/belong_ccb".equals(sec_temp_flag)) {
				fileName = (String) map0.get("org_name") + "_员工归属设置";
				map0.put("no_belong_mode","1");
				map0.put("belong_mode","0");
			}
			
			map0.put("file_name", fileName);
			map0.put("sys_date", this.getDate());
			map0.put("user_name", user_name);
		}
		
		
		Map returnMap = new HashMap();
		returnMap.put("listData", personList);
		return returnMap;
	}
	
	/**
	 * Each comma-separated part is trimmed and, when wrapped in single quotes, unwrapped with
	 * doubled quotes collapsed to one. A null input yields one null bind value, so the IN clause
	 * gets a single placeholder and, under SQL null rules, matches no row.
	 */
	private static Object[] splitKeys(String keys) {
		if (keys == null) {
			return new Object[]{null};
		}
		String[] parts = keys.split(",");
		Object[] values = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String v = parts[i].trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			values[i] = v;
		}
		return values;
	}
	
	/**
	 * Joins count question marks with commas; for example, 3 gives "?,?,?". The count must equal
	 * the length of the bind array passed with the query.
	 */
	private static String placeholders(int count) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}
	
	private String getTempSql(String pk_group_org, String seq) {
		StringBuffer sql = new StringBuffer();
		sql.append("  select a.*");
		sql.append("    from eprk_custom_refdata a");
		sql.append("    inner join eprk_custom_ref r");
		sql.append("      on a.pk_custom_ref = r.pk_custom_ref");
		sql.append("    inner join eprk_custom_field f");
		sql.append("      on f.pk_org = '" + pk_group_org + "' and");
		sql.append("         f.pk_businesstype = 'Person' and");
		sql.append("         f.field_name = 'PK_DEFINE" + seq + "' and");
		sql.append("         f.pk_custom_ref = r.pk_custom_ref");
		return sql.toString();
	}

}
