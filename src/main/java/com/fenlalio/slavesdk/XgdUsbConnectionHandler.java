/*
 * Drives a USB serial link to an XGD terminal and reassembles its length-prefixed responses.
 * connect registers a receiver for the permission result and calls internalConnect.
 * internalConnect runs on a new thread: it finds the device, asks for USB permission when needed,
 * opens the first CDC ACM port and starts a SerialInputOutputManager. That manager's onNewData
 * fills the shared buffer, waitingBytes and totalBytesReceived, and each complete frame goes
 * through newMessageAvailable to the IPPSlaveCommunication. send writes raw bytes and, on any
 * failure, tears the link down and reconnects; one instance is shared through getInstance.
 */
package com.fenlalio.slavesdk;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.fenlalio.slavesdk.serial.CdcAcmSerialDriver;
import com.fenlalio.slavesdk.serial.SerialInputOutputManager;
import com.fenlalio.slavesdk.serial.UsbSerialDriver;
import com.fenlalio.slavesdk.serial.UsbSerialPort;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.Executors;

public class XgdUsbConnectionHandler implements UsbConnectionHandler {
    private enum UsbPermission {Unknown, Requested, Granted, Denied}

    private static final String TAG = XgdUsbConnectionHandler.class.getSimpleName();
    /**
     * Timeout passed to each serial write in send.
     */
    private static final int WRITE_WAIT_MILLIS = 2000;
    private static final int TRAN_TIMEOUT = 120000;
    /**
     * Action of the PendingIntent that carries the permission result back; the receiver built in
     * connect filters on it.
     */
    private static final String INTENT_ACTION_GRANT_USB = "com.fenlalio.slavesdk.GRANT_USB";

    private ListenMPOSData mListenThread = null;
    /**
     * Created lazily by newMessageAvailable or by the listen thread; every parsed response is
     * handed to this object.
     */
    IPPSlaveCommunication mIPPSlaveCommunication = null;
    boolean mHasPrinter = true;
    private static XgdUsbConnectionHandler instance;
    /**
     * Changes from Unknown to Requested in internalConnect and to Granted or Denied in the grant
     * receiver; this class never sets it back to Unknown.
     */
    private UsbPermission usbPermission = UsbPermission.Unknown;
    private UsbSerialPort usbSerialPort;
    private SerialInputOutputManager usbIoManager;
    private ConnectionListener mConnectionListener;
    private boolean connected = false;
    /**
     * Holds the frame being assembled, starting at index 0; it begins at 4096 bytes and grows
     * through ensureBufferCapacity.
     */
    private byte[] buffer = new byte[4096];
    /**
     * Total frame length read from the first two bytes, counting those two bytes; it is 0 until
     * they have arrived.
     */
    private int waitingBytes = 0;
    /**
     * Bytes of the current frame stored in buffer so far; a value below 2 means the length is not
     * yet known.
     */
    private int totalBytesReceived = 0;
    /**
     * Kept so that the next connect can unregister it before registering a new one.
     */
    private BroadcastReceiver broadcastReceiver;

    private XgdUsbConnectionHandler() {
    }

    @Override
    public void setConnectionListener(ConnectionListener connectionListener) {
        this.mConnectionListener = connectionListener;
    }

    /**
     * @return the instance of the class
     */
    public static synchronized XgdUsbConnectionHandler getInstance() {
        if (instance == null) {
            instance = new XgdUsbConnectionHandler();
        }
        return instance;
    }

    @Override
    public void connect() {
        // Connects without a failure callback, so a failed attempt is not reported to the caller.
        connect(null);
    }

