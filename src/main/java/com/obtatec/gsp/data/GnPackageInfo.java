/*
 * Plain data holder with public fields; nothing here fills or checks them.
 */
package com.obtatec.gsp.data;

/**
 * Package name and version name of one installed application.
 */
public class GnPackageInfo {
	public String packageName;
	public String versionName;
}
