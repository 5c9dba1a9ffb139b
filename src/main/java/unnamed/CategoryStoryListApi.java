package unnamed;

import com.braratia.cocukmasallari.model.SuggestionsResponse;

public interface CategoryStoryListApi {

    /**
     * Fetches the list of suggestions for one category, with no page parameter.
     */
    @GetRequest(value = "cm/masals/category/{category}/list")
    ApiCall<SuggestionsResponse> getCategoryStoryList(@PathParam(value = "category") String category);

}
