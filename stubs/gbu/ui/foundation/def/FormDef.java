/* Stand-in for the platform's form definition: the items of a card form, in order. */
package gbu.ui.foundation.def;

import java.io.Serializable;

public class FormDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private FormItemDef[] formItemDefs;

	public FormItemDef[] getFormItemDefs() {
		return formItemDefs == null ? new FormItemDef[0] : formItemDefs;
	}
}
