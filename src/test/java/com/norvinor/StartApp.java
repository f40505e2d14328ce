/*
 * Two runnable scenarios that go through the app end to end and leave PNG screenshots under
 * target/screenshots/ instead of asserting much. openGame reaches the game screen through Harness,
 * captures it, taps the middle of the screen and captures it again. downloadArchive serves
 * stubs/sample/archives from a local ShareServer, passes its base URL to setRedirect and waits for
 * the save file to appear in the game folder. The NATIVE graphics mode lets Harness.screenshot
 * draw real pixels.
 */
package com.norvinor;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import share.ShareServer;

/**
 * The start: `mvn test -Dtest=StartApp` opens the sample game as the market does and saves a
 * screenshot of the game screen with the overlay (and one after a tap on the first-run guide), then starts the archive download against the
 * share server stand-in and saves a screenshot of it (target/screenshots/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartApp {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void openGame() throws Exception {
        File game = Harness.sampleGame(tmp.getRoot());
        // openGame returns null when EntryActivity starts nothing, and the screenshot call would
        // then throw.
        GameActivity activity = Harness.openGame(Harness.marketIntent(game.getPath()));
        Harness.screenshot(activity, new File("target/screenshots/game.png"));
        // A tap pages the first-run guide on to the bottom bar, whose handle then shows.
        View screen = activity.getWindow().getDecorView();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events use time 0 and the centre of the decor view, and neither is recycled.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        }
        Harness.settle();
        Harness.screenshot(activity, new File("target/screenshots/game-menu.png"));
        // Prints the events SDLActivity has recorded up to this point, for reading in the test
        // output.
        System.out.println("game screen: " + activity.getClass().getName() + ", keys so far " + SDLActivity.getReceivedEvents());
    }

    @Test
    public void downloadArchive() throws Exception {
        File game = Harness.sampleGame(tmp.getRoot());
        ShareServer server = new ShareServer(new File("stubs/sample/archives"));
        // The server starts before the activity is built, and the finally block stops it even when
        // the wait times out.
        server.start();
        try {
            // The base URL is set before the activity is built, so it is in place when the
            // activity's setup runs.
            b.c.a.a_2.h().setRedirect(server.getBaseUrl());
            Intent intent = new Intent(Harness.app(), DownloadArchiveActivity.class)
                    .putExtra("archive_id", 1L)
                    .putExtra("user_id", "u1")
                    .putExtra("extraMarketPath", game.getPath())
                    .putExtra("rom_name", "Save01.lsd");
            DownloadArchiveActivity activity = Robolectric.buildActivity(DownloadArchiveActivity.class, intent).setup().get();
            // The test counts as passed once the file exists in the game folder; otherwise waitFor
            // fails after its 500 rounds.
            Harness.waitFor(() -> new File(game, "Save01.lsd").exists());
            Harness.settle();
            Harness.screenshot(activity, new File("target/screenshots/download.png"));
            System.out.println("downloaded: " + new File(game, "Save01.lsd") + ", count " + server.getDownloadCount(1));
        } finally {
            server.stop();
        }
    }
}
