/*
 * Loads one story by id through StoryApi as an asynchronous call and fills the title, text and
 * image views when the answer arrives, while the like button edits the favourites list kept by
 * FavoritesStore. The liked state is never cached: isLiked reads the stored list on each call, so
 * showLiked must run after every add or remove to keep the button label in step. An answer without
 * a body takes the same path as a network failure, which writes an error message into the story's
 * text view.
 */
package com.braratia.cocukmasallari;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratia.cocukmasallari.api.ApiClient;
import com.braratia.cocukmasallari.model.Detail;
import com.braratia.cocukmasallari.model.DetailResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import unnamed.ConnectivityChecker;
import unnamed.FavoritesStore;
import unnamed.StoryApi;

/**
 * Shows one story, started with its id under the int extra "getId". The like button adds the id
 * to, or removes it from, the stored "favorites".
 */
public class DetailActivity extends AppCompatActivity {

    private TextView title;
    private ImageView image;
    private TextView text;
    private Button likeButton;
    private FavoritesStore favoritesStore;
    private String storyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        title = findViewById(R.id.detail_title);
        image = findViewById(R.id.detail_image);
        text = findViewById(R.id.detail_text);
        likeButton = findViewById(R.id.detail_like);

        // The id arrives as an int but the favourites list holds strings, so it is also kept in
        // text form as storyId; story 3 is stored as "3".
        int id = getIntent().getExtras().getInt("getId");
        storyId = String.valueOf(id);
        favoritesStore = new FavoritesStore(this);
        // Sets the label before any click, so it reflects a like stored on an earlier visit.
        showLiked();
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiked()) {
                    favoritesStore.removeItem("favorites", storyId);
                } else {
                    favoritesStore.addItem("favorites", storyId);
                }
                showLiked();
            }
        });

        ApiClient.getClient().create(StoryApi.class).getStoryById(id).enqueue(new Callback<DetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<DetailResponse> call, @NonNull Response<DetailResponse> response) {
                // Retrofit leaves the body null for a non-2xx answer, so a missing story (for
                // example id 999) is reported through onFailure instead of failing on getDetail.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Detail detail = response.body().getDetail();
                title.setText(detail.getTitle());
                text.setText(detail.getText());
                // The image field is a path relative to BASE_URL; if loading it fails, Glide shows
                // the logo drawable instead.
                Glide.with(DetailActivity.this).load(MainActivity.BASE_URL + detail.getImage())
                        .apply(new RequestOptions().error(R.drawable.logo)).into(image);
            }

            @Override
            public void onFailure(@NonNull Call<DetailResponse> call, @NonNull Throwable t) {
                // A failure while a network is connected reads as an unknown error; a failure
                // without one reads as no connection.
                text.setText(new ConnectivityChecker(DetailActivity.this).isConnected() ?
                        R.string.error_msg_unknown : R.string.error_sub_noconnected);
            }
        });
    }

    private boolean isLiked() {
        return Arrays.asList(favoritesStore.getArray("favorites")).contains(storyId);
    }

    private void showLiked() {
        likeButton.setText(isLiked() ? R.string.detail_unlike : R.string.detail_like);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its fonts apply to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
