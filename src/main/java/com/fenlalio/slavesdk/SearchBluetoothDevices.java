package com.fenlalio.slavesdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal class used exclusively from within the SDK to scan for Bluetooth devices.
 *
 */
class SearchBluetoothDevices {
    /**
     * Callbacks arrive on the thread that delivers broadcasts to mReceiver, usually the main
     * thread.
     */
    interface OnDeviceDiscoverListener {
        /**
         * Called for each device discovered
         *
         * @param device the Bluetooth device discovered
         */
        void onDeviceDiscovered(BluetoothDevice device);

        /**
         * Called when the discovery process is finished
         */
        void onDiscoveryFinished();
    }

    /**
     * Devices reported in the current discovery run. It is cleared when discovery finishes or is
     * stopped, so the next run reports every device again.
     */
    private List<BluetoothDevice> mBluetoothDevices = new ArrayList<>();
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private OnDeviceDiscoverListener mListener;

    /**
     * The main broadcast receiver for the SearchBluetoothDevices class, used to register new scanned devices
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                //get BluetoothDevice object from Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Discovery can report the same device more than once. Matching addresses
                // case-insensitively keeps each device to one onDeviceDiscovered call per run.
                boolean isAlreadyFound = false;
                for (int i = 0; i < mBluetoothDevices.size(); i++) {
                    if (device.getAddress().equalsIgnoreCase(mBluetoothDevices.get(i).getAddress())) {
                        isAlreadyFound = true;
                        break;
                    }
                }
                // If it's already found, skip it, because it's been listed already;
                if (!isAlreadyFound) {
                    mBluetoothDevices.add(device);
                    if (mListener != null) {
                        mListener.onDeviceDiscovered(device);
                    }
                }

            }
            // When discovery is finished, notify the listener and unregister the receiver
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // One receiver instance serves both filters, so this also stops further
                // ACTION_FOUND delivery.
                try {
                    context.unregisterReceiver(this);
                } catch (IllegalArgumentException ex) {
                    //ignore if the receiver was already unregistered
                }

                // Cleared before notifying, so the list starts empty if the listener begins a new
                // search from onDiscoveryFinished.
                mBluetoothDevices.clear();
                if (mListener != null) {
                    mListener.onDiscoveryFinished();
                }
            }
        }
    };

    /**
     * Standard constructor for the class SearchBluetoothDevices
     *
     * @param ctx      The context of the application (Activity or Service)
     * @param listener The discover listener
     */
    @SuppressWarnings("all")
    SearchBluetoothDevices(Context ctx, OnDeviceDiscoverListener listener) {
        mContext = ctx;
        mListener = listener;
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * Method that starts the process of searching for available Bluetooth devices
     */
    @SuppressWarnings("all")
    void startSearch() {
        // Both filters register the same mReceiver object, so a single unregisterReceiver removes
        // both.
        try {
            //maybe already registered?
            mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        } catch (IllegalArgumentException ex) {
            //ignore registration failures
        }

        // Returns before any device is found; results arrive later through mReceiver.
        mBluetoothAdapter.startDiscovery();

    }

    /**
     * Method that stops the discovery process of Bluetooth devices
     */
    void stopSearch() {
        mBluetoothAdapter.cancelDiscovery();
        // The finish broadcast no longer arrives once the receiver is unregistered, so the list is
        // cleared here.
        mBluetoothDevices.clear();
        // An IllegalArgumentException here means the receiver was not registered, for example
        // because a finished discovery already unregistered it.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException ex) {
            //ignore if already unregistered
            return;
        }

    }
}
