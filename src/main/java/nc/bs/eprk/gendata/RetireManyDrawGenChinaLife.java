/*
 * Collects the export rows for multi-draw retirement applications of one business sum in a single
 * query, with no per-row processing. Rows are driven from eprk_draw_mode, so a draw with several
 * mode records appears once per record. Each row is joined with its draw, person, bank, org,
 * offset corporation and offset account type. Some columns are fixed in SQL: draw_type is always
 * '02', memo is always empty, and the draw's own memo is returned as draw_reason. The result pairs
 * basinfoMap under paramMap with the row list under listData.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements GenDataInterface like the other generators in this package, but returns the row maps
 * exactly as the query produced them.
 */
public class RetireManyDrawGenChinaLife extends BaseBusinessBO implements GenDataInterface {

    /**
     * The offset columns come from the mode record. offset_code is the code of the account type
     * whose key equals edm.offset_code. offset_corp_no is the account_corp_no of the corporation
     * whose pk_org equals edm.offset_corp_no, so it is NULL when no such corporation exists.
     */
    @Override
    public Map createApplyData(String pk_business_sum,Map basinfoMap) {
        //定义查询该计划下申请单的字符串
        String sql = "select rownum,                                                     "
                   + "       ebs.business_apply_no,                                                  "
                   + "       dw.pk_org,                                                              "
                   + "       psn.name,                                                               "
                   + "       psn.identity_no,                                                               "
                   + "       psn.pk_person,                                                          "
                   + "       psn.plan_code,                                                          "
                   + "       so.org_code,                                                            "
                   + "       so.org_name,                                                            "
                   + "       '02' draw_type,                                                            "
                   + "       edm.draw_mode,                                                          "
                   + "       decode(edm.draw_freq, '02', '2', '03', '5', '05', '1') draw_freq,       "
                   + "       edm.max_draw_sum max_draw_sum,                                   "
                   + "       edm.once_draw_sum once_draw_sum,                                 "
                   + "       edm.max_draw_num,                                                       "
                   + "       eat.code offset_code,                                                   "
                   + "       dw.draw_avenue,                                                         "
                   + "       decode(dw.manager_mode,                                                        "
                   + "              '01',                                                                   "
                   + "              '代缴',                                                                  "
                   + "              '02',                                                                   "
                   + "              '内扣',                                                                  "
                   + "              '04',                                                                   "
                   + "              '依照合同',                                                               "
                   + "              '') manager_mode,                                                "
                   + "       bk.bank_code,                                                           "
                   + "       dw.other_account_bank,                                                  "
                   + "       dw.branch_bank_name,                                                    "
                   + "       dw.province,                                                            "
                   + "       dw.city,                                                                "
                   + "       dw.account_name,                                                        "
                   + "       dw.account_code,                                                        "
                   + "       edm.draw_month,                                                         "
                   + "       edm.draw_day,                                                           "
                   + "       '' memo,                                                                "
                   + "       ec.account_corp_no offset_corp_no,                                      "
                   + "       edm.once_offset_sum once_offset_sum,                                    "
                   + "       edm.first_draw_sum first_draw_sum,                                      "
                   + "       edm.first_offset_sum first_offset_sum,                                  "
                   + "       edm.code,                                                               "
                   + "       dw.memo draw_reason                                                "
                   + "  from eprk_draw_mode edm                                                 "
                   + "  left join eprk_draw dw                                                    "
                   + "    on edm.pk_draw = dw.pk_draw                                           "
                   + "  left join eprk_person psn                                                 "
                   + "    on psn.pk_person = dw.pk_person                                       "
                   + "  left join eprk_bank bk                                                    "
                   + "    on bk.pk_bank = dw.pk_bank                                            "
                   + "  left join eprk_info_manage info                                           "
                   + "    on dw.pk_info_manage = info.pk_info_manage                            "
                   + "  left join sm_org so                                                       "
                   + "    on so.pk_org = dw.pk_org                                              "
                   + "  left join sm_org s                                                        "
                   + "    on s.pk_org = edm.offset_corp_no                                      "
                   + "  left join eprk_corporation ec                                             "
                   + "    on ec.pk_org = edm.offset_corp_no                                     "
                   + "  left join eprk_accounttype eat                                            "
                   + "    on edm.offset_code = eat.pk_accounttype                               "
                   + "  left join eprk_business_sum ebs                                           "
                   + "    on ebs.pk_business_sum = info.pk_business_sum                        "
                   + " where info.pk_business_sum = ?                                         ";

        // Only mode records whose draw links to an info row of this sum survive the where clause.
        // For a record without such a link, pk_business_sum is NULL, and NULL never equals the
        // parameter. draw_freq is re-coded so '02', '03' and '05' become '2', '5' and '1', and
        // other codes become NULL. manager_mode maps '01', '02' and '04' to labels, and every
        // other code, '03' included, falls to the '' default.
        List list = getJdbcTemplate().queryForList(sql,new Object[]{pk_business_sum});

        Map returnMap = new HashMap();
        // basinfoMap goes back unchanged under the same paramMap key that the other list-returning
        // generator in this package uses.
        returnMap.put("paramMap", basinfoMap);
        // listData holds one map per mode record. Columns are read by their select aliases, such
        // as offset_code and draw_reason.
        returnMap.put("listData", list);

        return returnMap;
    }

}
