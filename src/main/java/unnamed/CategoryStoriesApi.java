/*
 * Declares the Retrofit GET for one page of a category's stories; the category fills the path and
 * the page number is sent as the page query parameter.
 */
package unnamed;

import com.braratia.cocukmasallari.model.MasalsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CategoryStoriesApi {

    @GET(value = "cm/masals/category/{category}")
    Call<MasalsResponse> getStoriesByCategory(@Path(value = "category") String category,
                                                 @Query(value = "page") int page);

}
