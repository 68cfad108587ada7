/*
 * Replaces #org_code# with an org code match, or with 1 = 1 when the code is empty.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;

import java.util.Map;

/**
 * 计划年金账户情况（企业年金缴费/基本信息维护）
 */
public class PlanKeepRepair implements ParamRepair {
    @Override
    public String repair(String sql, Map condition) {
        // org_code must be non-null for equals, and it is spliced in unquoted, so it must already
        // be a quoted literal.
        String org_code = (String) condition.get("org_code");
        //判断单位条件是否为空
        if (org_code.equals("")) {
            //若单位条件为空，则赋值初始为1等于1
            sql = sql.replace("#org_code#", " 1 = 1 ");
        } else {
            sql = sql.replace("#org_code#", " so.org_code = " + org_code);
        }
        return sql;
    }
}
