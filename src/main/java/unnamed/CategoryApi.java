package unnamed;

import com.braratia.cocukmasallari.model.CategoriesResponse;

public interface CategoryApi {

    /**
     * Returns every category in one response, with no paging parameter.
     */
    @GetRequest(value = "cm/category")
    ApiCall<CategoriesResponse> getCategories();

}
