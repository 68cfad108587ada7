/*
 * Stand-in for the platform's attachment converter (to the form): an attachment property shows its file name;
 * the file's bytes, once chosen, are held by the bytes property of the form object.
 */
package gbu.ui.foundation.base.clpc;

import org.springframework.binding.convert.Converter;
import org.springframework.binding.form.support.DefaultFormModel;

public class Pub_blobRefVOToStringConverter implements Converter {

	private final String bytesProperty;

	public Pub_blobRefVOToStringConverter(DefaultFormModel formModel, String bytesProperty) {
		this.bytesProperty = bytesProperty;
	}

	public String getBytesProperty() {
		return bytesProperty;
	}

	public Object convert(Object source) {
		return source == null ? "" : source.toString();
	}
}
