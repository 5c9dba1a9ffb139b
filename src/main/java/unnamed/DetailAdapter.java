/*
 * Feeds a RecyclerView with one card per Detail in the caller's list, each showing a title and a
 * thumbnail loaded with Glide from MainActivity.BASE_URL plus the item's image path; tapping
 * either one opens DetailActivity for that item's id. When hasMore is true, the last position is
 * drawn instead as a load-more row that shows a spinner or, after setError(true, ...), an error
 * text with retry controls. The caller appends items through addDetail. A retry click clears the
 * error, rebinds the last row and asks the LoadMoreListener for more data.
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
import com.braratia.cocukmasallari.model.Detail;

import java.util.ArrayList;

public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADMORE = 1;
    /**
     * Checked only for the last position; while it is false, every row is an ordinary card.
     */
    private boolean hasMore = false;
    private boolean hasError = false;
    private Context context;
    /**
     * Kept across calls; setError replaces it only when given a non-null message.
     */
    private String errorMessage;
    /**
     * The caller's list itself, not a copy, so changes made outside also appear here but must be
     * followed by a matching notify call.
     */
    private ArrayList<Detail> details;
    private LoadMoreListener listener;


    public DetailAdapter(Context context, ArrayList<Detail> details, LoadMoreListener listener){
        this.context = context;
        this.details = details;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only TYPE_ITEM and TYPE_LOADMORE are handled, and those are the only values
        // getItemViewType produces.
        RecyclerView.ViewHolder holder=null;
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        View view=null;
        switch (viewType){
            case TYPE_ITEM:
                view=layoutInflater.inflate(com.braratia.cocukmasallari.R.layout.masal_card,parent,false);
                holder=new ItemViewHolder(view);
                break;
            case TYPE_LOADMORE:
                view=layoutInflater.inflate(com.braratia.cocukmasallari.R.layout.masal_progress,parent,false);
                holder=new LoadMoreViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the type check, so even the load-more row needs a real element at the last
        // index of details.
        final Detail detail = details.get(position);

        switch (getItemViewType(position)){
            case TYPE_ITEM:
                final ItemViewHolder itemHolder = (ItemViewHolder)holder;
                itemHolder.title.setText(detail.getTitle());


                // The image is requested asynchronously, cropped to fill 700 by 300 and cached on
                // disk both as source and as transformed result; the listener hides the card's
                // spinner on either outcome.
                Glide.with(context).load(MainActivity.BASE_URL + detail.getImage()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        itemHolder.progress.setVisibility(View.GONE);
                        itemHolder.thumbnail.setImageResource(com.braratia.cocukmasallari.R.drawable.logo);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        itemHolder.progress.setVisibility(View.GONE);
                        return false;
                    }
                }).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(700,300).centerCrop()).into(itemHolder.thumbnail);


                // Listeners are set on every bind and replace those of the item previously bound
                // to a recycled holder, so a tap always opens the item now shown.
                itemHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(detail.getId());
                    }
                });

                itemHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(detail.getId());
                    }
                });
                break;
            case TYPE_LOADMORE:
                final LoadMoreViewHolder loadHolder = (LoadMoreViewHolder)holder;

                // Example: after setError(true, null) with no earlier message, the row shows the
                // error layout with the error_msg_unknown string.
                if (hasError){
                    loadHolder.errorLayout.setVisibility(View.VISIBLE);
                    loadHolder.progress.setVisibility(View.GONE);
                    loadHolder.errorText.setText(errorMessage != null ? errorMessage : context.getString(com.braratia.cocukmasallari.R.string.error_msg_unknown));
                }else{
                    loadHolder.errorLayout.setVisibility(View.GONE);
                    loadHolder.progress.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The id is passed under the extras key "getId", which DetailActivity must read using the same
     * key.
     */
    private void openDetail(int id){
        Intent intent = new Intent(context,DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("getId",id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Example: appending to a list of 5 puts the new item at index 4, and index 4 is the one
     * reported as inserted.
     */
    public void addDetail(Detail detail){
        details.add(detail);
        notifyItemInserted(details.size() -1);
    }

    /**
     * Rebinds only the last position, where the load-more row sits. A null message leaves the
     * previous one in place, so the setError(false, null) made by a retry keeps it for the next
     * error display.
     */
    public void setError(boolean show, @Nullable String message){
        hasError = show;
        notifyItemChanged(details.size() - 1);

        if (message != null){
            errorMessage = message;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 details and hasMore true, position 9 is the load-more row and positions
        // 0 to 8 are cards.
        return (position == details.size() -1 && hasMore)?TYPE_LOADMORE:TYPE_ITEM;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private ImageView thumbnail;

        private TextView title;
        private ProgressBar progress;

        public ItemViewHolder(View itemView){
            super (itemView);
            thumbnail = itemView.findViewById(com.braratia.cocukmasallari.R.id.masal_thumbnail);
            title = itemView.findViewById(com.braratia.cocukmasallari.R.id.masal_title);
            progress = itemView.findViewById(com.braratia.cocukmasallari.R.id.masal_card_progress);
        }

    }

    protected class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ProgressBar progress;
        private TextView errorText;
        private ImageButton retryButton;
        private LinearLayout errorLayout;
        public LoadMoreViewHolder(View itemView){
            super(itemView);

            progress = itemView.findViewById(com.braratia.cocukmasallari.R.id.loadmore_progress);
            retryButton = itemView.findViewById(com.braratia.cocukmasallari.R.id.loadmore_retry);
            errorText = itemView.findViewById(com.braratia.cocukmasallari.R.id.loadmore_errortxt);
            errorLayout = itemView.findViewById(com.braratia.cocukmasallari.R.id.loadmore_errorlayout);

            // Both the retry button and the whole error layout act as retry targets, and one
            // onClick handles them.
            retryButton.setOnClickListener(this);
            errorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case com.braratia.cocukmasallari.R.id.loadmore_errorlayout:
                case com.braratia.cocukmasallari.R.id.loadmore_retry:
                    // Clearing the error first rebinds the last row as a spinner, and only then
                    // does the listener start loading.
                    setError(false, null);
                    listener.onLoadMore();
                    break;
            }
        }
    }
}
