/*
 * Stand-in for the platform's value-object base: a Hibernate-mapped VO whose first declared (non-static) field
 * holds its primary key, and whose fields can be read by name. Its text is its primary key (screens paste a VO into
 * a query on its id).
 */
package gbu.vo.foundation.base;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class AbstractValueObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public String getPrimaryKey() {
		return (String) read(pkField());
	}

	public void setPrimaryKey(String pk) {
		try {
			pkField().set(this, pk);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toString() {
		return getPrimaryKey();
	}

	/** The value of a field of this VO, by name (null if the VO has no such field). */
	public Object get(String field) {
		for (Class c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				return read(c.getDeclaredField(field));
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private Field pkField() {
		for (Class c = getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					return f;
				}
			}
		}
		throw new IllegalStateException(getClass() + " has no fields");
	}

	private Object read(Field f) {
		try {
			f.setAccessible(true);
			return f.get(this);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
