/*
 * Reads death-draw rows for one business summary. The query joins person, org, beneficiary, bank
 * and identity-type data, so that each row describes one beneficiary of one draw together with the
 * deceased person and the business application number. No grouping or file naming happens here.
 * The rows go back as queried under listData, beside the caller's basinfoMap under paramMap.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中国人寿死亡领取
 */
public class DeadDrawGenChinaLife extends BaseBusinessBO implements GenDataInterface {

    public DeadDrawGenChinaLife() {
    }

    @Override
    public Map createApplyData(String pk_business_sum,Map basinfoMap) {

        // rownum numbers rows in the order the database returns them, since there is no order by,
        // running 1, 2, 3 across all draws of the summary. bene_gender maps stored 1 to 1 and 2 to
        // 0; anything else, null included, becomes 2.
        String sql = "      select rownum,                                                    " +
                "             ebs.business_apply_no,                                              " +
                "             dw.pk_org,                                                          " +
                "             dw.pk_draw,                                                         " +
                "             psn.name,                                                           " +
                "             psn.identity_no person_id_no,                                       " +
                "             psn.plan_code,                                                      " +
                "             dw.dead_date,                                                       " +
                "             so.org_code,                                                        " +
                "             so.org_name,                                                        " +
                "             bene.beneficiary_name bene_name,                                    " +
                "             decode(bene.beneficiary_gender, 1, 1, 2, 0, 2) bene_gender,         " +
                "             bene.birthday bene_birthday,                                        " +
                "             idt.identity_code bene_idname,                                      " +
                "             bene.identity_no bene_id_no,                                        " +
                "             bene.relation bene_relation,                                        " +
                "             bene.beneficiary_order bene_order,                                  " +
                "             bene.beneficiary_percent bene_percent,                              " +
                "             bene.draw_avenue bene_draw_avenue,                                  " +
                "             bk.bank_code bene_bank_code,                                        " +
                "             bene.other_account_bank bene_other_bank,                            " +
                "             bene.branch_bank_name bene_branch_name,                             " +
                "             bene.province bene_province,                                        " +
                "             bene.city bene_city,                                                " +
                "             bene.account_name bene_acc_name,                                    " +
                "             bene.account_code bene_acc_code                                     " +
                "       from eprk_draw dw                                                         " +
                "       left join eprk_person psn on psn.pk_person = dw.pk_person                 " +
                "       left join sm_org so on so.pk_org = dw.pk_org                              " +
                "       left join eprk_info_manage info on info.pk_info_manage = dw.pk_info_manage" +
                "       left join eprk_business_sum ebs on ebs.pk_business_sum = info.pk_business_sum" +
                "       left join eprk_beneficiary_info bene on bene.pk_dead_draw = dw.pk_draw    " +
                "       left join eprk_bank bk on bk.pk_bank = bene.pk_bank" +
                "       left join eprk_identity_type idt on idt.pk_identity_type = bene.pk_identity_type" +
                "       where info.pk_business_sum = ?                                            ";

        // Because the where clause tests info.pk_business_sum, draws without an info_manage record
        // are excluded. A draw with three beneficiaries gives three rows, and one with none gives
        // a single row of null bene_ fields.
        List list = this.getJdbcTemplate().queryForList(sql, new Object[]{pk_business_sum});


        Map returnMap = new HashMap();
        returnMap.put("paramMap", basinfoMap);
        returnMap.put("listData", list);

        return returnMap;
    }


}
