/*
 * Stand-in for the Spring Rich Client form model: the object a form edits, the labels of its properties, the
 * converters registered for a property, and the validator of the object.
 */
package org.springframework.binding.form.support;

import java.util.HashMap;
import java.util.Map;

import org.springframework.binding.convert.Converter;
import org.springframework.binding.form.FieldFaceSource;
import org.springframework.binding.validation.Validator;

public class DefaultFormModel {

	private Object formObject;
	private FieldFaceSource fieldFaceSource;
	private Validator validator;
	private final Map<String, Converter[]> converters = new HashMap<String, Converter[]>();

	public DefaultFormModel(Object formObject) {
		this.formObject = formObject;
	}

	public Object getFormObject() {
		return formObject;
	}

	public void setFormObject(Object formObject) {
		this.formObject = formObject;
	}

	public FieldFaceSource getFieldFaceSource() {
		return fieldFaceSource;
	}

	public void setFieldFaceSource(FieldFaceSource fieldFaceSource) {
		this.fieldFaceSource = fieldFaceSource;
	}

	public Validator getValidator() {
		return validator;
	}

	public void setValidator(Validator validator) {
		this.validator = validator;
	}

	/** Registers the converter showing a property and the one taking it back. */
	public void registerPropertyConverter(String propertyName, Converter toConverter, Converter fromConverter) {
		converters.put(propertyName, new Converter[] { toConverter, fromConverter });
	}

	/** The converters of a property (to, from); null when none is registered. */
	public Converter[] getPropertyConverters(String propertyName) {
		return converters.get(propertyName);
	}
}
