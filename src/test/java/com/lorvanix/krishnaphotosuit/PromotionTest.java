/*
 * Drives the main screen against a local BannerServer to check the promoted-apps grid, the click
 * counts per package, the store intents and the More menu. Each test gets a fresh server: it is
 * read from stubs/apps.txt and started before the test, its port is handed to proxyTo, and it is
 * stopped after the test. launch, idle, next and proxyTo come from AppFlow. PACKAGES and NAMES
 * share indexes, and the tests expect the grid to hold them in that order.
 */
package com.lorvanix.krishnaphotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import bannerstub.BannerServer;

public class PromotionTest extends AppFlow {
    static final String[] PACKAGES = {"com.example.promo.collage", "com.example.promo.stickers", "com.example.promo.frames",
            "com.example.promo.blur", "com.example.promo.suit"};
    static final String[] NAMES = {"Photo Collage Maker", "Funny Face Stickers", "Nature Photo Frames",
            "Blur Background Editor", "Police Costume Camera"};
    BannerServer server;

    @Before
    public void startBannerServer() throws Exception {
        // The path is relative, so it resolves against the working directory; tests must run from
        // the project root to find the data file.
        server = new BannerServer(Paths.get("stubs/apps.txt"));
        proxyTo(server.port());
    }

    @After
    public void stopBannerServer() {
        // @After runs even after a failed test, so the server started for each test is stopped.
        server.stop();
    }

    static ListAdapter grid(PFPE_MainActivity main) {
        // The adapter is read after idle(100), and the offline and unreachable-server tests expect
        // it to be null when nothing was loaded.
        idle(100);
        return ((GridView) main.findViewById(R.id.gridViewapps)).getAdapter();
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void job21_promotedAppsListAndTapsAreCounted() throws Exception {
        PFPE_MainActivity main = launch();
        ListAdapter apps = grid(main);
        // All five entries are expected. The stub server leaves out only rows whose package equals
        // the asking app's own package.
        assertEquals(5, apps.getCount());
        GridView gridView = main.findViewById(R.id.gridViewapps);
        View row = apps.getView(2, null, gridView);
        assertEquals(NAMES[2], title(row));
        Drawable icon = null;
        // The icon is not there at once, so this polls up to 100 rounds of a 50 ms sleep plus
        // idle(10), at least 5 seconds in all, before it requires a drawable.
        for (int i = 0; i < 100 && icon == null; i++) {
            Thread.sleep(50);
            idle(10);
            icon = ((android.widget.ImageView) row.findViewById(R.id.icon)).getDrawable();
        }
        assertNotNull(icon);
        assertTrue(icon.getIntrinsicWidth() > 1);

        row.performClick();
        assertEquals(Integer.valueOf(1), server.clicks.get(PACKAGES[2]));
        assertEquals("market://details?id=" + PACKAGES[2], shadowOf(main).getNextStartedActivity().getDataString());
        row.findViewById(R.id.btn_install).performClick();
        assertEquals(Integer.valueOf(2), server.clicks.get(PACKAGES[2]));
    }

    @Test
    public void installedPromotedAppsAreLeftOutWithTheirNames() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = PACKAGES[1];
        // Registering the package with the shadow PackageManager before launch makes it show as
        // installed when the grid is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        PFPE_MainActivity main = launch();
        ListAdapter apps = grid(main);
        assertEquals(4, apps.getCount());
        GridView gridView = main.findViewById(R.id.gridViewapps);
        for (int i = 0; i < 4; i++) {
            // Entry 1 is dropped, so grid positions 0, 1, 2, 3 map to PACKAGES 0, 2, 3, 4: kept is
            // i for i = 0 and i + 1 otherwise.
            int kept = i < 1 ? i : i + 1;
            assertEquals(PACKAGES[kept], apps.getItem(i));
            assertEquals(NAMES[kept], title(apps.getView(i, null, gridView)));
        }
    }

    @Test
    public void unreachableBannerServerLeavesTheGridEmpty() throws Exception {
        // Stopping the server before launch makes every request to it fail. The grid then gets no
        // adapter and PFPE_Grid_Utils.packageisLoad stays false.
        server.stop();
        PFPE_MainActivity main = launch();
        assertNull(grid(main));
        assertFalse(PFPE_Grid_Utils.packageisLoad);
    }

    @Test
    public void offlineStartToastsAndFetchesNothing() {
        // Clearing both the active network and the mobile network info makes the shadow
        // ConnectivityManager report no connection before the activity starts.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        PFPE_MainActivity main = launch();
        // Two toasts are checked: "No Internet Connection" must have been shown at some point, and
        // "Please connect to Internet" must be the latest.
        assertTrue(ShadowToast.showedToast("No Internet Connection"));
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        assertNull(grid(main));
    }

    static PopupWindow more(PFPE_MainActivity main) {
        // Each call taps More again and returns the newest popup, because choosing an item closes
        // the one before, as asserted after the share item.
        main.findViewById(R.id.btn_more).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void job20_moreMenuSharesRatesOpensMoreAppsAndPrivacy() {
        PFPE_MainActivity main = launch();
        // The store link is share_link followed by the package name. The share text must end with
        // it, and the rate intent's data must equal it.
        String store = main.getString(R.string.share_link) + main.getPackageName();
        PopupWindow popup = more(main);
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pop_bg_img).getVisibility());
        popup.getContentView().findViewById(R.id.llSetting).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        // Choosing an entry dismisses the popup and hides the pop_bg_img overlay that opening it
        // made visible.
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.pop_bg_img).getVisibility());

        more(main).getContentView().findViewById(R.id.llRate).performClick();
        assertEquals(store, shadowOf(main).getNextStartedActivity().getDataString());
        more(main).getContentView().findViewById(R.id.llMore).performClick();
        assertEquals(main.getString(R.string.more_link), shadowOf(main).getNextStartedActivity().getDataString());
        more(main).getContentView().findViewById(R.id.llprivacy).performClick();
        // Privacy opens an in-app activity whose WebView must have loaded privacy_link.
        PFPE_Privacy_policy privacy = next(main, PFPE_Privacy_policy.class);
        assertEquals(main.getString(R.string.privacy_link), shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
