package unnamed;

import com.braratia.cocukmasallari.api.Credentials;
import com.braratia.cocukmasallari.model.TokenResponse;

public interface AuthApi {

    /**
     * The credentials are sent as the body of a POST request.
     */
    @PostRequest(value = "auth/login")
    ApiCall<TokenResponse> login(@BodyParam Credentials postModel);

}
