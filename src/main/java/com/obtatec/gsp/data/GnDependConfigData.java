/*
 * Maps a component id to the ids it depends on, with JSON key constants and an ordering by id.
 */
package com.obtatec.gsp.data;

import java.util.Arrays;

public class GnDependConfigData implements Comparable<GnDependConfigData> {
  public int id;
  public int[] depend;

  public static final String JSON_ID = "id";
  public static final String JSON_DEPEND = "depend";

  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("id=").append(id).append(",");
    // Arrays.toString prints the ids in brackets, or "null" when the array is null.
    sb.append("depend=").append(Arrays.toString(depend)).append("\r\n");

    return sb.toString();
  }


  
  /**
   * Ascending order by id, the same rule as the component records.
   */
  public int compareTo(GnDependConfigData another) {
    return this.id - another.id;
  }
}
