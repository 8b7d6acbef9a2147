package com.fenlalio.slavesdk;

import android.bluetooth.BluetoothDevice;

public interface ConnectionListener {
    /**
     * Called once the link to the POS is open; the device is null for USB.
     */
    void onConnected(BluetoothDevice device);
}
