/*
 * Walks the class chain from the object's own class up to Object, so a field in a subclass hides a
 * field of the same name higher up.
 */
package com.obtatec.gsp.util;

import java.lang.reflect.Field;

/**
 * Writes fields of objects by name, private and inherited ones included.
 */
public class GnBeanUtils {

	/**
	 * Sets the first field named fieldName in the object's class or its superclasses. A missing or
	 * inaccessible field is only logged and leaves the object unchanged.
	 */
	public static void setFieldValue(Object object, String fieldName, Object value) {
		for (Class<?> cls = object.getClass(); cls != null; cls = cls.getSuperclass()) {
			try {
				Field field = cls.getDeclaredField(fieldName);
				// Lets private and protected fields be written.
				field.setAccessible(true);
				field.set(object, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (Exception e) {
				// Any other failure, such as a value of the wrong type or null for a primitive
				// field, ends the search instead of trying a superclass.
				GnLogUtil.w("setFieldValue " + fieldName + ": " + e);
				return;
			}
		}
		GnLogUtil.w("setFieldValue: no field " + fieldName + " in " + object.getClass().getName());
	}
}
