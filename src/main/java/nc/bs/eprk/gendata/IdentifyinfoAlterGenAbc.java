/*
 * Builds one entry per person identity for an identification-info change report from all change
 * rows of a single business summary. createApplyData runs one joined query ordered by serial
 * number. It folds rows sharing the identity key into one map recording the new name, identity
 * type or identity number and a "boolean" flag, then gives every entry a file name built from its
 * org name. corp_no comes from the corporation's account_corp_no2 column. The caller's basinfoMap
 * is returned beside the flat entry list.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 个人识别信息变更(农行)
 *
 */
public class IdentifyinfoAlterGenAbc extends BaseBusinessBO implements GenDataInterface {
    @Override
    public Map createApplyData(String pkBusinessSum, Map basinfoMap) {

        Map keyMap = new HashMap();
        Map alterMap = null;
        StringBuffer psnSql = new StringBuffer();
        psnSql.append("select ida.pk_org,");
        psnSql.append("       so.org_code,");
        psnSql.append("       so.org_name,");
        // On a 姓名 (name) change row the name column is the pre-change value alter_pre, otherwise
        // the stored name; identity_no follows the same rule for 证件号码, so the identity key uses
        // pre-change values.
        psnSql.append("       case when idb.alter_item ='姓名' then idb.alter_pre  else psn.name end  as psn_name,");
        psnSql.append("       idt.identity_code id_type,");
        psnSql.append("       case when idb.alter_item ='证件号码' then idb.alter_pre  else psn.identity_no end  as identity_no  ,");
        psnSql.append("       idb.alter_item,");
        psnSql.append("       idb.alter_sub,");
        psnSql.append("       corp.account_corp_no2 corp_no");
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
        // Serial order decides which row opens a person's entry and sets the initial flag; output
        // order is lost, because entries are read back from a HashMap.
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
                // Any repeat row for a key leaves the flag "true".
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

                // First row for a key: the alter_* values start as copies of the current ones, so
                // unchanged items report the old value as the new one.
                alterMap = new HashMap();
                alterMap.put("pk_org", (String) map.get("pk_org"));
                alterMap.put("org_code", (String) map.get("org_code"));
                alterMap.put("org_name", (String) map.get("org_name"));
                alterMap.put("psn_name", (String) map.get("psn_name"));
                // Needs a non-null identity_no. A length of 15 or 18 gives id_type "1" and any
                // other length "2", overriding the queried code, which is kept only as the initial
                // alter_id_type.
                int len = ((String) map.get("identity_no")).length();
                if(len==15 || len==18) {
                    alterMap.put("id_type", "1");
                }else{
                    alterMap.put("id_type", "2");
                }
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

        // Every entry, not one per org, gets file_name; e.g. org_name Branch gives
        // "Branch_个人识别信息变更表".
        for(int i=0;i<retList.size();i++){
            Map map0=(Map)retList.get(i);
            String fileName = (String)map0.get("org_name")+"_个人识别信息变更表";
            map0.put("file_name", fileName);
        }



        // paramMap is the caller's basinfoMap object itself.
        Map returnMap = new HashMap();
        returnMap.put("paramMap", basinfoMap);
        returnMap.put("listData", retList);
        return returnMap;


    }
}
