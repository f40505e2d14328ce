/*
 * Drives the on-screen control layer through Robolectric in a 640 by 360 dp landscape
 * configuration. It sends synthetic MotionEvents straight into the InputViewGroup and reads back
 * what SDLActivity recorded. setUp resets the static managers and then opens the game through
 * Harness, so every test starts from the same model, config and orientation. Button positions are
 * compared against sevenX and sevenY, which are computed from dp sizes. Key events are compared as
 * "down N" and "up N" strings, with raw "touch" reports filtered out by keys(). Most touch steps
 * are followed by Harness.settle before the recorded events are read.
 */
package com.norvinor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvinor.GameActivity;
import com.norvinor.Harness;
import com.norvinor.ResStrings;
import com.norvinor.ResourceIds;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.BottomActionBtn;
import com.norvinor.library.ui.view.InputViewGroup;
import com.norvinor.library.ui.view.OperateButton;
import com.norvinor.library.util.ScreenUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The on-screen controls over the game: MyApp's layout shown, touches on the buttons and the
 * rocker reaching the engine stand-in as keys, and the touch model, burst and orientation rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class OverlayTest {

    /**
     * TemporaryFolder gives each test a fresh root for Harness.sampleGame and deletes it
     * afterwards, so a game made by one test never reaches the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both fields are rebuilt in setUp for every test. input is the first InputViewGroup under the
     * decor view, and every synthetic touch is dispatched to it.
     */
    private GameActivity activity;
    private InputViewGroup input;

    @Before
    public void setUp() throws Exception {
        // The managers are static singletons: an earlier test may have left another model, state,
        // config or orientation behind.
        SDLActivity.clearReceivedEvents();
        OperateManager.setOperateModel(OperateModel.BOTH);
        OperateConfigManager.getInstance().setState(3);
        OperateConfigManager.getInstance().useConfig(0);
        // The scale mode starts at sensor landscape, which orientationSwitchUsesThePortraitLayout
        // toggles away from and expects to return to.
        OperateManager.setScaleMode(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity = Harness.openGame(Harness.marketIntent(Harness.sampleGame(tmp.getRoot()).getPath()));
        input = Harness.find(activity.getWindow().getDecorView(), InputViewGroup.class).get(0);
        // The second clear drops whatever opening the game recorded, so the exact-list assertions
        // see only the test's own touches.
        SDLActivity.clearReceivedEvents();
    }

    @Test
    public void buttonsAndRockerSendKeysToTheGame() throws Exception {
        // MyApp's compact landscape layout: "7" tops the keypad's left column, A sits bottom
        // right, the rocker bottom left.
        int w = ScreenUtils.getMaxScreenSize(), h = ScreenUtils.getMinScreenSize();
        // Example at one px per dp on a 640 by 360 px screen: A's left is 640-55-15-2*49 = 472 and
        // its top 360-55-15 = 290. The rocker's top is 360-140-15 = 205.
        int margin = ScreenUtils.dpToPx(6), edge = ScreenUtils.dpToPx(15), base = ScreenUtils.dpToPx(55);
        OperateButton seven = button("7");
        assertEquals(View.VISIBLE, seven.getVisibility());
        assertEquals(sevenX(w), seven.getLeft());
        assertEquals(sevenY(h, edge), seven.getTop());
        OperateButton a = button("A");
        assertEquals(w - base - edge - 2 * (base - margin), a.getLeft());
        assertEquals(h - base - edge, a.getTop());
        BaseOperateRocker rocker = Harness.find(input, BaseOperateRocker.class).get(0);
        assertEquals(edge, rocker.getLeft());
        assertEquals(h - ScreenUtils.dpToPx(140) - edge, rocker.getTop());

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        tap(seven);
        // Vibration is checked right after the tap and before any settle, the same point at which
        // noVibrationWhenSwitchedOff expects none.
        assertTrue(shadowOf(vibrator).isVibrating());
        Harness.settle();
        // Each tap is settled before the next one, matching the expected list, which has all of
        // 7's events before A's.
        tap(a);
        Harness.settle();
        // Drag from the rocker's upper right quarter further out, then let go.
        float cx = rocker.getLeft() + rocker.getWidth() / 2f, cy = rocker.getTop() + rocker.getHeight() / 2f;
        // All three rocker events share one down time, so they form a single gesture. Screen y
        // grows downward, so +20/-20 is up and to the right of the centre.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, cx + 20, cy - 20);
        touch(down, MotionEvent.ACTION_MOVE, cx + 50, cy - 50);
        Harness.settle();
        touch(down, MotionEvent.ACTION_UP, cx + 50, cy - 50);
        Harness.settle();

        // The diagonal drag yields two keys, 19 and 22, both pressed before either is released and
        // released in the same order. Exact equality also proves that nothing repeated while the
        // rocker was held.
        assertEquals(Arrays.asList("down 14", "up 14", "down 62", "up 62", "down 19", "down 22", "up 19", "up 22"), keys());
    }

    @Test
    public void touchModelDecidesButtonsAndRawTouches() throws Exception {
        OperateButton seven = button("7");
        // The centre of 7 is taken while the model is still BOTH from setUp, and it is reused
        // after each model change.
        float x = seven.getLeft() + seven.getWidth() / 2f, y = seven.getTop() + seven.getHeight() / 2f;
        // An empty spot in the middle of the screen.
        float ex = input.getWidth() / 2f, ey = input.getHeight() / 2f;

        // TOUCH: no buttons, every touch goes to the game as it is.
        OperateManager.setOperateModel(OperateModel.TOUCH);
        // Every descendant except input itself must be GONE, not only the buttons.
        for (View v : Harness.find(input, View.class)) {
            if (v != input) {
                assertEquals(View.GONE, v.getVisibility());
            }
        }
        tap(x, y);
        Harness.settle();
        // The two events are the tap's ACTION_DOWN (0) and ACTION_UP (1). The float centre is
        // truncated by the int cast, so 498.5 would be reported as 498.
        assertEquals(Arrays.asList("touch 0 " + (int) x + " " + (int) y, "touch 1 " + (int) x + " " + (int) y), SDLActivity.getReceivedEvents());

        // KEYBOARD: the buttons are back and raw touches are dropped.
        SDLActivity.clearReceivedEvents();
        OperateManager.setOperateModel(OperateModel.KEYBOARD);
        // seven still refers to the view found under BOTH, so this checks that switching the model
        // shows that same view again.
        assertEquals(View.VISIBLE, seven.getVisibility());
        tap(ex, ey);
        tap(x, y);
        Harness.settle();
        // The exact list shows that the tap on the empty spot produced nothing and the button tap
        // produced only its key.
        assertEquals(Arrays.asList("down 14", "up 14"), SDLActivity.getReceivedEvents());

        // BOTH: buttons send keys and a touch beside them reaches the game.
        SDLActivity.clearReceivedEvents();
        OperateManager.setOperateModel(OperateModel.BOTH);
        tap(ex, ey);
        Harness.settle();
        // Only the first event is checked: the down on the empty spot reaches the game as a raw
        // touch.
        assertEquals("touch 0 " + (int) ex + " " + (int) ey, SDLActivity.getReceivedEvents().get(0));
    }

    @Test
    public void burstButtonRepeatsWhileHeld() throws Exception {
        // MyApp saves config 1 with A as a burst button and B as a plain one.
        OperateConfigManager.getInstance().useConfig(1);
        Harness.settle();
        for (String id : new String[]{"A", "B"}) {
            SDLActivity.clearReceivedEvents();
            OperateButton b = button(id);
            float x = b.getLeft() + b.getWidth() / 2f, y = b.getTop() + b.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            touch(down, MotionEvent.ACTION_DOWN, x, y);
            // idleFor advances the main looper's clock by 350 ms while the finger is down, running
            // tasks posted with delays in that window. A must send at least three downs in that
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
            touch(down, MotionEvent.ACTION_UP, x, y);
            Harness.settle();
            List<String> keys = keys();
            // Events are cleared at the top of each pass, so A's and B's counts never mix.
            String code = id.equals("A") ? "62" : "30";
            int downs = Collections.frequency(keys, "down " + code);
            if (id.equals("A")) {
                assertTrue("repeats: " + keys, downs >= 3);
            } else {
                assertEquals(1, downs);
            }
            // The key ends up released, and nothing repeats after the release.
            assertEquals("up " + code, keys.get(keys.size() - 1));
            // Settling again after the release and finding the list unchanged shows that no repeat
            // was still queued.
            Harness.settle();
            assertEquals(keys, keys());
        }
    }

    @Test
    public void orientationSwitchUsesThePortraitLayout() throws Exception {
        // The names follow portrait: w is the smaller screen side and h the larger.
        int w = ScreenUtils.getMinScreenSize(), h = ScreenUtils.getMaxScreenSize();
        int edge = ScreenUtils.dpToPx(15);
        View orientation = activity.findViewById(ResourceIds.layout_orientation);
        orientation.performClick();
        Harness.settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The portrait compact layout: B sits a double edge margin above the bottom.
        OperateButton seven = button("7");
        // In portrait the check reads the bean's stored position, not the view's layout. At one px
        // per dp, sevenX(360) = 241+5-44-6 = 196 and sevenY(640, 30) = 494-44-30-150 = 270.
        assertEquals(sevenX(w), seven.getOperateButtonBean().getX());
        assertEquals(sevenY(h, 2 * edge), seven.getOperateButtonBean().getY());

        orientation.performClick();
        Harness.settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        seven = button("7");
        // Back in landscape the view's own left and top are checked, with h passed as the width
        // and w as the height.
        assertEquals(sevenX(h), seven.getLeft());
        assertEquals(sevenY(w, edge), seven.getTop());
    }

    @Test
    public void noVibrationWhenSwitchedOff() throws Exception {
        String shake = activity.getString(ResStrings.menu_shake);
        for (BottomActionBtn btn : Harness.find(activity.getWindow().getDecorView(), BottomActionBtn.class)) {
            // Every bottom button whose first TextView shows the shake label is clicked.
            // contentEquals compares the label against the CharSequence that getText returns.
            if (shake.contentEquals(Harness.find(btn, TextView.class).get(0).getText())) {
                btn.performClick();
            }
        }
        Harness.settle();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        tap(button("7"));
        assertFalse(shadowOf(vibrator).isVibrating());
        Harness.settle();
        // With vibration off, the keys are still sent.
        assertEquals(Arrays.asList("down 14", "up 14"), keys());
    }

    /** x of "7" in MyApp's compact layouts: the keypad's middle column is centred over S. */
    private static int sevenX(int width) {
        int margin = ScreenUtils.dpToPx(6), edge = ScreenUtils.dpToPx(15), base = ScreenUtils.dpToPx(55);
        int btn = (int) (base * 0.8f);
        // Example with width 640 at one px per dp: btn is (int)(55*0.8f) = 44 and sX =
        // 640-55-15-55+6 = 521. The result is 521 + 5 - 44 - 6 = 476.
        int sX = width - base - edge - base + margin;
        return sX + (base - btn) / 2 - btn - margin;
    }

    /** y of "7": four keypad rows above S, which sits one row above B, bottomGap above the edge. */
    private static int sevenY(int height, int bottomGap) {
        int margin = ScreenUtils.dpToPx(6), edge = ScreenUtils.dpToPx(15), base = ScreenUtils.dpToPx(55);
        int btn = (int) (base * 0.8f);
        // Example with height 360 and bottomGap 15: sY = 360-55-15-55-6 = 229, and the result is
        // 229-44-30-150 = 5.
        int sY = height - base - bottomGap - base - margin;
        return sY - btn - 2 * edge - 3 * (btn + margin);
    }

    /**
     * The search is repeated on every call, so a lookup after a layout change finds the current
     * view. A missing id fails the test with an AssertionError that names it.
     */
    private OperateButton button(String id) {
        for (OperateButton b : Harness.find(input, OperateButton.class)) {
            if (b.getOperateButtonBean().getId().equals(id)) {
                return b;
            }
        }
        throw new AssertionError("no button " + id);
    }

    /**
     * Every event starting with "touch" is dropped, and the key events keep their recorded order.
     */
    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (String event : SDLActivity.getReceivedEvents()) {
            if (!event.startsWith("touch")) {
                keys.add(event);
            }
        }
        return keys;
    }

    /**
     * The centre comes from getLeft and getTop, which are positions within the view's parent, and
     * it is dispatched in input's coordinates.
     */
    private void tap(View v) throws Exception {
        tap(v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f);
    }

    private void tap(float x, float y) throws Exception {
        // Down and up share one down time, with no move between them and no looper time passing.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        touch(down, MotionEvent.ACTION_UP, x, y);
    }

    private void touch(long downTime, int action, float x, float y) {
        // metaState is 0. The event goes straight to input, bypassing the activity and window, and
        // dispatch finishes before recycle returns the event to MotionEvent's pool.
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        input.dispatchTouchEvent(ev);
        ev.recycle();
    }
}
