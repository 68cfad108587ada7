/*
 * Builds the data for a personal-information change application. One query returns a row per
 * change record belonging to the business sum, giving the person's name, identity type and number,
 * organisation, memo and corporation fields, plus the new value of each changeable field. The rows
 * are split by pk_org, and the first row of each group gets a file name built from the corporation
 * name and the application number. Only the split lists are returned under "listData"; unlike the
 * other builders, the caller's basinfoMap is not passed back.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.eprk.GenApplyDataBO;

public class PersoninfoAlterCsg extends BaseBusinessBO implements
        GenDataInterface {

    /**
     * Runs the query for pkBusinessSum, partitions the rows by pk_org, tags each partition's first
     * row with file_name, and returns the partitions.
     */
    @Override
    public Map createApplyData(String pkBusinessSum, Map basinfoMap) {
        StringBuffer sqlstr = new StringBuffer();
        // The name comes from the person master row; the changed fields come from the detail table
        // through the subqueries below.
        sqlstr.append("select psn.name,\n");
        // Each scalar subquery pivots one detail row, the one whose alter_field equals a given
        // field name, into a column carrying its alter_sub value. A field with no detail row
        // yields null. A field that has more than one detail row for the same change record makes
        // the subquery return several rows, and the whole query then fails, so the detail table
        // must hold at most one row per field per change.
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'gender')  gender,\n");
        sqlstr.append("       idt.identity_name,\n");
        sqlstr.append("       psn.identity_no,\n");
        // pk_org is read from the person row and is the key used to split the result, so persons
        // with no matching person row end up with a null pk_org.
        sqlstr.append("       psn.pk_org,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'birthday') birthday,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'code') code,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'english_surname') english_surname,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'english_name') english_name,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'employed_date') employed_date,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'join_date') join_date,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'identity_org') identity_org,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'marriage') marriage,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'telephone') telephone,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'mobile') mobile,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'dept_name') dept_name,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'email') email,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'address') address,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'postcode') postcode,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'education') education,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'political') political,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'race') race,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'insurance_no') insurance_no,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'last_wage_sum') last_wage_sum,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'account_bank') account_bank,\n");
        sqlstr.append("       (select eprk_personinfo_alter_b.alter_sub\n");
        sqlstr.append("          from eprk_personinfo_alter_b\n");
        sqlstr.append("         where eprk_personinfo_alter_b.pk_personinfo_alter =\n");
        sqlstr.append("               pia.pk_personinfo_alter\n");
        sqlstr.append("           and eprk_personinfo_alter_b.alter_field = 'account_no') account_no,\n");
        // The memo comes from the change record itself, while the corporation number and name come
        // through the person's organisation.
        sqlstr.append("			pia.memo,        corp.account_corp_no corp_no,\n");
        sqlstr.append("       corp.name            corp_name\n");
        // The change record drives the query; every other table is left-joined, so a change record
        // appears even when its person, identity type or corporation is missing.
        sqlstr.append("  from eprk_personinfo_alter pia\n");
        // Only the info-manage row ties a change record to a business sum, through the where
        // clause below.
        sqlstr.append("  left join eprk_info_manage info on info.pk_info_manage =\n");
        sqlstr.append("                                         pia.pk_info_manage\n");
        sqlstr.append("  left join eprk_person psn on psn.pk_person = pia.pk_person\n");
        sqlstr.append("  left join eprk_identity_type idt on psn.pk_identity_type =\n");
        sqlstr.append("                                      idt.pk_identity_type\n");
        // One row per change is assumed per corporation; a pk_org that matches several corporation
        // rows repeats the change record once for each.
        sqlstr.append("  left join eprk_corporation corp on psn.pk_org = corp.pk_org\n");
        // Because the where clause tests a column of the left-joined info-manage table, change
        // records without an info-manage row are dropped.
        sqlstr.append("    where info.pk_business_sum =?  ");

        // The single placeholder is bound to pkBusinessSum.
        List personList = this.getJdbcTemplate().queryForList(
                sqlstr.toString(), new Object[] { pkBusinessSum });
        // The loop below reads element 0 of every returned list, so each partition must hold at
        // least one row.
        List[] lists = GenApplyDataBO.partitionList(personList, "pk_org");

        for (int i = 0; i < lists.length; i++) {
            List list = lists[i];
            // Only the first row of each partition carries file_name, so a consumer has to read
            // the name from that row.
            Map map0 = (Map) list.get(0);
            // The file name is the corporation name, a fixed infix and the business_apply_no taken
            // from basinfoMap. A null corporation name or a missing application number is
            // concatenated as the text "null" instead of failing.
            String fileName = (String) map0.get("corp_name") + "_个人一般信息变更_"
                    + basinfoMap.get("business_apply_no");
            map0.put("file_name", fileName);
        }
        // The map holds only "listData", set to the partition array.
        Map paramMap = new HashMap();
        paramMap.put("listData", lists);
        return paramMap;
    }

}
