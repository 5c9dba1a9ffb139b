package com.braratia.cocukmasallari.model;

import unnamed.Expose;
import unnamed.SerializedName;

public class DetailResponse {

  @Expose
  @SerializedName("detail")
  private Detail detail;

  /**
   * Null when the response has no detail key.
   */
  public Detail getDetail() {
    return detail;
  }
}
