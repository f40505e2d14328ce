/*
 * Robolectric tests for the archive download screen, run against a local share server that serves
 * files from stubs/sample/archives. Each test starts the activity with user_id, rom_name and an
 * optional archive_id, waits through waitForDialog for a dialog with the expected tip, and then
 * checks the saved file, the database row, the server's download count and the intent that opens
 * the game. setUp starts a new server and sets the redirect to its base URL; tearDown clears the
 * redirect before stopping the server.
 */
package com.norvinor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvinor.library.db.DBHelper;
import com.norvinor.library.ui.view.HorizontalProgressBar;
import com.norvinor.library.util.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import share.ShareServer;

/**
 * The market opens the download activity for a shared archive; it fetches the info from the share
 * server stand-in, downloads, checks and records the archive and offers to open the game.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadArchiveActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ShareServer server;
    private File game;

    @Before
    public void setUp() throws Exception {
        // The sample game folder lives in the per-test temporary directory, and downloaded saves
        // land inside it.
        game = Harness.sampleGame(tmp.getRoot());
        server = new ShareServer(new File("stubs/sample/archives"));
        server.start();
        b.c.a.a_2.h().setRedirect(server.getBaseUrl());
        // DBHelper is a static singleton: rows from an earlier test would survive.
        Harness.app();
        // Ids 1 and 2 are the only archives these tests record, so clearing them gives each test
        // an empty table.
        DBHelper.getInstance().deleteArchive(1);
        DBHelper.getInstance().deleteArchive(2);
    }

    @After
    public void tearDown() {
        b.c.a.a_2.h().setRedirect(null);
        server.stop();
    }

    @Test
    public void downloadsZipAndPlainArchivesRecordsThemAndOpensGame() throws Exception {
        // Archive 1 is served as save.zip: its readme (.txt, first) is skipped, the save after it
        // lands at the save path, the zip goes.
        Activity first = start(1L, "Save01.lsd");
        Dialog success = waitForDialog(ResStrings.download_archive_success);
        File save1 = new File(game, "Save01.lsd");
        assertArrayEquals(Files.readAllBytes(new File("stubs/sample/archives/1/save/存档/Save01.lsd").toPath()), Files.readAllBytes(save1.toPath()));
        assertFalse(new File(game, "save.zip").exists());
        assertEquals("第一章通关存档", ((TextView) first.findViewById(ResourceIds.tv_title)).getText().toString());
        assertEquals("刚打完第一章的存档，金钱9999，等级20。", ((TextView) first.findViewById(ResourceIds.tv_content)).getText().toString());
        File cover = new File(game, "cover_1.png");
        // The cover arrives on its own, so the test polls until its length matches the source file
        // instead of checking it at once.
        Harness.waitFor(() -> cover.length() == new File("stubs/sample/archives/1/cover.png").length());
        assertEquals(save1.getAbsolutePath(), DBHelper.getInstance().getArchive(1).getLocalFilePath());
        // Counted by the server: a single request for archive 1, carrying the user_id extra u1.
        assertEquals(1, server.getDownloadCount(1));
        assertEquals("u1", server.getLastUserId());

        // Confirming the success dialog opens EntryActivity with the game folder, game id 7, the
        // name and the sale-controller flag, using CLEAR_TOP, and finishes the download screen.
        success.findViewById(ResourceIds.btn_confirm).performClick();
        Intent open = shadowOf(first).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(game.getPath(), open.getStringExtra("extraMarketPath"));
        assertEquals(7L, open.getLongExtra("extraMarketGameId", 0));
        assertEquals("Sample Game", open.getStringExtra("extraMarketGameName"));
        assertTrue(open.getBooleanExtra("extraMarketSaleController", false));
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(first.isFinishing());

        // Archive 2 is a plain file, saved straight to the save path.
        Activity second = start(2L, "Save02.lsd");
        // Cancel on the success dialog also finishes the screen.
        waitForDialog(ResStrings.download_archive_success).findViewById(ResourceIds.btn_cancel).performClick();
        assertTrue(second.isFinishing());
        File save2 = new File(game, "Save02.lsd");
        assertArrayEquals(Files.readAllBytes(new File("stubs/sample/archives/2/Save02.lsd").toPath()), Files.readAllBytes(save2.toPath()));
        assertEquals("全道具存档", DBHelper.getInstance().getArchive(2).getName());

        // The same archive again: asks before downloading, then downloads again on confirm.
        start(2L, "Save02.lsd");
        waitForDialog(ResStrings.archive_downloaded).findViewById(ResourceIds.btn_confirm).performClick();
        waitForDialog(ResStrings.download_archive_success);
        assertEquals(2, server.getDownloadCount(2));
    }

    @Test
    public void badInfoAndWrongMd5ShowErrors() throws Exception {
        // No archive_id: info error, whose confirm closes the activity.
        Activity noId = start(-1L, "Save01.lsd");
        waitForDialog(ResStrings.download_archive_info_error).findViewById(ResourceIds.btn_confirm).performClick();
        assertTrue(noId.isFinishing());

        // No rom_name, so no save path: the same info error.
        start(1L, null);
        waitForDialog(ResStrings.download_archive_info_error).dismiss();

        // An id the server does not know (code 1, no data): info error.
        start(9L, "Save01.lsd");
        waitForDialog(ResStrings.download_archive_info_error).dismiss();

        // A wrong md5: retry dialog, nothing saved or recorded; retrying fails the same way.
        server.setMd5(2, "00000000000000000000000000000000");
        start(2L, "Save02.lsd");
        waitForDialog(ResStrings.download_archive_error).findViewById(ResourceIds.btn_confirm).performClick();
        // The retry shows the same error again; waitForDialog looks only at the newest dialog.
        waitForDialog(ResStrings.download_archive_error);
        assertEquals(2, server.getDownloadCount(2));
        assertNull(DBHelper.getInstance().getArchive(2));
    }

    @Test
    public void progressBarTakesItsDefaultHeightUnboundedAndStopsWithTheScreen() throws Exception {
        // Id 9 is unknown to the server, so the screen reaches the info error without downloading,
        // while the progress bar animation keeps running.
        ActivityController<DownloadArchiveActivity> screen = Robolectric.buildActivity(DownloadArchiveActivity.class, intent(9L, "Save01.lsd")).setup();
        waitForDialog(ResStrings.download_archive_info_error).dismiss();
        HorizontalProgressBar bar = screen.get().findViewById(ResourceIds.progress_bar);
        // Read by reflection to reach the bar's private animation thread.
        Thread animation = ReflectionHelpers.getField(bar, "progressThread");
        assertTrue(animation.isAlive());
        // Closed before any download finished: the animation ends with the screen.
        screen.pause().stop().destroy();
        // join waits at most 2 seconds, so a thread that never ends fails the next assertion
        // instead of hanging the test.
        animation.join(2000);
        assertFalse(animation.isAlive());

        // wrap_content in a vertically scrolling parent measures with an unbounded height.
        HorizontalProgressBar unbounded = new HorizontalProgressBar(screen.get(), null);
        // Exactly 300 px wide with an UNSPECIFIED height of 0, so the bar must fall back to its
        // default height of 35 dp.
        unbounded.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(ScreenUtils.dpToPx(35), unbounded.getMeasuredHeight());
        // This bar is not tied to the screen's lifecycle, so it is finished by hand.
        unbounded.finish();
    }

    /** Starts the download activity as the market does; id -1 leaves out archive_id. */
    private Activity start(long id, String romName) {
        return Robolectric.buildActivity(DownloadArchiveActivity.class, intent(id, romName)).setup().get();
    }

    private Intent intent(long id, String romName) {
        Intent intent = Harness.marketIntent(game.getPath()).setClass(Harness.app(), DownloadArchiveActivity.class)
                .putExtra("user_id", "u1")
                .putExtra("rom_name", romName);
        if (id != -1) {
            intent.putExtra("archive_id", id);
        }
        return intent;
    }

    /** Waits until the latest dialog is showing with this tip and returns it. */
    private static Dialog waitForDialog(int tipRes) throws Exception {
        // Dialogs are matched by the text of their tip view, so the resource id is turned into its
        // string first.
        String tip = Harness.app().getString(tipRes);
        Harness.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the newest dialog is checked; an older dialog still showing with the same tip
            // does not match.
            return dialog != null && dialog.isShowing() && tip.contentEquals(((TextView) dialog.findViewById(ResourceIds.tv_tip)).getText());
        });
        // Read again after the wait; this is the matched dialog unless another one opened in
        // between.
        return ShadowDialog.getLatestDialog();
    }
}
