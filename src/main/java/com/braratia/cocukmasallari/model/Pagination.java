package com.braratia.cocukmasallari.model;

import unnamed.Expose;
import unnamed.SerializedName;

public class Pagination {

  @Expose
  @SerializedName("last_page")
  private int lastPage;

  /**
   * Zero when last_page is missing, since Gson leaves the int unset.
   */
  public int getLastPage() {
    return lastPage;
  }
}
