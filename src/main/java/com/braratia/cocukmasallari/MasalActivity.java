/*
 * Story-list screen for the single category passed in the launching intent's "category" extra. The
 * favorites category "Beğendiklerim" gets a FavoritesController grid and no search. Any other
 * category gets a CategoryStoriesController grid and a MaterialSearchView, whose suggestions are
 * filled asynchronously from that category's story list fetched through Retrofit. Drawer items
 * change category by finishing this activity and starting a new one with another extra. Several
 * methods branch on the same favorites check, so searchView, gridController and masalService are
 * set only for non-favorites categories.
 */
package com.braratia.cocukmasallari;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.braratia.cocukmasallari.api.ApiClient;
import com.braratia.cocukmasallari.model.Suggestion;
import com.braratia.cocukmasallari.model.SuggestionsResponse;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import unnamed.CategoryStoriesController;
import unnamed.CategoryStoryListApi;
import unnamed.FavoritesController;
import unnamed.FavoritesStore;
import unnamed.SimpleListAdapter;

public class MasalActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created only for non-favorites categories.
     */
    private CategoryStoryListApi masalService;
    private String category;

    private MaterialSearchView searchView;
    /**
     * Holds the fetched stories; its stories list supplies the suggestion titles and maps a tapped
     * title back to a story id.
     */
    private SimpleListAdapter masalAdapter;

    private CategoryStoriesController gridController;
    /**
     * Exactly one of these two controllers is created, depending on whether the category is
     * favorites.
     */
    private FavoritesController favoritesGridController;

    private FavoritesStore favoritesStore;
    /**
     * Titles in adapter order, rebuilt when the story list arrives.
     */
    private String[] suggestions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masal);

        // configure font path
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/lobstertwo.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // initialize views
        Toolbar toolbar = findViewById(R.id.masal_toolbar);

        // get category from nav view
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry extras with a "category" string; the later category.equals calls
        // need it non-null.
        category = bundle.getString("category");

        // The toolbar's own title is blanked because the custom TextView below shows the category
        // name.
        toolbar.setTitle("");
        TextView tv = toolbar.findViewById(R.id.masal_toolbar_title);
        tv.setText(category);
        tv.setTextColor(Color.WHITE);

        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Syncs the drawer indicator with the drawer's current open or closed state.
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.masal_nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // load favorites
        favoritesStore = new FavoritesStore(this);

        // initialize FavoritesController class
        if (category.equals("Beğendiklerim")) {
            // Favorites use their own controller and skip the network list and the search view.
            favoritesGridController = new FavoritesController(this, this);
            favoritesGridController.init();
        } else {

            // initialize CategoryStoriesController class
            gridController = new CategoryStoriesController(this, this, category);
            gridController.init();

            masalService = ApiClient.getClient().create(CategoryStoryListApi.class);

            // Starts empty so the asynchronous response can append to it.
            masalAdapter = new SimpleListAdapter(new ArrayList<Suggestion>());

            // The request is enqueued before searchView is looked up. Its callback reads
            // searchView, which is assigned by then because Retrofit on Android delivers callbacks
            // on the main thread after onCreate returns.
            loadMasalList();

            searchView = findViewById(R.id.masal_search_view);
            searchView.setCursorDrawable(R.drawable.cursor_white);
            searchView.setEllipsize(true);

            // initialize search view
            searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
                @Override
                public void onSearchViewShown() {
                    // Makes sure the search view is visible whenever the library reports it as
                    // shown.
                    searchView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSearchViewClosed() {
                }
            });

            // Must run after searchView has been assigned above.
            setupSearchEditor();
        }
    }


    /**
     *
     * setup search editor action listener to hide the keyboard on search
     *
     */
    private void setupSearchEditor() {
        // searchTextView is the text field inside the search view's own layout.
        final EditText searchEditText = searchView.findViewById(R.id.searchTextView);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard and consumes the event; any other
                // action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // hide virtual keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The no-extract-UI flag keeps the keyboard from opening a full-screen editor in
        // landscape.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }


    /**
     *
     * attach Calligraphy to views
     *
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        // One intent serves every category item; only the extra differs.
        Intent intent = new Intent(getApplicationContext(), MasalActivity.class);

        if (id == R.id.nav_favori) { // favori masallarım
            // Favorites are not started here; the check below decides whether to open them.
            intent.putExtra("category", "Beğendiklerim");
        } else if (id == R.id.nav_masallar) { // masallar
            intent.putExtra("category", "Masallar");
            // Finishing before starting replaces the current list, so back does not return to the
            // previous category.
            finish();
            startActivity(intent);
        } else if (id == R.id.nav_fikralar) { // fikralar
            intent.putExtra("category", "Fıkralar");
            finish();
            startActivity(intent);
        } else if (id == R.id.nav_keloglan) { // keloğlan masalları
            intent.putExtra("category", "Keloğlan Masalları");
            finish();
            startActivity(intent);
        } else if (id == R.id.nav_karagoz) { // karagoz ve hacivat
            intent.putExtra("category", "Karagöz ve Hacivat");
            finish();
            startActivity(intent);
        } else if (id == R.id.nav_ezop) { // ezop masalları
            intent.putExtra("category", "Ezop Masalları");
            finish();
            startActivity(intent);
        } else if (id == R.id.nav_andersen) { // andersen masalları
            intent.putExtra("category", "Andersen Masalları");
            finish();
            startActivity(intent);
        } else if (id == R.id.nav_fontaine) { // la fontaine
            intent.putExtra("category", "La Fontaine Masalları");
            finish();
            startActivity(intent);
        } else if (id == R.id.nav_hikayeler) { // hikayeler
            intent.putExtra("category", "Hikayeler");
            finish();
            startActivity(intent);
        } else if (id == R.id.nav_sesli_masallar) { // sesli masallar
            intent.putExtra("category", "Sesli Masallar");
            finish();
            startActivity(intent);
        } else if (id == R.id.nav_share_app) { // share app
            shareApp();
        } else if (id == R.id.nav_puan) { // rate app
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
            // Opens the store listing through the market URI scheme.
            playStoreIntent.setData(Uri.parse("market://details?id=com.example.fairytales"));
            startActivity(playStoreIntent);
        }

        // check if the user likes any element if category is favorites
        if (id == R.id.nav_favori) {
            // With no favorites stored, a toast is shown and this screen stays; otherwise it is
            // replaced by the favorites list.
            if (favoritesStore.getArray("favorites").length == 0) {
                Toast.makeText(this, "Henüz bir masal beğenmediniz.", Toast.LENGTH_SHORT).show();
            } else {
                finish();
                startActivity(intent);
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed for every item, including when the favorites toast is shown.
        drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the selection as handled.
        return true;
    }



    private void loadMasalList() {

        Call<SuggestionsResponse> call = createMasalCall();
        call.enqueue(new Callback<SuggestionsResponse>() {
            @Override
            public void onResponse(@NonNull Call<SuggestionsResponse> call, @NonNull Response<SuggestionsResponse> response) {

                // A missing body, for example on an error status, is routed to onFailure, which
                // ignores it, so suggestions stay empty.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // get adapter
                List<Suggestion> data = response.body().getSuggestions();
                // Appends the fetched stories; the title array is then built from the adapter's
                // whole list.
                masalAdapter.addItems(data);

                // attach adapter
                suggestions = new String[masalAdapter.getCount()];
                // Example: with three stories the array gets three titles at indices 0 to 2, in
                // adapter order.
                for (int i = 0; i < masalAdapter.getCount(); i++) {
                    suggestions[i] = masalAdapter.stories.get(i).getTitle();
                }

                searchView.setSuggestions(suggestions);

                // set on suggestion click listener
                searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        String item = (String) adapterView.getItemAtPosition(i);
                        // A tapped suggestion is matched back to stories by exact title. Each
                        // match starts DetailActivity with that story's id under "getId", so
                        // duplicate titles open one screen per match.
                        for (int j = 0; j < masalAdapter.getCount(); j++) {
                            if (masalAdapter.stories.get(j).getTitle().equals(item)) {
                                Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("getId", masalAdapter.stories.get(j).getId());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                searchView.closeSearch();
                            }
                        }
                    }
                });
            }

            // Failures are ignored; the search view simply has no suggestions.
            @Override
            public void onFailure(@NonNull Call<SuggestionsResponse> call, @NonNull Throwable t) {
            }
        });
    }


    public void shareApp() {
        // Any exception while building or launching the share chooser is discarded.
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Kullandigim uygulama");
            String sAux = "Kullandığım güzel bir ( Sesli ) Çocuk Masalları uygulaması, tavsiye ederim\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=com.example.fairytales";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "Birini seçin"));
        } catch (Exception e) {
        }
    }


    private Call<SuggestionsResponse> createMasalCall() {
        // Requests the story list for this screen's category.
        return masalService.getCategoryStoryList(category);
    }



    /**
     * called when screen orientation changes
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape mode
            // Only the controller matching the category exists, so the same favorites check picks
            // which one to relayout.
            if (!category.equals("Beğendiklerim")) {
                gridController.updateLayout(true);
            } else {
                favoritesGridController.updateLayout(true);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // portrait mode
            if (!category.equals("Beğendiklerim")) {
                gridController.updateLayout(false);
            } else {
                favoritesGridController.updateLayout(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The search menu is only inflated when searchView exists; for favorites, searchView is
        // never assigned.
        if (!category.equals("Beğendiklerim")) {
            getMenuInflater().inflate(R.menu.main_menu, menu);

            MenuItem item = menu.findItem(R.id.action_search);
            // Linking the menu item lets the search view open when the item is tapped.
            searchView.setMenuItem(item);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // The search item is consumed here because the linked search view handles opening.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Favorites have no search view, so back only closes an open drawer or falls through to
        // the default.
        if (category.equals("Beğendiklerim")) { // back press for favorite masallar
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } else { // back press for standart lists
            // For other lists, back first closes search, then closes the drawer, and only then
            // leaves the screen.
            if (searchView.isSearchOpen()) {
                searchView.closeSearch();
            } else if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }


    /**
     *
     * called when the activity is paused
     *
     */
    @Override
    protected void onPause() {
        // Pauses image requests before the superclass pause; onResume resumes them.
        Glide.with(this).pauseRequests();
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }
}
