/*
 * Replaces #org_code# with an equality on so.org_code, or with 1 = 1 when org_code is blank. A
 * null org_code throws.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;

import java.util.Map;

// 新增计划公共报表过滤
public class PlanPublicRepair implements ParamRepair {

    @Override
    public String repair(String sql, Map condition) {
        String org_code = (String)condition.get("org_code");
        if (org_code.equals("")) {
            sql = sql.replace("#org_code#", " 1 = 1 ");
        } else {
            // org_code is inserted unchanged, so any quoting comes with the condition value.
            sql = sql.replace("#org_code#", " so.org_code = "+org_code);
        }
        return sql;
    }

}
