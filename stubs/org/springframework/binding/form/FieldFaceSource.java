/* Stand-in for the Spring Rich Client binding's field-face source: the label a form shows for a property. */
package org.springframework.binding.form;

public interface FieldFaceSource {

	String getDisplayName(String propertyName);
}
