/*
 * Adds a bearer Authorization header to every outgoing request, reading the token that
 * TokenAuthenticator saves in the same encrypted "settings" preferences.
 */
package com.braratia.cocukmasallari.api;

import android.content.SharedPreferences;

import asia.fivejuly.securepreferences.SecurePreferences;

import com.braratia.cocukmasallari.MainActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

  private String token = "";

  static {
    System.loadLibrary("cm");
  }
  @Override
  public Response intercept(Chain chain) throws IOException {
    // The preferences are opened on every request, and the native secret must match
    // TokenAuthenticator's to read its token.
    SharedPreferences prefs = new SecurePreferences.Builder(MainActivity.getAppContext())
        .password(getNativeSharedSecret())
        .filename("settings").build();
    Request originalRequest = chain.request();
    Request newRequest = originalRequest.newBuilder()
        .addHeader("Authorization", "Bearer " + prefs.getString("token", "not_found"))
        .build();
    return chain.proceed(newRequest);
  }
  public native static String getNativeSharedSecret();
}
