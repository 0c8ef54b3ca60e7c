/*
 * Holds one component's configuration: identity, package, path, product, version range, target
 * ROM, model and platform, checksum and test flag. Each field has a matching JSON key constant.
 * Instances sort by id.
 */
package com.obtatec.gsp.data;

public class GnComponentConfigData implements Comparable<GnComponentConfigData> {

  public int id;
  public String name;
  public String packageName;
  public String path;
  public String product;
  public String currentVersion;
  public String minVersion;
  public String rom;
  public String model;
  public String platform;
  public String md5;
  public boolean test;

  /**
   * Key names in the JSON form of this record, one for each field above.
   */
  public static final String JSON_ID = "id";
  public static final String JSON_NAME = "name";
  public static final String JSON_PACKAGENAME = "packageName";
  public static final String JSON_PATH = "path";
  public static final String JSON_CURRENT_VERSION = "currentVersion";
  public static final String JSON_PRODUCT = "product";
  public static final String JSON_MIN_VERSION = "minVersion";
  public static final String JSON_ROM = "rom";
  public static final String JSON_MODEL = "model";
  public static final String JSON_PLATFORM = "platform";
  public static final String JSON_MD5 = "md5";
  public static final String JSON_TEST = "test";

  
  @Override
  public String toString() {
    // Leaves out packageName; the trailing CRLF puts each entry on its own line when a list of
    // these is printed.
    StringBuilder sb = new StringBuilder();
    sb.append("id=").append(id).append(",");
    sb.append("name=").append(name).append(",");
    sb.append("path=").append(path).append(",");
    sb.append("product=").append(product).append(",");
    sb.append("currentVersion=").append(currentVersion).append(",");
    sb.append("minVersion=").append(minVersion).append(",");
    sb.append("rom=").append(rom).append(",");
    sb.append("model=").append(model).append(",");
    sb.append("platform=").append(platform).append(",");
    sb.append("md5=").append(md5).append(",");
    sb.append("test=").append(test).append("\r\n");

    return sb.toString();
  }

  
  /**
   * Sorts in ascending id order: ids 3 and 7 give 3 - 7 = -4, so id 3 comes first.
   */
  public int compareTo(GnComponentConfigData another) {
    return this.id - another.id;
  }


}
