/* Stand-in for the Spring Rich Client rules validator: a required property left empty is a message. */
package org.springframework.binding.validation.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.Validator;
import org.springframework.rules.RulesSource;

import gbu.ui.foundation.beans.BeanProps;

/**
 * Reports required properties left null, blank or empty; unlike Spring Rich Client's, it ignores
 * the form model.
 */
public class RulesValidator implements Validator {

	private final RulesSource rulesSource;

	public RulesValidator(DefaultFormModel formModel, RulesSource rulesSource) {
		this.rulesSource = rulesSource;
	}

	public List<String> validate(Object formObject) {
		List<String> messages = new ArrayList<String>();
		for (String[] p : rulesSource.getRequiredProperties()) {
			Object v = BeanProps.get(formObject, p[0]);
			if (v == null || v.toString().trim().length() == 0 || v instanceof Collection && ((Collection) v).isEmpty()) {
				messages.add("[" + p[1] + "]不能为空！");
			}
		}
		return messages;
	}
}
