/*
 * Holds suggestions for a list widget in the very list passed to the constructor. addItem and
 * addItems append to that list and notify observers. getCount reports the list size.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braratia.cocukmasallari.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

public class SimpleListAdapter extends BaseAdapter {

    /**
     * Public and shared with the caller, so changes made from outside bypass notifyDataSetChanged.
     */
    public ArrayList<Suggestion> stories;

    public SimpleListAdapter(ArrayList<Suggestion> stories) {
        this.stories = stories;
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void addItem(Suggestion suggestion){
        stories.add(suggestion);
        // Observers are notified after each single add.
        notifyDataSetChanged();
    }

    public void addItems(List<Suggestion> suggestions){
        // Adds one item at a time, so a batch of n items sends n change notifications.
        for (Suggestion suggestion : suggestions){
            addItem(suggestion);
        }
    }

}
