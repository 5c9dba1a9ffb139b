/*
 * Gson model for one page of story summaries under "masals", with "pagination" giving the last
 * page number; either stays null when absent.
 */
package com.braratia.cocukmasallari.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MasalsResponse {

  @Expose
  @SerializedName("masals")
  private List<StorySummary> masals = null;
  @Expose
  @SerializedName("pagination")
  private Pagination pagination;

  public List<StorySummary> getMasals() {
    return masals;
  }

  public Pagination getPagination() {
    return pagination;
  }
}
