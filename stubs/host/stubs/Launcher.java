// The host's part of a start, with Robolectric standing in for the device: starts the stub API
// server, points the app's settings at it, starts MainActivity as the launcher does, prints the
// category cards the screen shows and saves a picture of it to target/screen.png.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braratia.cocukmasallari.MainActivity;
import com.braratia.cocukmasallari.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1100dp")
public class Launcher {

    public static final String EMAIL = "okur@example.com";
    public static final String PASSWORD = "masal-sifresi";
    private static StubApiServer server;

    /**
     * Once per JVM, before MainActivity first loads, since it reads its settings then.
     */
    public static StubApiServer server() throws IOException {
        if (server == null) {
            System.setProperty("java.awt.headless", "true");
            // Retrofit answers on the main looper only on Android's own VM.
            System.setProperty("java.vm.name", "Dalvik");
            server = new StubApiServer(EMAIL, PASSWORD);
            for (String setting : new String[] {"baseUrl", "BASE_URL", "imageBaseUrl"}) {
                System.setProperty(setting, server.url());
            }
            System.setProperty("apiEmail", EMAIL);
            System.setProperty("apiPassword", PASSWORD);
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds, while the network answers on other threads.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts MainActivity as the device's launcher does and waits until the grid has loaded or failed.
     */
    public static ActivityController<MainActivity> startMainActivity() throws IOException {
        server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View progress = controller.get().findViewById(R.id.main_progress);
        idleUntil(() -> progress.getVisibility() == View.GONE);
        return controller;
    }

    @Test
    public void start() throws IOException {
        MainActivity activity = startMainActivity().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).findViewById(R.id.main_card_progress).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return true;
        });
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            System.out.println("  card: " + ((TextView) card.findViewById(R.id.title)).getText()
                    + " | " + ((TextView) card.findViewById(R.id.size)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // the first frame starts the pictures' cross-fade, the second shows them
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
