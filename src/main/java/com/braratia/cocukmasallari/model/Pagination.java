/*
 * Gson model holding "last_page"; lastPage stays 0 when the field is missing.
 */
package com.braratia.cocukmasallari.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pagination {

  @Expose
  @SerializedName("last_page")
  private int lastPage;

  public int getLastPage() {
    return lastPage;
  }
}
