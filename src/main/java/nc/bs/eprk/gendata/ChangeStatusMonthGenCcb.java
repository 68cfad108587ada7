/*
 * Builds status-change rows for a batch of business summaries, with the query picked by
 * pk_business_type in basinfoMap. For "Keep" it merges eprk_keep person rows with
 * belong-proportion rows and hands the combined list to GenApplyDataBO.partitionList, keyed on
 * other_template_flag. It then decorates the first row of each returned list with a file name and
 * sys_date. For "KeepReturn" it returns the eprk_keep_return rows directly. splitKeys and
 * placeholders turn the comma-separated pkBusinessSum into positional bind values and an equal
 * number of ? markers.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class ChangeStatusMonthGenCcb extends BaseBusinessBO implements GenDataInterface {

	/**
	 * listData holds an array of lists for Keep and a flat list for KeepReturn. For any other type
	 * it is null, since lists is never assigned then.
	 */
	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer sql = new StringBuffer();
		Map returnMap;
		String pk_businesstype = basinfoMap.get("pk_business_type") == null ? "" : basinfoMap.get("pk_business_type").toString();
		Object[] keys = splitKeys(pkBusinessSum);
		List[] lists = null;
		if("Keep".equals(pk_businesstype)){
		sql.append("select so.pk_org,");
		sql.append("       so.org_name,");
		sql.append("       ep.name psn_name,");
		// A 15- or 18-character identity_no maps to id_type 1; any other length, or a null number,
		// maps to 2.
		sql.append("       case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		sql.append("       ep.identity_no,");
		// In this class corp_no comes from account_corp_no.
		sql.append("       corp.account_corp_no corp_no,");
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
		// Two keys give in (?,?), bound in key order.
		sql.append(" where bs.pk_business_sum in ("+placeholders(keys.length)+")");
		List personList = this.getJdbcTemplate().queryForList(sql.toString(), keys);
		StringBuffer belongSql = new StringBuffer();
		belongSql.append("select so.pk_org,");
		belongSql.append("       'ccb/belong_ccb' other_template_flag,");
		belongSql.append("       corp.account_corp_no corp_no,");
		belongSql.append("       so.org_code,");
		belongSql.append("       so.org_name,");
		belongSql.append("       ep.name psn_name,");
		belongSql.append("      case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		belongSql.append("       ep.identity_no id_no,");
		// The rate is stored as a fraction and output as a percentage, so 0.2 becomes 20.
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
		personList.addAll(belongList);
		// Both row shapes go into one list before partitioning; the loop then treats each returned
		// list as one output unit.
		lists = GenApplyDataBO.partitionList(personList,"other_template_flag");
		for(int i=0;i<lists.length;i++){
			List list = lists[i];
			// Only the first row of a list gets file_name, the two mode values and sys_date; the
			// other rows stay as queried.
			Map map0 = (Map)list.get(0);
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
			map0.put("sys_date", this.getDate());
		}
	}else if("KeepReturn".equals(pk_businesstype)){
		sql.append("select so.pk_org,");
		sql.append("       so.org_name,");
		sql.append("       ep.name psn_name,");
		sql.append("      case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		sql.append("       ep.identity_no,");
		sql.append("       corp.account_corp_no corp_no,");
		sql.append("       '正常' personStatus,");
		sql.append("       '正常' account_status,");
		sql.append("       '投资' investStatus,");
		// Yields the first label when contr_status is 0 and the second for any other value,
		// including null.
		sql.append("       decode(ep.contr_status,0,'正常','暂停') contr_status");
		sql.append("  from eprk_keep_return ekr");
		sql.append("    left join eprk_info_manage im on im.pk_info_manage = ekr.pk_info_manage ");
		sql.append("    left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum ");
		sql.append("    left join eprk_person ep on ekr.pk_person = ep.pk_person");
		sql.append("    left join sm_org so on ekr.pk_org = so.pk_org ");
		sql.append("    left join eprk_identity_type it on it.pk_identity_type = ep.pk_identity_type");
		sql.append("    left join eprk_corporation corp on so.pk_org = corp.pk_org");
		sql.append(" where bs.pk_business_sum in ("+placeholders(keys.length)+")");
		// KeepReturn rows are neither partitioned nor given file_name or sys_date.
		List list = this.getJdbcTemplate().queryForList(sql.toString(), keys);
		returnMap = new HashMap();
		returnMap.put("listData", list);
		return returnMap;
	}

		returnMap = new HashMap();
		returnMap.put("listData", lists);
		return returnMap;
	}

	/**
	 * Trims each comma-separated part and strips one pair of surrounding single quotes, so
	 * "'X','Y'" gives {X, Y}. A null input gives a single null value, which keeps one marker and
	 * matches nothing in the in clause.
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
	 * Returns one marker per key, comma-joined; 2 gives ?,?.
	 */
	private String placeholders(int count) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			sb.append(i > 0 ? ",?" : "?");
		}
		return sb.toString();
	}

}
