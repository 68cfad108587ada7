/*
 * Builds export data for ID-information change applications under one business summary. One query
 * returns a row per change item, and the loop folds all rows of the same person into one map that
 * holds before and after values for name, ID type and ID number. keyMap, shared across the loop,
 * is what joins a person's separate rows. The folded maps become listData, returned with
 * basinfoMap as paramMap, and the first of them also carries the export file name.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 证件信息变更导出创建数据
 */
public class IdentifyinfoAlterGenNewBoc extends BaseBusinessBO implements
		GenDataInterface {

	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {

		// Keyed by the concatenated person fields; each value is the merged map built from that
		// person's first row, and later rows update it in place.
		Map keyMap = new LinkedHashMap();
		Map alterMap = null;
		StringBuffer psnSql = new StringBuffer();
		// 查询人员信息及其变更内容
		psnSql.append("select ida.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		psnSql.append(" psn.plan_code  psn_code ,");
		// For a name change the pre-change value (alter_pre) is reported as the name, otherwise
		// the person's current name; the ID number column follows the same rule.
		psnSql.append("       case when idb.alter_item ='姓名' then idb.alter_pre  else psn.name end  as psn_name,");
		psnSql.append("       idt.identity_code id_type,");
		psnSql.append("       case when idb.alter_item ='证件号码' then idb.alter_pre  else psn.identity_no end  as identity_no  ,");
		psnSql.append("       idb.alter_item,");
		psnSql.append("       idb.alter_sub,");
		psnSql.append("       corp.account_corp_no corp_no,");
		psnSql.append("       bs.sum_serialno sum_serialno,");
		psnSql.append("       info.serial_no serial_no ");
		psnSql.append("  from eprk_identifyinfo_alter ida");
		psnSql.append("  left join eprk_info_manage info");
		psnSql.append("    on info.pk_info_manage = ida.pk_info_manage");
		psnSql.append("  left join eprk_identifyinfo_alter_b idb");
		psnSql.append("    on ida.pk_identifyinfo_alter = idb.pk_identifyinfo_alter");
		psnSql.append("  left join eprk_person psn");
		psnSql.append("    on ida.pk_person = psn.pk_person");
		psnSql.append("  left join sm_org so");
		psnSql.append("    on ida.pk_org = so.pk_org");
		psnSql.append("  left join eprk_identity_type idt");
		psnSql.append("    on psn.pk_identity_type = idt.pk_identity_type");
		psnSql.append("  left join eprk_corporation corp");
		psnSql.append("    on so.pk_org = corp.pk_org");
		psnSql.append("  left join eprk_business_sum bs on bs.pk_business_sum = info.pk_business_sum ");
		psnSql.append("  where info.pk_business_sum = ?");
		// The order decides which of a person's rows creates the merged map, and keyMap keeps
		// this order for the output.
		psnSql.append("  order by trunc(ida.serial_no)");
		List personList = this.getJdbcTemplate().queryForList(psnSql.toString(),
				new Object[] { pkBusinessSum });


		for (int i = 0; i < personList.size(); i++) {
			Map map = (Map) personList.get(i);
			// 按人员信息合并同一人的多条变更
			StringBuffer key = new StringBuffer();
			key.append((String) map.get("pk_org"));
			key.append((String) map.get("org_code"));
			key.append((String) map.get("org_name"));
			key.append((String) map.get("psn_name"));
			key.append((String) map.get("id_type"));
			key.append((String) map.get("identity_no"));
			key.append((String) map.get("psn_code"));

			if (keyMap.containsKey(key.toString())) {
				alterMap = (Map) keyMap.get(key.toString());
				String alterItem = (String) map.get("alter_item");
				// Any second or later row for a person leaves the flag "true", even when the first
				// row was an ID-type change that set it "false".
				if(!"true".equals(alterMap.get("boolean"))){					
					alterMap.put("boolean", "true");
				}
				// Only the matching after-value is overwritten, so values set by earlier rows for
				// other items stay.
				if ("姓名".equals(alterItem)) {
					String alterSub = (String) map.get("alter_sub");
					alterMap.put("alter_psn_name", alterSub);
				} else if ("证件类型".equals(alterItem)) {
					String alterSub = (String) map.get("alter_sub");
					alterMap.put("alter_id_type", alterSub);
				} else if ("证件号码".equals(alterItem)) {
					String alterSub = (String) map.get("alter_sub");
					alterMap.put("alter_identity_no", alterSub);
				}
				
			} else {
				alterMap = new HashMap();
				alterMap.put("pk_org", (String) map.get("pk_org"));
				alterMap.put("org_code", (String) map.get("org_code"));
				alterMap.put("org_name", (String) map.get("org_name"));
				alterMap.put("psn_name", (String) map.get("psn_name"));
				alterMap.put("id_type", (String) map.get("id_type"));
				alterMap.put("identity_no", (String) map.get("identity_no"));
				alterMap.put("corp_no", (String) map.get("corp_no"));
				alterMap.put("psn_code", (String) map.get("psn_code"));
				// After-values start equal to the before-values, so items that never change are
				// exported unchanged.
				alterMap.put("alter_psn_name", (String) map.get("psn_name"));
				alterMap.put("alter_id_type", (String) map.get("id_type"));
				alterMap.put("alter_identity_no", (String) map.get("identity_no"));
				alterMap.put("sum_serialno", (String) map.get("sum_serialno"));
				alterMap.put("serial_no", (String) map.get("serial_no"));
				
				String alterItem = (String) map.get("alter_item");
				// The flag is "true" for a name or ID-number change and "false" when the first row
				// is an ID-type change.
				if ("姓名".equals(alterItem)) {
					String alterSub = (String) map.get("alter_sub");
					alterMap.put("alter_psn_name", alterSub);
					alterMap.put("boolean", "true");
				} else if ("证件类型".equals(alterItem)) {
					String alterSub = (String) map.get("alter_sub");
					alterMap.put("alter_id_type", alterSub);
					alterMap.put("boolean", "false");
				} else if ("证件号码".equals(alterItem)) {
					String alterSub = (String) map.get("alter_sub");
					alterMap.put("alter_identity_no", alterSub);
					alterMap.put("boolean", "true");
				}
				
				keyMap.put(key.toString(), alterMap);
				
			}
		}
		

		List retList = new ArrayList();
		// LinkedHashMap keeps insertion order, so the output order follows the serial_no
		// ordering of the query.
		Iterator it = keyMap.keySet().iterator();
		while(it.hasNext()){
			String key = (String) it.next();
			Map valueMap = (Map) keyMap.get(key);
			retList.add(valueMap);
		}

		// 文件名：汇总流水号_流水号
		if (!retList.isEmpty()) {
			Map map0 = (Map) retList.get(0);
			// Only this first map gets file_name, built as sum_serialno + "_" + serial_no; values S
			// and N give "S_N".
			String fileName = (String) map0.get("sum_serialno")+"_"+map0.get("serial_no");
			map0.put("file_name", fileName);
		}

		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", retList);

		return returnMap;
	}
}
