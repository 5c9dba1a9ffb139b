/*
 * Gson model wrapping the "detail" object; getDetail returns null when it is absent.
 */
package com.braratia.cocukmasallari.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailResponse {

  @Expose
  @SerializedName("detail")
  private Detail detail;

  public Detail getDetail() {
    return detail;
  }
}
