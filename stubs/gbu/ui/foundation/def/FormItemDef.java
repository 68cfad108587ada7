/*
 * Stand-in for the platform's form item: a field of the form ("Field", the default) or a child table ("Table",
 * field = the child set property of the VO, shown as defined by the table definition of that name).
 */
package gbu.ui.foundation.def;

import java.io.Serializable;

public class FormItemDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String field;
	private String formItemType;

	public String getField() {
		return field;
	}

	public String getFormItemType() {
		return formItemType == null ? "Field" : formItemType;
	}
}
