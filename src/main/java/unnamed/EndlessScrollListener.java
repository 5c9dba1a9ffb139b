package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once the list is scrolled to its last item, unless a page is loading or the
 * last page has already arrived.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The layout manager is read from the list on every scroll, because a rotation installs a new
     * one after this listener was added.
     */
    public EndlessScrollListener(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (!isLoading() && !isLastPage()
                && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    protected abstract void onLoadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
