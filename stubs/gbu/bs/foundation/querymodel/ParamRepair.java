/* Stands in for the platform's report plug-in interface: adjusts a query definition's SQL to the condition values. */
package gbu.bs.foundation.querymodel;

import java.util.Map;

public interface ParamRepair {
	String repair(String sql, Map condition);
}
