/*
 * Builds the data set for an enterprise contribution application. One grouped query totals
 * corp_contr for each org, account-type and period combination of a business summary, keeping only
 * account types whose equity_subject is 2. The first returned row is then tagged with a file name.
 * The result map passes the caller's basinfoMap through unchanged under paramMap and holds the row
 * list under listData.
 */
package nc.bs.eprk.gendata;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.itf.eprk.GenDataInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中行企业缴费申请数据生成
 */
public class CorpContrGenNewBoc extends BaseBusinessBO implements GenDataInterface {

    public CorpContrGenNewBoc() {
    }

    /**
     * Each listData row carries pk_org, corp_plan_no, org_code, acc_code, acc_name, cash, corp_no
     * and the period and serial fields; only the first row also gets file_name.
     */
    @Override
    public Map createApplyData(String pkBusinessSum,Map basinfoMap) {
        StringBuffer contrSql = new StringBuffer();
        contrSql.append("\t\tselect t.pk_org,                                                       ");
        // corp_plan_no comes from the first-level org's corporation record when its
        // build_acc_model is 0 and from the row's own org record when it is 1; any other value, or
        // no first-level record, gives null.
        contrSql.append("\t       decode(corpp.build_acc_model,                                       ");
        contrSql.append("\t              0,                                                           ");
        contrSql.append("\t              corpp.account_corp_no,                                       ");
        contrSql.append("\t              1,                                                           ");
        contrSql.append("\t              corp.account_corp_no) corp_plan_no,                ");
        contrSql.append("\t       so.org_code org_code,                                    ");
        contrSql.append("\t       acc.code acc_code,                                          ");
        contrSql.append("\t       acc.name acc_name,                                                  ");
        // to_char turns the summed contribution into text, so cash reaches the sheet as a string
        // such as 1200.5.
        contrSql.append("\t       to_char(sum(t.corp_contr)) cash,                             ");
        contrSql.append("\t       corp.account_corp_no corp_no,                                       ");
        contrSql.append("\t       info.yearmoth,                                                      ");
        contrSql.append("\t       info.yearmoth_start,                                                ");
        contrSql.append("\t       info.serial_no,                                                     ");
        contrSql.append("\t       bs.sum_serialno                                                     ");
        contrSql.append("\t  from eprk_corp_contr t                                                   ");
        contrSql.append("\t  left join eprk_info_manage info                                          ");
        contrSql.append("\t    on info.pk_info_manage = t.pk_info_manage                              ");
        contrSql.append("\t  left join eprk_business_sum bs                                           ");
        contrSql.append("\t    on info.pk_business_sum = bs.pk_business_sum                           ");
        contrSql.append("\t  left join eprk_accounttype acc                                           ");
        contrSql.append("\t    on t.pk_accounttype = acc.pk_accounttype                               ");
        contrSql.append("\t  left join eprk_corporation corp                                          ");
        // corp is matched on the row's own org and corpp on that org's one_level_org, so a sub-org
        // row holds both its own account number (corp_no) and its first-level org's.
        contrSql.append("\t    on corp.pk_org = t.pk_org                                              ");
        contrSql.append("\t  left join sm_org so                                                      ");
        contrSql.append("\t    on so.pk_org = t.pk_org                                                ");
        contrSql.append("\t  left join sm_org pso                                                     ");
        contrSql.append("\t    on so.one_level_org = pso.pk_org                                       ");
        contrSql.append("\t  left join eprk_corporation corpp                                         ");
        contrSql.append("\t    on corpp.pk_org = so.one_level_org                                     ");
        // Filtering on acc and info columns drops rows where those left joins found nothing, so
        // those two joins behave as inner joins.
        contrSql.append("\t where acc.equity_subject = 2                                              ");
        contrSql.append("\t and info.pk_business_sum = ?                                              ");
        // Every plain selected column, including corpp.build_acc_model used inside decode, is
        // grouped on; one org with two matching account types in the same period yields two rows.
        contrSql.append("\t group by t.pk_org,                                                        ");
        contrSql.append("\t corpp.account_corp_no,                                                    ");
        contrSql.append("\t corpp.build_acc_model,                                                    ");
        contrSql.append("\t          so.org_code,                                                     ");
        contrSql.append("\t          acc.code,                                                        ");
        contrSql.append("\t          acc.name,                                                        ");
        contrSql.append("\t          corp.account_corp_no,                                            ");
        contrSql.append("\t          info.yearmoth,                                                   ");
        contrSql.append("\t          info.yearmoth_start,                                             ");
        contrSql.append("\t          info.serial_no,                                                  ");
        contrSql.append("\t          bs.sum_serialno                                                  ");


        // With no row matching pkBusinessSum the list is empty and no file_name is set.
        List contrList = this.getJdbcTemplate().queryForList(contrSql.toString(), new Object[]{pkBusinessSum});
        if (!contrList.isEmpty()) {
            Map map0 = (Map)contrList.get(0);
            // The name joins four fields with underscores: sum_serialno S01, yearmoth_start
            // 202301, yearmoth 202303 and serial_no 2 give S01_202301_202303_2. A null field
            // appears as the text null, and the query has no order by, so the first row is
            // whichever the database returns first.
            map0.put("file_name", map0.get("sum_serialno")  + "_"+map0.get("yearmoth_start")+"_"+map0.get("yearmoth")+"_"+map0.get("serial_no"));
        }

        Map returnMap = new HashMap();
        returnMap.put("paramMap", basinfoMap);
        returnMap.put("listData", contrList);

        return returnMap;

    }

}
