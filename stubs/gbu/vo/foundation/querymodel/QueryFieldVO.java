/* Stands in for the platform's query condition field: name (condition key), label, type (string, date, check, org, raw). */
package gbu.vo.foundation.querymodel;

public class QueryFieldVO {
	private String name;
	private String label;
	private String type;

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}
}
