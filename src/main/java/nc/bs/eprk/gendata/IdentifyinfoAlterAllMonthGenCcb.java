/*
 * Builds one entry per person for an identification-info change report. It reads the change
 * records of one or more business summaries whose summary ts is after the start of basinfoMap's
 * startMonth. createApplyData runs one joined query, folds its rows into one map per person
 * identity key recording the new name, identity type or identity number, then runs a second query
 * per person to take corp_no from that person's latest qualifying inner move. splitKeys turns
 * the comma-separated pkBusinessSum into bind values for the first query's IN list. The result
 * pairs the unchanged basinfoMap with the flat list of person maps.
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
 * 个人识别信息变更
 */
public class IdentifyinfoAlterAllMonthGenCcb extends BaseBusinessBO implements GenDataInterface {

    @Override
    public Map createApplyData(String pkBusinessSum, Map basinfoMap) {

        // Maps each concatenated identity key to its alteration map, so several change-item rows
        // for the same person collapse into one output entry; alterMap is the entry being filled
        // on the current row.
        Map keyMap = new HashMap();
        Map alterMap = null;
        String yearmonth = (String) basinfoMap.get("startMonth");
        // Month start as text: startMonth followed by " 00:00:00". It is bound both against ebs.ts
        // in the first query and against the inner-move summary ts in the second.
        String ts = yearmonth + " 00:00:00";
        StringBuffer psnSql = new StringBuffer();
        psnSql.append("select ida.pk_org,");
        psnSql.append("       so.org_code,");
        psnSql.append("       so.org_name,ida.pk_person,ida.ts,");
        // On a row that changes the 姓名 (name) item the reported name is alter_pre, the value
        // before the change, otherwise the stored name; identity_no follows the same rule for
        // 证件号码; the key uses the person's current name and number, so all rows of a person meet.
        psnSql.append("       case when idb.alter_item ='姓名' then idb.alter_pre  else psn.name end  as psn_name,");
        psnSql.append("       idt.identity_code id_type,");
        psnSql.append("       case when idb.alter_item ='证件号码' then idb.alter_pre  else psn.identity_no end  as identity_no  ,");
        psnSql.append("       psn.name cur_name, psn.identity_no cur_identity_no,");
        psnSql.append("       idb.alter_item,");
        psnSql.append("       idb.alter_sub,ec.account_corp_no,");
        psnSql.append("       corp.account_corp_no corp_no");
        psnSql.append("  from eprk_identifyinfo_alter ida");
        psnSql.append("  left join eprk_info_manage info");
        psnSql.append("    on info.pk_info_manage = ida.pk_info_manage");
        psnSql.append("  left join eprk_business_sum ebs");
        psnSql.append("    on info.pk_business_sum = ebs.pk_business_sum");
        psnSql.append("  left join eprk_identifyinfo_alter_b idb");
        psnSql.append("    on ida.pk_identifyinfo_alter = idb.pk_identifyinfo_alter");
        psnSql.append("  left join eprk_person psn");
        psnSql.append("    on ida.pk_person = psn.pk_person");
        psnSql.append("  left join sm_org so");
        psnSql.append("    on ida.pk_org = so.pk_org");
        psnSql.append("  left join eprk_identity_type idt");
        psnSql.append("    on psn.pk_identity_type = idt.pk_identity_type");
        // corp and ec join the same table on the same condition, so corp_no and account_corp_no
        // carry the same value on a row; corp_no is overwritten in the inner-move loop in every
        // case.
        psnSql.append("  left join eprk_corporation corp");
        psnSql.append("    on so.pk_org = corp.pk_org");
        psnSql.append("  left join eprk_corporation ec");
        psnSql.append("    on so.pk_org = ec.pk_org");
        List<String> businessSumKeys = splitKeys(pkBusinessSum);
        StringBuffer placeholders = new StringBuffer();
        // One ? per key, e.g. three keys give "?,?,?", so each key is bound as its own parameter.
        for (int i = 0; i < businessSumKeys.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        psnSql.append("  where info.pk_business_sum in (" + placeholders + ") and ebs.ts>?");
        // Serial order decides which row opens a person's entry and sets its initial flag; that
        // order is not kept in the output, because entries are read back from a HashMap.
        psnSql.append("  order by trunc(ida.serial_no)");

        // Bind order must match the placeholders: all business summary keys first, then ts for
        // ebs.ts>?.
        List<Object> psnParams = new ArrayList<>(businessSumKeys);
        psnParams.add(ts);
        List personList = getJdbcTemplate().queryForList(psnSql.toString(), psnParams.toArray());
        for (int i = 0; i < personList.size(); i++) {

            Map map = (Map) personList.get(i);
            // The key is six columns concatenated with no separator, and a null column appends the
            // text "null"; e.g. O1, 001, Branch, Zhang, 01, X give "O1001BranchZhang01X".
            StringBuffer key = new StringBuffer();
            key.append((String) map.get("pk_org"));
            key.append((String) map.get("org_code"));
            key.append((String) map.get("org_name"));
            key.append((String) map.get("cur_name"));
            key.append((String) map.get("id_type"));
            key.append((String) map.get("cur_identity_no"));

            if (keyMap.containsKey(key.toString())) {
                alterMap = (Map) keyMap.get(key.toString());
                String alterItem = (String) map.get("alter_item");
                // A second or later row for the same key always leaves the flag "true", whichever
                // item it changes.
                if (!"true".equals(alterMap.get("boolean"))) {
                    alterMap.put("boolean", "true");
                }
                if ("姓名".equals(alterItem)) {
                    String alterSub = (String) map.get("alter_sub");
                    alterMap.put("alter_psn_name", alterSub);
                    if (map.get("cur_name").equals(alterMap.get("psn_name"))) {
                        alterMap.put("psn_name", (String) map.get("psn_name"));
                    }
                } else if ("证件类型".equals(alterItem)) {
                    String alterSub = (String) map.get("alter_sub");
                    alterMap.put("alter_id_type", alterSub);
                } else if ("证件号码".equals(alterItem)) {
                    String alterSub = (String) map.get("alter_sub");
                    alterMap.put("alter_identity_no", alterSub);
                    if (map.get("cur_identity_no").equals(alterMap.get("identity_no"))) {
                        alterMap.put("identity_no", (String) map.get("identity_no"));
                    }
                }

            } else { // 如果是第一条

                // First row for this key: the alter_* fields start as copies of the current
                // values, so an item that never changes reports its old value as the new one.
                alterMap = new HashMap();
                alterMap.put("pk_org", (String) map.get("pk_org"));
                alterMap.put("org_code", (String) map.get("org_code"));
                alterMap.put("org_name", (String) map.get("org_name"));
                alterMap.put("psn_name", (String) map.get("psn_name"));
                // identity_no must not be null here, since its length is read. A length of 15 or
                // 18 sets id_type "1" and any other length "2", replacing the queried code, which
                // survives only as the initial alter_id_type.
                int len = ((String) map.get("identity_no")).length();
                if (len == 15 || len == 18) {
                    alterMap.put("id_type", "1");
                } else {
                    alterMap.put("id_type", "2");
                }
                alterMap.put("identity_no", (String) map.get("identity_no"));
                alterMap.put("corp_no", (String) map.get("corp_no"));
                alterMap.put("pk_person", (String) map.get("pk_person"));
                alterMap.put("alter_psn_name", (String) map.get("psn_name"));
                alterMap.put("alter_id_type", (String) map.get("id_type"));
                alterMap.put("alter_identity_no", (String) map.get("identity_no"));
                alterMap.put("account_corp_no", (String) map.get("account_corp_no"));

                String alterItem = (String) map.get("alter_item");

                // The flag starts "true" when the first row changes the name or identity number
                // and "false" when it changes the identity type; any later row for the person
                // turns it "true".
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


        List<Map> retList = new ArrayList<>();
        // Output order follows HashMap iteration, not serial number.
        Iterator it = keyMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Map valueMap = (Map) keyMap.get(key);
            retList.add(valueMap);

        }

        // One query per person: that person's inner moves with info_status 4, a business summary
        // ts before the month start, and an operating org under the client's group_org top-level
        // org.
        for (Map identifyMap : retList) {
            String pk_person = (String) identifyMap.get("pk_person");
            StringBuffer identifySql = new StringBuffer();
            identifySql.append("select ei.pk_inner_move, ei.pk_person,ec.account_corp_no old_corp_no,ec1.account_corp_no new_corp_no , ei.pk_old_org, ei.pk_new_org,ei.ts ");
            identifySql.append("   from eprk_inner_move ei                                           ");
            identifySql.append("   left join eprk_info_manage eim                                    ");
            identifySql.append("     on eim.pk_info_manage = ei.pk_info_manage                       ");
            identifySql.append("    left join eprk_business_sum ebs");
            identifySql.append("    on eim.pk_business_sum = ebs.pk_business_sum");
            identifySql.append("   left join eprk_corporation ec ");
            identifySql.append("     on ec.pk_org = ei.pk_old_org    ");
            identifySql.append("   left join eprk_corporation ec1      ");
            identifySql.append("     on ec1.pk_org = ei.pk_new_org     ");
            identifySql.append("  where eim.info_status = 4     ");
            identifySql.append("    and ebs.ts < ?      ");
            identifySql.append("    and eim.operate_org in        ");
            identifySql.append("        (select pk_org from sm_org o where o.one_level_org = ?) ");
            identifySql.append("    and ei.pk_person = ?  order by  ei.ts  desc                                         ");

            System.out.println(identifySql);
            List innerMoveList = this.getJdbcTemplate().queryForList(identifySql.toString(),
                    new Object[]{ts, this.getClientENV().getValue("group_org"), pk_person});
            // The latest move by ei.ts wins and its new_corp_no becomes corp_no, null if the new
            // org has no corporation row; with no move, corp_no falls back to account_corp_no.
            if (null != innerMoveList && innerMoveList.size() > 0) {
                Map innerMoveMap = (Map) innerMoveList.get(0);
                identifyMap.put("corp_no", innerMoveMap.get("new_corp_no"));
            } else {
                identifyMap.put("corp_no", identifyMap.get("account_corp_no"));
            }

        }


        // paramMap is the caller's basinfoMap object itself; listData is the flat per-person list.
        Map returnMap = new HashMap();
        returnMap.put("paramMap", basinfoMap);
        returnMap.put("listData", retList);
        return returnMap;


    }

    /**
     * Splits on commas and trims each part. A part wrapped in single quotes loses them and has
     * doubled quotes turned into one, e.g. "'a', 'b''c',d" gives [a, b'c, d]. A null input yields
     * the single key "null".
     */
    private static List<String> splitKeys(String keys) {
        List<String> result = new ArrayList<>();
        for (String part : String.valueOf(keys).split(",")) {
            String k = part.trim();
            if (k.length() >= 2 && k.startsWith("'") && k.endsWith("'")) {
                k = k.substring(1, k.length() - 1).replace("''", "'");
            }
            result.add(k);
        }
        return result;
    }
}
