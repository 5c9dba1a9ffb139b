// Stand-in for the materialsearchview library, which no registry here serves, with the members the
// app calls: a search field (id searchTextView) over a list of the
// suggestions that contain the typed text. Hidden until its menu item opens it.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braratia.cocukmasallari.R;

import java.util.Locale;

public class MaterialSearchView extends FrameLayout {

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText searchText;
    private final ListView suggestionList;
    private final ArrayAdapter<String> adapter;
    private String[] suggestions = new String[0];
    private boolean ellipsize;
    private boolean open;
    private SearchViewListener listener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchText = new EditText(context);
        searchText.setId(R.id.searchTextView);
        searchText.setSingleLine(true);
        searchText.setTextColor(Color.WHITE);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatches();
            }
        });
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setSingleLine(ellipsize);
                row.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
                return row;
            }
        };
        suggestionList = new ListView(context);
        suggestionList.setBackgroundColor(Color.WHITE);
        suggestionList.setAdapter(adapter);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(searchText);
        column.addView(suggestionList);
        addView(column);
        setVisibility(GONE);
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showSearch();
                return true;
            }
        });
    }

    public void setSuggestions(String[] suggestions) {
        this.suggestions = suggestions;
        showMatches();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        suggestionList.setOnItemClickListener(listener);
    }

    public void setCursorDrawable(int drawable) {
        searchText.setTextCursorDrawable(drawable);
    }

    public void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
    }

    public boolean isSearchOpen() {
        return open;
    }

    /**
     * Closes the search and clears its text.
     */
    public void closeSearch() {
        if (open) {
            open = false;
            searchText.setText("");
            setVisibility(GONE);
            if (listener != null) {
                listener.onSearchViewClosed();
            }
        }
    }

    private void showSearch() {
        if (!open) {
            open = true;
            setVisibility(VISIBLE);
            searchText.requestFocus();
            if (listener != null) {
                listener.onSearchViewShown();
            }
        }
    }

    /**
     * Keeps each suggestion that contains the typed text anywhere, ignoring case, and keeps all of
     * them while the field is empty; the library's own adapter keeps only suggestions that start
     * with the typed text and lists none for an empty field.
     */
    private void showMatches() {
        String query = searchText.getText().toString().toLowerCase(Locale.ROOT);
        adapter.clear();
        for (String suggestion : suggestions) {
            if (suggestion.toLowerCase(Locale.ROOT).contains(query)) {
                adapter.add(suggestion);
            }
        }
    }
}
