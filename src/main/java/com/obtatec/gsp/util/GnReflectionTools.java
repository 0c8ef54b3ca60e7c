/*
 * Resolves the class with Class.forName on every call and caches nothing; methods and fields are
 * looked up among public members only.
 */
package com.obtatec.gsp.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls methods and reads fields of classes that are looked up by name at run time. Every failure
 * (class, method or field not found, an error inside the target) reaches the caller as an
 * exception.
 */
public class GnReflectionTools {

	/**
	 * Invokes className.methodName on instance; a null instance calls a static method.
	 */
	public static Object getMethod(String className, Object instance, String methodName,
			Class<?>[] parameterTypes, Object[] args) throws Exception {
		// parameterTypes must match the declared types exactly, for example int.class rather than
		// Integer.class. An exception thrown by the target arrives wrapped in
		// InvocationTargetException.
		Method method = Class.forName(className).getMethod(methodName, parameterTypes);
		return method.invoke(instance, args);
	}

	public static Object getMethod(String className, String methodName, Class<?>[] parameterTypes,
			Object[] args) throws Exception {
		return getMethod(className, null, methodName, parameterTypes, args);
	}

	public static Object getStaticMethod(String className, String methodName,
			Class<?>[] parameterTypes, Object[] args) throws Exception {
		// Same call as the four-argument getMethod above, with a null instance.
		return getMethod(className, null, methodName, parameterTypes, args);
	}

	public static Object getStaticField(String className, String fieldName) throws Exception {
		Field field = Class.forName(className).getField(fieldName);
		// The null receiver works only for a static field.
		return field.get(null);
	}
}
