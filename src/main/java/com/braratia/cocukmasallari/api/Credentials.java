/*
 * Holds the login email and password, copied from MainActivity's static values at construction and
 * passed to AuthApi.login.
 */
package com.braratia.cocukmasallari.api;

import com.braratia.cocukmasallari.MainActivity;

public class Credentials {

  public String email;
  public String password;

  public Credentials(){
    this.email = MainActivity.apiEmail;
    this.password = MainActivity.apiPassword;
  }
}
