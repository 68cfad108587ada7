/*
 * Stands in for the platform's query condition field: name (condition key), label, type (string, date, check, org, raw:
 * how the value is quoted), and where its choices come from: ref (identity_type, businesstype: keys from their tables)
 * or enumtype (an enum type's class: its codes). A listed column of a definition has a name and a label only.
 */
package gbu.vo.foundation.querymodel;

public class QueryFieldVO {
	private String name;
	private String label;
	private String type;
	private String ref;
	private String enumtype;

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getRef() {
		return ref;
	}

	public String getEnumtype() {
		return enumtype;
	}
}
