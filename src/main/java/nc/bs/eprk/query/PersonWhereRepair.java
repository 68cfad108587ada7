/*
 * Appends a filter and ordering to the incoming SQL: when eprk_corp_relation has a row for this
 * corporation with no pk_parent, rows are filtered by cr.pk_group, otherwise by ph.pk_corporation.
 */
package nc.bs.eprk.query;

import gbu.bs.foundation.querymodel.ParamRepair;
import gbu.bs.foundation.util.SessionContext;

import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class PersonWhereRepair implements ParamRepair {
	@SuppressWarnings("unchecked")
	public String repair(String sql, Map condition) {
		String pk_corporation = (String)condition.get("pk_corporation");
		JdbcTemplate jdbc = new JdbcTemplate(
				SessionContext.getSessionContext().getDataSource());
		// The bind parameter needs the bare key, so quotes and padding are stripped here, while
		// the appended clauses below splice the original, still-quoted value into the SQL.
		int count = jdbc.queryForInt(
				"select  count(*) from eprk_corp_relation "
				+ " c where c.pk_corporation = ?"
				+ " and c.pk_parent is null", new Object[]{pk_corporation.replace("'", "").trim()});
		
		// a corporation without parent is a group: filter by group instead of corporation
		if(count>0){
			sql += " and cr.pk_group = "+pk_corporation+" order by c.name,ph.name";
		} else {
			sql += " and ph.pk_corporation = "+pk_corporation+" order by c.name,ph.name";			
		}

		return sql;
	}
}
