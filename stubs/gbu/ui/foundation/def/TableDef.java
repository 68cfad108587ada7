/*
 * Stand-in for the platform's table definition: the columns (VO properties) of the list table (name "list",
 * the first table) or of a child table (name = the child set property, vo = the child VO class).
 */
package gbu.ui.foundation.def;

import java.io.Serializable;

public class TableDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String vo;
	private String columns;

	public String getName() {
		return name;
	}

	public String getVoClass() {
		return vo;
	}

	public String[] getProperties() {
		return columns == null ? new String[0] : columns.trim().split("\\s*,\\s*");
	}
}
