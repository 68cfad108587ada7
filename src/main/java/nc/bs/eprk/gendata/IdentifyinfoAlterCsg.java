/*
 * Collects the identification-info changes recorded under one business summary. Each row carries
 * the person's current name, identity number and identity type name beside the changed name,
 * number and type, plus the corporation's account number and name. Rows are grouped by pk_org
 * through GenApplyDataBO.partitionList, and the first row of each group gets that group's file
 * name.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

/**
 * 个人识别信息变更
 */
public class IdentifyinfoAlterCsg extends BaseBusinessBO implements GenDataInterface {
    @Override
    public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
        // Inner joins: a change whose person, corporation or either identity type row is missing
        // is left out.
        String sql = "select corp.account_corp_no corp_no,\n" +
                "       corp.name corp_name,\n" +
                "       ep.code,\n" +
                "       ep.name,\n" +
                "       ep.identity_no,\n" +
                "       p.name_sub,\n" +
                "       ep.pk_org,\n" +
                "       ''  gender_sub,\n" +
                "       '' birthday_sub,\n" +
                "       p.identity_no_sub,\n" +
                "       it_sub.identity_name identity_name_sub, \n" +
                "       it.identity_name \n" +
                "  from eprk_identifyinfo_alter p,\n" +
                "       eprk_info_manage        info,\n" +
                "       eprk_person             ep,\n" +
                "       eprk_identity_type      it,\n" +
                "       eprk_identity_type      it_sub,\n" +
                "       eprk_corporation        corp\n" +
                " where p.pk_info_manage = info.pk_info_manage\n" +
                "   and p.pk_person = ep.pk_person\n" +
                "   and p.pk_org = corp.pk_org\n" +
                "   and p.pk_identity_type = it_sub.pk_identity_type " +
                "   and ep.pk_identity_type = it.pk_identity_type " +
                "   and info.pk_business_sum = ?  " +
                "  ";

        List list = getJdbcTemplate().queryForList(sql, new Object[]{pkBusinessSum});

        List[] lists = GenApplyDataBO.partitionList(list, "pk_org");

        // Every group must hold at least one row, since get(0) is read. The file name joins the
        // corporation name (read under the upper-case key CORP_NAME), a fixed label and
        // basinfoMap's business_apply_no.
        for (int i = 0; i < lists.length; i++) {
            List l = lists[i];
            Map map0 = (Map) l.get(0);
            String fileName = (String) map0.get("CORP_NAME") + "_个人关键信息变更_" + basinfoMap.get("business_apply_no");
            map0.put("file_name", fileName);
        }

        // Unlike the other generators here, only listData is returned, and it holds the array of
        // groups, not a flat list.
        Map paramMap = new HashMap();
        paramMap.put("listData", lists);
        return paramMap;
    }
}
