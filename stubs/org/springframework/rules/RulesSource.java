/* Stand-in for the Spring Rich Client rules source: the properties a form object must have filled. */
package org.springframework.rules;

import java.util.List;

public interface RulesSource {

	/** The properties that may not be empty, with their labels. */
	List<String[]> getRequiredProperties();
}
