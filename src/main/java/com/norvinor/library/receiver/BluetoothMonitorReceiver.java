/*
 * Keeps BluetoothManager's device list in step with system broadcasts. A connect adds the device,
 * a disconnect removes it, and the adapter switching off clears the list. The caller owns the
 * lifecycle: it calls register with a context and later calls unregister with the same context.
 * Unregistering a receiver that was never registered makes the platform throw
 * IllegalArgumentException.
 */
package com.norvinor.library.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norvinor.library.BluetoothManager;
import com.norvinor.library.util.AppLog;

/**
 * 监听蓝牙设备的连接、断开和蓝牙关闭，同步到 BluetoothManager
 */
public class BluetoothMonitorReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothMonitorReceiver";

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.debug(TAG, "蓝牙广播：" + action);
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BluetoothManager.getInstance().addDevice(device);
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BluetoothManager.getInstance().removeDevice(device);
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
            // Only STATE_OFF clears the list. Turning on, or the in-between turning-off state,
            // leaves it unchanged. A missing state extra reads as ERROR and never matches.
            BluetoothManager.getInstance().clearDevices();
        }
    }
}
