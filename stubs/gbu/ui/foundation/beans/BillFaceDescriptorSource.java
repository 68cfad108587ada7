/* Stand-in for the platform's field faces of a bill: a property's label from its field definition. */
package gbu.ui.foundation.beans;

import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;

import org.springframework.binding.form.FieldFaceSource;

public class BillFaceDescriptorSource implements FieldFaceSource {

	private final FieldDefSource fieldDefSource;

	public BillFaceDescriptorSource(FieldDefSource fieldDefSource) {
		this.fieldDefSource = fieldDefSource;
	}

	public String getDisplayName(String propertyName) {
		FieldDef def = fieldDefSource.getFieldDef(propertyName);
		return def == null ? propertyName : def.getLabel();
	}
}
