package com.braratia.cocukmasallari.model;

import unnamed.Expose;
import unnamed.SerializedName;

public class Suggestion {

  @Expose
  @SerializedName("id")
  private int id;
  @Expose
  @SerializedName("title")
  private String title;

  /**
   * Zero when the JSON has no id key.
   */
  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }
}
