/*
 * Shows one card per Story category with its name, a count label and a Glide-loaded thumbnail; a
 * tap on any of these three views opens MasalActivity for that category. Stories arrive through
 * addStory or addStories, which append to the caller's list and report each insertion. The
 * favorites category, named "Beğendiklerim", is appended only when the FavoritesStore created at
 * construction holds a non-empty "favorites" array.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.braratia.cocukmasallari.MainActivity;
import com.braratia.cocukmasallari.MasalActivity;
import com.braratia.cocukmasallari.model.Story;

import java.util.ArrayList;
import java.util.List;

public class MainCardAdapter extends RecyclerView.Adapter {
    private ArrayList<Story> items;
    private Context context;
    private FavoritesStore favoritesStore;



    public MainCardAdapter(Context context, ArrayList<Story> items){
        this.context = context;
        this.items = items;
        // Created once per adapter and checked each time a favorites story is added.
        favoritesStore = new FavoritesStore(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateCard(parent,viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindCard((CardViewHolder)holder,position);
    }

    /**
     * viewType is ignored, and every position uses the main_card layout.
     */
    public CardViewHolder inflateCard(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.braratia.cocukmasallari.R.layout.main_card,parent,false);
        return new CardViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    public void bindCard(final CardViewHolder holder, @SuppressLint("RecyclerView") int position){
        final Story story = items.get(position);
        holder.title.setText(story.getName());

        // The story name serves as the category key, both for the label chosen below and for the
        // screen openCategory opens.
        String category = story.getName();

        // The count label depends on the category; the favorites card shows none
            switch(category) {
                // Example: a story named "Fıkralar" with count 12 gets the label "12 Fıkra"; any
                // name not listed falls to the default, such as "7 Masal".
                case "Hikayeler":
                    holder.size.setText(story.getCount() + " Hikaye");
                    break;
                case "Fıkralar":
                    holder.size.setText(story.getCount() + " Fıkra");
                    break;
                case "Beğendiklerim":
                    holder.size.setText("");
                    break;
                default:
                    holder.size.setText(story.getCount() + " Masal");
            }

        Glide.with(context).load(MainActivity.BASE_URL + story.getImage()).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progress.setVisibility(View.GONE);
                holder.thumbnail.setImageResource(com.braratia.cocukmasallari.R.drawable.logo);
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progress.setVisibility(View.GONE);
                return false;
            }
        }).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(700,250).centerCrop()).into(holder.thumbnail);

        // Title, thumbnail and count label all open the same category; listeners are replaced on
        // each bind, so a recycled card opens its current story.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(story.getName());
            }
        });

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(story.getName());
            }
        });

        holder.size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(story.getName());
            }
        });
    }
    private void openCategory(String category){
        Intent intent = new Intent(context,MasalActivity.class);
        Bundle bundle = new Bundle();
        // MasalActivity receives the category name under the extras key "category".
        bundle.putString("category",category);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addStory(Story story){

        // Favorites are checked only when the story is added; nothing here removes the card if the
        // favorites later become empty.
        if (story.getName().equals("Beğendiklerim")){
            if (hasFavorites()){
                items.add(story);
            }else{
                // Nothing was added, so no insertion is reported.
                return;
            }
        }else{
            items.add(story);
        }

        // Reports the new last index; for example, after the list grows from 3 to 4 items, index 3
        // is reported.
        notifyItemInserted(items.size() - 1);
    }

    public void addStories(List<Story> stories){
        // Each story is added and reported on its own, so a skipped favorites entry leaves no gap
        // in the reported positions.
        for (Story story : stories){
            addStory(story);
        }
    }

    private boolean hasFavorites(){
        // True when the stored array has at least one element.
        return favoritesStore.getArray("favorites").length != 0;
    }



    public class CardViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private ImageView thumbnail;
        private TextView size;
        private ProgressBar progress;

        /**
         * Private, so only the enclosing adapter, through inflateCard, creates holders.
         */
        private CardViewHolder(View itemView){
            super(itemView);
            title = itemView.findViewById(com.braratia.cocukmasallari.R.id.title);
            thumbnail = itemView.findViewById(com.braratia.cocukmasallari.R.id.thumbnail);
            size = itemView.findViewById(com.braratia.cocukmasallari.R.id.size);
            progress = itemView.findViewById(com.braratia.cocukmasallari.R.id.main_card_progress);

        }
    }



}
