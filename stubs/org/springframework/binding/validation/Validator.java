/* Stand-in for the Spring Rich Client binding's validator: the messages of what is wrong with a form object. */
package org.springframework.binding.validation;

import java.util.List;

public interface Validator {

	List<String> validate(Object formObject);
}
