/*
 * Gson fills one entry of a story list from the JSON keys id, title and thumbnail, and the fields
 * are read through getters only.
 */
package com.braratia.cocukmasallari.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StorySummary {

  @Expose
  @SerializedName("id")
  private int id;
  @Expose
  @SerializedName("title")
  private String title;
  @Expose
  @SerializedName("thumbnail")
  private String thumbnail;

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  /**
   * A path relative to MainActivity.imageBaseUrl.
   */
  public String getThumbnail() {
    return thumbnail;
  }
}
