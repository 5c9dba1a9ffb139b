/*
 * Declares the Retrofit GET that fetches the category list in one response.
 */
package unnamed;

import com.braratia.cocukmasallari.model.CategoriesResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CategoryApi {

    @GET(value = "cm/category")
    Call<CategoriesResponse> getCategories();

}
