/*
 * Robolectric tests of the touch-layout overlay, driven through real clicks and touches. Each test
 * opens a game and walks the fast menu, bottom bar and ConfigListDialog into edit mode or layout
 * use. It checks OperateConfigManager, OperateButtonStore, the OperateButtons inside the
 * InputViewGroup and the key events SDLActivity records. setUp and tearDown pin the singletons to
 * play state 3, layout 0 and landscape. Touches are sent to the InputViewGroup at button centres.
 * idle() settles posted work after each step. Edits persist only through saveLayout, which
 * confirms the save question before going back to the game.
 */
package com.norvinor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvinor.GameActivity;
import com.norvinor.Harness;
import com.norvinor.ResStrings;
import com.norvinor.ResourceIds;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.CheckOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.OperateConfigItemBean;
import com.norvinor.library.dialog.CombOperateDialog;
import com.norvinor.library.dialog.ConfigListDialog;
import com.norvinor.library.ui.view.BottomActionBtn;
import com.norvinor.library.ui.view.InputViewGroup;
import com.norvinor.library.ui.view.OneKeyInputView;
import com.norvinor.library.ui.view.OneKeyOperateButton;
import com.norvinor.library.ui.view.OperateButton;
import com.norvinor.library.ui.view.OperateClassicRocker;
import com.norvinor.library.util.OperateButtonStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Saved layouts and layout editing, reached from the overlay as a player does: fast menu setting ->
 * bottom bar "按键" -> ConfigListDialog -> edit mode with its title bar and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class LayoutEditingTest {

    /**
     * Harness writes the sample game here, and its root is the path in the market intent.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The game is opened in each setUp after the singletons are set, so its overlay reads that
     * state.
     */
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // Tests compare the whole key list, so events left over from earlier tests must be
        // cleared.
        SDLActivity.clearReceivedEvents();
        // The overlay state, the layout store and the orientation live in singletons that outlast
        // a test: start in play, landscape, with the default layout.
        OperateConfigManager.getInstance().setState(3);
        OperateButtonStore.getInstance().setCurrentConfigId(0);
        OperateManager.setScaleMode(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        game = Harness.openGame(Harness.marketIntent(Harness.sampleGame(tmp.getRoot()).getPath()));
    }

    @After
    public void tearDown() {
        // Takes the overlay down so the singletons drop its views and controllers, and leaves the
        // default layout in use (the layout store outlasts a test too).
        for (Fragment f : game.getSupportFragmentManager().getFragments()) {
            // commitNow removes each fragment at once, before the singletons are reset below and
            // before the next test opens its game.
            game.getSupportFragmentManager().beginTransaction().remove(f).commitNowAllowingStateLoss();
        }
        OperateButtonStore.getInstance().setCurrentConfigId(0);
        OperateConfigManager.getInstance().setState(3);
    }

    @Test
    public void draggedButtonKeepsItsPlaceOnlyWhenSaved() throws Exception {
        // Row 1 is the saved "横屏精简配置" layout, whose id is 1.
        editLayout(1);
        assertTrue(OperateConfigManager.getInstance().isEditMode());
        View b = button("B");
        // The original place is remembered so the cancel and save paths can both be measured
        // against it.
        int x = b.getLeft();
        int y = b.getTop();

        // Dragged, then the save question is answered with cancel: the layout goes back.
        drag(b, -200, -100);
        // While dragging, the bean's X follows the finger exactly. For example, a left of 500
        // becomes 300 after a -200 move.
        assertEquals(x - 200, OperateConfigManager.getInstance().findButton("B").getOperateButtonBean().getX());
        // Dragged past the left edge: it stops at the edge, and lifting the finger beyond it
        // still ends the drag there.
        drag(button("B"), -2 * inputView().getWidth(), 0);
        // Clamped to 0 whatever the overshoot, even with the finger lifted outside the group.
        assertEquals(0, OperateConfigManager.getInstance().findButton("B").getOperateButtonBean().getX());
        // Back asks whether to save, and cancel leaves edit mode with the stored layout restored.
        game.findViewById(ResourceIds.btn_back).performClick();
        clickInLatestDialog(ResourceIds.btn_cancel);
        assertFalse(OperateConfigManager.getInstance().isEditMode());
        assertEquals(x, button("B").getLeft());

        // Dragged again and saved.
        editLayout(1);
        drag(button("B"), -200, -100);
        // Only this second drag is stored, through the confirm answer in saveLayout.
        saveLayout();

        // Another layout and back: the overlay is rebuilt from the stored layout.
        ConfigListDialog list = openConfigList();
        // Using layout 0 and then layout 1 again makes the overlay rebuild layout 1 from the store
        // instead of keeping the edited views.
        row(list, 0).findViewById(ResourceIds.btn_use).performClick();
        row(list, 1).findViewById(ResourceIds.btn_use).performClick();
        idle();
        // Layout 1 is in use again, and B stands exactly 200 left and 100 up from where it
        // started.
        assertEquals(1, OperateButtonStore.getInstance().getCurrentConfigId());
        View moved = button("B");
        assertEquals(x - 200, moved.getLeft());
        assertEquals(y - 100, moved.getTop());
    }

    @Test
    public void revertShowsTheDefaultLayoutUntilDiscarded() throws Exception {
        editLayout(1);
        // Revert asks first, and only its confirm loads the default layout into the editor.
        game.findViewById(ResourceIds.btn_revert).performClick();
        clickInLatestDialog(ResourceIds.btn_confirm);
        // The default landscape layout has the number keys this one lacks.
        assertNotNull(button("7"));
        // Back with cancel discards the revert as well, so the number keys vanish and layout 1's
        // buttons return.
        game.findViewById(ResourceIds.btn_back).performClick();
        clickInLatestDialog(ResourceIds.btn_cancel);
        assertNull(button("7"));
        assertNotNull(button("A"));
    }

    @Test
    public void copiedLayoutIsRenamedUsedAndDeleted() throws Exception {
        ConfigListDialog list = openConfigList();
        ListView listView = list.findViewById(ResourceIds.listView);
        // The default layout first, then MyApp's saved landscape layouts under their names.
        assertEquals("默认横屏配置", name(row(list, 0)));
        assertEquals("横屏精简配置", name(row(list, 1)));
        assertEquals("旧版默认横屏配置", name(row(list, 2)));
        // The row count before copying, because the copy is appended at position rows.
        int rows = listView.getAdapter().getCount();

        // Copying row 1, which holds id 1, appends a row. Its id is read from the adapter item,
        // and its stored config must equal config 1.
        row(list, 1).findViewById(ResourceIds.btn_copy).performClick();
        assertEquals(rows + 1, listView.getAdapter().getCount());
        int copyId = ((OperateConfigItemBean) listView.getAdapter().getItem(rows)).getId();
        assertEquals(OperateButtonStore.getInstance().getConfig(1), OperateButtonStore.getInstance().getConfig(copyId));

        // An empty name is refused and the rename dialog stays open.
        row(list, rows).findViewById(ResourceIds.layout_name).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(ResourceIds.et)).setText("");
        rename.findViewById(ResourceIds.btn_confirm).performClick();
        idle();
        // The toast is posted, so idle() runs before its text is read.
        assertEquals(game.getString(ResStrings.config_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(ResourceIds.et)).setText("我的布局");
        rename.findViewById(ResourceIds.btn_confirm).performClick();
        // A valid name closes the dialog, and the row built afresh shows it.
        assertFalse(rename.isShowing());
        assertEquals("我的布局", name(row(list, rows)));

        // Used: the overlay shows the copy's buttons, and the row can be neither used nor deleted.
        row(list, rows).findViewById(ResourceIds.btn_use).performClick();
        idle();
        assertEquals(copyId, OperateButtonStore.getInstance().getCurrentConfigId());
        assertNotNull(button("A"));
        // "7" is absent because the copy was made from the layout that has no number keys.
        assertNull(button("7"));
        assertFalse(row(list, rows).findViewById(ResourceIds.btn_use).isEnabled());
        assertEquals(View.GONE, row(list, rows).findViewById(ResourceIds.btn_delete).getVisibility());

        // Deleted, once another layout is in use, after a confirmation.
        row(list, 0).findViewById(ResourceIds.btn_use).performClick();
        row(list, rows).findViewById(ResourceIds.btn_delete).performClick();
        clickInLatestDialog(ResourceIds.btn_confirm);
        // The row is gone from the adapter and the config from the store.
        assertEquals(rows, listView.getAdapter().getCount());
        assertNull(OperateButtonStore.getInstance().getConfig(copyId));
        // The list is closed and reopened so the count comes from the store and not from the old
        // adapter.
        list.dismiss();
        list = openConfigList();
        listView = list.findViewById(ResourceIds.listView);
        assertEquals(rows, listView.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void portraitListShowsThePortraitLayouts() throws Exception {
        ConfigListDialog list = openConfigList();
        assertEquals("默认竖屏配置", name(row(list, 0)));
        assertEquals("竖屏精简配置", name(row(list, 1)));
        assertEquals("旧版默认竖屏配置", name(row(list, 2)));
    }

    @Test
    public void comboButtonPressesItsKeysTogether() throws Exception {
        editLayout(1);
        // The combo dialog opens with F1 preselected, so the combo it saves has id ID_F1.
        game.findViewById(ResourceIds.btn_comb).performClick();
        Dialog comb = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) comb.findViewById(ResourceIds.rb_f1)).isChecked());
        GridView grid = comb.findViewById(ResourceIds.btn_contain_layout);
        pick(grid, "A");
        pick(grid, "B");
        // Saving the dialog adds the button in edit mode, and saveLayout then stores the layout.
        comb.findViewById(ResourceIds.btn_save).performClick();
        saveLayout();

        SDLActivity.clearReceivedEvents();
        // Pressing sends both keys down in the order they were picked, and releasing sends both up
        // in that same order.
        press(button(CombOperateButtonBean.ID_F1));
        assertEquals(Arrays.asList("down 62", "down 30"), keys());
        release(button(CombOperateButtonBean.ID_F1));
        assertEquals(Arrays.asList("down 62", "down 30", "up 62", "up 30"), keys());
    }

    @Test
    public void oneKeyButtonPlaysItsSequenceInOrder() throws Exception {
        editLayout(1);
        game.findViewById(ResourceIds.btn_one_key).performClick();
        Dialog oneKey = ShadowDialog.getLatestDialog();
        // Slot C1 is preselected, so the saved button has id ID_C1.
        assertTrue(((RadioButton) oneKey.findViewById(ResourceIds.rb_c1)).isChecked());
        // The short interval keeps the sequence quick enough to finish within settling.
        oneKey.findViewById(ResourceIds.rb_interval_short).performClick();
        GridView grid = oneKey.findViewById(ResourceIds.btn_contain_layout);
        // Picks B, then left, then S, which is removed again, and finally A, so three keys remain.
        pick(grid, "B");
        pick(grid, "DIRECTION_LEFT");
        // A wrong key, taken out again (the last one added is the selected one).
        pick(grid, "S");
        oneKey.findViewById(ResourceIds.btn_delete).performClick();
        pick(grid, "A");
        OneKeyInputView input = oneKey.findViewById(ResourceIds.input_view);
        assertEquals(3, Harness.find(input, OneKeyOperateButton.class).size());
        oneKey.findViewById(ResourceIds.btn_save).performClick();
        saveLayout();

        SDLActivity.clearReceivedEvents();
        press(button(OneKeyOperateButtonBean.ID_C1));
        release(button(OneKeyOperateButtonBean.ID_C1));
        // One press and release plays the sequence in pick order, each key as its own down/up
        // pair.
        assertEquals(Arrays.asList("down 30", "up 30", "down 21", "up 21", "down 62", "up 62"), keys());
    }

    @Test
    public void advancedOneKeyButtonHoldsKeysUntilReleased() throws Exception {
        editLayout(1);
        game.findViewById(ResourceIds.btn_one_key).performClick();
        Dialog oneKey = ShadowDialog.getLatestDialog();
        // A finger on the advanced-mode box: keys are then added as down or up, and SEND waits.
        View advanced = oneKey.findViewById(ResourceIds.cb_advanced_mode);
        touch(advanced, MotionEvent.ACTION_DOWN, 1, 1);
        touch(advanced, MotionEvent.ACTION_UP, 1, 1);
        idle();
        GridView grid = oneKey.findViewById(ResourceIds.btn_contain_layout);
        // In advanced mode each pick opens a dialog. Confirm adds the key as a press and cancel as
        // a release, as the expected events show.
        pick(grid, "A");
        clickInLatestDialog(ResourceIds.btn_confirm);
        pick(grid, "B");
        clickInLatestDialog(ResourceIds.btn_confirm);
        // SEND sits between the presses and the releases, so A and B are both held before either
        // comes up.
        pick(grid, "SEND");
        pick(grid, "A");
        clickInLatestDialog(ResourceIds.btn_cancel);
        pick(grid, "B");
        clickInLatestDialog(ResourceIds.btn_cancel);
        oneKey.findViewById(ResourceIds.btn_save).performClick();
        saveLayout();

        SDLActivity.clearReceivedEvents();
        press(button(OneKeyOperateButtonBean.ID_C1));
        release(button(OneKeyOperateButtonBean.ID_C1));
        assertEquals(Arrays.asList("down 62", "down 30", "up 62", "up 30"), keys());
    }

    @Test
    public void comboShowsItsKeysAgainAndGoesWhenEmptied() throws Exception {
        editLayout(1);
        game.findViewById(ResourceIds.btn_comb).performClick();
        Dialog comb = ShadowDialog.getLatestDialog();
        pick(comb.findViewById(ResourceIds.btn_contain_layout), "A");
        pick(comb.findViewById(ResourceIds.btn_contain_layout), "B");
        comb.findViewById(ResourceIds.btn_save).performClick();
        // Saving the dialog in edit mode already places the combo button.
        assertNotNull(button(CombOperateButtonBean.ID_F1));

        game.findViewById(ResourceIds.btn_comb).performClick();
        comb = ShadowDialog.getLatestDialog();
        GridView grid = comb.findViewById(ResourceIds.btn_contain_layout);
        // Reopened, the dialog shows the stored combo's keys checked, in grid order.
        assertEquals(Arrays.asList("A", "B"), checked(grid));
        // Unpicking both keys and saving leaves an empty combo, which removes the button.
        pick(grid, "A");
        pick(grid, "B");
        comb.findViewById(ResourceIds.btn_save).performClick();
        assertNull(button(CombOperateButtonBean.ID_F1));

        // The same dialog shown again after a close: the key picked and dropped is not checked.
        CombOperateDialog again = new CombOperateDialog(game);
        again.showAt(inputView());
        pick(again.findViewById(ResourceIds.btn_contain_layout), "A");
        again.findViewById(ResourceIds.btn_close).performClick();
        again.showAt(inputView());
        // Closing drops the picked key, so the dialog shown again has nothing checked.
        assertEquals(new ArrayList<String>(), checked(again.findViewById(ResourceIds.btn_contain_layout)));
    }

    /** The ids of the grid's checked keys. */
    private static List<String> checked(GridView grid) {
        // Collects the ids of the checked items in adapter order, which the assertions compare as
        // lists.
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            CheckOperateButtonBean item = (CheckOperateButtonBean) grid.getAdapter().getItem(i);
            if (item.isChecked()) {
                checked.add(item.getId());
            }
        }
        return checked;
    }

    @Test
    public void titleBarToolsChangeTheSelectedButton() throws Exception {
        editLayout(1);
        // With nothing selected, the burst tool only shows a toast.
        game.findViewById(ResourceIds.btn_burst).performClick();
        idle();
        assertEquals(game.getString(ResStrings.not_selected_burst_button), ShadowToast.getTextOfLatestToast());

        // A (a burst button in this layout) stops repeating.
        tap(button("A"));
        // The burst tool toggles repeating on the selected button. The single down/up pair at the
        // end proves that A no longer repeats.
        game.findViewById(ResourceIds.btn_burst).performClick();
        // B grows by a step of the add/reduce popup, then is hidden.
        tap(button("B"));
        int width = button("B").getWidth();
        game.findViewById(ResourceIds.btn_size).performClick();
        // One step of the add popup makes B wider at once, and the saved ratio afterwards is 1.1.
        popupView(ResourceIds.btn_add).performClick();
        assertTrue(button("B").getWidth() > width);
        // The show tool hides the selected button, and it stays GONE after the save.
        game.findViewById(ResourceIds.btn_show).performClick();
        // The cross rocker becomes the classic one.
        game.findViewById(ResourceIds.btn_rocker).performClick();
        saveLayout();

        // Exactly one classic rocker exists after saving, replacing the cross rocker.
        assertEquals(1, Harness.find(inputView(), OperateClassicRocker.class).size());
        assertEquals(View.GONE, button("B").getVisibility());
        assertEquals(1.1f, button("B").getOperateButtonBean().getSizeRatio(), 0.001f);
        SDLActivity.clearReceivedEvents();
        press(button("A"));
        release(button("A"));
        assertEquals(Arrays.asList("down 62", "up 62"), keys());
    }

    @Test
    public void positionDialogRefusesBadValues() throws Exception {
        editLayout(1);
        tap(button("B"));
        game.findViewById(ResourceIds.tv_position).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The largest left and top that keep B inside the group. For example, a group 1280 wide
        // and a button 100 wide give maxX 1180.
        int maxX = inputView().getWidth() - button("B").getWidth();
        int maxY = inputView().getHeight() - button("B").getHeight();
        // Each row holds x, y and the reason text the error string is formatted with.
        String[][] refused = {
                {"", "10", "不能为空"},
                {"abc", "10", "其他错误"},
                {String.valueOf(maxX + 1), "10", "X轴不在0到" + maxX + "范围内"},
                {"10", "-1", "Y轴不在0到" + maxY + "范围内"},
        };
        for (String[] input : refused) {
            enterPosition(dialog, input[0], input[1]);
            assertEquals(game.getString(ResStrings.input_position_value_error, input[2]), ShadowToast.getTextOfLatestToast());
            // Every refused value keeps the dialog open with the same fields, so the next row
            // reuses it.
            assertTrue(dialog.isShowing());
        }
        // The bounds themselves are accepted.
        enterPosition(dialog, String.valueOf(maxX), "0");
        assertFalse(dialog.isShowing());
        // The accepted bounds move B there at once, with its left at maxX and its top at 0.
        assertEquals(maxX, button("B").getLeft());
        assertEquals(0, button("B").getTop());
    }

    // ----- the overlay, driven as a player does -----

    private ConfigListDialog openConfigList() throws Exception {
        // The fast menu's setting entry opens the bottom bar, whose "按键" entry lists the layouts.
        game.findViewById(ResourceIds.layout_setting).performClick();
        // The bottom bar appears from posted work, so the looper idles before searching for its
        // buttons.
        idle();
        String label = game.getString(ResStrings.menu_operate);
        BottomActionBtn operate = null;
        for (BottomActionBtn btn : Harness.find(game.getWindow().getDecorView(), BottomActionBtn.class)) {
            // contentEquals is used because getText returns a CharSequence. The last button with
            // the label wins, and no match leaves operate null.
            if (label.contentEquals(((TextView) btn.findViewById(ResourceIds.tv)).getText())) {
                operate = btn;
            }
        }
        operate.performClick();
        idle();
        // After idling, the newest dialog is the layout list that the "按键" button opened.
        return (ConfigListDialog) ShadowDialog.getLatestDialog();
    }

    /** A row of the layout list, as its adapter builds it. */
    private static View row(ConfigListDialog list, int position) {
        ListView listView = list.findViewById(ResourceIds.listView);
        // getView with a null convertView builds a fresh row for the position instead of returning
        // the one on screen. Clicks on it still reach the adapter's handlers, which the tests use.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(ResourceIds.tv_name)).getText().toString();
    }

    private void editLayout(int position) throws Exception {
        ConfigListDialog list = openConfigList();
        // The row's edit button enters edit mode on that layout and closes the list.
        row(list, position).findViewById(ResourceIds.btn_edit).performClick();
        idle();
    }

    /**
     * Leaves edit mode through the title bar's back button, answering the save question with yes,
     * then goes back from the bottom bar (where editing started) to the game.
     */
    private void saveLayout() throws Exception {
        game.findViewById(ResourceIds.btn_back).performClick();
        clickInLatestDialog(ResourceIds.btn_confirm);
        // State 0 after the save is the bottom bar, where editing started. The back press then
        // returns to play.
        assertEquals(0, OperateConfigManager.getInstance().getState());
        game.onBackPressed();
        idle();
    }

    /** Taps the grid cell whose item is (or has) the given key id. */
    private static void pick(GridView grid, String keyId) throws Exception {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Grid items are either beans, matched by id, or plain key strings.
            String id = item instanceof BaseOperateButtonBean ? ((BaseOperateButtonBean) item).getId() : (String) item;
            if (id.equals(keyId)) {
                // Each click gets a freshly built cell. The loop stops at the first match, and a
                // missing key fails the test.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + keyId);
    }

    /** The engine's key events; a lifted finger also reaches the game as a touch. */
    private static List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (String event : SDLActivity.getReceivedEvents()) {
            // Touch entries are dropped so the comparison holds only key events.
            if (!event.startsWith("touch")) {
                keys.add(event);
            }
        }
        return keys;
    }

    private void press(View button) throws Exception {
        // The touch goes to the group at the button's centre. Its left and top are used as the
        // group's coordinates, so the overlay's own hit-testing finds the button.
        touch(inputView(), MotionEvent.ACTION_DOWN, button.getLeft() + button.getWidth() / 2f, button.getTop() + button.getHeight() / 2f);
        idle();
    }

    private void release(View button) throws Exception {
        touch(inputView(), MotionEvent.ACTION_UP, button.getLeft() + button.getWidth() / 2f, button.getTop() + button.getHeight() / 2f);
        idle();
    }

    private static void enterPosition(Dialog dialog, String x, String y) throws Exception {
        ((EditText) dialog.findViewById(ResourceIds.et_x)).setText(x);
        ((EditText) dialog.findViewById(ResourceIds.et_y)).setText(y);
        dialog.findViewById(ResourceIds.btn_confirm).performClick();
        idle();
    }

    /** A view of the popup window shown last (the add/reduce popup), looked up among the windows. */
    private static View popupView(int id) throws Exception {
        // Idling lets the popup attach. Roots are searched from the newest, so the latest window
        // holding the id wins.
        idle();
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View view = WindowManagerGlobal.getInstance().getRootView(names[i]).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no popup");
    }

    /** In edit mode a tap selects the button under the finger. */
    private void tap(View button) throws Exception {
        // Outside edit mode the same press and release would fire the button.
        press(button);
        release(button);
    }

    private static void clickInLatestDialog(int id) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private InputViewGroup inputView() {
        // The first overlay group found in the window. Every button lookup and touch goes through
        // it.
        return Harness.find(game.getWindow().getDecorView(), InputViewGroup.class).get(0);
    }

    /**
     * Returns null when no button has the id, which the absence checks rely on.
     */
    private OperateButton button(String id) {
        for (OperateButton b : Harness.find(inputView(), OperateButton.class)) {
            if (b.getOperateButtonBean().getId().equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** A finger on the button's centre, moved by (dx, dy) in steps, then lifted. */
    private void drag(View button, int dx, int dy) throws Exception {
        InputViewGroup group = inputView();
        float x = button.getLeft() + button.getWidth() / 2f;
        float y = button.getTop() + button.getHeight() / 2f;
        touch(group, MotionEvent.ACTION_DOWN, x, y);
        // Four equal MOVE steps. For example, dx -200 passes -50, -100, -150 and -200, and UP
        // lands on the final point.
        for (int i = 1; i <= 4; i++) {
            touch(group, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y + dy * i / 4f);
        }
        touch(group, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Meta state 0. The event is recycled after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() throws Exception {
        // Delegates to Harness.settle, which all helpers call after acting so posted work finishes
        // before the asserts.
        Harness.settle();
    }
}
