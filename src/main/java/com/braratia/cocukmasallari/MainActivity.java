/*
 * Main screen activity. On creation it sets up a collapsing app bar whose title and plain toolbar
 * appear only when the bar is fully collapsed. It builds the category grid through
 * CategoryController, with one column in portrait and two otherwise. It fills five public static
 * strings by decrypting values returned from native methods, using a key built from three other
 * native values; these calls run before recyclerController.init(). onPause snapshots the grid's
 * layout state into savedState, and onConfigurationChanged reapplies it shortly after swapping the
 * column count.
 */
package com.braratia.cocukmasallari;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.CategoryController;
import unnamed.RateDialogHelper;
import unnamed.StringCipher;
import unnamed.ToastUtils;

public class MainActivity extends AppCompatActivity {

    // declare layout elements
    private Toolbar toolbar;

    // declare other elements
    private CategoryController recyclerController;
    /**
     * Created in onPause and read by onConfigurationChanged; while it is still null (no pause
     * yet), no scroll restore is scheduled.
     */
    private Bundle savedState;

    // preserve recycler position state
    private final String recyclerStateKey = "recycler_state";
    /**
     * Tracks whether the collapsed-state toolbar is showing, so the offset listener hides it only
     * once per expand instead of on every scroll callback.
     */
    private boolean toolbarVisible = false;
    /**
     * Last layout-manager state captured in onPause or read back in the delayed restore.
     */
    private Parcelable recyclerState = null;

    // store cipher key
    private String cipherKey = "";

    // store secrets
    private static Context appContext;
    /**
     * Each public static string starts as the system property of the same name and is replaced in
     * onCreate when its decryptSecretN call succeeds; on a caught decryption exception it keeps
     * that default.
     */
    public static String baseUrl = System.getProperty("baseUrl", "");
    /**
     * Supplies the ciphertext for baseUrl; implemented in the native library loaded by the static
     * block below.
     */
    private static native String getNativeSecret3();

    public static String imageBaseUrl = System.getProperty("imageBaseUrl", "");

    /**
     * Ciphertext source for imageBaseUrl, read by decryptSecret6.
     */
    private static native String getNativeSecret6();

    public static String apiEmail = System.getProperty("apiEmail", "");

    /**
     * Ciphertext source for apiEmail, read by decryptSecret7.
     */
    private static native String getNativeSecret7();

    public static String BASE_URL = System.getProperty("BASE_URL", "");

    /**
     * Ciphertext source for BASE_URL, read by decryptSecret8.
     */
    private static native String getNativeSecret8();

    public static String apiPassword = System.getProperty("apiPassword", "");

    /**
     * Ciphertext source for apiPassword, read by decryptSecret9.
     */
    private static native String getNativeSecret9();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // configure font path
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/lobstertwo.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // keep application context for static access
        appContext = getApplicationContext();

        // initialize toolbar
        toolbar = findViewById(R.id.toolbar);
        // The toolbar starts hidden because the app bar starts expanded; the offset listener shows
        // it only on full collapse.
        toolbar.setVisibility(View.INVISIBLE);
        setupCollapsingToolbar();
        setSupportActionBar(toolbar);

        // initialize recycler controller
        recyclerController = new CategoryController(this, this);

        // update based on screen orientation
        int orientation = getResources().getConfiguration().orientation;

