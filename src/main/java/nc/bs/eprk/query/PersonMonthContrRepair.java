/*
 * Replaces the two date tokens of the monthly contribution query with bounds on
 * cl.contr_effect_date, or with 1 = 1 when a bound is blank; PersonInfoRepair runs it by
 * reflection with just these two keys.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PersonMonthContrRepair implements ParamRepair {
    public String repair(String sql, final Map condition) {
        String contr_begin_date = (String) condition.get("contr_begin_date");
        String contr_end_date = (String) condition.get("contr_end_date");

        if (StringUtils.isBlank(contr_begin_date)) {
            sql = sql.replace("#contr_begin_date#", " 1 = 1");
        } else {
            // The date is spliced in as given, with its own quoting.
            sql = sql.replace("#contr_begin_date#", "cl.contr_effect_date >= " + contr_begin_date);

        }

        if (StringUtils.isBlank(contr_end_date)) {
            sql = sql.replace("#contr_end_date#", " 1 = 1");
        } else {
            sql = sql.replace("#contr_end_date#", "cl.contr_effect_date <= " + contr_end_date);

        }
        return sql;
    }
}
