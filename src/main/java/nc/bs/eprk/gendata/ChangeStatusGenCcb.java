/*
 * Builds the staff status change data per organisation for the "Keep" and "KeepReturn" business
 * types taken from basinfoMap, selecting corp_no from account_corp_no. For "Keep", the status rows
 * and the belong-proportion rows are merged, grouped by pk_org and split again on
 * other_template_flag, so each organisation can yield a status group and a belong group. For
 * "KeepReturn", only the status rows are grouped by pk_org. Each group's first row is named after
 * its org_name, and the result holds only "listData".
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class ChangeStatusGenCcb extends BaseBusinessBO implements
		GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer sql = new StringBuffer();
		// A null business type becomes "" and matches neither branch, which leaves "listData"
		// null.
		String pk_businesstype = basinfoMap.get("pk_business_type") == null ? "" : basinfoMap.get("pk_business_type").toString();
		List[] lists = null;
		if("Keep".equals(pk_businesstype)){
			sql.append("select so.pk_org,");
			sql.append("       so.org_name,");
			sql.append("       ep.name psn_name,");
			sql.append("       case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
			sql.append("       ep.identity_no,");
			sql.append("       corp.account_corp_no corp_no,");
			// In this branch the four status columns are constant literals for every row; they are
			// not taken from the person.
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
			sql.append(" where bs.pk_business_sum = ?");
			List personList = this.getJdbcTemplate().queryForList(sql.toString(),new Object[]{pkBusinessSum});
			StringBuffer belongSql = new StringBuffer();
			belongSql.append("select so.pk_org,");
			// This literal flag exists only on belong rows. Status rows lack the key, so the loop
			// below reads null for them.
			belongSql.append("       'ccb/belong_ccb' other_template_flag,");
			belongSql.append("       corp.account_corp_no corp_no,");
			belongSql.append("       so.org_code,");
			belongSql.append("       so.org_name,");
			belongSql.append("       ep.name psn_name,");
			belongSql.append("      case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
			belongSql.append("       ep.identity_no id_no,");
			// The belong rate is returned as a percentage, so 0.15 becomes 15.
			belongSql.append("       belong.belong_rate*100 rate");
			belongSql.append("  from eprk_belong_proportion belong");
			belongSql.append("  left join eprk_keep ek on belong.source_bill = ek.pk_keep");
			belongSql.append("  left join eprk_person ep on ek.pk_person = ep.pk_person");
			belongSql.append("  left join eprk_info_manage im on ek.pk_info_manage = im.pk_info_manage");
			belongSql.append("  left join sm_org so on ek.pk_org = so.pk_org");
			belongSql.append("  left join eprk_corporation corp on so.pk_org = corp.pk_org");
			belongSql.append("  left join eprk_identity_type idt on ep.pk_identity_type = idt.pk_identity_type");
			belongSql.append("  where im.pk_business_sum = ?");
			belongSql.append("  order by pk_org,psn_name,identity_code,identity_no");
			List belongList = this.getJdbcTemplate().queryForList(belongSql.toString(),new Object[]{pkBusinessSum});
			// The belong rows are appended to the status rows, so one partition pass handles both
			// kinds.
			personList.addAll(belongList);
			lists = GenApplyDataBO.partitionList(personList, "pk_org");
			// The same "pk_org" key is passed to both steps, so the flag split happens within each
			// organisation's rows.
			lists = GenApplyDataBO.partListByTemplet(lists, "pk_org",
					"other_template_flag");
			for(int i=0;i<lists.length;i++){
				List list = lists[i];
				Map map0 = (Map)list.get(0);
				String sec_temp_flag = map0.get("other_template_flag") == null? null :(String)map0.get("other_template_flag");
				String fileName = "";
				if(sec_temp_flag == null){
					// A status group from organisation "A" is named "A_" plus the status-table
					// label. A null org_name produces the text "null" in its place.
					fileName = (String)map0.get("org_name")+"_员工状态调整信息表";
				} else if("ccb/belong_ccb".equals(sec_temp_flag)){
					fileName = (String)map0.get("org_name")+"_员工归属设置";
					// Only belong groups are given these mode flags, no_belong_mode "1" and
					// belong_mode "0". Both kinds of group receive sys_date from the inherited
					// getDate().
					map0.put("no_belong_mode", "1");
					map0.put("belong_mode", "0");
				}
				map0.put("file_name", fileName);
				map0.put("sys_date", getDate());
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
			// A contr_status of 0 maps to the first label, and any other value, including null,
			// maps to the second, following Oracle DECODE's default.
			sql.append("       decode(ep.contr_status,0,'正常','暂停') contr_status");
			sql.append("  from eprk_keep_return ekr");
			sql.append("    left join eprk_info_manage im on im.pk_info_manage = ekr.pk_info_manage ");
			sql.append("    left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum ");
			sql.append("    left join eprk_person ep on ekr.pk_person = ep.pk_person");
			sql.append("    left join sm_org so on ekr.pk_org = so.pk_org ");
			sql.append("    left join eprk_identity_type it on it.pk_identity_type = ep.pk_identity_type");
			sql.append("    left join eprk_corporation corp on so.pk_org = corp.pk_org");
			sql.append(" where bs.pk_business_sum = ?");
			List list = this.getJdbcTemplate().queryForList(sql.toString(),new Object[]{pkBusinessSum});
			// This branch splits only by pk_org, with no template split. Each group's first row
			// gets a file_name but, unlike the "Keep" branch, no sys_date.
			lists = GenApplyDataBO.partitionList(list, "pk_org");
			for(int i=0;i<lists.length;i++){
				Map map0 = (Map) lists[i].get(0);
				String fileName = (String)map0.get("org_name")+"_员工状态调整信息表";
				map0.put("file_name", fileName);
			}
		}
		Map returnMap = new HashMap();
		returnMap.put("listData", lists);
		return returnMap;
	}

}
