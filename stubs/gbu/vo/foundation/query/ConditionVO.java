/* Stand-in for the platform's query condition: a field's HQL path and the value the user gave it. */
package gbu.vo.foundation.query;

import java.io.Serializable;

public class ConditionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String fieldCode;
	private final Object value;

	public ConditionVO(String fieldCode, Object value) {
		this.fieldCode = fieldCode;
		this.value = value;
	}

	public String getFieldCode() {
		return fieldCode;
	}

	public Object getValue() {
		return value;
	}

	/** The condition as an HQL part to append: text is matched as a substring, other values exactly. */
	public String getSQLStr() {
		if (value instanceof String) {
			return " and " + fieldCode + " like '%" + ((String) value).replace("'", "''") + "%' ";
		}
		if (value instanceof Number) {
			return " and " + fieldCode + " = " + value + " ";
		}
		return " and " + fieldCode + " = '" + value.toString().replace("'", "''") + "' ";
	}
}
