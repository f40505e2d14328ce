/*
 * Turns on-screen buttons, the direction pad, one-key macros and gamepad keys and sticks into key
 * down and up events for the SDL player through SDLActivity.onNativeKeyDown/Up. Names resolve
 * through keyNameCodes to key codes, and sendKeyEvents splits the diagonal codes 1001-1004 into
 * two D-pad keys. Codes 2000-2002 go through repeatedKeyCodes to a background interval that taps
 * the underlying key until released. Every key event is sent from a task on BackgroundExecutor,
 * which also writes currentDirectionKey and pressedButtonKeys. Gamepad events without an
 * OperateManager mapping return false so the caller can handle them itself.
 */
package com.norvinor;

import android.content.Context;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.norvinor.library.App;
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Action;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.util.BackgroundExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.easyrpg.player.settings.PlayerSettings;
import org.libsdl.app.SDLActivity;

public class VirtualKeyDispatcher {

    /**
     * Running repeat subscriptions, keyed by the tapped key (for example KEYCODE_SPACE, not 2000);
     * an entry exists only while its repeat runs.
     */
    private final HashMap<Integer, Disposable> repeatTasks = new HashMap<>();
    /**
     * Repeat code to the key it taps; filled by initKeyMappings.
     */
    private final HashMap<Integer, Integer> repeatedKeyCodes = new HashMap<>();
    /**
     * Button ids, digits, operator signs and Direction names to codes, including the diagonal
     * codes 1001-1004.
     */
    private final HashMap<String, Integer> keyNameCodes = new HashMap<>();

    private boolean vibrateEnabled;
    /**
     * Set when a macro is queued and cleared when its runnable ends; a new macro is ignored while
     * it is true.
     */
    private volatile boolean macroRunning;

    /**
     * Code held by the on-screen direction pad, 0 when none; pressDirection and releaseDirection
     * keep it in step with what was last sent.
     */
    private int currentDirectionKey;
    /**
     * Codes held by the last combined press, or null when none; the next combined press releases
     * them first.
     */
    private int[] pressedButtonKeys;
    /**
     * The key each stick axis holds down, by device descriptor and axis; 0 when none. Used on the
     * main thread only.
     */
    private final HashMap<String, Integer> axisKeys = new HashMap<>();

    /**
     * The maps are built here, so name and repeat lookups work as soon as the object exists.
     */
    public VirtualKeyDispatcher(boolean vibrate) {
        vibrateEnabled = vibrate;
        initKeyMappings();
    }

