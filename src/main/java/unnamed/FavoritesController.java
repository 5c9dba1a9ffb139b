/*
 * Shows the stored favorite stories in a grid by fetching each one's detail separately.
 * loadFavorites reads the saved ids from a FavoritesStore and starts one asynchronous request per
 * id. Each successful response appends one detail to the DetailAdapter. Any failure shows the
 * shared error layout, and retry rebuilds the adapter and requests every id again. The column
 * count follows screen density and orientation, in the same way as the category story grid.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braratia.cocukmasallari.R;
import com.braratia.cocukmasallari.api.ApiClient;
import com.braratia.cocukmasallari.model.Detail;
import com.braratia.cocukmasallari.model.DetailResponse;

import java.util.ArrayList;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FavoritesController implements LoadMoreListener {

    private Context context;
    private Activity activity;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private DetailAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private StoryApi api;
    private int spanCount = 2;
    private int defaultSpanCount = 2;
    private LinearLayout errorLayout;
    private Button retryButton;
    private TextView errorText;
    private ConnectivityChecker connectivity;
    /**
     * The id currently being requested. The loop sets it just before getFavoriteCall reads it, so
     * each request captures its own id.
     */
    private String favoriteId;

    public FavoritesController(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void init(){
        errorLayout = activity.findViewById(R.id.error_layout);
        recyclerView = activity.findViewById(R.id.recycler_view);
        progressBar = activity.findViewById(R.id.masal_progress);
        retryButton = activity.findViewById(R.id.error_btn_retry);
        errorText = activity.findViewById(R.id.error_txt_cause);
        connectivity = new ConnectivityChecker(context);

        // Created before computeSpanCount because the span lookup asks the adapter for view types.
        adapter = new DetailAdapter(context, new ArrayList<Detail>(), this);
        computeSpanCount();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        api = ApiClient.getClient().create(StoryApi.class);

        loadFavorites();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                // Every id is requested again, so the ones already shown are cleared first.
                adapter = new DetailAdapter(context, new ArrayList<Detail>(), FavoritesController.this);
                // The new, empty adapter must be attached, or the list would keep showing the old
                // one's items.
                recyclerView.setAdapter(adapter);
                loadFavorites();
            }
        });
    }

    private void computeSpanCount(){
        // Up to hdpi gives 1 column, xhdpi 2, xxhdpi 3, xxxhdpi 4, and any other density 2;
        // landscape adds one more.
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                spanCount = 1;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                spanCount = 1;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                spanCount = 1;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                spanCount = 2;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                spanCount = 3;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                spanCount = 4;
                break;
            default:
                spanCount = 2;
        }

        // Saved before updateLayout so that a return to portrait can restore it.
        defaultSpanCount = spanCount;

        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE){
            updateLayout(true);
        } else {
            updateLayout(false);
        }
    }

    /**
     * Landscape adds one column to the current count; portrait resets it to the saved default. A
     * new GridLayoutManager is attached on every call.
     */
    public void updateLayout(boolean isLandscape) {
        if (isLandscape){
            spanCount += 1;
        } else {
            spanCount = defaultSpanCount;
        }
        layoutManager = new GridLayoutManager(context, spanCount);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes one column and type 1 spans the whole row; spanCount is read
                // when each span is measured.
                switch (adapter.getItemViewType(position)){
                    case 0:
                        return 1;
                    case 1:
                        return spanCount;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadFavorites(){
        // When no ids are stored, the loop makes no request, and the progress bar and error layout
        // are left unchanged.
        FavoritesStore favoritesStore = new FavoritesStore(context);
        for (int i = 0; i < favoritesStore.getArray("favorites").length; i++){
            favoriteId = favoritesStore.getArray("favorites")[i];
            // Every id gets its own asynchronous request. Details are appended in the order
            // responses arrive, which need not match the stored order.
            getFavoriteCall().enqueue(new Callback<DetailResponse>() {
                @Override
                public void onResponse(@NonNull Call<DetailResponse> call,
                                       @NonNull Response<DetailResponse> response) {
                    DetailResponse storyResponse = response.body();
                    if (storyResponse == null) {
                        // Retrofit gives a null body for a non-2xx response; that case is handled
                        // as a failure.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    Detail detail = storyResponse.getDetail();
                    adapter.addDetail(detail);
                    // Hidden as soon as the first favorite arrives; later responses keep
                    // appending.
                    progressBar.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(@NonNull Call<DetailResponse> call, @NonNull Throwable t) {
                    // A single failed id shows the error layout even when other favorites have
                    // loaded. Retry then clears and reloads all of them.
                    progressBar.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setText(getErrorMessage(t));
                }
            });
        }
    }

    private String getErrorMessage(Throwable e){
        // No connection takes precedence over a timeout; all other errors use the unknown-error
        // text.
        String errorMessage = context.getResources().getString(R.string.error_msg_unknown);
        if (!connectivity.isConnected()) {
            errorMessage = context.getResources().getString(R.string.error_sub_noconnected);
        } else if (e instanceof SocketTimeoutException) {
            errorMessage = context.getResources().getString(R.string.error_sub_msg);
        }
        return errorMessage;
    }

    private Call<DetailResponse> getFavoriteCall(){
        // Uses the String overload of getStoryById with the id the loop has just set.
        return api.getStoryById(favoriteId);
    }

    @Override
    public void onLoadMore() {}
}
