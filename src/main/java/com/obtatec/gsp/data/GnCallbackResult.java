/*
 * A serializable callback payload that pairs a result code with a value of any type.
 * addCallbackResult fills both fields, and toString prints them.
 */
package com.obtatec.gsp.data;

import com.obtatec.gsp.result.GnResultCode;

import java.io.Serializable;

public class GnCallbackResult<T> implements Serializable {

  private static final long serialVersionUID = 1L;
  public int resultCode = GnResultCode.UNKNOWN_ERROR;
  public T resultValue;

  /**
   * When the value is a String, it is stored as the code's text from GnResultCode.getResult
   * followed by the custom message; values of any other type are stored as given.
   */
  public void addCallbackResult(int resultCode, T resultDesc) {
    this.resultCode = resultCode;
    if (resultDesc instanceof String) {
      this.resultValue = (T) (GnResultCode.getResult(resultCode) + ";自定义信息:" + resultDesc);
    } else {
      this.resultValue = resultDesc;
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("resultCode=").append(this.resultCode).append(",");
    sb.append("resultValue=").append(this.resultValue);

    return sb.toString();
  }
}
