/*
 * Produces one merged record per person for an identity-change letter. The query returns one row
 * per changed item, and rows with the same org and person values are folded into a map keyed by
 * their concatenation, with each change setting the matching alter_ field. The merged maps are
 * split by pk_org through GenApplyDataBO.partitionList, and each group's first map receives a file
 * name built from its org_name. A "boolean" flag on every record tells whether more than an
 * identity-type change is present.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * 建设银行：个人识别身份信息变更
 *
 */
public class IdentifyinfoAlterGenCcb extends BaseBusinessBO implements
		GenDataInterface {

	@Override
	public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
		Map keyMap = new HashMap();
		Map alterMap = null;
		StringBuffer psnSql = new StringBuffer();
		psnSql.append("select ida.pk_org,");
		psnSql.append("       so.org_code,");
		psnSql.append("       so.org_name,");
		// On the row that changes the name or the number, the CASE returns the pre-change value,
		// so the key and the output show the old name or number.
		psnSql.append("       case when idb.alter_item ='姓名' then idb.alter_pre "+
				" else psn.name end  as psn_name,");
		psnSql.append("       idt.identity_code id_type,");
		psnSql.append("       case when idb.alter_item ='证件号码' then idb.alter_pre "+
				" else psn.identity_no end  as identity_no"+
				"  ,");
		psnSql.append("       idb.alter_item,");
		psnSql.append("       idb.alter_sub,");
		psnSql.append("       corp.account_corp_no corp_no");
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
		psnSql.append("  where info.pk_business_sum = ?");
		psnSql.append("  order by trunc(ida.serial_no)");
		List personList = getJdbcTemplate().queryForList(psnSql.toString(),
				new Object[] { pkBusinessSum });
		
		for (int i = 0; i < personList.size(); i++) {
			Map map = (Map) personList.get(i);
			// Null parts are appended as the text "null", so two rows with the same null fields
			// still share a key.
			StringBuffer key = new StringBuffer();
			key.append((String)map.get("pk_org"));
			key.append((String)map.get("org_code"));
			key.append((String)map.get("org_name"));
			key.append((String)map.get("psn_name"));
			key.append((String)map.get("id_type"));
			key.append((String)map.get("identity_no"));
			// For a second or later item of the same person the flag becomes "true" whatever the
			// item is, so a person with an identity-type change plus any other change is flagged
			// "true".
			if (keyMap.containsKey(key.toString())){
				alterMap = (Map)keyMap.get(key.toString());
				String alterItem = (String)map.get("alter_item");
				if(!"true".equals(alterMap.get("boolean"))){
					alterMap.put("boolean", "true");
				}
				if("姓名".equals(alterItem)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("alter_psn_name", alterSub);
				}else if("证件类型".equals(alterItem)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("alter_id_type", alterSub);
				}else if("证件号码".equals(alterItem)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("alter_identity_no", alterSub);
				}
			}else {
				alterMap = new HashMap();
				alterMap.put("pk_org", (String)map.get("pk_org"));
				alterMap.put("org_code", (String)map.get("org_code"));
				alterMap.put("org_name", (String)map.get("org_name"));
				alterMap.put("psn_name", (String)map.get("psn_name"));
				// id_type is derived from the number's length, not from the query: 15 or 18
				// characters gives "1" and any other length gives "2". A null identity_no throws
				// here.
				int len = ((String)map.get("identity_no")).length();
				if(len == 15 || len == 18){
					alterMap.put("id_type", "1");
				}else{
					alterMap.put("id_type", "2");
				}
				alterMap.put("identity_no", (String)map.get("identity_no"));
				alterMap.put("corp_no", (String)map.get("corp_no"));
				// The alter_ fields start as copies of the current values, so items that are not
				// changed keep them. An unknown alter_item leaves them as they are and sets no
				// flag.
				alterMap.put("alter_psn_name", (String)map.get("psn_name"));
				alterMap.put("alter_id_type", (String)map.get("id_type"));
				alterMap.put("alter_identity_no", (String)map.get("identity_no"));
				String alterItem = (String)map.get("alter_item");
				if("姓名".equals(alterItem)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("alter_psn_name", alterSub);
					alterMap.put("boolean", "true");
				}else if("证件类型".equals(alterItem)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("alter_id_type", alterSub);
					// A lone identity-type change is the only case that leaves the flag "false".
					alterMap.put("boolean", "false");
				}else if("证件号码".equals(alterItem)){
					String alterSub = (String)map.get("alter_sub");
					alterMap.put("alter_identity_no", alterSub);
					alterMap.put("boolean", "true");
				}
				keyMap.put(key.toString(), alterMap);
			}
		}
		// HashMap iteration order decides the order of retList, so the serial_no order of the
		// query is not carried over.
		List retList = new ArrayList();
		Iterator it = keyMap.keySet().iterator();
		while(it.hasNext()){
			String key = (String)it.next();
			Map valueMap = (Map)keyMap.get(key);
			retList.add(valueMap);
		}
		List[] lists = GenApplyDataBO.partitionList(retList, "pk_org");
        for (int i = 0;i < lists.length;i++) {// 根据单位分组循环单位
            // Each list from partitionList must hold at least one map, because its first map is
            // read.
            Map map0 = (Map) lists[i].get(0);
            String fileName = (String)map0.get("org_name")+"_个人识别信息变更表";
            map0.put("file_name", fileName);
        }
        
		Map returnMap = new HashMap();
		returnMap.put("paramMap", basinfoMap);
		returnMap.put("listData", lists);
		return returnMap;
	}

}
