/*
 * Declares the Retrofit login call: the credentials object is sent as the POST body to auth/login
 * and a token response comes back.
 */
package unnamed;

import com.braratia.cocukmasallari.api.Credentials;
import com.braratia.cocukmasallari.model.TokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {

    @POST(value = "auth/login")
    Call<TokenResponse> login(@Body Credentials postModel);

}
