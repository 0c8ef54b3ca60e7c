/*
 * An update-check result that adds a version name, a download URL and an update description to the
 * base code and description.
 */
package com.obtatec.gsp.data;

import java.io.Serializable;

public class GnCheckUpdate extends GnBaseAd implements Serializable {
  private static final long serialVersionUID = 1L;
  public String versionName;
  public String updateURL;
  public String updateDesc;
}