    /**
     * Reads the duration from PlayerSettings on each call; it does nothing when disabled or when
     * the system returns no vibrator.
     */
    private void vibrate() {
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) App.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(PlayerSettings.getVibrateDuration());
            }
        }
    }

    /**
     * Built fresh on each call, so a caller may change the returned map without touching any other
     * copy.
     */
    public static HashMap<String, Integer> buildKeyCodeMap() {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("21", KeyEvent.KEYCODE_DPAD_LEFT);
        map.put("22", KeyEvent.KEYCODE_DPAD_RIGHT);
        map.put("19", KeyEvent.KEYCODE_DPAD_UP);
        map.put("20", KeyEvent.KEYCODE_DPAD_DOWN);
        map.put("97", KeyEvent.KEYCODE_B);
        map.put("96", KeyEvent.KEYCODE_SPACE);
        map.put("99", KeyEvent.KEYCODE_SHIFT_LEFT);

        return map;
    }

    /**
     * Order and length (32 entries) must match getKeyLabels index for index. Codes 2000-2002 are
     * the repeat codes from repeatedKeyCodes.
     */
    public static int[] getSupportedKeyCodes() {
        // Codes 901-908 are in no map here, so sendKeyEvents passes them unchanged to the player.
        // Codes 2000-2002 are never sent themselves, because sendMappedKey replaces them with a
        // repeat.
        return new int[]{
                // 方向键
                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT,
                // 基本按键
                KeyEvent.KEYCODE_SPACE,
                KeyEvent.KEYCODE_B,
                KeyEvent.KEYCODE_SHIFT_LEFT,
                // 连发
                2000,
                2001,
                2002,
                // 数字键
                KeyEvent.KEYCODE_0,
                KeyEvent.KEYCODE_1,
                KeyEvent.KEYCODE_2,
                KeyEvent.KEYCODE_3,
                KeyEvent.KEYCODE_4,
                KeyEvent.KEYCODE_5,
                KeyEvent.KEYCODE_6,
                KeyEvent.KEYCODE_7,
                KeyEvent.KEYCODE_8,
                KeyEvent.KEYCODE_9,
                // 加减乘除
                KeyEvent.KEYCODE_NUMPAD_ADD,
                KeyEvent.KEYCODE_NUMPAD_SUBTRACT,
                KeyEvent.KEYCODE_NUMPAD_MULTIPLY,
                KeyEvent.KEYCODE_NUMPAD_DIVIDE,
                // F1-F4
                901,
                902,
                903,
                904,
                // C1-C4
                905,
                906,
                907,
                908
        };
    }

    /**
     * Takes the tapped key (already looked up), not the repeat code; down starts its repeat, up
     * stops it.
     */
    private void setRepeatingKey(int repeatingKeyCode, boolean down) {
        if (down) {
            // 连发开始
            if (repeatTasks.containsKey(repeatingKeyCode)) {
                // Starting again would overwrite the map entry and leave the first task running
                // with no way to stop it.
                return;
            }

            // The interval fires at once and then every 100 ms on the background executor; each
            // tick holds the key for about 50 ms. Holding for 350 ms gives taps near 0, 100, 200
            // and 300 ms.
            Disposable repeatingTask = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS, Schedulers.from(BackgroundExecutor.getInstance().getExecutor())).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    sendKeyEvents(true, repeatingKeyCode);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Runs even when the sleep was interrupted, so each tick's down is matched by
                    // an up.
                    sendKeyEvents(false, repeatingKeyCode);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
            repeatTasks.put(repeatingKeyCode, repeatingTask);
        } else {
            // 连发结束
            Disposable repeatingTask = repeatTasks.get(repeatingKeyCode);
            if (repeatingTask != null && !repeatingTask.isDisposed()) {
                repeatingTask.dispose();
            }
            // Removing the entry lets the next down start a new task; an up with no running repeat
            // changes nothing.
            repeatTasks.remove(repeatingKeyCode);
        }
    }

    /**
     * Sends each code in order and treats down and up alike. For example, 1003 down sends
     * DPAD_DOWN down and then DPAD_RIGHT down, and 1003 up releases both.
     */
    private void sendKeyEvents(boolean down, int... keyCodes) {
        for (int key : keyCodes) {
            switch (key) {
                case 1001:
                    if (down) {
                        SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_DPAD_UP);
                        SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
                    } else {
                        SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_DPAD_UP);
                        SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                    break;
                case 1002:
                    if (down) {
                        SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_DPAD_UP);
                        SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_DPAD_LEFT);
                    } else {
                        SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_DPAD_UP);
                        SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_DPAD_LEFT);
                    }
                    break;
                case 1003:
                    if (down) {
                        SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_DPAD_DOWN);
                        SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
                    } else {
                        SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_DPAD_DOWN);
                        SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                    break;
                case 1004:
                    if (down) {
                        SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_DPAD_DOWN);
                        SDLActivity.onNativeKeyDown(KeyEvent.KEYCODE_DPAD_LEFT);
                    } else {
                        SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_DPAD_DOWN);
                        SDLActivity.onNativeKeyUp(KeyEvent.KEYCODE_DPAD_LEFT);
                    }
                    break;
                default:
                    if (down) {
                        SDLActivity.onNativeKeyDown(key);
                    } else {
                        SDLActivity.onNativeKeyUp(key);
                    }
                    break;
            }
        }
    }

    /**
     * The name must be in keyNameCodes; otherwise the lookup gives null, and unboxing it for the
     * int argument throws NullPointerException.
     */
    private void sendKeyByName(boolean down, String keyName) {
        sendKeyEvents(down, getKeyCodeByName(keyName));
    }

    /**
     * Clearing first makes a repeated call rebuild both maps instead of adding to them.
     */
    private void initKeyMappings() {
        // 键名映射键值
        keyNameCodes.clear();
        keyNameCodes.put("A", KeyEvent.KEYCODE_SPACE);
        keyNameCodes.put("B", KeyEvent.KEYCODE_B);
        keyNameCodes.put("S", KeyEvent.KEYCODE_SHIFT_LEFT);
        keyNameCodes.put("0", KeyEvent.KEYCODE_0);
        keyNameCodes.put("1", KeyEvent.KEYCODE_1);
        keyNameCodes.put("2", KeyEvent.KEYCODE_2);
        keyNameCodes.put("3", KeyEvent.KEYCODE_3);
        keyNameCodes.put("4", KeyEvent.KEYCODE_4);
        keyNameCodes.put("5", KeyEvent.KEYCODE_5);
        keyNameCodes.put("6", KeyEvent.KEYCODE_6);
        keyNameCodes.put("7", KeyEvent.KEYCODE_7);
        keyNameCodes.put("8", KeyEvent.KEYCODE_8);
        keyNameCodes.put("9", KeyEvent.KEYCODE_9);
        keyNameCodes.put("+", KeyEvent.KEYCODE_NUMPAD_ADD);
        keyNameCodes.put("-", KeyEvent.KEYCODE_NUMPAD_SUBTRACT);
        keyNameCodes.put("*", KeyEvent.KEYCODE_NUMPAD_MULTIPLY);
        keyNameCodes.put("/", KeyEvent.KEYCODE_NUMPAD_DIVIDE);
        keyNameCodes.put(Direction.DIRECTION_UP.name(), KeyEvent.KEYCODE_DPAD_UP);
        keyNameCodes.put(Direction.DIRECTION_UP_RIGHT.name(), 1001);
        keyNameCodes.put(Direction.DIRECTION_RIGHT.name(), KeyEvent.KEYCODE_DPAD_RIGHT);
        keyNameCodes.put(Direction.DIRECTION_DOWN_RIGHT.name(), 1003);
        keyNameCodes.put(Direction.DIRECTION_DOWN.name(), KeyEvent.KEYCODE_DPAD_DOWN);
        keyNameCodes.put(Direction.DIRECTION_DOWN_LEFT.name(), 1004);
        keyNameCodes.put(Direction.DIRECTION_LEFT.name(), KeyEvent.KEYCODE_DPAD_LEFT);
        keyNameCodes.put(Direction.DIRECTION_UP_LEFT.name(), 1002);
        // 连发映射
        repeatedKeyCodes.clear();
        repeatedKeyCodes.put(2000, KeyEvent.KEYCODE_SPACE);
        repeatedKeyCodes.put(2001, KeyEvent.KEYCODE_B);
        repeatedKeyCodes.put(2002, KeyEvent.KEYCODE_SHIFT_LEFT);
    }

    /**
     * 处理手柄事件
     *
     * @param event KeyEvent
     * @return 是否已处理
     */
    public boolean handleKeyEvent(final KeyEvent event) {

        // Only the first down of a held key passes; auto-repeat downs return false and go
        // unhandled.
        if (event.getRepeatCount() != 0) {
            return false;
        }

        if (event.getAction() != KeyEvent.ACTION_DOWN && event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        InputDevice inputDevice = event.getDevice();
        if (inputDevice == null) {
            return false;
        }

        // A null result means the device has no mapping for this key; only element 1, the code to
        // send, is read.
        int[] handleResult = OperateManager.mapHandleKey(inputDevice.getDescriptor(), event.getKeyCode(), event.getAction());

        if (handleResult == null) {
            return false;
        }

        // 存在映射，将原按键分发，屏蔽
        sendMappedKey(event.getAction() == KeyEvent.ACTION_DOWN, handleResult[1]);

        // A down sends the mapped code down and an up sends it up, so a held gamepad key holds the
        // mapped key.
        return true;
    }

    /**
     * 处理手柄摇杆事件：摇杆推向有映射的方向时按下一次对应按键，回到中心时抬起
     *
     * @param event MotionEvent
     * @return 是否已处理
     */
    public boolean handleMotionEvent(MotionEvent event) {
        InputDevice inputDevice = event.getDevice();
        // Only joystick move events from a known device go on.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0 || event.getAction() != MotionEvent.ACTION_MOVE || inputDevice == null) {
            return false;
        }
        boolean handled = false;
        // Every axis of the device is checked on each event, so a release is found even if only
        // another axis changed.
        for (InputDevice.MotionRange range : inputDevice.getMotionRanges()) {
            int axis = range.getAxis();
            float value = HandleMapManager.normalizeAxis(inputDevice, axis, event.getAxisValue(axis));
            int[] handleResult = OperateManager.mapHandleAxis(inputDevice.getDescriptor(), axis, event.getAction(), value);
            // Keyed by device descriptor and axis, so the same axis on two pads is tracked
            // separately.
            String axisName = inputDevice.getDescriptor() + ":" + axis;
            int pressedKey = axisKeys.containsKey(axisName) ? axisKeys.get(axisName) : 0;
            // An axis with no mapping and no held key is skipped and does not count toward the
            // result.
            if (handleResult == null && pressedKey == 0) {
                continue;
            }
            handled = true;
            // 0 when the axis is at rest or pushed into a direction without a mapping.
            int keyCode = handleResult == null || value == 0 ? 0 : handleResult[1];
            // Trace: an axis pushed to a direction mapped to DPAD_LEFT sends LEFT down and stores
            // it. Pushed across to a direction mapped to RIGHT, it sends LEFT up and RIGHT down.
            // Back at 0, it sends RIGHT up and stores 0, and repeated equal values send nothing.
            if (keyCode != pressedKey) {
                if (pressedKey != 0) {
                    sendMappedKey(false, pressedKey);
                }
                if (keyCode != 0) {
                    sendMappedKey(true, keyCode);
                }
                axisKeys.put(axisName, keyCode);
            }
        }
        // True if any axis was mapped or still held a key.
        return handled;
    }

    /**
     * Handle buttons send nothing to the player. A repeat code starts the repeat on down and stops
     * it on up. Every other code is sent straight through.
     */
    private void sendMappedKey(final boolean down, final int keyCode) {
        if (OperateManager.isHandleButton(keyCode)) {
            return;
        }
        // The repeat lookup and sending run on the executor, so repeatTasks is only changed from
        // there.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // For example, 2001 gives KEYCODE_B, the key setRepeatingKey taps and the key it
                // files the task under.
                Integer repeatedKey = getRepeatedKeyCode(keyCode);
                if (repeatedKey == null) {
                    sendKeyEvents(down, keyCode);
                } else {
                    // 连发键
                    setRepeatingKey(repeatedKey, down);
                }
            }
        });
    }

    /**
     * Null for any code other than 2000-2002.
     */
    public Integer getRepeatedKeyCode(Integer keyCode) {
        return repeatedKeyCodes.get(keyCode);
    }

    public Integer getKeyCodeByName(String keyName) {
        return keyNameCodes.get(keyName);
    }

    /**
     * One code per button, in the same order, looked up by button id; an id missing from
     * keyNameCodes gives null and throws NullPointerException when stored in the int array.
     */
    public int[] getButtonKeyCodes(ClickOperateButtonBean... buttonBeans) {
        int[] keyCodes = new int[buttonBeans.length];
        for (int i = 0; i < keyCodes.length; i++) {
            keyCodes[i] = getKeyCodeByName(buttonBeans[i].getId());
        }
        return keyCodes;
    }

    /**
     * 按下按键
     */
    public void pressButtons(int player, boolean combine, final ClickOperateButtonBean... buttonBeans) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With combine, the previous combined set is released and recorded keys are
                // replaced. Without it, keys are only pressed and nothing is recorded for a later
                // release.
                int[] keyCodes = getButtonKeyCodes(buttonBeans);
                if (combine) {
                    if (pressedButtonKeys != null) {
                        sendKeyEvents(false, pressedButtonKeys);
                        try {
                            // The 50 ms gap keeps the old set's release apart from the new set's
                            // press.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    sendKeyEvents(true, keyCodes);
                    pressedButtonKeys = keyCodes;
                } else {
                    sendKeyEvents(true, keyCodes);
                }
            }
        });
        // Vibrates on the caller's thread as soon as the task is queued, not after the keys are
        // sent.
        vibrate();
    }

    public void releaseButtons(int player, boolean combine, final ClickOperateButtonBean[] buttonBeans) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Clearing the record stops the next combined press from releasing these keys a
                // second time.
                if (combine) {
                    pressedButtonKeys = null;
                }
                sendKeyEvents(false, getButtonKeyCodes(buttonBeans));
            }
        });
    }

    /**
     * 按下方向按键
     */
    public void pressDirection(final Direction direction) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The direction name must be in keyNameCodes, or unboxing the null lookup throws.
                int keyCode = getKeyCodeByName(direction.name());
                // The same direction again sends nothing and does not vibrate. Changing releases
                // the old key first, so going from UP to UP_RIGHT sends UP up and then 1001 down,
                // which presses UP and RIGHT.
                if (currentDirectionKey == keyCode) {
                    return;
                }
                if (currentDirectionKey != 0) {
                    sendKeyEvents(false, currentDirectionKey);
                }
                sendKeyEvents(true, keyCode);
                vibrate();
                currentDirectionKey = keyCode;
            }
        });
    }

    /**
     * 松开方向按键
     */
    public void releaseDirection() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no direction is held, so repeated releases are harmless.
                if (currentDirectionKey != 0) {
                    sendKeyEvents(false, currentDirectionKey);
                    currentDirectionKey = 0;
                }
            }
        });
    }


    /**
     * 执行一键操作
     *
     * @param player       玩家编号
     * @param combine      是否组合
     * @param delay        延迟位置
     * @param operates     操作按键列表
     */
    public void executeOneKeyMacro(int player, final boolean combine, final int delay, final List<OneKeyOperate> operates) {
        // A request made while a macro runs is dropped, not queued, and does not vibrate.
        if (macroRunning) {
            return;
        }
        // Set before the task is queued, so a second request right after this one is dropped too.
        macroRunning = true;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // In combine mode DOWN and UP entries send at once, and SEND waits the press
                    // delay unless it is the last entry. For example, [DOWN A, SEND, UP A] gives A
                    // down, a wait of getPressDelay(delay), then A up.
                    if (combine) {
                        for (int i = 0; i < operates.size(); i++) {
                            OneKeyOperate oneKeyOperate = operates.get(i);
                            switch (oneKeyOperate.getAction()) {
                                case DOWN:
                                    sendKeyByName(true, oneKeyOperate.getKeyId());
                                    break;
                                case UP:
                                    sendKeyByName(false, oneKeyOperate.getKeyId());
                                    break;
                                case SEND:
                                    if (i != operates.size() - 1) {
                                        //非最后一个才延迟
                                        try {
                                            Thread.sleep(OperateManager.getPressDelay(delay));
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                            }
                        }
                    } else {
                        // Only DOWN entries act here; each becomes a tap held for
                        // getRepeatDelay(delay), with a press delay between taps. The last-entry
                        // test uses the list index, so a tap followed by other entries still gets
                        // the press delay after it.
                        for (int i = 0; i < operates.size(); i++) {
                            OneKeyOperate oneKeyOperate = operates.get(i);
                            if (oneKeyOperate.getAction() == Action.DOWN) {
                                sendKeyByName(true, oneKeyOperate.getKeyId());
                                try {
                                    Thread.sleep(OperateManager.getRepeatDelay(delay));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                sendKeyByName(false, oneKeyOperate.getKeyId());
                                if (i != operates.size() - 1) {
                                    //非最后一个才延迟
                                    try {
                                        Thread.sleep(OperateManager.getPressDelay(delay));
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    // Cleared in finally, so a failing send does not block all later macros.
                    macroRunning = false;
                }
            }
        });
        vibrate();
    }

    /**
     * Affects later vibrate calls, including those from tasks already queued.
     */
    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    /**
     * Index i labels getSupportedKeyCodes()[i]; for example, index 7 is "A连发" for 2000, which
     * repeats KEYCODE_SPACE, the key "A" maps to.
     */
    public static String[] getKeyLabels() {
        return new String[]{"↑", "↓", "←", "→", "A", "B", "S", "A连发", "B连发", "S连发", "0", "1", "2", "3", "4", "5",
                "6", "7", "8", "9", "+", "-", "*", "/", "F1", "F2", "F3", "F4", "C1", "C2", "C3", "C4"};
    }

}
