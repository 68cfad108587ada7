/*
 * Replaces #corpwhere# with a corporation filter. When contain_sub is 'N', the filter is only the
 * given corporation. Otherwise it is that corporation plus every descendant in eprk_corp_relation.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;

import java.util.Map;

/**
 * 集团组织查询where条件修理器
 * 
 */
public class CorpWhereRepair implements ParamRepair {
	@Override
	public String repair(String sql, Map condition) {
		
		String contain_sub = (String) condition.get("contain_sub");
		String pk_corporation = (String) condition.get("pk_corporation");
		// contain_sub must be present. Any value other than the quoted 'N' includes descendants.
		if (contain_sub.equals("'N'")){
			String pk = "c.pk_corporation = " + pk_corporation ;
			sql = sql.replace("#corpwhere#", pk);
		}
		else {
			// The union with dual adds the root itself, so the root is kept even when it has no
			// eprk_corp_relation row.
			String pk = "select cr.pk_corporation from eprk_corp_relation cr "
					+ "start with cr.pk_corporation = " + pk_corporation + " connect by prior cr.pk_corporation = cr.pk_parent "
					+ " union "
					+ "select " + pk_corporation + " from dual";
			pk = "c.pk_corporation in ( "+pk+" ) ";
			sql = sql.replace("#corpwhere#", pk);
		}

		return sql;
	}

}
