package unnamed;

import com.braratia.cocukmasallari.model.MasalsResponse;

public interface CategoryStoriesApi {

    /**
     * The category goes into the path, and the page is sent as a query parameter.
     */
    @GetRequest(value = "cm/masals/category/{category}")
    ApiCall<MasalsResponse> getStoriesByCategory(@PathParam(value = "category") String category,
                                                 @QueryParam(value = "page") int page);

}
