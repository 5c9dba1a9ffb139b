/*
 * Loads the category list once and shows it in a RecyclerView through a MainCardAdapter. init
 * looks up the views, builds the adapter and API client, and starts the first request. The
 * Retrofit callback appends the returned entries to the adapter, or shows the error layout with a
 * cause text. The retry button brings the progress bar back and repeats the same request.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braratia.cocukmasallari.R;
import com.braratia.cocukmasallari.api.ApiClient;
import com.braratia.cocukmasallari.model.CategoriesResponse;
import com.braratia.cocukmasallari.model.Story;

import java.util.ArrayList;
import java.util.List;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CategoryController {

    private Context context;
    private Activity activity;
    /**
     * Public, like layoutManager below, so code outside this class can reach the list and its
     * layout.
     */
    public RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MainCardAdapter adapter;
    /**
     * Not assigned in this class; init hands the RecyclerView whatever this field holds at that
     * moment.
     */
    public RecyclerView.LayoutManager layoutManager;
    private CategoryApi api;
    private LinearLayout errorLayout;
    private Button retryButton;
    private TextView errorText;
    private ConnectivityChecker connectivity;

    public CategoryController(Context context, Activity activity){
        this.context = context;
        this.activity = activity;
    }

    public void init(){
        errorLayout = activity.findViewById(R.id.error_layout);
        recyclerView = activity.findViewById(R.id.recycler_view);
        progressBar = activity.findViewById(R.id.main_progress);
        retryButton = activity.findViewById(R.id.error_btn_retry);
        errorText = activity.findViewById(R.id.error_txt_cause);
        connectivity = new ConnectivityChecker(context);

        // Starts empty; rows only appear once the response callback calls addStories.
        adapter = new MainCardAdapter(context, new ArrayList<Story>());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        api = ApiClient.getClient().create(CategoryApi.class);

        loadCategories();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restores the loading state before the new request; any categories added
                // earlier stay in the adapter and new ones are appended after them.
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadCategories();
            }
        });
    }

    private void loadCategories(){
        getCategoriesCall().enqueue(new Callback<CategoriesResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<CategoriesResponse> call,
                                           @NonNull Response<CategoriesResponse> response) {
                        // Retrofit gives a null body for a non-2xx response, so that case is
                        // wrapped in an HttpException and routed through the same failure path.
                        CategoriesResponse categoriesResponse = response.body();
                        if (categoriesResponse == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        List<Story> stories = categoriesResponse.getCategories();
                        adapter.addStories(stories);
                        progressBar.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<CategoriesResponse> call, @NonNull Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        showError(t);
                    }
                });
    }

    private void showError(Throwable t){
        // A missing connection takes precedence over a timeout. Any other error leaves errorText
        // as it already was.
        if (!connectivity.isConnected()) {
            errorText.setText(context.getResources().getString(R.string.error_sub_noconnected));
        } else if (t instanceof SocketTimeoutException) {
            errorText.setText(context.getResources().getString(R.string.error_sub_msg));
        }
    }

    private Call<CategoriesResponse> getCategoriesCall(){
        // A Retrofit Call can be executed only once, so each load and retry builds a fresh one.
        return api.getCategories();
    }
}
