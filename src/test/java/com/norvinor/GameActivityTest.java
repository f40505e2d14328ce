/*
 * Drives the game screen's overlay menus through real view events and checks what they change in
 * the engine settings, in the overlay's static state and in the activity. setUp clears the static
 * event log, resets the overlay state and writes the engine preferences. Only after that does it
 * open the game through Harness, so the menu buttons read those values when they are built.
 * tearDown removes the overlay fragments so the static singletons drop this activity's views. The
 * helpers chain: openBottomBar calls openFastMenu, and each waits on Harness.settle before the
 * next step looks at the views.
 */
package com.norvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.OperateManager;
import com.norvinor.library.ui.view.BottomActionBtn;
import com.norvinor.library.ui.view.IndicatorView;

import org.easyrpg.player.settings.PlayerSettings;
import org.easyrpg.player.settings.a_2;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;


/**
 * The game screen's menus, reached through the overlay's own views (the fast menu opened from its
 * icon, the bottom bar opened from the fast menu's setting entry), land on the engine settings and
 * on the activity (exit, back key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameActivityTest {

    /**
     * TemporaryFolder gives each test a fresh directory for the copied sample game and deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // clearReceivedEvents is called on the class, so the event log is static and starts empty
        // only because of this call.
        SDLActivity.clearReceivedEvents();
        // 悬浮层的状态在静态单例中，会留到下一个测试
        OperateConfigManager.getInstance().setState(3);
        // 引擎设置在游戏界面创建前写入，菜单按钮据此显示开关与倍率
        PreferenceManager.getDefaultSharedPreferences(Harness.app()).edit()
                .putBoolean(a_2.AUDIO_ENABLED.toString(), false)
                .putBoolean(a_2.VIBRATION_ENABLED.toString(), true)
                .putInt(a_2.GAME_SPEED.toString(), 2)
                .commit();
        // openGame returns null when EntryActivity starts nothing, so a failed start shows up as a
        // NullPointerException at the first findViewById of a test.
        game = Harness.openGame(Harness.marketIntent(Harness.sampleGame(tmp.getRoot()).getPath()));
    }

    @After
    public void tearDown() {
        // Runs after every test, whether or not the test finished the activity.
        removeOverlay();
    }

    @Test
    public void settingMenuOpensBottomBarAndBackKeyFoldsItThenLeaves() throws Exception {
        openBottomBar();
        // State 0 is what the overlay holds while the bottom bar is open; the back-key step below
        // expects 1 once the bar folds.
        assertEquals(0, OperateConfigManager.getInstance().getState());
        assertEquals(View.VISIBLE, game.findViewById(ResourceIds.bottomActionbar).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(ResourceIds.layout_pause).getVisibility());

        // 返回键不是手柄映射键，照常处理：展开的底部菜单收起，再按一次离开游戏
        pressBack();
        assertEquals(1, OperateConfigManager.getInstance().getState());
        assertFalse(game.isFinishing());
        // With the bar already folded, the second press reaches the activity's own back handling,
        // which finishes it.
        pressBack();
        assertTrue(game.isFinishing());
    }

    @Test
    public void soundAndShakeMenusSwitchEngineAudioAndVibration() throws Exception {
        openBottomBar();
        // Setup stored audio as off, so the first tap turns it on and the second turns it off
        // again; both checks read PlayerSettings, so the button changes the engine setting and not
        // only its own look.
        bottomButton(ResStrings.menu_sound).performClick();
        assertTrue(PlayerSettings.isAudioEnabled());
        bottomButton(ResStrings.menu_sound).performClick();
        assertFalse(PlayerSettings.isAudioEnabled());

        // Vibration starts on, so the order is reversed here: off first, then on again.
        bottomButton(ResStrings.menu_shake).performClick();
        assertFalse(PlayerSettings.isVibrationEnabled());
        bottomButton(ResStrings.menu_shake).performClick();
        assertTrue(PlayerSettings.isVibrationEnabled());
    }

    @Test
    public void exitMenuClosesGame() throws Exception {
        openBottomBar();
        bottomButton(ResStrings.menu_exit).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void speedMenuStepsEngineSpeedFromItsSetting() throws Exception {
        openFastMenu();
        View speed = game.findViewById(ResourceIds.layout_speed);
        // The stored speed is 2 and each tap moves one step through the cycle 1, 2, 4, 8. From 2
        // the taps give 4 and 8, then wrap to 1, and come back to 2.
        int[] expected = {4, 8, 1, 2};
        for (int rate : expected) {
            speed.performClick();
            assertEquals(rate, PlayerSettings.getGameSpeed());
        }
        TextView label = game.findViewById(ResourceIds.tv_speed);
        // After four taps the speed is back at 2, so the label shows the multiple 2 through the
        // fast_speed_on_multiple format.
        assertEquals(Harness.app().getString(ResStrings.fast_speed_on_multiple, 2), label.getText().toString());

        // 悬浮层移除后，别处再改倍率也不再更新它的菜单
        removeOverlay();
        // 8 differs from the label's 2, so a label still updated through OperateManager would have
        // changed.
        OperateManager.setSpeed(8);
        assertEquals(Harness.app().getString(ResStrings.fast_speed_on_multiple, 2), label.getText().toString());
    }

    @Test
    public void bottomBarIndicatorMarksTheShownPageAfterItsBarsAreRebuilt() throws Exception {
        openBottomBar();
        // 竖屏每页 4 个按钮，5 个底部菜单分两页；翻到第二页
        Configuration portrait = new Configuration(game.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The configuration is dispatched to the bottom bar alone, so only it switches to the
        // portrait page layout while the activity keeps its landscape qualifiers.
        game.findViewById(ResourceIds.bottomActionbar).dispatchConfigurationChanged(portrait);
        RecyclerView pages = game.findViewById(ResourceIds.rv);
        // scrollToPosition jumps without a drag, so settlePages then feeds in the scroll-state
        // change a finished swipe would produce.
        pages.scrollToPosition(1);
        settlePages(pages);
        // 指示条重建后，滑动停在同一页：标出的仍是第二页
        IndicatorView indicator = game.findViewById(ResourceIds.indicator);
        // refresh runs with the list already on page two, and the second settle repeats the same
        // idle change, so the mark must come from the current page and not from a new scroll.
        indicator.refresh();
        settlePages(pages);
        ViewGroup bars = (ViewGroup) indicator.getChildAt(0);
        assertEquals(2, bars.getChildCount());
        // checkedColor is private in IndicatorView and is read by reflection; the bar for the
        // shown page must carry it as its ColorDrawable color, and the other bar must not.
        int checked = ReflectionHelpers.getField(indicator, "checkedColor");
        assertEquals(checked, ((ColorDrawable) bars.getChildAt(1).getBackground()).getColor());
        assertNotEquals(checked, ((ColorDrawable) bars.getChildAt(0).getBackground()).getColor());
    }

    /** 一次滑动停下：拖动后回到静止 */
    private static void settlePages(RecyclerView pages) throws Exception {
        // settle runs first so the looper has handled the requested position before the listeners
        // hear the state change.
        Harness.settle();
        for (int state : new int[]{RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_IDLE}) {
            // setScrollState is private in RecyclerView, so it is called by reflection; it
            // notifies the scroll listeners without moving the list.
            ReflectionHelpers.callInstanceMethod(pages, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, state));
        }
    }

    /** 移除悬浮层，单例不再持有它的视图 */
    private void removeOverlay() {
        for (Fragment f : game.getSupportFragmentManager().getFragments()) {
            // commitNowAllowingStateLoss applies each removal synchronously and does not throw
            // when the activity's state has already been saved.
            game.getSupportFragmentManager().beginTransaction().remove(f).commitNowAllowingStateLoss();
        }
    }

    /** A quick tap on the fast menu's icon opens the menu. */
    private void openFastMenu() throws Exception {
        View fastMenu = game.findViewById(ResourceIds.fastLayout);
        View icon = game.findViewById(ResourceIds.iv_hide);
        // getLeft and getTop are relative to the icon's parent, and the events go to fastLayout,
        // so the point is the icon's centre in fastLayout's coordinates when fastLayout is that
        // parent.
        float x = icon.getLeft() + icon.getWidth() / 2f, y = icon.getTop() + icon.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // DOWN and UP share one down time and follow each other at once, so the pair reads as a
        // short tap and not as a drag or long press.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            fastMenu.dispatchTouchEvent(ev);
            ev.recycle();
        }
        Harness.settle();
        // Fails here when the tap missed the icon or was taken as a drag.
        assertEquals(View.VISIBLE, game.findViewById(ResourceIds.layout_show).getVisibility());
    }

    /** The fast menu's setting entry opens the bottom bar. */
    private void openBottomBar() throws Exception {
        openFastMenu();
        // layout_setting sits in the menu the tap just showed, which is why openFastMenu must run
        // first.
        game.findViewById(ResourceIds.layout_setting).performClick();
        Harness.settle();
    }

    private void pressBack() throws Exception {
        // A full press, DOWN then UP, goes through dispatchKeyEvent, the same path a hardware key
        // takes, so the activity's own key handling sees it.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Harness.settle();
    }

    private BottomActionBtn bottomButton(int labelRes) {
        // Buttons are matched by visible label, because every BottomActionBtn uses the same tv id
        // inside; the search covers the whole decor view, and the first match in drawing order
        // wins.
        String label = Harness.app().getString(labelRes);
        for (BottomActionBtn b : Harness.find(game.getWindow().getDecorView(), BottomActionBtn.class)) {
            if (label.contentEquals(((TextView) b.findViewById(ResourceIds.tv)).getText())) {
                return b;
            }
        }
        // Reached when no attached button carries the label, such as a menu left out of the
        // configured list.
        throw new AssertionError("no menu " + label);
    }
}
