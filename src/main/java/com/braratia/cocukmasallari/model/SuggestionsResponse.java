/*
 * Gson model mapping the "suggestions" array to Suggestion objects; getSuggestions returns null
 * when the key is absent.
 */
package com.braratia.cocukmasallari.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestionsResponse {

  @Expose
  @SerializedName("suggestions")
  private List<Suggestion> suggestions = null;

  public List<Suggestion> getSuggestions() {
    return suggestions;
  }
}
