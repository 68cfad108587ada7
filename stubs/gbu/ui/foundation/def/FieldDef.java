/*
 * Stand-in for the platform's field definition: a field's label, whether it may be edited or left empty, its
 * parameter (for a code field the labeled-enum class whose labels are shown) and an editor type where the VO's
 * field type does not tell it ("Blob": an attachment).
 */
package gbu.ui.foundation.def;

import java.io.Serializable;

public class FieldDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String label;
	private String parameter;
	private String type;
	private Boolean editable;
	private Boolean allowNull;

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label == null ? name : label;
	}

	public String getParameter() {
		return parameter;
	}

	public String getType() {
		return type;
	}

	public boolean isEditable() {
		return editable == null || editable.booleanValue();
	}

	public void setEditable(boolean editable) {
		this.editable = Boolean.valueOf(editable);
	}

	public boolean isAllowNull() {
		return allowNull == null || allowNull.booleanValue();
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = Boolean.valueOf(allowNull);
	}
}
