/*
 * A serializable result base that carries a numeric result code and a description; the code starts
 * as GnResultCode.UNKNOWN_ERROR until a response sets it. toString joins both fields for logging.
 */
package com.obtatec.gsp.data;

import com.obtatec.gsp.result.GnResultCode;

import java.io.Serializable;

public class GnBaseAd implements Serializable {
  private static final long serialVersionUID = 1L;
  public int resultCode = GnResultCode.UNKNOWN_ERROR;
  public String resultDesc = "";
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("resultCode=").append(resultCode).append(",");
    sb.append("resultDesc=").append(resultDesc);
    
    return sb.toString();
  }
}
