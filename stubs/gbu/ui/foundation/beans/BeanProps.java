/*
 * Part of the screen-framework stand-in: reads and writes VO fields by name (VOs keep their state in fields,
 * as the Hibernate mappings do; a name with no field is a property of the VO's get/set methods, as the
 * attachment bytes of Business_sumVO are), follows dotted paths, and converts entered values to a field's type.
 */
package gbu.ui.foundation.beans;

import gbu.vo.foundation.base.AbstractRefDataVO;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public class BeanProps {

	/** The field of a class or its superclasses; null when none. */
	public static Field field(Class c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	/** The get (no argument) or set (one argument) method of a property of a class; null when none. */
	private static Method accessor(Class c, String prefix, String name) {
		String n = prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method m : c.getMethods()) {
			if (m.getName().equals(n) && m.getParameterTypes().length == (prefix.equals("set") ? 1 : 0)) {
				return m;
			}
		}
		return null;
	}

	private static Object call(Method m, Object bean, Object... args) {
		try {
			return m.invoke(bean, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	/** The type of a (dotted) property of a class; null when there is none. */
	public static Class type(Class c, String path) {
		for (String part : path.split("\\.")) {
			Field f = c == null ? null : field(c, part);
			Method m = c == null || f != null ? null : accessor(c, "get", part);
			if (f == null && m == null) {
				return null;
			}
			c = f != null ? f.getType() : m.getReturnType();
		}
		return c;
	}

	/** The value of a (dotted) property; null where the path meets null or no such field. */
	public static Object get(Object bean, String path) {
		for (String part : path.split("\\.")) {
			Field f = bean == null ? null : field(bean.getClass(), part);
			if (f == null) {
				Method m = bean == null ? null : accessor(bean.getClass(), "get", part);
				bean = m == null ? null : call(m, bean);
				continue;
			}
			try {
				bean = f.get(bean);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return bean;
	}

	/** Sets a property, converted to its type; false when the bean has no such field. */
	public static boolean set(Object bean, String name, Object value) {
		Field f = bean == null ? null : field(bean.getClass(), name);
		if (f == null) {
			Method m = bean == null ? null : accessor(bean.getClass(), "set", name);
			if (m != null) {
				call(m, bean, convert(value, m.getParameterTypes()[0]));
			}
			return m != null;
		}
		try {
			f.set(bean, convert(value, f.getType()));
			return true;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A value in a type: numbers and codes from their text, a reference from its pk; null for empty text. */
	public static Object convert(Object v, Class type) {
		if (v == null || type.isInstance(v)) {
			return v;
		}
		String s = v instanceof AbstractRefDataVO ? ((AbstractRefDataVO) v).getPk() : v.toString().trim();
		if (s == null || s.length() == 0) {
			return null;
		}
		if (type == String.class) {
			return s;
		}
		try {
			if (type == Integer.class || type == int.class) {
				return Integer.valueOf(new BigDecimal(s).intValueExact());
			}
			if (type == Short.class || type == short.class) {
				return Short.valueOf(new BigDecimal(s).shortValueExact());
			}
			if (type == Long.class) {
				return Long.valueOf(new BigDecimal(s).longValueExact());
			}
			if (type == BigDecimal.class) {
				return new BigDecimal(s);
			}
			if (type == Double.class) {
				return Double.valueOf(s);
			}
		} catch (ArithmeticException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
		if (type == Boolean.class || type == boolean.class) {
			return Boolean.valueOf("Y".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s));
		}
		if (AbstractRefDataVO.class.isAssignableFrom(type)) {
			try {
				AbstractRefDataVO ref = (AbstractRefDataVO) type.newInstance();
				ref.setPk(s);
				return ref;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return v;
	}

	/** The text a user reads for a value: a reference's name, the value's text otherwise. */
	public static String display(Object v) {
		if (v instanceof AbstractRefDataVO) {
			AbstractRefDataVO ref = (AbstractRefDataVO) v;
			return ref.getName() != null ? ref.getName() : ref.getCode() != null ? ref.getCode() : ref.getPk();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue() ? "是" : "否";
		}
		return v == null ? "" : v.toString();
	}
}
