package unnamed;

/**
 * Told by a list adapter's footer retry that the current page should be loaded again.
 */
public interface LoadMoreListener {

    void onLoadMore();

}
