/*
 * Declares a Retrofit GET that returns the suggestion list for one category, with the category
 * filling the path segment.
 */
package unnamed;

import com.braratia.cocukmasallari.model.SuggestionsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CategoryStoryListApi {

    @GET(value = "cm/masals/category/{category}/list")
    Call<SuggestionsResponse> getCategoryStoryList(@Path(value = "category") String category);

}
