/*
 * Every add or remove reads the whole list from the "favorites" preferences file, changes it in
 * memory and writes the whole list back as JSON. No copy is kept between calls, so there is
 * nothing to keep in sync.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Keeps lists of story ids in SharedPreferences, each list as a JSON array under its key.
 */
public class FavoritesStore {

    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public FavoritesStore(Context context) {
        preferences = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    /**
     * Empty when nothing is stored under the key.
     */
    public String[] getArray(String key) {
        return getList(key).toArray(new String[0]);
    }

    public void addItem(String key, String item) {
        ArrayList<String> items = getList(key);
        // Duplicates are skipped, so adding "3" twice leaves ["3"] and the second call writes
        // nothing.
        if (!items.contains(item)) {
            items.add(item);
            putList(key, items);
        }
    }

    public void removeItem(String key, String item) {
        ArrayList<String> items = getList(key);
        // Nothing is written when the item was not in the list.
        if (items.remove(item)) {
            putList(key, items);
        }
    }

    private ArrayList<String> getList(String key) {
        // A key that was never written yields an empty list, not null.
        String json = preferences.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The anonymous TypeCapture subclass carries the generic type ArrayList<String> for Gson.
        return gson.fromJson(json, new TypeCapture<ArrayList<String>>() {}.getType());
    }

    private void putList(String key, ArrayList<String> items) {
        // apply writes to disk later but updates the in-memory preferences at once, so the next
        // getArray already sees the change.
        preferences.edit().putString(key, gson.toJson(items)).apply();
    }
}
