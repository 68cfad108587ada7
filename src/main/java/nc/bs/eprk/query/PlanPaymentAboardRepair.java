/*
 * Fills #pk_org# for the overseas beneficiary count, which has no date conditions. It uses 1 = 1
 * when no org is chosen, the dw.pk_org subtree when has_sub_org is 'Y', and an exact match
 * otherwise.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;

import java.util.Map;

/**
 * 计划完成情况“计发待遇人数”（企业年金缴费/计划情况）——境外注册，前端查询条件无日期
 */
public class PlanPaymentAboardRepair implements ParamRepair {
    @Override
    public String repair(String sql, Map condition) {
        String pk_org = (String) condition.get("pk_org");
        String has_sub_org = (String) condition.get("has_sub_org");
        //判断单位条件是否为空
        if (pk_org.equals("")) {
            //若单位条件为空，则赋值初始为1等于1
            sql = sql.replace("#pk_org#", " 1 = 1 ");
        } else if ("'Y'".equals(has_sub_org)) {
            // connect by prior follows parent_pk down from the chosen org, so all of its
            // descendants are matched as well.
            sql = sql.replace("#pk_org#", " dw.pk_org in (select so.pk_org from sm_org so  start with so.pk_org = " + pk_org + " connect by prior so.pk_org = so.parent_pk)");
        } else {
            // pk_org is spliced in as given, so it must carry its own quotes.
            sql = sql.replace("#pk_org#", " dw.pk_org = " + pk_org);
        }
        return sql;
    }
}
