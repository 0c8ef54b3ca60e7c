/*
 * Treats blank text like null: isNull(" ") is true, while isNull(0) is false because "0" is not
 * blank.
 */
package com.obtatec.gsp.util;

import java.io.Closeable;

/**
 * Null checks and stream closing shared by the SDK's utility classes.
 */
public class GnUtils {

	/**
	 * True for null and for an object whose text is empty or blank.
	 */
	public static boolean isNull(Object object) {
		return object == null || "".equals(object.toString().trim());
	}

	public static boolean isNotNull(Object object) {
		return !isNull(object);
	}

	/**
	 * Closes each stream that is not null; a failure to close one does not stop the others.
	 */
	public static void closeIOStream(Closeable... streams) {
		// A null array, as from closeIOStream((Closeable[]) null), is ignored.
		if (streams == null) {
			return;
		}
		for (Closeable stream : streams) {
			if (stream == null) {
				continue;
			}
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
