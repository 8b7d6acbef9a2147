/*
 * Builds a dialog that lists nearby Bluetooth devices as discovery finds them. Discovery starts
 * when the dialog is shown and stops when it is dismissed. Picking an entry opens an RFCOMM socket
 * to that device on a background thread and hands the device and the socket to
 * ListenMPOSConnection.
 */
package com.fenlalio.slavesdk;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists the Bluetooth devices that discovery finds; the one picked is connected over an RFCOMM
 * (serial port profile) socket and handed to ListenMPOSConnection.
 */
class BluetoothDevicesDialog {

    /**
     * The standard Serial Port Profile service UUID.
     */
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Filled in step with mAdapter, so the entry at position which in the dialog is
     * mDevices.get(which).
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;
    private final SearchBluetoothDevices mSearch;
    private final AlertDialog mDialog;

    BluetoothDevicesDialog(Context context) {
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        mSearch = new SearchBluetoothDevices(context, new SearchBluetoothDevices.OnDeviceDiscoverListener() {
            @Override
            public void onDeviceDiscovered(BluetoothDevice device) {
                mDevices.add(device);
                // A device that reports no name is listed by its hardware address.
                mAdapter.add(device.getName() != null ? device.getName() : device.getAddress());
            }

            @Override
            public void onDiscoveryFinished() {
            }
        });
        mDialog = new AlertDialog.Builder(context)
                .setTitle("Bluetooth")
                .setAdapter(mAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing an item closes the AlertDialog, which fires onDismiss and stops
                        // discovery while the connection is made.
                        connect(mDevices.get(which));
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mSearch.stopSearch();
                    }
                })
                .create();
    }

    void show() {
        mDialog.show();
        // The dialog is shown before discovery starts, so devices appear in the list as they are
        // found.
        mSearch.startSearch();
    }

    private void connect(final BluetoothDevice device) {
        // socket.connect() blocks, so it runs off the UI thread; a failure is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                    socket.connect();
                    ListenMPOSConnection.getInstance().startListeningOnDevice(device, socket);
                } catch (IOException e) {
                    Logger.log("Error", " Error connecting to " + device.getAddress());
                }
            }
        }).start();
    }
}
