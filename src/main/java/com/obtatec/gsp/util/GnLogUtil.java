/*
 * Level-specific logging wrappers. Output goes through WriteLogUtil only while GnCommonConfig.LOG
 * is true. Each one-argument form fills in the "GSPSDK" tag and delegates to the two-argument
 * form.
 */
package com.obtatec.gsp.util;

import com.obtatec.gsp.common.GnCommonConfig;

public class GnLogUtil {
	public static void v(String msg) {
		v("GSPSDK",msg);
	}
	public static void v(String tag, String msg) {
		if (GnCommonConfig.LOG) {
			WriteLogUtil.v("GSPSDK", msg);
		}
	}

	public static void d(String msg) {
		d("GSPSDK",msg);
	}
	public static void d(String tag, String msg) {
		if (GnCommonConfig.LOG) {
			WriteLogUtil.d("GSPSDK", msg);
		}
	}

	public static void i(String msg) {
		i("GSPSDK",msg);
	}

	public static void i(String tag, String msg) {
		if (GnCommonConfig.LOG) {
			WriteLogUtil.i("GSPSDK", msg);
		}
	}

	public static void w(String msg) {
		w("GSPSDK",msg);
	}

	public static void w(String tag, String msg) {
		if (GnCommonConfig.LOG) {
			WriteLogUtil.w("GSPSDK", msg);
		}
	}
	

	public static void e(String msg) {
		e("GSPSDK",msg);
	}
	public static void e(String tag, String msg) {
		if (GnCommonConfig.LOG) {
			WriteLogUtil.e("GSPSDK", msg);
		}
	}
}
