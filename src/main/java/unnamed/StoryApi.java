package unnamed;

import com.braratia.cocukmasallari.model.DetailResponse;

public interface StoryApi {

    /**
     * The numeric id fills the same path slot that getStoriesByIds uses.
     */
    @GetRequest(value = "cm/masals/{id}")
    ApiCall<DetailResponse> getStoryById(@PathParam(value = "id") int storyId);

    /**
     * The id string is placed in the path exactly as given.
     */
    @GetRequest(value = "cm/masals/{ids}")
    ApiCall<DetailResponse> getStoriesByIds(@PathParam(value = "ids") String storyIds);

}
