/*
 * Installs the ExampleHost objects, opens the game through Harness and taps an overlay fast-menu
 * entry. It then drives the opened cheat or archive dialog through its own buttons, popups and
 * confirm dialogs. Results are read from the dialog's rows, from the host objects' public fields
 * and from the DBHelper singleton. install must come before openList because the overlay reads the
 * menus when the game screen is built, and tearDown clears the controllers afterwards.
 */
package com.norvinor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvinor.GameActivity;
import com.norvinor.Harness;
import com.norvinor.ResStrings;
import com.norvinor.ResourceIds;
import com.norvinor.library.OperateManager;
import com.norvinor.library.db.DBHelper;
import com.norvinor.library.db.entity.ArchiveRecord;
import com.norvinor.library.dialog.ArchiveListDialog;
import com.norvinor.library.dialog.CheatListDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * The example host enables the cheat and archive lists; the overlay's fast menu opens them and the
 * lists' own views reach the host's CheatController and ArchiveManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ExampleHostTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // OperateManager holds the host objects in static fields; without this they would reach
        // the next test's overlay.
        OperateManager.setCheatController(null);
        OperateManager.setArchiveManager(null);
    }

    /** Opens the game with the host installed and taps the fast menu entry; returns the one dialog it opens. */
    private Dialog openList(int menuEntry) throws Exception {
        GameActivity game = Harness.openGame(Harness.marketIntent(Harness.sampleGame(tmp.getRoot()).getPath()));
        // The entry is visible only when the installed menu list includes it, so this also proves
        // install ran before openGame.
        assertEquals(View.VISIBLE, game.findViewById(menuEntry).getVisibility());
        game.findViewById(menuEntry).performClick();
        Harness.settle();
        // A count of one catches a second dialog, such as one opened by the host's listener as
        // well as by the fast menu.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        return ShadowDialog.getLatestDialog();
    }

    private static String name(View row) {
        // Both list layouts use tv_name for a row's title.
        return ((TextView) row.findViewById(ResourceIds.tv_name)).getText().toString();
    }

    /** A tap: the lists' checkboxes act only on pressed clicks. */
    private static void tap(View row, int id) throws Exception {
        View box = row.findViewById(id);
        box.setPressed(true);
        box.performClick();
        Harness.settle();
    }

    @Test
    public void cheatListEnablesAddsAndDeletesCodes() throws Exception {
        // The host objects are kept so their recorded fields can be checked after the dialog acts.
        ExampleHost.Cheats cheats = new ExampleHost.Cheats();
        ExampleHost.install(cheats, new ExampleHost.Archives());
        Dialog list = openList(ResourceIds.layout_cheat);
        assertTrue(list instanceof CheatListDialog);
        ExpandableListView rows = list.findViewById(ResourceIds.listView);
        // Before anything is added, row 0 is the sample group.
        assertEquals("金钱", name(rows.getChildAt(0)));

        // An empty code is refused and the popup stays; a filled one goes to the top as a user code.
        list.findViewById(ResourceIds.btn_insert).performClick();
        Harness.settle();
        // The insert button opens a PopupWindow, not a dialog, so it is taken from the
        // application's shadow.
        PopupWindow popup = shadowOf(Harness.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(ResourceIds.btn_confirm).performClick();
        Harness.settle();
        // Confirming with both fields empty gives the insert_cheat_empty toast.
        assertEquals(Harness.app().getString(ResStrings.insert_cheat_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(ResourceIds.et_code)).setText("S[1]=ON");
        ((EditText) popup.getContentView().findViewById(ResourceIds.et_desc)).setText("无敌");
        popup.getContentView().findViewById(ResourceIds.btn_confirm).performClick();
        Harness.settle();
        assertFalse(popup.isShowing());
        // The new code takes row 0 and pushes the sample group down to row 1.
        assertEquals("无敌", name(rows.getChildAt(0)));

        // Expanding the group shows its two codes; enabling one switches it on after the user code's instruction.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Harness.settle();
        assertEquals("金钱 9999", name(rows.getChildAt(2)));
        assertEquals("金钱清零", name(rows.getChildAt(3)));
        tap(rows.getChildAt(2), ResourceIds.cb_enable);
        // The line reads group 1, child 0, start 1, length 1, on, not a group; the start is 1
        // because addCheat counted the user code as one instruction.
        assertEquals(Arrays.asList("1 0 1 1 true false"), cheats.switches);

        // Delete: the first press shows the user codes to select, the second deletes after the confirm.
        list.findViewById(ResourceIds.btn_delete).performClick();
        Harness.settle();
        assertEquals(1, rows.getChildCount());
        tap(rows.getChildAt(0), ResourceIds.cb_selected);
        list.findViewById(ResourceIds.btn_delete).performClick();
        Harness.settle();
        // The confirm dialog is the latest one shown, and its btn_confirm carries out the removal.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.btn_confirm).performClick();
        Harness.settle();
        // The shared bean no longer holds the user code, and the text saved after the deletion no
        // longer names it.
        assertEquals(1, cheats.getCheatData().getCheatList().size());
        assertEquals("金钱", name(rows.getChildAt(0)));
        assertFalse(cheats.store.get("示例游戏").contains("无敌"));
    }

    @Test
    public void archiveListShowsSavesAndDownloadsAndReachesTheManager() throws Exception {
        // Harness.app grants the storage permissions before DBHelper is first reached.
        Harness.app();
        // DBHelper is a static singleton: a row from an earlier test would survive.
        DBHelper.getInstance().deleteArchive(101);
        File cover = new File("stubs/sample/archives/1/cover.png");
        // Id 101 is above the host's slot ids 1 to 3, so deleteArchive passes it on to DBHelper.
        DBHelper.getInstance().insertOrUpdateArchive(new ArchiveRecord(101, "第一章通关存档", "金钱9999", "2026-12-01 20:15:00",
                cover.getAbsolutePath(), tmp.newFile("Save01.lsd").getPath(), "2026-12-01 20:16:00"));
        ExampleHost.Archives archives = new ExampleHost.Archives();
        ExampleHost.install(new ExampleHost.Cheats(), archives);
        Dialog list = openList(ResourceIds.layout_archive);
        assertTrue(list instanceof ArchiveListDialog);
        ListView rows = list.findViewById(ResourceIds.listView);
        // Two host saves plus the one stored row.
        assertEquals(3, rows.getCount());

        // The host's saves: cover, delete and share, no screenshot; the downloaded one: its picture and time, delete only.
        View save = rows.getChildAt(0);
        assertEquals("存档 1", name(save));
        assertEquals(View.VISIBLE, save.findViewById(ResourceIds.btn_cover_archive).getVisibility());
        assertEquals(View.VISIBLE, save.findViewById(ResourceIds.btn_share_archive).getVisibility());
        assertEquals(View.GONE, save.findViewById(ResourceIds.iv_picture).getVisibility());
        // Below the visible rows: the row as the adapter builds it.
        View downloaded = rows.getAdapter().getView(2, null, rows);
        assertEquals("第一章通关存档", name(downloaded));
        // The time shown is the record's fourth constructor argument, not its last.
        assertEquals("2026-12-01 20:15:00", ((TextView) downloaded.findViewById(ResourceIds.tv_time)).getText().toString());
        assertEquals(View.VISIBLE, downloaded.findViewById(ResourceIds.iv_picture).getVisibility());
        assertEquals(View.GONE, downloaded.findViewById(ResourceIds.btn_share_archive).getVisibility());
        assertEquals(View.GONE, downloaded.findViewById(ResourceIds.btn_cover_archive).getVisibility());

        // The insert button adds save 3 to the host's list at once, with no confirm.
        list.findViewById(ResourceIds.btn_insert).performClick();
        assertEquals(3, archives.saves.size());

        // Deleting asks first, then the row goes and the manager removes the archive.
        downloaded.findViewById(ResourceIds.btn_delete_archive).performClick();
        Harness.settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.btn_confirm).performClick();
        Harness.settle();
        // Id 101 matched no host save, so deleteArchive passed it to DBHelper, which removed the
        // row.
        assertNull(DBHelper.getInstance().getArchive(101));
        // Row 0 is now save 1; deleting it removes it from the host's list.
        rows.getChildAt(0).findViewById(ResourceIds.btn_delete_archive).performClick();
        Harness.settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.btn_confirm).performClick();
        Harness.settle();
        // Of the three rows first shown, only save 2 is left; save 3, added after the list was
        // built, is not among the rows.
        assertEquals(1, rows.getCount());
        // Ids are never reused: save 1 is gone, and 2 and 3 keep theirs.
        assertEquals(Arrays.asList(2, 3), Arrays.asList(archives.saves.get(0).getId(), archives.saves.get(1).getId()));
    }
}
