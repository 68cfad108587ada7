/*
 * Builds the data for a staff status change file, choosing the query by basinfoMap's
 * "pk_business_type": "Keep" reads eprk_keep bills, and "KeepReturn" reads eprk_keep_return bills.
 * For "Keep", the status rows and the belong-proportion rows are merged into one list. The list is
 * grouped by GenApplyDataBO.partitionList and then split again on other_template_flag by
 * partListByTemplet, so the two kinds of row end up in separate groups, and each group's first row
 * is given a file name, a date and, for belong rows, mode flags. Only "listData" is returned, with
 * no "paramMap", unlike the beneficiary variants.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class ChangeStatusGenAbc extends BaseBusinessBO implements
		GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer sql = new StringBuffer();
		// A missing business type becomes "". That matches neither branch, so lists stays null and
		// "listData" is returned as null.
		String pk_businesstype = basinfoMap.get("pk_business_type") == null ? "" : basinfoMap.get("pk_business_type").toString();
		List[] lists = null;
		List personList = null;
		if("Keep".equals(pk_businesstype)){
			sql.append("select so.pk_org,");
			sql.append("       so.org_name,");
			sql.append("       ep.name psn_name,");
			// A 15- or 18-character identity_no gives id_type 1, and any other length, for example
			// 12, gives 2.
			sql.append("       case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
			sql.append("       ep.identity_no,");
			sql.append("       corp.account_corp_no2 corp_no,");
			// The four status columns are fixed literals for every kept person in this branch;
			// they are not read from the person record.
			sql.append("       '正常' personStatus,");
			sql.append("       '保留' account_status,");
			sql.append("       '投资' investStatus,");
			sql.append("       '正常' contr_status");
			sql.append("  from eprk_keep ek ");
			sql.append("    left join eprk_info_manage im on im.pk_info_manage = ek.pk_info_manage ");
			sql.append("    left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum ");
			sql.append("    left join eprk_person ep on ek.pk_person = ep.pk_person");
			sql.append("    left join sm_org so on ek.pk_org = so.pk_org ");
			sql.append("    left join eprk_identity_type it on it.pk_identity_type = ep.pk_identity_type");
			sql.append("    left join eprk_corporation corp on so.pk_org = corp.pk_org");
			sql.append(" where bs.pk_business_sum = ?");
			personList = this.getJdbcTemplate().queryForList(sql.toString(),new Object[]{pkBusinessSum});
			StringBuffer belongSql = new StringBuffer();
			belongSql.append("select so.pk_org,");
			// Only belong rows select other_template_flag. Person rows lack the key, so reading it
			// from them yields null, and that difference is what separates the two kinds of group
			// later.
			belongSql.append("       'abc/belong_abc' other_template_flag,");
			belongSql.append("       corp.account_corp_no2 corp_no,");
			belongSql.append("       so.org_code,");
			belongSql.append("       so.org_name,");
			belongSql.append("       ep.name psn_name,");
			belongSql.append("      case length(ep.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
			belongSql.append("       ep.identity_no id_no,");
			belongSql.append("       ea.name acc_name,");
			// The belong rate is scaled to a percentage, so 0.3 becomes 30.
			belongSql.append("       belong.belong_rate*100 rate");
			belongSql.append("  from eprk_belong_proportion belong");
			belongSql.append("  left join eprk_keep ek on belong.source_bill = ek.pk_keep");
			belongSql.append("  left join eprk_person ep on ek.pk_person = ep.pk_person");
			belongSql.append("  left join eprk_info_manage im on ek.pk_info_manage = im.pk_info_manage");
			belongSql.append("  left join sm_org so on ek.pk_org = so.pk_org");
			belongSql.append("  left join eprk_corporation corp on so.pk_org = corp.pk_org");
			belongSql.append("  left join eprk_identity_type idt on ep.pk_identity_type = idt.pk_identity_type");
			belongSql.append("  left join eprk_accounttype ea on ea.pk_accounttype = belong.pk_accounttype");
			belongSql.append("  where im.pk_business_sum = ?");
			belongSql.append("  order by pk_org,psn_name,identity_code,identity_no");
			List belongList = this.getJdbcTemplate().queryForList(belongSql.toString(),new Object[]{pkBusinessSum});
			// The belong rows are appended after the person rows, so both kinds pass through the
			// same partitioning in one list.
			personList.addAll(belongList);
			List[] allList = GenApplyDataBO.partitionList(personList,"");
			// The empty key matches the empty key given to partitionList. The flag column is what
			// partListByTemplet is told to split on.
			lists = GenApplyDataBO.partListByTemplet(allList, "",
					"other_template_flag");
			for(int i=0;i<lists.length;i++){
				List list = lists[i];
				Map map0 = (Map)list.get(0);
				// The flag is read from the group's first row only, so a group is named by
				// whatever kind of row comes first in it.
				String sec_temp_flag = map0.get("other_template_flag") == null? null :(String)map0.get("other_template_flag");
				String fileName = "";
				// Status groups have a null flag and get the status-table name with the
				// business_apply_no from basinfoMap appended. A missing apply number becomes the
				// text "null".
				if(sec_temp_flag == null){
					fileName = "员工状态调整信息表-"+basinfoMap.get("business_apply_no");
				} else if("abc/belong_abc".equals(sec_temp_flag)){
					fileName = "员工归属设置-"+basinfoMap.get("business_apply_no");
					// Only belong groups get these two mode flags, set to no_belong_mode "1" and
					// belong_mode "0".
					map0.put("no_belong_mode", "1");
					map0.put("belong_mode", "0");
				}
				// A flag that is neither null nor "abc/belong_abc" leaves the name as "".
				map0.put("file_name", fileName);
				// Every group, of either kind, is stamped with the inherited getDate() value under
				// "sys_date".
				map0.put("sys_date", getDate());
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
			// A contr_status of 0 gives the first label, and any other value, null included, gives
			// the second. This follows Oracle DECODE's default argument.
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
			personList = list;
			// No row here selects other_template_flag, so the flag read in the loop is always null
			// and every group gets the status-table name and a sys_date.
			List[] allList = GenApplyDataBO.partitionList(personList, "");
			lists = GenApplyDataBO.partListByTemplet(allList, "",
					"other_template_flag");
			for(int i=0;i<lists.length;i++){
				List keepList = lists[i];
				Map map0 = (Map) keepList.get(0);
				String sec_temp_flag = map0.get("other_template_flag") == null? null :(String)map0.get("other_template_flag");
				String fileName = "";
				if(sec_temp_flag == null){
					fileName = "员工状态调整信息表-"+basinfoMap.get("business_apply_no");
				}
				map0.put("file_name", fileName);
				map0.put("sys_date", getDate());
			}
		}
		// Only the grouped lists are returned; basinfoMap is not echoed back.
		Map returnMap = new HashMap();
		returnMap.put("listData", lists);
		return returnMap;
	}

}
