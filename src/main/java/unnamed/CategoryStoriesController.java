/*
 * Shows one category's stories in a grid that loads page by page. init wires the views, a
 * StoryAdapter, a scroll listener and the API client, then requests the first page. A
 * scroll-triggered load advances page and calls loadNextPage. Each success appends stories and
 * either adds a load-more row or marks the end. The page, loadingMore and reachedEnd fields are
 * shared by the scroll listener, both load methods and the adapter's retry path, which calls
 * onLoadMore. The column count comes from screen density and orientation.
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
import com.braratia.cocukmasallari.model.MasalsResponse;
import com.braratia.cocukmasallari.model.Pagination;
import com.braratia.cocukmasallari.model.StorySummary;

import java.util.ArrayList;
import java.util.List;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CategoryStoriesController implements LoadMoreListener{

    private Context context;
    private Activity activity;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private StoryAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private CategoryStoriesApi api;
    private LinearLayout errorLayout;
    private Button retryButton;
    private TextView errorText;
    private ConnectivityChecker connectivity;
    /**
     * Kept from the first page's response; later pages read their pagination into a local variable
     * instead.
     */
    private Pagination pagination;
    private String categoryId;
    /**
     * 1-based page sent with every request. The scroll listener advances it before each next-page
     * load. A failed load leaves it unchanged, so a retry asks for that same page again.
     */
    private int page = 1;
    /**
     * Set when a scroll-triggered load starts and cleared only when that page arrives; the scroll
     * listener reads it through isLoading.
     */
    private boolean loadingMore = false;
    /**
     * Becomes true once the last page has been loaded; the scroll listener reads it through
     * isLastPage.
     */
    private boolean reachedEnd = false;
    private int spanCount = 2;
    /**
     * Portrait column count for this density, kept so updateLayout can restore it after a
     * landscape increase.
     */
    private int defaultSpanCount = 2;

    public CategoryStoriesController(Context context, Activity activity, String categoryId) {
        this.context = context;
        this.activity = activity;
        this.categoryId = categoryId;
    }

    public void init(){
        errorLayout = activity.findViewById(R.id.error_layout);
        recyclerView = activity.findViewById(R.id.recycler_view);
        progressBar = activity.findViewById(R.id.masal_progress);
        retryButton = activity.findViewById(R.id.error_btn_retry);
        errorText = activity.findViewById(R.id.error_txt_cause);
        connectivity = new ConnectivityChecker(context);

        // The adapter is created before computeSpanCount because the span lookup queries the
        // adapter's view types.
        adapter = new StoryAdapter(context, new ArrayList<StorySummary>(), this);
        computeSpanCount();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The three overrides tie the scroll listener to this controller's state: onLoadMore marks
        // a load as running and moves to the next page, and the other two report reachedEnd and
        // loadingMore.
        recyclerView.addOnScrollListener(new EndlessScrollListener(recyclerView, layoutManager) {
            @Override
            protected void onLoadMore() {
                loadingMore = true;
                page++;
                loadNextPage();
            }

            @Override
            public boolean isLastPage() {
                return reachedEnd;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }
        });
        api = ApiClient.getClient().create(CategoryStoriesApi.class);

        loadFirstPage();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry here runs loadFirstPage, which requests the page number currently held in
                // page.
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadFirstPage();
            }
        });
    }

    private void computeSpanCount(){
        // Maps the density bucket to portrait columns: up to hdpi gives 1, xhdpi 2, xxhdpi 3,
        // xxxhdpi 4, and any other value 2. For example, xxhdpi in landscape ends with 3 + 1 = 4
        // columns.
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

        // Saved before updateLayout runs, because the landscape branch adds to spanCount.
        defaultSpanCount = spanCount;

        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE){
            updateLayout(true);
        } else {
            updateLayout(false);
        }
    }

    /**
     * Landscape adds one column to the current spanCount; portrait resets it to defaultSpanCount.
     * Each call builds and attaches a new GridLayoutManager.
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

    private void loadFirstPage(){
        getPageCall().enqueue(new Callback<MasalsResponse>() {
            @Override
            public void onResponse(@NonNull Call<MasalsResponse> call,
                                   @NonNull Response<MasalsResponse> response) {
                // Retrofit returns a null body for a non-2xx response, so that case goes through
                // onFailure as an HttpException.
                MasalsResponse masalsResponse = response.body();
                if (masalsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                List<StorySummary> stories = masalsResponse.getMasals();
                pagination = masalsResponse.getPagination();
                adapter.addStories(stories);
                progressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // For example, page 1 with a last page of 3 appends a load-more row. When page has
                // reached the last page, no row is added and scrolling stops asking for more.
                if (page < pagination.getLastPage()){
                    adapter.showLoadMore();
                } else {
                    reachedEnd = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<MasalsResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(getErrorMessage(t));
            }
        });
    }

    private void loadNextPage(){
        getPageCall().enqueue(new Callback<MasalsResponse>() {
            @Override
            public void onResponse(@NonNull Call<MasalsResponse> call,
                                   @NonNull Response<MasalsResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The placeholder row is removed before the new stories are appended, then added
                // back at the end. For example, 10 stories plus the row make 11 items; after
                // removal there are 10, after 10 more there are 20, and with the new row 21.
                adapter.removeLoadMore();
                // Cleared here so the scroll listener can start the next page.
                loadingMore = false;
                MasalsResponse masalsResponse = response.body();
                List<StorySummary> stories = masalsResponse.getMasals();
                Pagination paginationData = masalsResponse.getPagination();
                adapter.addStories(stories);
                // The next page is offered whenever page differs from the reported last page.
                if (page != paginationData.getLastPage()) {
                    adapter.showLoadMore();
                } else {
                    reachedEnd = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<MasalsResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                // On failure, loadingMore stays true and page stays advanced, so scrolling does
                // not start another load. The load-more row switches to its error view, and
                // tapping it reaches onLoadMore below.
                adapter.setError(true, getErrorMessage(t));
            }
        });
    }

    private String getErrorMessage(Throwable e){
        String errorMessage = context.getResources().getString(R.string.error_msg_unknown);
        // Starts from the unknown-error text. No connection overrides it first, then a timeout;
        // every other error keeps the unknown text.
        if (!connectivity.isConnected()) {
            errorMessage = context.getResources().getString(R.string.error_sub_noconnected);
        } else if (e instanceof SocketTimeoutException) {
            errorMessage = context.getResources().getString(R.string.error_sub_msg);
        }
        return errorMessage;
    }

    private Call<MasalsResponse> getPageCall(){
        // Reads categoryId and page when it is called, so each request carries the current page; a
        // new Call is needed because each one runs only once.
        return api.getStoriesByCategory(categoryId, page);
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }
}
