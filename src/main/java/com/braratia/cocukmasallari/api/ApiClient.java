/*
 * Builds one shared Retrofit instance whose OkHttp client puts the stored bearer token on each
 * request and, when the server answers 401, logs in again for a fresh token.
 */
package com.braratia.cocukmasallari.api;

import com.braratia.cocukmasallari.MainActivity;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class ApiClient {

  private static Retrofit retrofit;

  private static OkHttpClient buildClient() {
    return new OkHttpClient.Builder()
        .addInterceptor(new TokenInterceptor())
        .authenticator(new TokenAuthenticator())
        .build();
  }

  public static Retrofit getClient() {
    // Created on the first call, so MainActivity.baseUrl must be set before then; later changes to
    // it are ignored.
    if (retrofit == null) {
      retrofit = new Retrofit.Builder()
          .client(buildClient())
          .addConverterFactory(GsonConverterFactory.create())
          .baseUrl(MainActivity.baseUrl)
          .build();
    }
    return retrofit;
  }
}
