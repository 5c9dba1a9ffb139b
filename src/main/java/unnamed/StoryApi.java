package unnamed;

import com.braratia.cocukmasallari.model.DetailResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface StoryApi {

    /**
     * The numeric id fills the same path slot that the id string below fills.
     */
    @GET(value = "cm/masals/{id}")
    Call<DetailResponse> getStoryById(@Path(value = "id") int storyId);

    /**
     * The id string is placed in the path exactly as given.
     */
    @GET(value = "cm/masals/{id}")
    Call<DetailResponse> getStoryById(@Path(value = "id") String storyId);

}
