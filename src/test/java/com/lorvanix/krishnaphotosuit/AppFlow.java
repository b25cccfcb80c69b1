package com.lorvanix.krishnaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;

/**
 * Drives the app as a user does: launches the launcher activity, clicks, feeds the picker's result
 * and opens each screen from the intent the previous one started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFlow {
    static final int RED = Color.RED, WHITE = Color.WHITE, BLUE = Color.BLUE;

    @Before
    public void inlineTasksAndNoBannerServer() throws Exception {
        // AsyncTasks run at execute(); their onPostExecute still goes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try (ServerSocket closed = new ServerSocket(0)) {
            proxyTo(closed.getLocalPort());
        }
        PFPE_Utils.lasho_flag = false;
        // One storage folder for every test, as on a device: FileProvider keeps the roots it found.
        File external = new File("target/external-storage").getAbsoluteFile();
        delete(external);
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Storage was granted at an earlier launch, so no permission screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** A picture: white, with a red disc in the middle, or left half red and right half blue. */
    static Bitmap picture(int w, int h, boolean halves) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        if (halves) {
            c.drawColor(BLUE);
            c.clipRect(0, 0, w / 2, h);
            c.drawColor(RED);
        } else {
            c.drawColor(WHITE);
            android.graphics.Paint p = new android.graphics.Paint();
            p.setColor(RED);
            c.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 4f, p);
        }
        return b;
    }

    static byte[] encode(Bitmap b, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(format, 100, out);
        return out.toByteArray();
    }

    static void write(File f, byte[] bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    static PFPE_MainActivity launch() {
        return Robolectric.setupActivity(PFPE_MainActivity.class);
    }

    /** Opens the activity that {@code from} started last, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the app's worker threads, then runs what they posted to the main looper. */
    static void settle() throws InterruptedException {
        for (int pass = 0; pass < 2; pass++) {
            Thread.sleep(20);
            for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.lorvanix.krishnaphotosuit")) {
                        thread.getKey().join(10000);
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Dialog pickerDialog(PFPE_MainActivity main) {
        main.findViewById(R.id.btn_start).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Start, Gallery, and the gallery hands back the picture. */
    static PFPE_Image_crop pickFromGallery(PFPE_MainActivity main, Bitmap picture) {
        pickerDialog(main).findViewById(R.id.linear_choose_from_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(encode(picture, Bitmap.CompressFormat.PNG)));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return next(main, PFPE_Image_crop.class);
    }

    static PFPE_Edit_Eraser openEraser() {
        PFPE_Image_crop crop = pickFromGallery(launch(), picture(200, 160, false));
        crop.findViewById(R.id.skip).performClick();
        PFPE_Edit_Eraser eraser = next(crop, PFPE_Edit_Eraser.class);
        // No finger offset, so touches land where they are made.
        ((android.widget.SeekBar) eraser.findViewById(R.id.offsetSeekBar)).setProgress(250);
        return eraser;
    }

    static PFPE_DrawingView drawingView(PFPE_Edit_Eraser eraser) {
        ViewGroup mainRel = eraser.findViewById(R.id.main_rel);
        return (PFPE_DrawingView) mainRel.getChildAt(1);
    }

    static PFPE_Smooth_image openSmooth() {
        PFPE_Edit_Eraser eraser = openEraser();
        eraser.findViewById(R.id.saveBtn).performClick();
        return next(eraser, PFPE_Smooth_image.class);
    }

    static PFPE_Add_face openAddFace() {
        PFPE_Smooth_image smooth = openSmooth();
        smooth.findViewById(R.id.btn_done).performClick();
        return next(smooth, PFPE_Add_face.class);
    }

    static PFPE_Add_bg_edit openBgEdit() {
        PFPE_Add_face face = openAddFace();
        face.findViewById(R.id.btn_done).performClick();
        return next(face, PFPE_Add_bg_edit.class);
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A finger stroke through the points, with a frame drawn before it and after each event, as
     * the screen draws them: down at the first point, moves to each, up at the last.
     */
    static void stroke(View v, float... xy) {
        draw(v);
        touch(v, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        draw(v);
        for (int i = 2; i < xy.length; i += 2) {
            touch(v, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
            draw(v);
        }
        touch(v, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        draw(v);
    }

    /** Near enough to the colour, after scaling and JPEG. */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24 && Color.alpha(actual) == 255;
    }

    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}
