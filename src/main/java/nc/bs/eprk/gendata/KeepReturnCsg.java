/*
 * Gathers the people on the eprk_keep_return records of a business sum, with their org, plan name,
 * identity type name and number. It groups them with GenApplyDataBO.partitionList keyed on pk_org
 * and names each group after its org and the business apply number from basinfoMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class KeepReturnCsg extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		
		StringBuffer sql =new StringBuffer();
		sql.append("select psn.pk_person,");
		sql.append("         psn.pk_org,");
		sql.append("       so.org_name,");
		sql.append("       ep.name plan_name,");
		sql.append("       psn.name,");
		sql.append("       idt.identity_name,");
		// The whitespace-only appends add nothing but spaces to the statement.
		sql.append("                                                                                                   ");
		sql.append("       psn.identity_no,");
		sql.append("                                                                                            ");
		// Both status columns hold the same fixed literal, trimmed, for every row; they are not
		// read from any table.
		sql.append("       trim('正常') person_status,");
		sql.append("       trim('正常') account_status");
		sql.append("     from eprk_keep_return kr left join eprk_info_manage info on info.pk_info_manage=kr.pk_info_manage");
		sql.append("            left join eprk_person psn on psn.pk_person=kr.pk_person");
		sql.append("                                                         ");
		sql.append("            left join eprk_identity_type idt on psn.pk_identity_type=idt.pk_identity_type");
		sql.append("                             left join sm_org so on psn.pk_org = so.pk_org");
		// The plan is matched through the org's one_level_org, so everyone under one top-level org
		// shares its plan name, and several plans on that org would repeat each person.
		sql.append("                             left join eprk_plan ep on ep.pk_org = so.one_level_org");
		sql.append("    where info.pk_business_sum =?");
		sql.append("                                                                         ");
		
		List personList = getJdbcTemplate().queryForList(sql.toString(),
				new Object[] { pkBusinessSum });
		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");
		for(int i=0;i<lists.length;i++){
			List l = lists[i];
			Map map0 = (Map)l.get(0);
			// Only each group's first row gets file_name: its ORG_NAME, a fixed literal and
			// business_apply_no joined by underscores.
			String fileName = (String) map0.get("ORG_NAME") + "_保留人员回原计划_"+ basinfoMap.get("business_apply_no"); 
			map0.put("file_name", fileName);
		}
		// Unlike most builders here, the result holds only listData; basinfoMap is read but not
		// returned.
		Map paramMap = new HashMap();
		paramMap.put("listData", lists);
		return paramMap;
	}
	
}
