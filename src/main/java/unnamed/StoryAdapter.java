/*
 * Shows story summaries as cards in a RecyclerView, with an optional load-more row at the end. The
 * row is an empty StorySummary appended to the same list. While loadingMore is set, the last
 * position is reported as view type 1. A controller adds pages with addStories, toggles the row
 * with showLoadMore and removeLoadMore, and reports a failed page with setError. Tapping the row's
 * error view clears the error and calls the listener's onLoadMore. Tapping a card's image or title
 * opens the detail screen for that story id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.braratia.cocukmasallari.DetailActivity;
import com.braratia.cocukmasallari.MainActivity;
import com.braratia.cocukmasallari.R;
import com.braratia.cocukmasallari.model.StorySummary;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is stored and changed in place; it is not copied.
     */
    private ArrayList<StorySummary> stories;
    private LoadMoreListener listener;

    /**
     * Set only by showLoadMore and cleared by removeLoadMore; getItemViewType depends on it.
     */
    private boolean loadingMore = false;
    private boolean showError = false;
    /**
     * Only replaced by a non-null message, so a setError call with null keeps the previous text.
     */
    private String errorMessage;

    public StoryAdapter(Context context, ArrayList<StorySummary> stories, LoadMoreListener listener){
        this.context = context;
        this.stories = stories;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType only produces 0 and 1, the two cases handled here.
        switch (viewType){
            case 0:
                View masalView = inflater.inflate(R.layout.masal_card,parent,false);
                holder = new StoryViewHolder(masalView);
                break;
            case 1:
                View loadMoreView = inflater.inflate(R.layout.masal_progress,parent,false);
                holder = new LoadMoreViewHolder(loadMoreView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For the load-more position this is the empty placeholder, which the type 1 branch does
        // not use.
        final StorySummary story = stories.get(position);
        switch (getItemViewType(position)){
            case 0:
                final StoryViewHolder storyHolder = (StoryViewHolder) holder;
                // The card's spinner stays visible until one of the Glide listener callbacks below
                // hides it.
                storyHolder.progressBar.setVisibility(View.VISIBLE);
                storyHolder.title.setText(story.getTitle());
                Glide.with(context)
                        .load(MainActivity.imageBaseUrl + story.getThumbnail())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                storyHolder.progressBar.setVisibility(View.GONE);
                                storyHolder.thumbnail.setImageResource(R.drawable.logo);
                                // Returning true tells Glide the failure is handled, so it does
                                // not set its own error image; the logo is set instead.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                storyHolder.progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide place the loaded image into the view,
                                // with the cross-fade.
                                return false;
                            }
                        })
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(500, 200).centerCrop()).into(storyHolder.thumbnail);
                storyHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the image and the title open the same story.
                        openStoryDetail(story.getId());
                    }
                });
                storyHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openStoryDetail(story.getId());
                    }
                });
            break;
            case 1:
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                // The error branch hides the spinner; the normal branch shows the spinner and
                // hides the error view.
                if (showError) {
                    loadMoreViewHolder.errorLayout.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                    loadMoreViewHolder.errorText.setText(errorMessage != null ?
                            errorMessage :
                            context.getString(R.string.error_msg_unknown));
                } else {
                    loadMoreViewHolder.errorLayout.setVisibility(View.GONE);
                    loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
            break;
        }
    }

    private void openStoryDetail(int id){
        Intent intent = new Intent(context, DetailActivity.class);
        Bundle extras = new Bundle();
        // The detail screen receives the id as an int under the key getId.
        extras.putInt("getId", id);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    public void addStory(StorySummary story){
        stories.add(story);
        // Notifies only the one new last position rather than the whole list.
        notifyItemInserted(stories.size()-1);
    }

    public void addStories(List<StorySummary> stories){
        // Each story is inserted and notified on its own, so n stories give n insert
        // notifications.
        for (StorySummary story : stories){
            addStory(story);
        }
    }

    public void showLoadMore(){
        // The flag is set before the placeholder is added, so the new last position is already
        // reported as type 1.
        loadingMore = true;
        addStory(new StorySummary());
    }

    public void removeLoadMore(){
        // Cleared first, so the real story that becomes last afterwards goes back to type 0.
        loadingMore = false;
        int position = stories.size() - 1;
        StorySummary story = getStory(position);
        if (story != null){
            stories.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setError(boolean showError, @Nullable String errorMessage){
        this.showError = showError;
        // Only the last position, the load-more row, is rebound to show or hide the error.
        notifyItemChanged(stories.size() - 1);
        if (errorMessage != null){
            this.errorMessage = errorMessage;
        }
    }

    public StorySummary getStory(int pos){
        // Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
        return stories.get(pos);
    }

    // While loading more, the last item is the load-more row (type 1); all others are stories (type 0).
    @Override
    public int getItemViewType(int position) {
        return position == stories.size() - 1 && loadingMore ?
                1 :
                0;
    }

    /**
     * Both the retry button and the whole error area trigger the same retry.
     */
    protected class LoadMoreViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        private ProgressBar progressBar;
        private LinearLayout errorLayout;
        private TextView errorText;
        private ImageButton retryButton;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadmore_progress);
            retryButton = itemView.findViewById(R.id.loadmore_retry);
            errorText = itemView.findViewById(R.id.loadmore_errortxt);
            errorLayout = itemView.findViewById(R.id.loadmore_errorlayout);
            retryButton.setOnClickListener(this);
            errorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:
                    // The error is cleared before reloading, so the row returns to its spinner
                    // while the listener fetches again.
                    setError(false, null);
                    listener.onLoadMore();
                break;
            }
        }
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder{
        /**
         * Thumbnail and title are the click targets; the progress bar covers the time the image is
         * loading.
         */
        private ImageView thumbnail;
        private TextView title;
        private ProgressBar progressBar;

        public StoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.masal_thumbnail);
            title = itemView.findViewById(R.id.masal_title);
            progressBar = itemView.findViewById(R.id.masal_card_progress);
        }
    }
}
