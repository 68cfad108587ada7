/*
 * Builds one entry per person identity for an identification-info change report from all change
 * rows of a single business summary, then groups the entries by organisation. createApplyData
 * folds joined rows that share an identity key into one map. The map holds the old and new name,
 * identity type and identity number plus a "boolean" flag, and keeps the queried identity type
 * code unchanged. Entries are split by pk_org through GenApplyDataBO.partitionList. The first
 * entry of each group carries the file name, and every entry gets a 1-based position within its
 * group.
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
 * 个人识别信息变更(中行)
 */
public class IdentifyinfoAlterGenBoc extends BaseBusinessBO implements GenDataInterface {
    @Override
    public Map createApplyData(String pkBusinessSum, Map basinfoMap) {

        Map keyMap = new HashMap();
        Map alterMap = null;
        StringBuffer psnSql = new StringBuffer();
        psnSql.append("select ida.pk_org,");
        psnSql.append("       so.org_code,");
        psnSql.append("       so.org_name,");
        // On a 姓名 (name) change row the name column is alter_pre, the value before the change,
        // otherwise the stored name; identity_no follows the same rule for 证件号码, so the identity
        // key uses pre-change values.
        psnSql.append("       case when idb.alter_item ='姓名' then idb.alter_pre  else psn.name end  as psn_name,");
        psnSql.append("       idt.identity_code id_type,");
        psnSql.append("       case when idb.alter_item ='证件号码' then idb.alter_pre  else psn.identity_no end  as identity_no  ,");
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
        // Serial order decides which row opens a person's entry and sets the initial flag; it is
        // lost afterwards, because entries are read back from a HashMap.
        psnSql.append("  order by trunc(ida.serial_no)");

        List personList = getJdbcTemplate().queryForList(psnSql.toString(),new Object[]{pkBusinessSum});
        for (int i = 0; i < personList.size(); i++) {

            Map map = (Map) personList.get(i);
            // Six columns concatenated with no separator form the key, and a null column appends
            // "null"; e.g. O1, 001, Branch, Zhang, 01, X give "O1001BranchZhang01X".
            StringBuffer key = new StringBuffer();
            key.append((String) map.get("pk_org"));
            key.append((String) map.get("org_code"));
            key.append((String) map.get("org_name"));
            key.append((String) map.get("psn_name"));
            key.append((String) map.get("id_type"));
            key.append((String) map.get("identity_no"));

            if (keyMap.containsKey(key.toString())) {
                alterMap = (Map) keyMap.get(key.toString());
                String alterItem = (String) map.get("alter_item");
                // Any repeat row for a key leaves the flag "true", whichever item it changes.
                if(!"true".equals(alterMap.get("boolean"))) {
                    alterMap.put("boolean", "true");
                }
                if("姓名".equals(alterItem)) {
                    String alterSub = (String) map.get("alter_sub");
                    alterMap.put("alter_psn_name", alterSub);
                }else if("证件类型".equals(alterItem)) {
                    String alterSub = (String) map.get("alter_sub");
                    alterMap.put("alter_id_type", alterSub);
                }else if("证件号码".equals(alterItem)) {
                    String alterSub = (String) map.get("alter_sub");
                    alterMap.put("alter_identity_no", alterSub);
                }

            }else { // 如果是第一条

                // First row for a key: id_type is the queried code with no length rule, and the
                // alter_* values start as copies of the current ones, so unchanged items report
                // the old value as the new one.
                alterMap = new HashMap();
                alterMap.put("pk_org", (String) map.get("pk_org"));
                alterMap.put("org_code", (String) map.get("org_code"));
                alterMap.put("org_name", (String) map.get("org_name"));
                alterMap.put("psn_name", (String) map.get("psn_name"));
                alterMap.put("id_type", (String) map.get("id_type"));
                alterMap.put("identity_no", (String) map.get("identity_no"));
                alterMap.put("corp_no", (String) map.get("corp_no"));
                alterMap.put("alter_psn_name", (String) map.get("psn_name"));
                alterMap.put("alter_id_type", (String) map.get("id_type"));
                alterMap.put("alter_identity_no", (String) map.get("identity_no"));

                String alterItem = (String) map.get("alter_item");

                // The flag starts "true" for a name or identity-number change and "false" for an
                // identity-type change.
                if("姓名".equals(alterItem)) {
                    String alterSub = (String) map.get("alter_sub");
                    alterMap.put("alter_psn_name", alterSub);
                    alterMap.put("boolean", "true");
                }else if("证件类型".equals(alterItem)) {
                    String alterSub = (String) map.get("alter_sub");
                    alterMap.put("alter_id_type", alterSub);
                    alterMap.put("boolean", "false");
                }else if("证件号码".equals(alterItem)) {
                    String alterSub = (String) map.get("alter_sub");
                    alterMap.put("alter_identity_no", alterSub);
                    alterMap.put("boolean", "true");
                }
                keyMap.put(key.toString(), alterMap);
            }

        }

        
        List retList = new ArrayList<>();
        Iterator it = keyMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Map valueMap = (Map) keyMap.get(key);
            retList.add(valueMap);

        }

        // The list handed to partitionList is in HashMap order, not serial order.
        List[] lists = GenApplyDataBO.partitionList(retList, "pk_org");

        // Each group must be non-empty, since get(0) is read; only that first entry gets
        // file_name, e.g. org_name Branch gives "Branch_个人识别信息变更表".
        for(int i=0;i<lists.length;i++){
            Map map0=(Map)lists[i].get(0);
            String fileName = (String)map0.get("org_name")+"_个人识别信息变更表";
            map0.put("file_name", fileName);

            // count_index numbers entries from 1 within each group, e.g. a group of three gets 1,
            // 2, 3.
            for(int j=0;j<lists[i].size();j++){
                Map m=(Map)lists[i].get(j);
                m.put("count_index",new Integer(j+1));
            }
        }


        // paramMap is the caller's basinfoMap object itself; listData is the array of pk_org
        // groups.
        Map returnMap = new HashMap();
        returnMap.put("paramMap", basinfoMap);
        returnMap.put("listData", lists);
        return returnMap;


    }
}
