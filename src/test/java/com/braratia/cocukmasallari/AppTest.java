package com.braratia.cocukmasallari;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braratia.cocukmasallari.api.ApiClient;

import java.io.IOException;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Launcher;
import stubs.StubApiServer;

/** Starts each test at the stub server, as the launcher does, with helpers to move through the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubApiServer server;

    @Before
    public void reachServer() throws IOException {
        server = Launcher.server();
        server.unreachable = false;
        server.delayMillis = 0;
        server.requests.clear();
    }

    protected MainActivity startMain() throws IOException {
        return Launcher.startMainActivity().get();
    }

    /** Lets the main looper run what is due in the next moment: layouts, frames, short delays. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until every request sent so far has been answered and its answer handled. */
    protected static void answered() {
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        Launcher.idleUntil(() -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for last, as the system does. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The row at that position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the main screen's card of that category and opens its screen. */
    protected MasalActivity openCategory(String category) throws IOException {
        MainActivity main = startMain();
        RecyclerView grid = list(main);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View card = row(grid, i);
            if (text(card, R.id.title).equals(category)) {
                card.findViewById(R.id.thumbnail).performClick();
                return next(main, MasalActivity.class);
            }
        }
        throw new AssertionError("no card " + category);
    }
}
