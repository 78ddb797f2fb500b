/*
 * fillMapByReflect walks the "datas" list, skips entries that are not maps, and builds each object
 * through fillObject. fillObject sets each non-static field, up the class chain, whose name is a
 * key in the entry. convert adapts a value to the field's type or gives null, and a null value
 * leaves the field at its default.
 */
package com.tormevex.base.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the list in a parsed reply ("datas") into objects of the given type, each field set by
 * name. Numbers arrive from Gson as Double and are narrowed to the field's type.
 */
public class ReflectionUtil {

	public static <T> List<T> fillMapByReflect(Class<T> type, Map map) throws Exception {
		List<T> results = new ArrayList<T>();
		// A null map or a missing or non-list "datas" gives an empty list.
		Object list = map == null ? null : map.get("datas");
		if (list instanceof List) {
			for (Object entry : (List) list) {
				if (entry instanceof Map) {
					results.add(fillObject(type, (Map) entry));
				}
			}
		}
		return results;
	}

	public static <T> T fillObject(Class<T> type, Map entry) throws Exception {
		// The type needs an accessible no-argument constructor for newInstance.
		T obj = type.newInstance();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!entry.containsKey(field.getName()) || java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Object value = convert(field.getType(), entry.get(field.getName()));
				if (value != null) {
					field.setAccessible(true);
					field.set(obj, value);
				}
			}
		}
		return obj;
	}

	private static Object convert(Class<?> t, Object value) {
		if (value instanceof Number) {
			Number n = (Number) value;
			if (t == int.class || t == Integer.class) return n.intValue();
			if (t == long.class || t == Long.class) return n.longValue();
			if (t == float.class || t == Float.class) return n.floatValue();
			if (t == double.class || t == Double.class) return n.doubleValue();
			// Whole numbers become digits without a fraction: 5.0 gives "5", while 5.5 gives
			// "5.5".
			if (t == String.class) return n.longValue() == n.doubleValue() ? String.valueOf(n.longValue()) : n.toString();
		}
		// Non-number values are kept only if they already fit the field; a boolean field takes a
		// Boolean value.
		return t.isInstance(value) || (t == boolean.class && value instanceof Boolean) ? value : null;
	}
}
