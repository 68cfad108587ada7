/*
 * Builds Bank of China staff status adjustment lists for the freeze/thaw records of a business
 * batch, one list per company. One query reads each record with the person, identity code, status
 * labels and company number. The rows are grouped on pk_org. Each group's first row gets the file
 * name, and every row gets its 1-based position in the group.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * 冻结、解冻
 */
public class FreezeThawGenBoc extends BaseBusinessBO implements GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		StringBuffer psnSql = new StringBuffer();
		psnSql.append("select so.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		psnSql.append("       psn.name psn_name,");
		// id_type comes from the identity type table's code, not from the length of the identity
		// number.
		psnSql.append("      idt.identity_code id_type,");
		// 身份证件号码
		psnSql.append("       psn.identity_no,");
		// 离职状态
		psnSql.append("       decode(psn.person_status,1,'离职','正常') personStatus,");
		psnSql.append("       decode(psn.person_status,1,'保留','正常') account_status,");
		psnSql.append("       decode(t.after_status,0,'正常',1,'暂停','') contr_status,");
		psnSql.append("       '投资' investStatus,");
		psnSql.append("       corp.account_corp_no corp_no");
		psnSql.append("  from eprk_freeze_thaw t");
		psnSql.append("  left join eprk_info_manage info on info.pk_info_manage = t.pk_info_manage");
		psnSql.append("  left join eprk_person psn on t.pk_person = psn.pk_person");
		psnSql.append("  left join sm_org so on t.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  left join eprk_corporation corp on so.pk_org = corp.pk_org");
		psnSql.append("  where info.pk_business_sum = ?");
		psnSql.append("  order by pk_org,psn_name,identity_code,identity_no");
		List personList = getJdbcTemplate().queryForList(psnSql.toString(), new Object[] { pkBusinessSum });
		
		// 按照pk_org(公司)分组
		List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");
		// Each group's first row carries the file name "<org_name>_员工状态调整信息表".
		for (int i = 0; i < lists.length; i++) {
				Map map0 = (Map) lists[i].get(0);
				// 定义文件名称		
				String fileName = (String) map0.get("org_name") + "_员工状态调整信息表";
				map0.put("file_name", fileName);
				// count_index restarts at 1 for each group, so a group of three rows is numbered
				// 1, 2 and 3 in query order.
				for(int j=0;j<lists[i].size();j++){
					Map m = (Map)lists[i].get(j);
					m.put("count_index", new Integer(j+1));
				}
		}	

		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);
		return returnMap;
	}

}
