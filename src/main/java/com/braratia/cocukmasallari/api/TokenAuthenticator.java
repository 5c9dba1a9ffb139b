/*
 * Answers OkHttp's 401 challenges by logging in with fresh Credentials, saving the returned token
 * in the encrypted "settings" preferences under "token", and retrying the failed request with it.
 * TokenInterceptor reads the same file and key, so later requests reuse the new token.
 */
package com.braratia.cocukmasallari.api;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import asia.fivejuly.securepreferences.SecurePreferences;

import com.braratia.cocukmasallari.MainActivity;
import com.braratia.cocukmasallari.model.TokenResponse;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import unnamed.AuthApi;

public class TokenAuthenticator implements Authenticator {

  private static final int MAX_RETRIES = 3;

  static {
    System.loadLibrary("cm");
  }

  @Override
  public Request authenticate(@NonNull Route route, @NonNull Response response) throws IOException {
    // At a count of 3 (the first try plus two retries), returning null stops OkHttp from retrying.
    if (responseCount(response) >= MAX_RETRIES) {
      return null;
    }
    // This synchronous call goes through the same client, so a 401 on the login itself also
    // reaches this authenticator.
    TokenResponse tokenResponse = ApiClient
        .getClient()
        .create(AuthApi.class)
        .login(new Credentials())
        .execute()
        .body();
    // A failed login has no body; give up instead of retrying with a missing token
    if (tokenResponse == null) {
      return null;
    }
    SharedPreferences prefs = new SecurePreferences.Builder(MainActivity.getAppContext())
        .password(getNativeSharedSecret())
        .filename("settings")
        .build();
    prefs.edit().putString("token", tokenResponse.getToken()).apply();
    // header() replaces the Authorization value the interceptor set rather than adding a second
    // one.
    return response.request().newBuilder()
        .header("Authorization", "Bearer " + tokenResponse.getToken())
        .build();
  }

  /**
   * Walks the priorResponse links, for example an original 401 followed by one failed retry gives
   * 2.
   */
  private int responseCount(Response response) {
    int count = 1;
    while ((response = response.priorResponse()) != null) {
      count++;
    }
    return count;
  }

  public native static String getNativeSharedSecret();

}
