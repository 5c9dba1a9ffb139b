/*
 * Checks MainActivity's category grid, its error and retry states, rotation, the collapsing
 * toolbar, the double-back exit and the rating prompt, all against the stub server. Rows are read
 * by scrolling each one into view, because the RecyclerView binds holders only for visible rows.
 * The rating tests build the activity again and again and rely on launch counts and the clock
 * carrying over between launches within one test.
 */
package com.braratia.cocukmasallari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import unnamed.FavoritesStore;

public class MainScreenTest extends AppTest {

    /**
     * Each card becomes "title|size", so a card whose size text is empty ends in a bare bar.
     */
    private static List<String> cards(MainActivity main) {
        RecyclerView grid = list(main);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View card = row(grid, i);
            cards.add(text(card, R.id.title) + "|" + text(card, R.id.size));
        }
        return cards;
    }

    @Test
    public void showsCategoriesWithCountsAndFavoritesCardOnlyOnceOneIsStored() throws IOException {
        // Without a stored favourite, only the five categories from the server appear, in this
        // order.
        List<String> expected = new ArrayList<>(Arrays.asList("Masallar|9 Masal", "Hikayeler|2 Hikaye",
                "Fıkralar|2 Fıkra", "Keloğlan Masalları|1 Masal", "Ezop Masalları|1 Masal"));
        assertEquals(expected, cards(startMain()));

        // Storing one favourite adds a sixth card whose size text is empty.
        new FavoritesStore(RuntimeEnvironment.getApplication()).addItem("favorites", "3");
        MainActivity main = startMain();
        expected.add("Beğendiklerim|");
        assertEquals(expected, cards(main));

        // Clicking a card's title, not only its thumbnail, opens the category screen with the
        // category's name as the "category" extra.
        row(list(main), 1).findViewById(R.id.title).performClick();
        assertEquals("Hikayeler", next(main, MasalActivity.class).getIntent().getStringExtra("category"));
    }

    @Test
    public void failedLoadShowsErrorTextAndRetryLoadsGrid() throws IOException {
        server.unreachable = true;
        MainActivity main = startMain();
        View error = main.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.error_msg_unknown), text(error, R.id.error_txt_cause));
        // Counts every item inserted after the first failure, to show that the retry adds the five
        // cards once.
        int[] inserted = {0};
        list(main).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });

        // With no active network, ConnectivityChecker reports offline and the cause text switches
        // to the no-connection message.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.error_btn_retry).performClick();
        // Waits for the retried load to fail and the error layout to show.
        Launcher.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.error_sub_noconnected), text(error, R.id.error_txt_cause));

        server.unreachable = false;
        main.findViewById(R.id.error_btn_retry).performClick();
        Launcher.idleUntil(() -> list(main).getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, error.getVisibility());
        // the favourites card is left out, with nothing stored, and so is its insertion
        assertEquals(5, inserted[0]);
    }

    @Test
    public void timeoutShowsTimeoutText() throws IOException {
        // The answer is held back for 11 seconds, and the screen is expected to show the
        // error_sub_msg cause for it.
        server.delayMillis = 11000;
        MainActivity main = startMain();
        assertEquals(main.getString(R.string.error_sub_msg), text(main.findViewById(R.id.error_layout), R.id.error_txt_cause));
    }

    @Test
    public void rotationSwitchesColumnsAndKeepsGridPosition() throws IOException {
        ActivityController<MainActivity> controller = Launcher.startMainActivity();
        RecyclerView grid = list(controller.get());
        // Portrait shows one column.
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ((GridLayoutManager) grid.getLayoutManager()).scrollToPositionWithOffset(3, 0);
        settle();

        // The rotation goes through pause, configuration change and resume, as the system would do
        // it.
        controller.pause();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        controller.resume();
        settle();
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        // In two columns item 3 shares a row with item 2, so a kept position has item 2 or a later
        // one as the first visible item.
        assertTrue(layout.findFirstVisibleItemPosition() >= 2);

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // Rotating back restores one column.
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void toolbarAndTitleShowOnlyWhileCollapsed() throws IOException {
        MainActivity main = startMain();
        AppBarLayout appBar = main.findViewById(R.id.appbar);
        CollapsingToolbarLayout collapsing = main.findViewById(R.id.collapsing_toolbar);
        View toolbar = main.findViewById(R.id.toolbar);
        // The toolbar stays invisible while the app bar is expanded.
        assertEquals(View.INVISIBLE, toolbar.getVisibility());

        appBar.setExpanded(false, false);
        settle();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(main.getString(R.string.app_name), collapsing.getTitle().toString());

        appBar.setExpanded(true, false);
        settle();
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        // When expanded, the title is a single space instead of the app name.
        assertEquals(" ", collapsing.getTitle().toString());
    }

    @Test
    public void backToastsThenSecondBackWithinWindowCloses() throws IOException {
        MainActivity main = startMain();
        // Robolectric's clock starts near zero, inside the window of a toast at time zero
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The first back press only shows the exit toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.main_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Three seconds later the earlier toast's window has passed, so the next back press shows
        // the toast again instead of closing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(main.getString(R.string.main_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A back press right after a toast closes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Idling runs the click handlers that the dialog posts to the main looper.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call is one app launch. The shadow dialog record is reset first, so a dialog from an
     * earlier launch is not taken for this one, and only a dialog that is still showing counts.
     */
    private static AlertDialog launch() {
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void ratingPromptIsDueOnThirdLaunchUntilNo() {
        // Launches one and two show nothing; the third shows the prompt.
        assertNull(launch());
        assertNull(launch());
        AlertDialog dialog = launch();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.rta_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.rta_dialog_message), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.rate_app_no_button), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The neutral button postpones the prompt: the count starts over, and the prompt returns
        // on the third launch after it.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertNull(launch());
        assertNull(launch());
        dialog = launch();
        // The negative button stops the prompt for good, as three more quiet launches show.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(launch());
        assertNull(launch());
        assertNull(launch());
    }

    @Test
    public void ratingPromptIsDueTwoDaysAfterFirstLaunchAndOkOpensStore() {
        assertNull(launch());
        // Two days after the first launch, the second launch is enough to show the prompt.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        AlertDialog dialog = launch();
        // OK opens the store page for this package, and the prompt is not shown again.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.braratia.cocukmasallari", store.getDataString());
        assertNull(launch());
    }
}
