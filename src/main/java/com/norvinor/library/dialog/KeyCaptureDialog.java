/*
 * Waits for one gamepad input and hands it to HandleMapEditActivity as the new binding for the key
 * at keyIndex. A key release other than a trigger key is stored as its key code. A joystick move
 * is stored as the axis number plus ":+" or ":-" once exactly one axis clearly moves. When
 * useDescriptor is set, either value is prefixed with the device descriptor and a colon. Remove
 * saves an empty value, Cancel just closes, and every save goes through saveResult, which passes
 * keyValue and keyIndex back to the activity and dismisses.
 */
package com.norvinor.library.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResStyles;
import com.norvinor.ResourceIds;
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.OperateManager;
import com.norvinor.library.ui.act.HandleMapEditActivity;

import java.util.ArrayList;
import java.util.List;

public class KeyCaptureDialog extends AlertDialog implements View.OnClickListener {
    private HandleMapEditActivity activity;

    private final boolean useDescriptor;
    /**
     * Starts as the existing binding, which the code view shows, and is overwritten by whichever
     * input or button ends the capture.
     */
    private String keyValue;
    private final int keyIndex;
    private TextView tipView;
    private TextView codeView;
    private Button removeButton;
    private Button cancelButton;

    public KeyCaptureDialog(HandleMapEditActivity activity, boolean useDescriptor, String initialKeyValue, int keyIndex) {
        super(activity, ResStyles.AiWuDialog);
        this.activity = activity;
        this.useDescriptor = useDescriptor;
        keyValue = initialKeyValue;
        this.keyIndex = keyIndex;
    }

    private void saveResult() {
        activity.saveKeyMapping(keyValue, keyIndex);
        dismiss();
    }

    private void initLayout() {
        setContentView(ResLayouts.pop_input_keycode);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        tipView = findViewById(ResourceIds.tv_tip);
        tipView.setText(
                activity.getString(ResStrings.input_handle_map_tip, HandleMapManager.keyNames[keyIndex]));
        codeView = findViewById(ResourceIds.tv_code);
        // The label shown comes from the activity, so it is formatted the same way as in the edit
        // screen.
        codeView.setText(activity.getKeyLabel(keyValue));
        removeButton = findViewById(ResourceIds.btn_remove);
        removeButton.setOnClickListener(this);
        cancelButton = findViewById(ResourceIds.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Cleared once an axis is saved, so later joystick motion is still consumed (true is returned)
     * but ignored.
     */
    private boolean waitingForAxis = true;
    /**
     * Last normalized value of each motion range, indexed in the order of
     * device.getMotionRanges(); when the list is empty, the next event only records a baseline.
     */
    private final ArrayList<Float> axisValues = new ArrayList<Float>();
    private int lastDeviceId = 0;

    private boolean handleJoystickMotion(MotionEvent event) {
        // Handle Joystick motions
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
            return false;
        }

        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }

        final InputDevice device = event.getDevice();
        final List<InputDevice.MotionRange> motionRanges = device.getMotionRanges();

        // A different device starts with fresh reference values
        if (device.getId() != lastDeviceId) {
            axisValues.clear();
        }
        lastDeviceId = device.getId();
        // The first event from a device only fills the baseline, so a stick already held at open
        // time does not count until its value changes.
        final boolean firstTime = axisValues.isEmpty();

        if (waitingForAxis) {
            int axisCount = 0;
            InputDevice.MotionRange range = null;
            String direction = "?";

            for (int i = 0; i < motionRanges.size(); i++) {
                final InputDevice.MotionRange motionRange = motionRanges.get(i);
                final int axis = motionRange.getAxis();
                final float axisfValue = HandleMapManager.normalizeAxis(device, axis, event.getAxisValue(axis));

                if (firstTime) {
                    axisValues.add(axisfValue);
                } else {
                    float originalAxisfValue = axisValues.get(i);
                    // An axis counts when it is past 0.5 and changed since the last event. For
                    // example, 0.0 then -0.8 gives "-".
                    if (Math.abs(axisfValue) > 0.5f && axisfValue != originalAxisfValue) {
                        axisCount++;
                        range = motionRange;
                        if (axisfValue < 0) {
                            direction = "-";
                        } else {
                            direction = "+";
                        }
                    } else if (Math.abs(axisfValue) < 0.25f
                            && Math.abs(originalAxisfValue) > 0.75f) {
                        // Joystick may be reset to its origin center.
                        axisCount++;
                        range = motionRange;
                        // The direction comes from where the stick was: a baseline of -0.9 that
                        // drops to 0.1 reports "-".
                        if (originalAxisfValue < 0) {
                            direction = "-";
                        } else {
                            direction = "+";
                        }
                    }
                }

                // Each value is stored back, so the next event is compared with this one and not
                // with the first baseline.
                axisValues.set(i, axisfValue);
            }

            // Exactly one qualifying axis is needed. If two axes pass the limits in the same
            // event, nothing is saved and the wait goes on. A single axis 0 moving from 0.0 to
            // -0.8 gives keyValue "0:-".
            if (axisCount == 1) {
                waitingForAxis = false;
                keyValue = range.getAxis() + ":" + direction;
                if (useDescriptor) {
                    keyValue = event.getDevice().getDescriptor() + ":" + keyValue;
                }
                saveResult();
            }
        }
        return true;
    }

    /**
     * Acts only on release. Every release returns true, so key-up events never reach the base
     * dialog, while key-down events fall through to super in dispatchKeyEvent. A release of key
     * code 96 without useDescriptor saves "96".
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (!HandleMapManager.isTriggerKey(event.getDevice(), keyCode)) {
                //排除扳机键
                keyValue = keyCode + "";
                if (useDescriptor) {
                    keyValue = event.getDevice().getDescriptor() + ":" + keyValue;
                }
                saveResult();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Joystick capture runs only outside debug mode and while OperateConfigManager has a size
        // listener; otherwise motion events are reported as unhandled.
        if (!OperateManager.isDebugMode() && OperateConfigManager.getInstance().getSizeListener() != null) {
            return handleJoystickMotion(event);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return handleKeyEvent(event.getKeyCode(), event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btn_remove) {
            // Remove saves an empty string as the binding through the same path as a captured
            // input.
            keyValue = "";
            saveResult();
        } else if (id == ResourceIds.btn_cancel) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        bindViews();
    }
}
