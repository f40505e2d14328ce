/*
 * Robolectric tests that drive the gamepad path from end to end. Each test opens a game through
 * Harness and edits a handle mapping through the real dialogs and editor activity. It then feeds
 * synthetic gamepad KeyEvents or joystick MotionEvents into GameActivity and compares the strings
 * SDLActivity recorded. setUp resets the singletons (HandleConfigStore, HandleMapManager,
 * BluetoothManager, OperateManager) and the event log before the game opens, so every test starts
 * from mapping 0 and an empty log. Helper events carry PAD_ID and a shadow InputDevice. The
 * Bluetooth test sends ACL broadcasts and checks the toasts and the operate model.
 */
package com.norvinor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.GameActivity;
import com.norvinor.Harness;
import com.norvinor.ResStrings;
import com.norvinor.ResourceIds;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.dialog.HandleConfigDialog;
import com.norvinor.library.dialog.KeyCaptureDialog;
import com.norvinor.library.ui.act.HandleMapEditActivity;
import com.norvinor.library.ui.view.BottomActionBtn;
import com.norvinor.library.util.HandleConfigStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * 手柄：映射列表（复制、改名、删除）、映射编辑界面与按键捕获、手柄按键到引擎、蓝牙手柄连接提示。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GamepadTest {

    /**
     * Device id put on every synthetic key and motion event. The joystick InputDevice in stickMove
     * is built with the same id, so an event and its device agree.
     */
    private static final int PAD_ID = 7;

    /**
     * Harness writes the sample game into this folder, and its root becomes the game path in the
     * market intent.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A new activity is opened by each setUp, after the singletons are reset, so its startup reads
     * the reset state.
     */
    private GameActivity game;
    /**
     * A named shadow device that padKey attaches to every key event it builds.
     */
    private InputDevice pad;

    @Before
    public void setUp() throws Exception {
        // Assertions compare the whole received list, so events left by earlier tests must not
        // remain.
        SDLActivity.clearReceivedEvents();
        // 单例跨测试存活：丢掉上一个 Application 的配置文件与蓝牙状态
        ReflectionHelpers.setField(HandleConfigStore.getInstance(), "preferences", null);
        // The editor is nulled together with the preferences, so the store keeps neither object
        // from the previous Application.
        ReflectionHelpers.setField(HandleConfigStore.getInstance(), "editor", null);
        // Index 0 is the default mapping. Tests that press "edit" or "copy" on row 0 therefore
        // expect the copies to get ids 1 and 2.
        HandleMapManager.getInstance().setHandleIndex(0);
        // The listener and known devices are dropped before the model refresh below, so
        // padConnectionShowsToastAndSwitchesModel starts with no handle recorded.
        BluetoothManager.getInstance().setListener(null);
        BluetoothManager.getInstance().clearDevices();
        OperateManager.refreshOperateModel();

        // The game is opened only after every reset above, because it reads those singletons as it
        // starts.
        game = Harness.openGame(Harness.marketIntent(Harness.sampleGame(tmp.getRoot()).getPath()));
        pad = ShadowInputDevice.makeInputDeviceNamed("pad");
    }

    @Test
    public void padKeyMappedInCopiedMapReachesEngine() throws Exception {
        ListView configs = openHandleMenu();
        // 默认映射的“编辑”先复制出映射一，再打开它的编辑界面
        row(configs, 0).findViewById(ResourceIds.btn_edit).performClick();
        // Robolectric does not launch the activity that the edit click starts. The intent is taken
        // from the shadow application and the editor is built and set up by hand.
        Intent started = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(HandleMapEditActivity.class.getName(), started.getComponent().getClassName());
        HandleMapEditActivity editor = Robolectric.buildActivity(HandleMapEditActivity.class, started).setup().get();
        ListView keys = editor.findViewById(ResourceIds.listView);
        // The editor lists 32 mappable entries. The row for "A" is found by its index in
        // HandleMapManager.keyNames, so the list order is taken to match that array.
        assertEquals(32, keys.getAdapter().getCount());
        int a = Arrays.asList(HandleMapManager.keyNames).indexOf("A");

        // 复制来的默认映射里 BUTTON_A 已是 A：移除后手柄按键不再被处理
        capture(keys, a).findViewById(ResourceIds.btn_remove).performClick();
        // Removing the mapping makes the row show the unset label right away.
        assertEquals("未设置", ((TextView) row(keys, a).findViewById(ResourceIds.tv_value)).getText().toString());
        // false means GameActivity did not consume the key, because BUTTON_A now maps to nothing.
        assertFalse(game.dispatchKeyEvent(padKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        // Settling first makes sure that an empty log really means nothing was sent, and not
        // merely that it was still pending.
        Harness.settle();
        assertTrue(SDLActivity.getReceivedEvents().isEmpty());

        // 再次点这一行并按下手柄 A 键：抬起时记下映射，游戏里立刻生效
        KeyCaptureDialog dialog = capture(keys, a);
        dialog.dispatchKeyEvent(padKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        dialog.dispatchKeyEvent(padKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        // The capture dialog closes on key up, which is when the mapping is written.
        assertFalse(dialog.isShowing());
        // Robolectric 的 keyCodeToString 给出数字，真机上是 BUTTON_A
        assertEquals(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_BUTTON_A).replace("KEYCODE_", ""), ((TextView) row(keys, a).findViewById(ResourceIds.tv_value)).getText().toString());
        // The mapping that was edited is copy 1, made by the first edit click, and it is now the
        // config in use.
        assertEquals(1, HandleConfigStore.getInstance().getLastConfigId());

        // With the mapping restored, both down and up are consumed and reach the engine as one
        // down/up pair.
        assertTrue(game.dispatchKeyEvent(padKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        assertTrue(game.dispatchKeyEvent(padKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
        Harness.settle();
        assertEquals(Arrays.asList("down 62", "up 62"), SDLActivity.getReceivedEvents());
    }

    @Test
    public void repeatKeyRepeatsWhileHeld() throws Exception {
        // Mapping 1 is opened directly. saveKeyMapping stores R1's keycode, as a string, against
        // the "A连发" entry.
        HandleMapEditActivity editor = openEditor(1);
        editor.saveKeyMapping(String.valueOf(KeyEvent.KEYCODE_BUTTON_R1), Arrays.asList(HandleMapManager.keyNames).indexOf("A连发"));
        assertTrue(game.dispatchKeyEvent(padKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1)));
        // A real 450 ms hold gives the repeat time to fire more than once. At least 4 events means
        // at least two down/up pairs.
        Thread.sleep(450);
        assertTrue(game.dispatchKeyEvent(padKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R1)));
        Harness.settle();
        List<String> events = SDLActivity.getReceivedEvents();
        assertTrue(events.toString(), events.size() >= 4);
        // The events must alternate strictly, starting with a down, so no press is left without
        // its release.
        for (int i = 0; i < events.size(); i++) {
            assertEquals(i % 2 == 0 ? "down 62" : "up 62", events.get(i));
        }
        // 松开后连发停止
        Thread.sleep(300);
        // The list is unchanged 300 ms after release.
        assertEquals(events, SDLActivity.getReceivedEvents());
    }

    @Test
    public void stickDirectionMappedInEditorReachesEngine() throws Exception {
        HandleMapEditActivity editor = openEditor(1);
        ListView keys = editor.findViewById(ResourceIds.listView);
        // Joystick device with X and Y axes ranging from -1 to 1, id PAD_ID and descriptor
        // "pad-1". In multi-handle mode the descriptor is put in front of the stored key.
        InputDevice stick = new InputDevice.Builder().setId(PAD_ID).setName("pad").setDescriptor("pad-1").setSources(InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0)
                .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0).build();
        // 单手柄与多手柄（键前加设备描述符）两种存法
        for (boolean multiHandle : new boolean[]{false, true}) {
            ((CheckBox) editor.findViewById(ResourceIds.cb_multi_handle)).setChecked(multiHandle);
            // Each pass captures a new mapping for the "→" row, overwriting the previous pass.
            KeyCaptureDialog dialog = capture(keys, Arrays.asList(HandleMapManager.keyNames).indexOf("→"));
            // 第一次只记下摇杆的初始位置，向右推到底才记下 X 轴正方向
            assertTrue(dialog.dispatchGenericMotionEvent(stickMove(stick, 0, 0)));
            // After the first move only the resting position is recorded, so the dialog is still
            // open.
            assertTrue(dialog.isShowing());
            assertTrue(dialog.dispatchGenericMotionEvent(stickMove(stick, 0.9f, 0.1f)));
            assertFalse(dialog.isShowing());
            // The checkbox state is saved with mapping 1, which proves the pass used the intended
            // storage mode.
            assertEquals(multiHandle, HandleConfigStore.getInstance().loadConfig(1).multiHandle());

            // 推住不放只按下一次，回到中心抬起；没有映射的 Y 轴什么也不发
            SDLActivity.clearReceivedEvents();
            // Whichever of the 0.6 and 0.9 moves counts as pushed, only one down may come out of
            // the two.
            assertTrue(game.dispatchGenericMotionEvent(stickMove(stick, 0.6f, 0)));
            assertTrue(game.dispatchGenericMotionEvent(stickMove(stick, 0.9f, 0)));
            assertTrue(game.dispatchGenericMotionEvent(stickMove(stick, 0, 0)));
            assertTrue(game.dispatchGenericMotionEvent(stickMove(stick, 0, -0.9f)));
            Harness.settle();
            // One down/up pair for the X axis, and nothing from the Y move at -0.9.
            assertEquals(Arrays.asList("down 22", "up 22"), SDLActivity.getReceivedEvents());
        }
    }

    @Test
    public void copyRenameAndDeleteRules() throws Exception {
        ListView configs = openHandleMenu();
        // Each copy of row 0 is appended, so two clicks give three rows, with the copies at ids 1
        // and 2.
        row(configs, 0).findViewById(ResourceIds.btn_copy).performClick();
        row(configs, 0).findViewById(ResourceIds.btn_copy).performClick();
        assertEquals(3, configs.getAdapter().getCount());
        assertFalse(HandleConfigStore.getInstance().isConfigEmpty(2));

        // 空名称被拒绝，改名框保持打开
        row(configs, 1).findViewById(ResourceIds.layout_name).performClick();
        // The rename dialog is the newest dialog right after the name area is clicked.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(ResourceIds.et)).setText("");
        rename.findViewById(ResourceIds.btn_confirm).performClick();
        // The toast is posted, so the looper must idle before its text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(ResourceIds.et)).setText("我的手柄");
        rename.findViewById(ResourceIds.btn_confirm).performClick();
        // A valid name closes the dialog and the row shows it at once.
        assertEquals("我的手柄", ((TextView) row(configs, 1).findViewById(ResourceIds.tv_name)).getText().toString());

        // 使用中的映射不能删除
        row(configs, 1).findViewById(ResourceIds.btn_use).performClick();
        // "Use" makes mapping 1 the config in use, which is the condition that hides its delete
        // button.
        assertEquals(1, HandleConfigStore.getInstance().getLastConfigId());
        View deleteInUse = row(configs, 1).findViewById(ResourceIds.btn_delete);
        assertEquals(View.GONE, deleteInUse.getVisibility());
        // The dialog is remembered so the test can prove that clicking the hidden button opens no
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        deleteInUse.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // 其他映射确认后删除
        row(configs, 2).findViewById(ResourceIds.btn_delete).performClick();
        // Deleting goes through a confirmation dialog, and only its confirm button removes the
        // mapping.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.btn_confirm).performClick();
        Harness.settle();
        // Two rows remain. Mapping 2 is emptied in the store and mapping 1 is kept.
        assertEquals(2, configs.getAdapter().getCount());
        assertTrue(HandleConfigStore.getInstance().isConfigEmpty(2));
        assertFalse(HandleConfigStore.getInstance().isConfigEmpty(1));
    }

    @Test
    public void padConnectionShowsToastAndSwitchesModel() throws Exception {
        // Headphones are not a handle. Connecting them must show no toast, which the count before
        // and after proves.
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:00");
        shadowOf(headset).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES));
        int toasts = ShadowToast.shownToastCount();
        sendAcl(BluetoothDevice.ACTION_ACL_CONNECTED, headset);
        assertEquals(toasts, ShadowToast.shownToastCount());

        BluetoothDevice pad = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // A peripheral-class device, which the receiver treats as a handle.
        shadowOf(pad).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.PERIPHERAL_NON_KEYBOARD_NON_POINTING | 0x08));
        sendAcl(BluetoothDevice.ACTION_ACL_CONNECTED, pad);
        assertEquals(Harness.app().getString(ResStrings.handle_connected), ShadowToast.getTextOfLatestToast());
        // A connected handle switches the model to TOUCH, and disconnecting it sets BOTH.
        assertEquals(OperateModel.TOUCH, OperateManager.getOperateModel());

        sendAcl(BluetoothDevice.ACTION_ACL_DISCONNECTED, pad);
        assertEquals(Harness.app().getString(ResStrings.handle_disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals(OperateModel.BOTH, OperateManager.getOperateModel());
    }

    private HandleMapEditActivity openEditor(int configId) {
        // editHandleMap starts the editor for configId from the game. The started intent is taken
        // from the shadow application and the activity is set up to resumed.
        HandleMapManager.getInstance().editHandleMap(configId, game);
        return Robolectric.buildActivity(HandleMapEditActivity.class, shadowOf(Harness.app()).getNextStartedActivity()).setup().get();
    }

    private static MotionEvent stickMove(InputDevice stick, float x, float y) {
        // Single pointer with only X and Y set, sent as ACTION_MOVE from a joystick source.
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        long now = SystemClock.uptimeMillis();
        // Arguments after the coords: meta state 0, button state 0, precision 1 and 1, device
        // PAD_ID, edge flags 0, joystick source, flags 0.
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, PAD_ID, 0, InputDevice.SOURCE_JOYSTICK, 0);
        // The shadow device is set so that getDevice returns the stick with its axis ranges, as
        // padKey does for keys.
        shadowOf(event).setDevice(stick);
        return event;
    }

    private void sendAcl(String action, BluetoothDevice device) {
        // ACL broadcast carrying the device extra. Idling the main looper runs the receiver and
        // its toast before the caller asserts.
        Harness.app().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 底部菜单栏的“手柄映射”按钮打开映射列表 */
    private ListView openHandleMenu() {
        // Scans the whole window for bottom buttons whose private "menu" field is BOTTOM_HANDLE
        // and clicks the match.
        for (BottomActionBtn b : Harness.find(game.getWindow().getDecorView(), BottomActionBtn.class)) {
            if (ReflectionHelpers.getField(b, "menu") == Menu.BOTTOM_HANDLE) {
                b.performClick();
            }
        }
        // The click's work is posted, so the looper must idle before the newest dialog is the
        // handle config list.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HandleConfigDialog);
        return dialog.findViewById(ResourceIds.listView);
    }

    /** 列表当前显示的第 position 行 */
    private static View row(ListView list, int position) {
        // Idling first lets the list lay out its children. getChildAt takes a child index, so the
        // first visible position is subtracted, and a row off screen gives null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** 点映射编辑界面的一行，弹出按键捕获框 */
    private static KeyCaptureDialog capture(ListView keys, int position) {
        // The position doubles as the item id. After idling, the newest dialog is cast to the
        // capture dialog the click opens.
        keys.performItemClick(row(keys, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (KeyCaptureDialog) ShadowDialog.getLatestDialog();
    }

    /** 手柄发出的按键（Robolectric 的 KeyEvent.getDevice 取 shadow 里设的设备） */
    private KeyEvent padKey(int action, int keyCode) {
        long now = SystemClock.uptimeMillis();
        // Arguments: repeat 0, meta state 0, device PAD_ID, scancode 0, flags 0, gamepad source.
        KeyEvent event = new KeyEvent(now, now, action, keyCode, 0, 0, PAD_ID, 0, 0, InputDevice.SOURCE_GAMEPAD);
        shadowOf(event).setDevice(pad);
        return event;
    }
}
