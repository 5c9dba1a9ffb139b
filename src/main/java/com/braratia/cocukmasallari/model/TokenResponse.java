package com.braratia.cocukmasallari.model;

import unnamed.Expose;
import unnamed.SerializedName;

public class TokenResponse {

  @Expose
  @SerializedName("token")
  private String token;

  /**
   * Null when the login body has no token key.
   */
  public String getToken() {
    return token;
  }
}
