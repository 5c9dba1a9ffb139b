/*
 * Drives MasalActivity, the story list screen, through paging, errors and retry, column counts,
 * search, favourites and the navigation drawer, all against the stub server. Screens are reached
 * by tapping cards on the main screen, by building the activity straight from an intent, or by
 * picking drawer items; a drawer pick finishes the current screen and starts a new one. The
 * helpers count logged requests by their exact "METHOD path" string, so a test can prove a page
 * was fetched a set number of times.
 */
package com.braratia.cocukmasallari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import unnamed.FavoritesStore;

public class StoryScreensTest extends AppTest {

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Matches whole log entries, so a path with a different query string is not counted.
     */
    private long requestsFor(String request) {
        return server.requests.stream().filter(request::equals).count();
    }

    @Test
    public void pagesLoadOnScrollToEndAndFailedPageRetries() throws IOException {
        MasalActivity masal = openCategory("Masallar");
        RecyclerView list = list(masal);
        Launcher.idleUntil(() -> count(list) == 5);
        // Four stories, plus a row of view type 1 at position 4, the row that carries the
        // load-more views.
        assertEquals(1, list.getAdapter().getItemViewType(4));

        // Bringing that row into view reaches the end of the list and loads page 2, giving eight
        // stories and the type-1 row, nine rows in all.
        row(list, 4);
        Launcher.idleUntil(() -> count(list) == 9);
        assertEquals(1, list.getAdapter().getItemViewType(8));

        // With the server down, scrolling to row 8 asks for page 3, and that row shows the
        // load-more error.
        server.unreachable = true;
        Launcher.idleUntil(() -> row(list, 8).findViewById(R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE);
        assertEquals(masal.getString(R.string.error_msg_unknown), text(row(list, 8), R.id.loadmore_errortxt));

        server.unreachable = false;
        // Page 3 requests are counted before the retry, to prove that the retry sends exactly one
        // more.
        long failed = requestsFor("GET /cm/masals/category/Masallar?page=3");
        row(list, 8).findViewById(R.id.loadmore_retry).performClick();
        // Page 3 holds the ninth and last story, so a story replaces the type-1 row: 4 + 4 + 1 =
        // 9, the count shown on the main screen's card.
        Launcher.idleUntil(() -> count(list) == 9 && list.getAdapter().getItemViewType(8) == 0);
        settle();
        assertEquals("Cesur Tavşan", text(row(list, 8), R.id.masal_title));
        assertEquals(failed + 1, requestsFor("GET /cm/masals/category/Masallar?page=3"));
        // Once the last page has arrived, reaching the end fetches no page 4.
        assertEquals(0, requestsFor("GET /cm/masals/category/Masallar?page=4"));

        row(list, 2).findViewById(R.id.masal_thumbnail).performClick();
        // The thumbnail opens the detail screen just as the title does, with story 3 in the
        // "getId" extra.
        assertEquals(3, next(masal, DetailActivity.class).getIntent().getIntExtra("getId", 0));
    }

    @Test
    public void listsShowErrorLayoutWhileUnreachableAndRetryLoads() throws IOException {
        new FavoritesStore(RuntimeEnvironment.getApplication()).addItem("favorites", "3");
        startMain();
        // The favourites list and a category list go through the same error and retry path.
        for (String category : new String[] {"Beğendiklerim", "Masallar"}) {
            server.unreachable = true;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasalActivity.class).putExtra("category", category);
            MasalActivity masal = Robolectric.buildActivity(MasalActivity.class, intent).setup().get();
            View error = masal.findViewById(R.id.error_layout);
            Launcher.idleUntil(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(masal.getString(R.string.error_msg_unknown), text(error, R.id.error_txt_cause));
            server.unreachable = false;
            error.findViewById(R.id.error_btn_retry).performClick();
            // Retry must reach the server again and fill the list.
            Launcher.idleUntil(() -> count(list(masal)) > 0);
        }
    }

    @Test
    public void columnsFollowDensityAndOrientation() {
        Intent stories = new Intent(RuntimeEnvironment.getApplication(), MasalActivity.class).putExtra("category", "Masallar");
        Intent favorites = new Intent(RuntimeEnvironment.getApplication(), MasalActivity.class).putExtra("category", "Beğendiklerim");
        // At xxhdpi the story grid uses three columns in portrait and four in landscape, for both
        // kinds of list.
        RuntimeEnvironment.setQualifiers("xxhdpi");
        for (Intent intent : new Intent[] {stories, favorites}) {
            RuntimeEnvironment.setQualifiers("+port");
            MasalActivity masal = Robolectric.buildActivity(MasalActivity.class, intent).setup().get();
            assertEquals(3, ((GridLayoutManager) list(masal).getLayoutManager()).getSpanCount());
            RuntimeEnvironment.setQualifiers("+land");
            // The activity is not rebuilt here, so the column count must follow
            // onConfigurationChanged alone.
            masal.onConfigurationChanged(masal.getResources().getConfiguration());
            assertEquals(4, ((GridLayoutManager) list(masal).getLayoutManager()).getSpanCount());
            RuntimeEnvironment.setQualifiers("+port");
            masal.onConfigurationChanged(masal.getResources().getConfiguration());
            assertEquals(3, ((GridLayoutManager) list(masal).getLayoutManager()).getSpanCount());
        }
    }

    @Test
    public void searchSuggestsTitlesFiltersAndOpensChosenStory() throws IOException {
        MasalActivity masal = openCategory("Masallar");
        settle();
        MaterialSearchView search = masal.findViewById(R.id.masal_search_view);
        // The suggestion list is the second child of the search view's first child.
        ListView suggestions = (ListView) ((ViewGroup) search.getChildAt(0)).getChildAt(1);
        // Nine suggestions, one for each story of the category.
        Launcher.idleUntil(() -> suggestions.getAdapter().getCount() == 9);

        ((Toolbar) masal.findViewById(R.id.masal_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(search.isSearchOpen());
        assertEquals(View.VISIBLE, search.getVisibility());

        EditText field = search.findViewById(R.id.searchTextView);
        field.setText("sihir");
        // Typing filters the suggestions down to the one title that matches "sihir".
        assertEquals(1, suggestions.getAdapter().getCount());
        InputMethodManager keyboard = (InputMethodManager) masal.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(field, 0);
        // Submitting from the keyboard must hide it.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        suggestions.performItemClick(null, 0, 0);
        // Choosing the suggestion opens story 3 and closes the search.
        assertEquals(3, next(masal, DetailActivity.class).getIntent().getIntExtra("getId", 0));
        assertFalse(search.isSearchOpen());

        ((Toolbar) masal.findViewById(R.id.masal_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // Back with the search open closes the search, not the screen.
        masal.onBackPressed();
        assertFalse(search.isSearchOpen());
        assertFalse(masal.isFinishing());
    }

    @Test
    public void favoritesLoadEachStoredStoryFromCardAndDrawer() throws IOException {
        FavoritesStore store = new FavoritesStore(RuntimeEnvironment.getApplication());
        store.addItem("favorites", "3");
        store.addItem("favorites", "10");
        MasalActivity favorites = openCategory("Beğendiklerim");
        RecyclerView list = list(favorites);
        Launcher.idleUntil(() -> count(list) == 2);
        // Each stored id is fetched once, in its own request.
        assertEquals(1, requestsFor("GET /cm/masals/3"));
        assertEquals(1, requestsFor("GET /cm/masals/10"));
        row(list, 0).findViewById(R.id.masal_title).performClick();
        int opened = next(favorites, DetailActivity.class).getIntent().getIntExtra("getId", 0);
        // The test accepts either stored id in the first row, because their order there is not
        // fixed.
        assertTrue(opened == 3 || opened == 10);

        // Picking favourites from another screen's drawer finishes that screen and opens a
        // favourites list with the same two stories.
        Activity fromDrawer = pick(openCategory("Hikayeler"), R.id.nav_favori);
        assertTrue(fromDrawer.isFinishing());
        Launcher.idleUntil(() -> count(list(next(fromDrawer, MasalActivity.class))) == 2);
    }

    @Test
    public void favoriteMissingOnServerShowsErrorAndRetryShowsEachStoryOnce() {
        FavoritesStore store = new FavoritesStore(RuntimeEnvironment.getApplication());
        // Story 999 is not on the server, so loading the favourites fails as a whole.
        store.addItem("favorites", "999");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasalActivity.class).putExtra("category", "Beğendiklerim");
        MasalActivity favorites = Robolectric.buildActivity(MasalActivity.class, intent).setup().get();
        answered();
        View error = favorites.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(favorites.getString(R.string.error_msg_unknown), text(error, R.id.error_txt_cause));

        // Adds a favourite that does exist; each retry must show one row, not add story 3 again on
        // top of the earlier row.
        store.addItem("favorites", "3");
        for (int retry = 0; retry < 2; retry++) {
            error.findViewById(R.id.error_btn_retry).performClick();
            answered();
            assertEquals(1, count(list(favorites)));
        }
        // One request for story 3 per retry.
        assertEquals(2, requestsFor("GET /cm/masals/3"));
    }

    /** Draws frames until the drawer's slide has ended, as the screen would. */
    private static void settleDrawer(Activity activity) {
        // The drawer's slide moves on as frames are drawn, so each of the 30 rounds idles 100 ms
        // of the looper and draws the window once, about three seconds in all.
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            settle();
            screen.draw(canvas);
        }
    }

    private static MasalActivity pick(MasalActivity masal, int item) {
        DrawerLayout drawer = masal.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation; the item selection itself must close it.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = masal.findViewById(R.id.masal_nav_view);
        // Calls the listener directly instead of tapping the menu view.
        masal.onNavigationItemSelected(nav.getMenu().findItem(item));
        settleDrawer(masal);
        // Every pick must leave the drawer closed.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return masal;
    }

    @Test
    public void drawerOpensCategoriesSharesRatesAndClosesOnBack() throws IOException {
        MasalActivity masal = openCategory("Masallar");
        int[] items = {R.id.nav_masallar, R.id.nav_fikralar, R.id.nav_keloglan, R.id.nav_karagoz, R.id.nav_ezop,
                R.id.nav_andersen, R.id.nav_fontaine, R.id.nav_hikayeler, R.id.nav_sesli_masallar};
        String[] categories = {"Masallar", "Fıkralar", "Keloğlan Masalları", "Karagöz ve Hacivat", "Ezop Masalları",
                "Andersen Masalları", "La Fontaine Masalları", "Hikayeler", "Sesli Masallar"};
        for (int i = 0; i < items.length; i++) {
            // Each category pick finishes its screen, so a fresh screen is built for every item.
            MasalActivity screen = Robolectric.buildActivity(MasalActivity.class, masal.getIntent()).setup().get();
            pick(screen, items[i]);
            assertTrue(screen.isFinishing());
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(categories[i], intent.getStringExtra("category"));
        }

        pick(masal, R.id.nav_favori);
        // With nothing stored, the favourites item shows a toast and keeps the screen open.
        assertEquals("Henüz bir masal beğenmediniz.", ShadowToast.getTextOfLatestToast());
        assertFalse(masal.isFinishing());

        pick(masal, R.id.nav_share_app);
        Intent chooser = shadowOf(masal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing goes through a chooser that wraps a text intent.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("tavsiye ederim"));

        pick(masal, R.id.nav_puan);
        // Rating opens the store page.
        assertTrue(shadowOf(masal).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        DrawerLayout drawer = masal.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press closes the open drawer; only the second one finishes the screen.
        masal.onBackPressed();
        settleDrawer(masal);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(masal.isFinishing());
        masal.onBackPressed();
        assertTrue(masal.isFinishing());
    }
}
