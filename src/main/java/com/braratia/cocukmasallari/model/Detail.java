/*
 * Gson fills one story's detail from the JSON keys id, title, image and text. DetailActivity reads
 * the title, text and image, and the fields have only getters, so nothing changes them after
 * parsing.
 */
package com.braratia.cocukmasallari.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail {

  @Expose
  @SerializedName("id")
  private int id;
  @Expose
  @SerializedName("title")
  private String title;
  @Expose
  @SerializedName("image")
  private String image;
  @Expose
  @SerializedName("text")
  private String text;

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  /**
   * A path relative to MainActivity.BASE_URL.
   */
  public String getImage() {
    return image;
  }

  /**
   * The story itself.
   */
  public String getText() {
    return text;
  }
}
