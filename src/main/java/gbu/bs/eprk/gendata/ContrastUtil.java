package gbu.bs.eprk.gendata;

import gbu.bs.foundation.util.SessionContext;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/** The codes account administrators use for the program's values (table eprk_contrast). */
public class ContrastUtil {

	/** The administrator's code for a value of an item (e.g. '证件类型'); the value itself when none is set. */
	public static String getStaticContrast(String accountAdmin, String alterItem, String value) {
		List list = new JdbcTemplate(SessionContext.getSessionContext().getDataSource()).queryForList(
				"select contrast_value from eprk_contrast where account_admin = ? and alter_item = ? and item_value = ?",
				new Object[] { accountAdmin, alterItem, value }, String.class);
		return list.isEmpty() ? value : (String) list.get(0);
	}
}
