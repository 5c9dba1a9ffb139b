/*
 * Gson model for the login reply; TokenAuthenticator stores its "token" and sends it as the bearer
 * token.
 */
package com.braratia.cocukmasallari.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {

  @Expose
  @SerializedName("token")
  private String token;

  public String getToken() {
    return token;
  }
}
