/*
 * Builds an Agricultural Bank staff status adjustment list for the freeze/thaw records of a
 * business batch. One query reads each record with the person, the organisation, derived status
 * labels and the company's second account number. Every row, not just the first, gets a file name
 * from its organisation. The flat list is returned with the caller's parameters, without grouping.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 冻结、解冻
 */
public class FreezeThawGenAbc extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer psnSql = new StringBuffer();
		psnSql.append("select so.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		psnSql.append("       psn.name psn_name,");
		// 证件类型
		psnSql.append("       case length(psn.identity_no) when 15 then 1 when  18 then 1 else 2 end as   id_type,");
		// 证件号码
		psnSql.append("       psn.identity_no,");
		// 离职状态
		psnSql.append("       decode(psn.person_status,1,'离职','正常') personStatus,");
		// A person_status of 1 shows as '保留' and anything else as '正常'. A contr_status of 0 or 1
		// maps to '正常' or '暂停', and other values become ''.
		psnSql.append("       decode(psn.person_status,1,'保留','正常') account_status,");
		psnSql.append("       decode(t.after_status,0,'正常',1,'暂停','') contr_status,");
		psnSql.append("       '投资' investStatus,");
		// This reads account_corp_no2, not account_corp_no.
		psnSql.append("       corp.account_corp_no2 corp_no");
		psnSql.append("  from eprk_freeze_thaw t");
		psnSql.append("  left join eprk_info_manage info on info.pk_info_manage = t.pk_info_manage");
		psnSql.append("  left join eprk_person psn on t.pk_person = psn.pk_person");
		psnSql.append("  left join sm_org so on t.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  left join eprk_corporation corp on so.pk_org = corp.pk_org");
		psnSql.append("  where info.pk_business_sum = ?");
		psnSql.append("  order by pk_org,psn_name,identity_code,identity_no");
		List personList = getJdbcTemplate().queryForList(psnSql.toString(), new Object[] { pkBusinessSum });
		
		// Because every row gets file_name, rows from different organisations carry their own
		// names even in the flat list.
		for(int i=0;i<personList.size();i++){
				Map map0 = (Map) (personList.get(i));
				// 定义文件名称		
				String fileName = (String) map0.get("org_name") + "_员工状态调整信息表";
				map0.put("file_name", fileName);
		}
		
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		// listData here is a single List, not an array of groups.
		returnMap.put("listData", personList);
		return returnMap;
	}

}
