package gbu.ui.foundation.querymodel;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.vo.foundation.BusinessException;

import java.util.Map;

/** Repair of the test query definition engine_test: hands an optional block back to the engine. */
public class EngineTestRepair implements ParamRepair {
	public String repair(String sql, Map condition) {
		if ("'bad'".equals(condition.get("name")))
			throw new BusinessException("名称不可用");
		String col = "'Y'".equals(condition.get("isContainSub")) ? "o.one_level_org" : "o.pk_org";
		return sql.replace("#orgs#", "[" + col + " = #pk_org# and] 1 = 1");
	}
}
