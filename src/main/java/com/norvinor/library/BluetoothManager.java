/*
 * Tracks the set of connected Bluetooth devices whose major class is peripheral, and tells a
 * ToggleListener when that set goes from empty to non-empty (true) or back to empty (false). start
 * registers a BluetoothMonitorReceiver with the app context, stores the listener and then scans
 * bonded devices for ones already connected. stop unregisters the receiver and drops the listener.
 * One shared instance is reached through getInstance.
 */
package com.norvinor.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.norvinor.library.callback.ToggleListener;
import com.norvinor.library.receiver.BluetoothMonitorReceiver;
import com.norvinor.library.util.AppLog;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Description: 蓝牙
 */

public class BluetoothManager {
    private static final String TAG = BluetoothManager.class.getName();
    private BluetoothMonitorReceiver receiver;
    private boolean registered = false;
    private ToggleListener deviceListener;
    /**
     * A HashSet, so adding a device already present returns false and does not fire the listener
     * again.
     */
    private Set<BluetoothDevice> devices = new HashSet<>();

    /**
     * 检查手机上已经连上的设备
     */
    private void checkConnectedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth, and then
        // nothing is scanned.
        if (adapter == null) {
            return;
        }
        try {
            // getConnectionState is called through reflection, and any exception ends the scan
            // silently in the catch below.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(adapter, (Object[]) null);

            // Bonded devices are only examined while the adapter reports STATE_CONNECTED.
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Set<BluetoothDevice> set = adapter.getBondedDevices();
                AppLog.debug(TAG, "已绑定的设备数:" + set.size());
                for (BluetoothDevice device : set) {
                    // The catch is outside the loop, so an exception on one device skips all the
                    // remaining bonded devices.
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    isConnectedMethod.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                    if (isConnected && isGamepadDevice(device)) {
                        addDevice(device);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class Holder {
        private static BluetoothManager INSTANCE = new BluetoothManager();
    }

    public static BluetoothManager getInstance() {
        return Holder.INSTANCE;
    }

    private static boolean isGamepadDevice(BluetoothDevice device) {
        return device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL;
    }

    public void addDevice(BluetoothDevice device) {
        if (isGamepadDevice(device)) {
            boolean added = devices.add(device);

            // Fires true only when this call grew the set from empty to exactly one device.
            if (devices.size() == 1 && added && deviceListener != null) {
                deviceListener.onToggled(true);
            }
        }
    }

    public void removeDevice(BluetoothDevice device) {
        if (devices != null) {
            devices.remove(device);

            // Fires false whenever the set is empty after removal, even if the device was never in
            // it.
            if (devices.isEmpty() && deviceListener != null) {
                deviceListener.onToggled(false);
            }
        }
    }

    public void clearDevices() {
        // Fires false even when the set was already empty.
        devices.clear();

        if (deviceListener != null) {
            deviceListener.onToggled(false);
        }
    }

    public boolean hasDevices() {
        return devices != null && !devices.isEmpty();
    }

    /**
     * Repeated calls while registered do nothing, and the receiver object is reused across stop
     * and start. The listener is stored before the scan so that devices found there fire
     * onToggled(true).
     */
    public void start(ToggleListener listener) {
        if (registered) {
            return;
        }
        registered = true;
        if (receiver == null) {
            receiver = new BluetoothMonitorReceiver();
        }
        receiver.register(App.getAppContext());
        setListener(listener);

        checkConnectedDevices();
    }

    public void setListener(ToggleListener listener) {
        deviceListener = listener;
    }

    public void stop() {
        if (!registered) {
            return;
        }

        registered = false;
        if (receiver != null) {
            receiver.unregister(App.getAppContext());
        }
        // The device set is not cleared, so hasDevices can stay true after stop.
        deviceListener = null;
    }

    private BluetoothManager() {
    }
}
