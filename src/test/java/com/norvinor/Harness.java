/*
 * Test helpers that play the market's and the system's part around the app under Robolectric.
 * openGame builds EntryActivity from a market intent and pumps the main looper and background
 * pools through waitFor and settle until EntryActivity starts another activity or finishes. It
 * then builds GameActivity from the intent that was started. The file helpers copy or zip the
 * sample game from stubs/sample/game, while find and screenshot walk or draw a window's views.
 */
package com.norvinor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.norvinor.library.BluetoothManager;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the market and the engine do around the app in a run: starts EntryActivity with the
 * market's extras, lets the background work and the main looper run, follows the started
 * activities and takes screenshots.
 */
public final class Harness {

    private Harness() {
    }

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call grants both storage permissions again, so the app's permission checks pass
        // whichever helper reaches the Application first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** A copy of the sample game folder kept with the stubs. */
    public static File sampleGame(File dir) throws Exception {
        File game = new File(dir, "game");
        game.mkdirs();
        // The path is relative to the working directory, so tests must run from the module root;
        // listFiles returns null for a missing folder, and the loop then throws a
        // NullPointerException.
        for (File f : new File("stubs/sample/game").listFiles()) {
            // REPLACE_EXISTING lets a second call into the same directory overwrite the earlier
            // copy.
            Files.copy(f.toPath(), new File(game, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return game;
    }

    /** A zip of the sample game's files, as the market hands in a downloaded game. */
    public static File sampleGameZip(File dir) throws Exception {
        File zip = new File(dir, "game.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File f : new File("stubs/sample/game").listFiles()) {
                // Entries carry only the file name, so the game's files sit at the zip's root with
                // no enclosing folder.
                out.putNextEntry(new ZipEntry(f.getName()));
                Files.copy(f.toPath(), out);
                out.closeEntry();
            }
        }
        return zip;
    }

    /**
     * The id, name and sale flag are fixed sample values; only the path changes per call.
     */
    public static Intent marketIntent(String path) {
        return new Intent(app(), EntryActivity.class)
                .putExtra("extraMarketPath", path)
                .putExtra("extraMarketGameId", 7L)
                .putExtra("extraMarketGameName", "Sample Game")
                .putExtra("extraMarketSaleController", true);
    }

    /** Runs the main looper and background work until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds: the looper's clock moves 50 ms per round, 25 s in all, while the 20 ms real
        // sleeps add 10 s of wall time for background threads.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked after the looper runs, so anything posted in that round is already visible
            // to the condition.
            if (condition.call()) {
                return;
            }
            // Real time, which gives thread-pool work a chance to progress, since idling the
            // looper does not run it.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets queued background work finish and the main looper run what it posted. */
    public static void settle() throws Exception {
        // The platform builds AsyncTask's shared pool as a ThreadPoolExecutor, so the cast holds
        // and getActiveCount shows the tasks in flight.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Submitting an empty task and calling get blocks until that executor reaches it; get
        // returns null for a Runnable, so this half always holds once it returns and serves only
        // as the wait.
        waitFor(() -> pool.getActiveCount() == 0 && com.norvinor.library.util.BackgroundExecutor.getExecutor().submit(() -> { }).get() == null);
        // 1100 ms of looper time after the pools are idle runs the callbacks they posted,
        // including delayed ones due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Starts EntryActivity as the market does and follows it to the game screen. */
    public static GameActivity openGame(Intent marketIntent) throws Exception {
        // Robolectric makes a new Application for each test, while this singleton outlives it.
        ReflectionHelpers.setField(BluetoothManager.getInstance(), "registered", false);
        // setup moves EntryActivity through create, start, resume and visible, as a launch would.
        Activity entry = Robolectric.buildActivity(EntryActivity.class, marketIntent).setup().get();
        // peekNextStartedActivity looks without taking the intent, so it can still be taken after
        // settle.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null || entry.isFinishing());
        settle();
        Intent play = shadowOf(entry).getNextStartedActivity();
        // null means EntryActivity finished without starting anything, and callers get null
        // instead of a game.
        if (play == null) {
            return null;
        }
        // Robolectric does not launch a started activity by itself, so the recorded intent is
        // built into a new GameActivity here.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, play).setup().get();
        settle();
        return game;
    }

    /** Every view of the given type in the tree under v, in drawing order. */
    public static <T> List<T> find(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The node is checked before its children, so the result is a depth-first pre-order that
        // follows child index order.
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return found;
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View v = activity.getWindow().getDecorView();
        // The size comes from the decor view's last layout; createBitmap throws when the width or
        // height is zero, so the activity must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // getParentFile returns null for a bare file name, so callers pass a path that includes a
        // folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
