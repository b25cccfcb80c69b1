package com.lorvanix.krishnaphotosuit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import bannerstub.BannerServer;

/**
 * The README's start command, not part of the test run: starts the banner stand-in, launches the
 * launcher activity under Robolectric with the JVM's proxy pointing at it, lets the promoted-apps
 * grid load, writes target/main-screen.png and prints the grid's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        BannerServer server = new BannerServer(Paths.get("stubs/apps.txt"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        PFPE_MainActivity main = Robolectric.setupActivity(PFPE_MainActivity.class);
        GridView grid = main.findViewById(R.id.gridViewapps);
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            System.out.println("promoted app: " + PFPE_Grid_Utils.packArr.get(i) + " - " + PFPE_Grid_Utils.namearr.get(i));
        }
        server.stop();
    }
}
