/*
 * Gson model mapping the "categories" array to Story objects; the list stays null when the key is
 * absent.
 */
package com.braratia.cocukmasallari.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoriesResponse {

  @Expose
  @SerializedName("categories")
  private List<Story> categories = null;

  public List<Story> getCategories() {
    return categories;
  }
}