        // Portrait gets a single column; landscape and any other orientation value get two.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerController.layoutManager = new GridLayoutManager(this, 1);
        } else {
            recyclerController.layoutManager = new GridLayoutManager(this, 2);
        }

        // initialize security-related tasks
        cipherKey = getNativeSecret1().substring(0, 5) + getNativeSlt() + getNativeSecret5().substring(0, 13);
        // cipherKey is the first 5 characters of getNativeSecret1(), all of getNativeSlt(), then
        // the first 13 characters of getNativeSecret5(). substring throws if those native strings
        // are shorter than 5 or 13 characters. The key must exist before any decryptSecretN call,
        // since each derives its keys from it.
        decryptSecret3();

        decryptSecret8();
        decryptSecret6();
        decryptSecret7();
        decryptSecret9();
        // The controller is initialised only after all five static strings have been decrypted.
        recyclerController.init();

        // show rating dialog
        if (!isFinishing()) {
            // The rating dialog is skipped if the activity is already finishing.
            showRatingDialog();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Image loading is paused while the screen is not visible and resumed in onResume.
        Glide.with(this).pauseRequests();
        savedState = new Bundle();
        // A fresh Bundle is made on every pause, so savedState always holds the latest scroll
        // position. This needs the recycler to already have a layout manager.
        recyclerState = recyclerController.recyclerView.getLayoutManager().onSaveInstanceState();
        savedState.putParcelable(recyclerStateKey, recyclerState);
    }

    /**
     * called when screen orientation changes
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // restore recycler position after a short delay
        if (savedState != null) {
            // The Handler posts to the current (main) thread. The runnable runs 50 ms later, after
            // setLayoutManager below has attached the new grid, so the saved position is applied
            // to the new layout manager.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerState = savedState.getParcelable(recyclerStateKey);
                    recyclerController.recyclerView.getLayoutManager().onRestoreInstanceState(recyclerState);
                }
            }, 50);
        }

        // update layout manager
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses two columns and portrait one; any other orientation keeps the current
            // manager.
            recyclerController.layoutManager = new GridLayoutManager(this, 2);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerController.layoutManager = new GridLayoutManager(this, 1);
        }

        // Assigning the field alone does not affect the view; this call is what switches the
        // grid's column count.
        recyclerController.recyclerView.setLayoutManager(recyclerController.layoutManager); // set new layout
    }


    /**
     * Show rating dialog
     */
    private void showRatingDialog() {
        RateDialogHelper.Config options = new RateDialogHelper.Config(2, 3);
        options.setNoButtonText(R.string.rate_app_no_button);

        // Order matters: configure the helper, record this launch, then let it decide whether to
        // show the dialog.
        RateDialogHelper.init(options);
        RateDialogHelper.recordLaunch(this);
        RateDialogHelper.showIfNeeded(this);
    }


    public void decryptSecret7() {
        try {
            // Only GeneralSecurityException and UnsupportedEncodingException are caught. On those,
            // apiEmail is left unchanged, and any runtime exception propagates.
            StringCipher.Keys keys = StringCipher.keysFromPassword(cipherKey);
            StringCipher.CipherText cipherText = new StringCipher.CipherText(getNativeSecret7());
            // Replaces apiEmail with the plaintext of getNativeSecret7(), decrypted with keys
            // derived from cipherKey.
            apiEmail = StringCipher.decrypt(cipherText, keys);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void decryptSecret6() {
        try {
            StringCipher.Keys keys = StringCipher.keysFromPassword(cipherKey);
            StringCipher.CipherText cipherText = new StringCipher.CipherText(getNativeSecret6());
            // Same pattern for imageBaseUrl: only GeneralSecurityException and
            // UnsupportedEncodingException are caught, and on those the previous value stays.
            imageBaseUrl = StringCipher.decrypt(cipherText, keys);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * Decrypt native secret
     *
     */
    public void decryptSecret3() {
        try {
            StringCipher.Keys keys = StringCipher.keysFromPassword(cipherKey);
            // Decrypts getNativeSecret3() into baseUrl with keys from cipherKey; cipherKey must
            // already be set.
            StringCipher.CipherText cipherText = new StringCipher.CipherText(getNativeSecret3());
            baseUrl = StringCipher.decrypt(cipherText, keys);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * setup collapsing toolbar title
     */
    private void setupCollapsingToolbar() {

        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        // A single space stands in for the title while expanded; the listener swaps in the app
        // name on full collapse.
        collapsingToolbar.setTitle(" ");

        // handle toolbar show / hide
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // The bar starts expanded, which matches the toolbar being hidden in onCreate.
        appBarLayout.setExpanded(true);

        // set custom font
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lobstertwo.ttf");
        // Uses the same font asset that Calligraphy was given as its default.
        collapsingToolbar.setCollapsedTitleTypeface(tf);
        collapsingToolbar.setExpandedTitleTypeface(tf);

        // registering callback
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // -1 means the range has not been read yet; it is read on the first callback and
            // cached after that.
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 (expanded) down to -totalScrollRange (collapsed).
                // With a range of 300, an offset of -300 sums to 0 and shows the title and
                // toolbar. A later offset of -120 sums to 180 and, because toolbarVisible is true,
                // hides them again.
                if (totalScrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.app_name));
                    toolbar.setVisibility(View.VISIBLE);
                    toolbarVisible = true;
                } else if (toolbarVisible) {
                    collapsingToolbar.setTitle(" ");
                    toolbar.setVisibility(View.INVISIBLE);
                    toolbarVisible = false;
                }
            }
        });
    }


    public void decryptSecret8() {
        try {
            StringCipher.Keys keys = StringCipher.keysFromPassword(cipherKey);
            StringCipher.CipherText cipherText = new StringCipher.CipherText(getNativeSecret8());
            // Decrypts getNativeSecret8() into BASE_URL, with the same caught-exception behaviour
            // as the other decrypt methods.
            BASE_URL = StringCipher.decrypt(cipherText, keys);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void decryptSecret9() {
        try {
            StringCipher.Keys keys = StringCipher.keysFromPassword(cipherKey);
            StringCipher.CipherText cipherText = new StringCipher.CipherText(getNativeSecret9());
            // Decrypts getNativeSecret9() into apiPassword; on a caught exception apiPassword
            // keeps its default.
            apiPassword = StringCipher.decrypt(cipherText, keys);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * attach Calligraphy to views
     *
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply fontPath attributes to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Resumes the image requests paused in onPause.
        Glide.with(this).resumeRequests();
    }


    // native calls
    private static native String getNativeSecret1();
    /**
     * Second key part, inserted whole between the two truncated secrets.
     */
    private static native String getNativeSlt();
    /**
     * Third key part; only its first 13 characters are used.
     */
    private static native String getNativeSecret5();

    // application context getter
    public static Context getAppContext() {
        // Holds the application context rather than the activity. It is null until
        // MainActivity.onCreate has run.
        return appContext;
    }

    static {
        // Loads the native library when the class is initialised, before any native method here
        // can be called.
        System.loadLibrary("cm");
    }


    /**
     * Show toast on back press
     *
     */
    @Override
    public void onBackPressed() {
        // Back press only shows a toast and never calls super, so the back key does not close this
        // screen.
        ToastUtils.showToast(this, R.string.main_exit_app);
    }
}
