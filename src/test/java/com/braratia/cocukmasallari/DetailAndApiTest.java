/*
 * Drives the story detail screen against the stub server and checks how the API client logs in.
 * Each test starts from AppTest's reset server, with an empty request log and no delay. Tests that
 * change server.unreachable or MainActivity.apiEmail set them back before they end.
 */
package com.braratia.cocukmasallari;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratia.cocukmasallari.api.ApiClient;
import com.braratia.cocukmasallari.api.TokenAuthenticator;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.Launcher;
import unnamed.CategoryApi;
import unnamed.FavoritesStore;
import unnamed.TypeCapture;

public class DetailAndApiTest extends AppTest {

    /**
     * Reads through a new FavoritesStore, which opens the same preferences file the app writes to,
     * so it sees the activity's clicks.
     */
    private static String[] favorites() {
        return new FavoritesStore(RuntimeEnvironment.getApplication()).getArray("favorites");
    }

    /**
     * The API client's token is kept under "token" in this file, as the login test below checks.
     */
    private static SharedPreferences tokenStore() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void detailShowsStoryAndLikeButtonTogglesFavorite() throws IOException {
        MasalActivity masal = openCategory("Masallar");
        RecyclerView list = list(masal);
        // Five rows mean the first page has arrived: four stories, plus the row of view type 1 at
        // position 4.
        Launcher.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        // Row 2 holds story id 3, the id that the like button then stores.
        row(list, 2).findViewById(R.id.masal_title).performClick();
        DetailActivity detail = next(masal, DetailActivity.class);
        ImageView image = detail.findViewById(R.id.detail_image);
        // Glide loads the image asynchronously, so the test waits until the drawable is set before
        // reading the views.
        Launcher.idleUntil(() -> image.getDrawable() != null);
        assertEquals("Sihirli Kalem", text(detail.getWindow().getDecorView(), R.id.detail_title));
        assertEquals("Ayşe'nin kalemiyle çizdiği her şey sabah olunca canlanırmış.",
                text(detail.getWindow().getDecorView(), R.id.detail_text));
        // the server's picture, not the orange logo shown on failure
        assertNotEquals(0xFFFF9800, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));

        Button like = detail.findViewById(R.id.detail_like);
        assertEquals(detail.getString(R.string.detail_like), like.getText().toString());
        like.performClick();
        assertArrayEquals(new String[] {"3"}, favorites());
        assertEquals(detail.getString(R.string.detail_unlike), like.getText().toString());
        like.performClick();
        assertArrayEquals(new String[0], favorites());
        // A third click leaves story 3 liked, which makes the main screen add a sixth card for
        // favourites.
        like.performClick();
        MainActivity main = startMain();
        assertEquals(6, list(main).getAdapter().getItemCount());
        assertEquals("Beğendiklerim", text(row(list(main), 5), R.id.title));

        // Robolectric still reports a connected network, so the failure shows the unknown-error
        // text, not the no-connection one.
        server.unreachable = true;
        DetailActivity failed = Robolectric.buildActivity(DetailActivity.class, detail.getIntent()).setup().get();
        TextView story = failed.findViewById(R.id.detail_text);
        Launcher.idleUntil(() -> story.getText().length() > 0);
        assertEquals(failed.getString(R.string.error_msg_unknown), story.getText().toString());

        server.unreachable = false;
        // The server has no story 999, so its answer has no body and must reach onFailure, showing
        // the same unknown-error text.
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("getId", 999);
        DetailActivity missing = Robolectric.buildActivity(DetailActivity.class, gone).setup().get();
        answered();
        assertEquals(missing.getString(R.string.error_msg_unknown), text(missing.getWindow().getDecorView(), R.id.detail_text));
    }

    @Test
    public void firstRequestLogsInStoresTokenAndLaterRequestsReuseIt() throws IOException {
        startMain();
        // The first category request is refused for lack of a token, so the client logs in and
        // repeats the request.
        assertEquals(Arrays.asList("GET /cm/category", "POST /auth/login", "GET /cm/category"), server.requests);
        assertNotNull(tokenStore().getString("token", null));

        MasalActivity masal = openCategory("Fıkralar");
        Launcher.idleUntil(() -> list(masal).getAdapter().getItemCount() == 2);
        // Later calls reuse the stored token, so the login request is still counted only once.
        assertEquals(1, server.requests.stream().filter("POST /auth/login"::equals).count());
    }

    @Test
    public void refusedLoginEndsWithTheUnauthorizedAnswerAndScreensShowTheirErrors() throws IOException {
        MasalActivity masal = openCategory("Masallar");
        RecyclerView list = list(masal);
        Launcher.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        // With the token erased and an email that the server rejects, every request needs a login
        // that then fails.
        tokenStore().edit().clear().commit();
        String email = MainActivity.apiEmail;
        MainActivity.apiEmail = "yabanci@example.com";
        try {
            server.requests.clear();
            // The refused login ends the retry: the caller gets the original 401 after exactly one
            // login attempt.
            assertEquals(401, ApiClient.getClient().create(CategoryApi.class).getCategories().execute().code());
            assertEquals(Arrays.asList("GET /cm/category", "POST /auth/login"), server.requests);

            // Scrolling to the last row asks for the next page, which now fails with 401 and shows
            // that row's load-more error.
            row(list, 4);
            answered();
            assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.loadmore_errorlayout).getVisibility());
            assertEquals(View.VISIBLE, startMain().findViewById(R.id.error_layout).getVisibility());
            MasalActivity refused = Robolectric.buildActivity(MasalActivity.class, masal.getIntent()).setup().get();
            answered();
            assertEquals(View.VISIBLE, refused.findViewById(R.id.error_layout).getVisibility());
        } finally {
            MainActivity.apiEmail = email;
        }
    }

    @Test
    public void authenticatorGivesUpOnThirdUnauthorizedAnswer() throws IOException {
        startMain();
        // Builds a chain of three 401 answers linked through priorResponse, so the newest answer
        // is the third refusal of the same request.
        Request request = new Request.Builder().url(server.url() + "cm/category").build();
        Response answer = null;
        for (int i = 0; i < 3; i++) {
            answer = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).message("")
                    .priorResponse(answer).build();
        }
        server.requests.clear();
        // Given that chain and a null route, the authenticator must return null and send no
        // request at all.
        assertNull(new TokenAuthenticator().authenticate(null, answer));
        assertEquals(0, server.requests.size());
    }

    @Test
    public void typeCaptureCapturesGenericTypes() {
        // The anonymous subclass is what captures the full generic type; equals and hashCode must
        // match a TypeCapture rebuilt from that Type.
        TypeCapture<Map<String, List<Integer>>> captured = new TypeCapture<Map<String, List<Integer>>>() {};
        assertEquals(Map.class, captured.getRawType());
        assertEquals(captured, TypeCapture.fromType(captured.getType()));
        assertEquals(captured.hashCode(), TypeCapture.fromType(captured.getType()).hashCode());
        assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Integer>>", captured.toString());
        assertEquals(String.class, TypeCapture.fromClass(String.class).getRawType());
        assertNotEquals(captured, TypeCapture.fromClass(Map.class));
    }
}
