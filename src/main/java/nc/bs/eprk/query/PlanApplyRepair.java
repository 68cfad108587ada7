/*
 * Returns the query it is given unchanged and ignores the condition map, so no placeholders are
 * filled.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.BaseBusinessBO;
import gbu.bs.foundation.querymodel.ParamRepair;

import java.util.Map;

public class PlanApplyRepair extends BaseBusinessBO implements ParamRepair {

	@Override
	public String repair(String sql, Map condition) {
		return sql;
	}

}