    /**
     * failRunnable runs on the worker thread that internalConnect creates whenever that attempt
     * fails. The receiver also keeps it for the attempt that the permission result triggers.
     */
    public void connect(final Runnable failRunnable) {
        // The previous connect's receiver goes, so one grant broadcast starts one attempt.
        try {
            if (broadcastReceiver != null)
                POSHandler.getContext().unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // not registered with this context
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(INTENT_ACTION_GRANT_USB)) {
                    // A missing extra counts as denied.
                    usbPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                            ? UsbPermission.Granted : UsbPermission.Denied;
                    internalConnect(failRunnable);
                }
            }
        };
        POSHandler.getContext().registerReceiver(broadcastReceiver, new IntentFilter(INTENT_ACTION_GRANT_USB));

        // While permission is Requested, no attempt is made here; the grant broadcast calls
        // internalConnect instead. Once Denied, the attempt goes to the fail path.
        if (usbPermission != UsbPermission.Requested)
            internalConnect(failRunnable);
    }

    /**
     * Each call starts a new thread, so the USB work and the callbacks (failRunnable, onConnected)
     * run off the caller's thread.
     */
    private void internalConnect(final Runnable failRunnable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UsbDevice usbDevice = null;
                UsbManager usbManager = (UsbManager) POSHandler.getContext().getSystemService(Context.USB_SERVICE);
                if (usbManager.getDeviceList().isEmpty()) {
                    Log.e(TAG, "connection failed: device not found");
                    if (failRunnable != null) {
                        failRunnable.run();
                    }
                    return;
                }

                for (UsbDevice d : usbManager.getDeviceList().values()) {
                    if (UsbHandlers.isXgdDevice(d)) {
                        usbDevice = d;
                        break;
                    }
                }
                if (usbDevice == null) {
                    if (failRunnable != null) {
                        failRunnable.run();
                    }
                    return;
                }

                // create the CDC ACM driver for this device
                UsbSerialDriver driver = new CdcAcmSerialDriver(usbDevice);
                // The CDC ACM device is used only through its first port.
                usbSerialPort = driver.getPorts().get(0);
                // open the connection
                UsbDeviceConnection usbConnection = usbManager.openDevice(driver.getDevice());
                // Permission is requested only on the first failed open. This thread then ends,
                // and the grant receiver starts a new attempt with the same failRunnable.
                if (usbConnection == null && usbPermission == UsbPermission.Unknown && !usbManager.hasPermission(driver.getDevice())) {
                    usbPermission = UsbPermission.Requested;
                    PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(POSHandler.getContext(), 0, new Intent(INTENT_ACTION_GRANT_USB), 0);
                    usbManager.requestPermission(driver.getDevice(), usbPermissionIntent);
                    return;
                }
                // Reaching this point without a connection means permission was already requested,
                // or the open failed even though permission was held; either way the attempt
                // fails.
                if (usbConnection == null) {
                    if (!usbManager.hasPermission(driver.getDevice())) {
                        Log.e(TAG, "connection failed: permission denied");
                    } else {
                        Log.e(TAG, "connection failed: open failed");
                    }
                    if (failRunnable != null) {
                        failRunnable.run();
                    }
                    return;
                }
                try {
                    usbSerialPort.open(usbConnection);
                    // 115200 baud, 8 data bits, 1 stop bit, no parity
                    usbSerialPort.setParameters(115200, 8, 1, 0);

                    usbIoManager = new SerialInputOutputManager(usbSerialPort, new SerialInputOutputManager.Listener() {
                        @Override
                        public void onNewData(byte[] data) {
                            // A frame can span several chunks, and one chunk can hold parts of two
                            // frames. Until two bytes are held, data is appended and the length is
                            // read; after that, chunks are appended until waitingBytes is reached.
                            // For example, a frame whose length bytes give 10, arriving as one
                            // 12-byte chunk, sets waitingBytes to 10. Bytes 0 to 9 are handed on,
                            // and bytes 10 and 11 are replayed through onNewData as the start of
                            // the next frame.
                            if (totalBytesReceived < 2) {
                                byte[] sizeBuffer = new byte[4096];
                                ensureBufferCapacity(totalBytesReceived + data.length);
                                System.arraycopy(data, 0, buffer, totalBytesReceived, data.length);
                                totalBytesReceived += data.length;

                                if (totalBytesReceived >= 2) {
                                    // the first two bytes of the message hold its length
                                    System.arraycopy(buffer, 0, sizeBuffer, 0, 2);
                                    // The first four characters of the ByteArray.bytesToHex text
                                    // are parsed as base 16 to give the frame length.
                                    String strMeaningHex = ByteArray.bytesToHex(sizeBuffer);
                                    strMeaningHex = strMeaningHex.substring(0, 4);
                                    waitingBytes = Integer.parseInt(strMeaningHex, 16);
                                    if (waitingBytes < 2) {
                                        // the length must at least cover its own two bytes
                                        reset();
                                        return;
                                    }
                                    // Grows the buffer so that the whole frame fits before later
                                    // chunks are copied in.
                                    ensureBufferCapacity(waitingBytes);

                                    if (totalBytesReceived == waitingBytes) {
                                        newMessageAvailable();
                                        reset();
                                    } else if (totalBytesReceived > waitingBytes) {
                                        newMessageAvailable();
                                        // Bytes beyond the frame belong to the next frame. They
                                        // are copied out before reset discards the buffer, then
                                        // processed by a recursive call.
                                        byte[] partOfNewMessage = Arrays.copyOfRange(buffer, waitingBytes, totalBytesReceived);
                                        reset();
                                        onNewData(partOfNewMessage);
                                    }
                                }
                            } else {
                                // waitingBytes is already known here, so the chunk is only
                                // appended and compared against it.
                                ensureBufferCapacity(totalBytesReceived + data.length);
                                System.arraycopy(data, 0, buffer, totalBytesReceived, data.length);
                                totalBytesReceived += data.length; // add the size of this TTY data segment

                                if (totalBytesReceived == waitingBytes) {
                                    newMessageAvailable();
                                    reset();
                                } else if (totalBytesReceived > waitingBytes) {
                                    newMessageAvailable();
                                    byte[] partOfNewMessage = Arrays.copyOfRange(buffer, waitingBytes, totalBytesReceived);
                                    reset();
                                    onNewData(partOfNewMessage);
                                }
                            }
                        }

                        @Override
                        public void onRunError(Exception e) {
                        }
                    });
                    // The IO manager gets its own single-thread executor, so reads happen off this
                    // connect thread.
                    Executors.newSingleThreadExecutor().submit(usbIoManager);

                    Log.e(TAG, "connected");
                    // onConnected is called on the connect thread with a null argument.
                    connected = true;
                    if (mConnectionListener != null) {
                        mConnectionListener.onConnected(null);
                    }
                    // Starts the listen thread only once per instance, so its status request goes
                    // out only after the first successful connection.
                    listenDataThread();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (failRunnable != null) {
                        failRunnable.run();
                    }
                }
            }
        }).start();

    }

    /**
     * Logs every byte held, which can include the start of the next frame. It then parses a copy
     * of only the first waitingBytes bytes, passing 2 and waitingBytes to MPOSResponse.Parse.
     */
    private void newMessageAvailable() {
        printResponse(buffer, totalBytesReceived);
        MPOSResponse mPOSResponse = MPOSResponse.Parse(Arrays.copyOf(buffer, waitingBytes), 2, waitingBytes);
        if (mIPPSlaveCommunication == null) {
            mIPPSlaveCommunication = new IPPSlaveCommunication();
        }
        mIPPSlaveCommunication.processData(mPOSResponse);
    }

    @Override
    public void send(byte[] data) {
        // Any exception from the write triggers a full teardown: the receive state is cleared, the
        // port is closed and a new connection attempt starts without a failure callback.
        try {
            usbSerialPort.write(data, WRITE_WAIT_MILLIS);
        } catch (Exception e) {
            e.printStackTrace();
            cancelReceive();
            stopListening();
            reset();
            disconnect();
            internalConnect(null);
        }
    }

    /**
     * Stops the IO manager before closing the port and drops both references, so a later
     * internalConnect opens fresh ones; errors while closing are ignored.
     */
    private void disconnect() {
        connected = false;
        if (usbIoManager != null) {
            usbIoManager.stop();
        }
        usbIoManager = null;
        try {
            usbSerialPort.close();
        } catch (IOException ignored) {
        }
        usbSerialPort = null;
    }

    /**
     * Also replaces the buffer with a fresh 4096-byte array, discarding any partial frame and any
     * growth from ensureBufferCapacity.
     */
    private void reset() {
        waitingBytes = 0;
        totalBytesReceived = 0;
        buffer = new byte[4096];
    }

    /**
     * Grows the buffer to exactly size while keeping the existing bytes; it never shrinks.
     */
    private void ensureBufferCapacity(int size) {
        if (buffer.length < size) {
            buffer = Arrays.copyOf(buffer, size);
        }
    }

    @SuppressWarnings("all")
    private void cancelReceive() {
    }

    /**
     * Sets the flag on the listen thread but keeps mListenThread, so listenDataThread will not
     * start another thread; any exception is printed.
     */
    private void stopListening() {
        try {
            Log.d(TAG, "STOP LISTENING");
            mListenThread.stopListening = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public IPPSlaveCommunication getIPPSlaveCommunication() {
        return mIPPSlaveCommunication;
    }

    @Override
    public boolean getHasPrinter() {
        return mHasPrinter;
    }

    @Override
    public void setHasPrinter(boolean mHasPrinter) {
        this.mHasPrinter = mHasPrinter;
    }

    /**
     * Pretty print the raw data sent from the MPOS
     *
     * @param response byte array received from MPOS
     */
    private void printResponse(byte[] response, int bytesCount) {
        // Copies bytesCount bytes, decodes them as UTF-8 and replaces every character outside the
        // listed set with '*', so binary content is logged as readable text.
        byte meaningBytes[] = new byte[bytesCount];
        System.arraycopy(response, 0, meaningBytes, 0, bytesCount);
        String mposResponse = "";
        try {
            mposResponse = new String(meaningBytes, "UTF-8");
            mposResponse = mposResponse.replaceAll("[^\\dA-Za-z=><.,:;%#$&*-+!@^()\"{} ]", "*");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.log("MPOS RESPONSE", mposResponse);
    }

    /**
     * Synchronized so that concurrent connects create at most one listen thread.
     */
    private synchronized void listenDataThread() {
        if (mListenThread == null) {
            mListenThread = new ListenMPOSData();
            mListenThread.start();
        }
    }

    /**
     * Internal thread used for listening to responses from the MPOS
     */
    private class ListenMPOSData extends Thread {
        boolean stopListening = false;

        /**
         * The constructor does its work on the calling thread, which is the connect thread. It
         * waits 350 ms, marks the terminal as not ready and sends a status command.
         */
        public ListenMPOSData() {
            try {
                if (mIPPSlaveCommunication == null) {
                    mIPPSlaveCommunication = new IPPSlaveCommunication();
                }
                sleep(350);
                Utils.mTerminalReady = false;
                CommandGetStatus command = new CommandGetStatus();
                command.sendCommand();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
        }
    }
}
