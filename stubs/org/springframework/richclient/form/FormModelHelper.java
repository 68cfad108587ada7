/* Stand-in for the Spring Rich Client form-model factory. */
package org.springframework.richclient.form;

import org.springframework.binding.form.support.DefaultFormModel;

public class FormModelHelper {

	public static DefaultFormModel createFormModel(Object formObject) {
		return new DefaultFormModel(formObject);
	}
}
