/*
 * Opens the installed APK as a zip and returns its archive comment, turning every failure into an
 * empty string.
 */
package com.obtatec.gsp.util;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * The sales channel is written into the comment of the app's APK (the zip file comment), so one
 * build can be handed to several channels.
 */
public class WriteApkcomment {

	/**
	 * The comment of the installed APK, or "" when it has none or cannot be read.
	 */
	public static String readApkComentInfo(Context context) {
		ZipFile apk = null;
		try {
			// getPackageCodePath gives the path of the APK the app runs from.
			apk = new ZipFile(context.getPackageCodePath());
			String comment = apk.getComment();
			return comment == null ? "" : comment;
		} catch (Exception e) {
			GnLogUtil.w("readApkComentInfo: " + e);
			return "";
		} finally {
			GnUtils.closeIOStream(apk);
		}
	}
}
