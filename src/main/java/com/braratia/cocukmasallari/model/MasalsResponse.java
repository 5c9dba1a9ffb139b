package com.braratia.cocukmasallari.model;

import java.util.List;

import unnamed.Expose;
import unnamed.SerializedName;

public class MasalsResponse {

  @Expose
  @SerializedName("masals")
  private List<Masal> masals = null;
  @Expose
  @SerializedName("pagination")
  private Pagination pagination;

  /**
   * Null when masals is absent; pagination can be null too, so check both.
   */
  public List<Masal> getMasals() {
    return masals;
  }

  public Pagination getPagination() {
    return pagination;
  }
}
