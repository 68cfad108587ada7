/* Stands in for the platform's report query definition (read from query/querydef/<id>.xml by QueryUtils): condition fields, listed columns, SQL. */
package gbu.vo.foundation.querymodel;

import java.util.List;

public class QueryDefVO {
	private String id;
	private String name;
	private String paramrepairClass;
	private List<QueryFieldVO> fields;
	private List<QueryFieldVO> columns;
	private String sql;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParamrepairClass() {
		return paramrepairClass;
	}

	public List<QueryFieldVO> getFields() {
		return fields;
	}

	public List<QueryFieldVO> getColumns() {
		return columns;
	}

	public String getSql() {
		return sql;
	}
}
