/*
 * Stand-in for the platform's master VO base: a VO with child sets (the detail tables of a master-detail bill),
 * given by getChildren() in the order the VO declares them.
 */
package gbu.vo.foundation.base;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class ParentValueObject extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	public Set[] getChildren() {
		List sets = new ArrayList();
		for (Field f : getClass().getDeclaredFields()) {
			if (Set.class.equals(f.getType())) {
				sets.add(get(f.getName()));
			}
		}
		return (Set[]) sets.toArray(new Set[sets.size()]);
	}
}
