/*
 * Builds status-change rows for a batch of business summaries, with the query picked by the
 * pk_business_type value in basinfoMap. For "Keep" it joins retained-person rows from eprk_keep
 * with belong-proportion rows into one flat list and stamps every row with a file name and
 * sys_date. For "KeepReturn" it returns the eprk_keep_return rows as queried. splitKeys and
 * placeholders turn the comma-separated pkBusinessSum into positional bind values and a matching
 * run of ? markers.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeStatusMonthGenAbc extends BaseBusinessBO implements GenDataInterface{

	/**
	 * Returns a map whose only entry is listData. For a type other than the two handled, no query
	 * runs and listData is null, because pList keeps its initial value.
	 */
	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer sql = new StringBuffer();
		Map returnMap;
		// A missing pk_business_type becomes an empty string, which matches neither branch below.
		String pk_businesstype = basinfoMap.get("pk_business_type") == null ? "" : basinfoMap.get("pk_business_type").toString();
		Object[] keys = splitKeys(pkBusinessSum);
		List pList = null;
		if("Keep".equals(pk_businesstype)){
		sql.append("select so.pk_org,");
		sql.append("       so.org_name,");
		sql.append("       ep.name psn_name,");
		// id_type is 1 for a 15- or 18-character identity_no and 2 for any other length, so a
		// 9-character number gives 2. A null identity_no also falls to the else arm.
		sql.append("       case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		sql.append("       ep.identity_no,");
		sql.append("       corp.account_corp_no2 corp_no,");
		sql.append("       '离职' personStatus,");
		sql.append("       '保留' account_status,");
		sql.append("       '投资' investStatus,");
		sql.append("       '暂停' contr_status");
		sql.append("  from eprk_keep ek ");
		sql.append("    left join eprk_info_manage im on im.pk_info_manage = ek.pk_info_manage ");
		sql.append("    left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum ");
		sql.append("    left join eprk_person ep on ek.pk_person = ep.pk_person");
		sql.append("    left join sm_org so on ek.pk_org = so.pk_org ");
		sql.append("    left join eprk_identity_type it on it.pk_identity_type = ep.pk_identity_type");
		sql.append("    left join eprk_corporation corp on so.pk_org = corp.pk_org");
		// The marker count equals keys.length, so for keys {A, B} the clause becomes in (?,?) and
		// A, then B, bind in that order.
		sql.append(" where bs.pk_business_sum in ("+placeholders(keys.length)+")");
		List personList = this.getJdbcTemplate().queryForList(sql.toString(), keys);
		StringBuffer belongSql = new StringBuffer();
		belongSql.append("select so.pk_org,");
		// This constant flag marks belong-proportion rows; person rows lack it, and the loop below
		// tells the two apart by it.
		belongSql.append("       'ccb/belong_ccb' other_template_flag,");
		belongSql.append("       corp.account_corp_no2 corp_no,");
		belongSql.append("       so.org_code,");
		belongSql.append("       so.org_name,");
		belongSql.append("       ep.name psn_name,");
		belongSql.append("      case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		belongSql.append("       ep.identity_no id_no,");
		// Turns the stored fraction into a percentage, so a belong_rate of 0.35 yields 35.
		belongSql.append("       belong.belong_rate*100 rate");
		belongSql.append("  from eprk_belong_proportion belong");
		belongSql.append("  left join eprk_keep ek on belong.source_bill = ek.pk_keep");
		belongSql.append("  left join eprk_person ep on ek.pk_person = ep.pk_person");
		belongSql.append("  left join eprk_info_manage im on ek.pk_info_manage = im.pk_info_manage");
		belongSql.append("  left join sm_org so on ek.pk_org = so.pk_org");
		belongSql.append("  left join eprk_corporation corp on so.pk_org = corp.pk_org");
		belongSql.append("  left join eprk_identity_type idt on ep.pk_identity_type = idt.pk_identity_type");
		belongSql.append("  where im.pk_business_sum in ("+placeholders(keys.length)+")");
		belongSql.append("  order by pk_org,psn_name,identity_code,identity_no");
		List belongList = this.getJdbcTemplate().queryForList(belongSql.toString(), keys);
		// Belong rows are appended after the person rows, so the returned list holds both row
		// shapes, with different keys, in one sequence.
		personList.addAll(belongList);
		pList = personList;
		for(int i=0;i<pList.size();i++){
			Map map0 = (Map)pList.get(i);
			String sec_temp_flag = map0.get("other_template_flag") == null ? null : (String)map0.get("other_template_flag");
			String fileName = "";
			if(sec_temp_flag == null){
				fileName = (String)map0.get("org_name")+"_员工状态调整信息表";
			}else if("ccb/belong_ccb".equals(sec_temp_flag)){
				fileName = (String)map0.get("org_name")+"_员工归属设置";
				map0.put("no_belong_mode", "1");
				map0.put("belong_mode","0");
			}
			map0.put("file_name", fileName);
			// Each row map is changed in place, so the maps the query returned are the ones placed
			// in listData.
			map0.put("sys_date", this.getDate());
		}
	}else if("KeepReturn".equals(pk_businesstype)){
		sql.append("select so.pk_org,");
		sql.append("       so.org_name,");
		sql.append("       ep.name psn_name,");
		sql.append("      case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		sql.append("       ep.identity_no,");
		sql.append("       corp.account_corp_no2 corp_no,");
		sql.append("       '正常' personStatus,");
		sql.append("       '正常' account_status,");
		sql.append("       '投资' investStatus,");
		// contr_status takes the first label when ep.contr_status is 0 and the second for any
		// other value, including null.
		sql.append("       decode(ep.contr_status,0,'正常','暂停') contr_status");
		sql.append("  from eprk_keep_return ekr");
		sql.append("    left join eprk_info_manage im on im.pk_info_manage = ekr.pk_info_manage ");
		sql.append("    left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum ");
		sql.append("    left join eprk_person ep on ekr.pk_person = ep.pk_person");
		sql.append("    left join sm_org so on ekr.pk_org = so.pk_org ");
		sql.append("    left join eprk_identity_type it on it.pk_identity_type = ep.pk_identity_type");
		sql.append("    left join eprk_corporation corp on so.pk_org = corp.pk_org");
		sql.append(" where bs.pk_business_sum in ("+placeholders(keys.length)+")");
		// KeepReturn rows are returned without file_name or sys_date, unlike the Keep branch.
		List list = this.getJdbcTemplate().queryForList(sql.toString(), keys);
		returnMap = new HashMap();
		returnMap.put("listData", list);
		return returnMap;
	}
		returnMap = new HashMap();
		returnMap.put("listData", pList);
		return returnMap;
	}

	/**
	 * Splits the comma list into bind values, trimming each part and dropping one pair of
	 * enclosing single quotes, so " 'A' , B" gives {A, B}. A null input yields one null value, so
	 * the query still gets one marker and its in clause matches no row.
	 */
	private Object[] splitKeys(String keys) {
		if (keys == null) {
			return new Object[]{null};
		}
		String[] parts = keys.split(",");
		Object[] values = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String v = parts[i].trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1);
			}
			values[i] = v;
		}
		return values;
	}

	/**
	 * Returns count markers joined by commas; 3 gives ?,?,?.
	 */
	private String placeholders(int count) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			sb.append(i > 0 ? ",?" : "?");
		}
		return sb.toString();
	}

}
