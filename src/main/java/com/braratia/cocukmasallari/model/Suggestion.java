/*
 * Gson model of one suggestion with an int "id" and a "title"; a missing id reads as 0.
 */
package com.braratia.cocukmasallari.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Suggestion {

  @Expose
  @SerializedName("id")
  private int id;
  @Expose
  @SerializedName("title")
  private String title;

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }
}
