package com.braratia.cocukmasallari.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Story {

  @Expose
  @SerializedName("name")
  private String name;
  @Expose
  @SerializedName("count")
  private int count;
  @Expose
  @SerializedName("image")
  private String image;

  /**
   * The category's name, shown on its card and passed on as the "category" extra.
   */
  public String getName() {
    return name;
  }

  public int getCount() {
    return count;
  }

  /**
   * A path relative to MainActivity.BASE_URL.
   */
  public String getImage() {
    return image;
  }
}
