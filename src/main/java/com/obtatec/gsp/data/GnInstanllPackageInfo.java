/*
 * An immutable-by-convention triple of package name, version name and file path for a package to
 * install.
 */
package com.obtatec.gsp.data;

public class GnInstanllPackageInfo {
  public String packageName;
  public String versionName;
  public String filePath;

  /**
   * Private, so a caller cannot create an instance without supplying all three values.
   */
  private GnInstanllPackageInfo() {
  }

  public GnInstanllPackageInfo(String packageName, String versionName, String filePath) {
    this.packageName = packageName;
    this.versionName = versionName;
    this.filePath = filePath;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("packageName=").append(packageName).append(",");
    sb.append("versionName=").append(versionName).append(",");
    sb.append("filePath=").append(filePath);

    return sb.toString();
  }
}
