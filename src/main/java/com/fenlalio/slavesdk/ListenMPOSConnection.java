/*
 * Keeps one shared Bluetooth link to a payment terminal and reads its framed replies on a
 * background thread. startListeningOnDevice clears any earlier link, stores the device and socket,
 * starts a ListenMPOSData reader and then tells the ConnectionListener. The reader's constructor
 * publishes the socket's output stream in mOutStream, prepares an IPPSlaveCommunication and sends
 * a status command. Its run loop reads length-prefixed frames, parses each into an MPOSResponse
 * and passes it to processData. resetData takes the instance lock and tears the link down; it runs
 * on a new connection, when Bluetooth is switched off and after a read error.
 */
package com.fenlalio.slavesdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

class ListenMPOSConnection {

    private static ListenMPOSConnection instance = null;
    private BluetoothSocket mBTSocket = null;
    private BluetoothDevice mConnectedDevice = null;
    private ListenMPOSData mListenThread = null;
    /**
     * Receives every parsed response; resetData sets it to null and the reader recreates it
     * whenever it finds it null.
     */
    IPPSlaveCommunication mIPPSlaveCommunication = null;
    private ConnectionListener mConnectionListener;
    /**
     * Output stream of the current socket, visible to the package; the reader's constructor sets
     * it and resetData or closeSocket clears it.
     */
    OutputStream mOutStream = null;
    /**
     * True from startListeningOnDevice until resetData; isConnected reports it.
     */
    private boolean mIsConnected = false;
    boolean mHasPrinter = true;

    void setConnectionListener(ConnectionListener listener) {
        this.mConnectionListener = listener;
    }

    /**
     * Synchronized so that two concurrent first calls still share one instance.
     */
    public static synchronized ListenMPOSConnection getInstance() {
        if (instance == null) {
            instance = new ListenMPOSConnection();
        }
        return instance;
    }

    /**
     * Background reader bound to one socket; a reconnect replaces it with a new instance.
     */
    private class ListenMPOSData extends Thread {
        private InputStream mInStream = null;
        private BluetoothAdapter mBluetoothAdapter;

        /**
         * Runs on the thread that calls listenDataThread, so the 350 ms pause and the status
         * command happen before start() and before onConnected fires. Utils.mTerminalReady is
         * cleared before CommandGetStatus is sent. An IOException or interrupt here is only
         * logged.
         */
        public ListenMPOSData(BluetoothSocket socket) {
            try {
                mInStream = socket.getInputStream();
                mOutStream = socket.getOutputStream();
                mBluetoothAdapter = getBluetoothAdapter();
                if (mIPPSlaveCommunication == null) {
                    mIPPSlaveCommunication = new IPPSlaveCommunication();
                }
                Thread.sleep(350);

                Utils.mTerminalReady = false;
                CommandGetStatus cgs = new CommandGetStatus();
                cgs.sendCommand();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            byte[] buffer = new byte[4096];
            int totalByteReceived = 0;
            // The loop ends on interrupt, when the adapter is disabled or on any exception.
            while (!interrupted()) {
                try {
                    // Polls available() and sleeps 200 ms when nothing is waiting, so an interrupt
                    // or a disabled adapter is noticed between frames.
                    if (mBluetoothAdapter.isEnabled()) {
                        if (mInStream.available() > 0) {
                            // Reads only as far as the two-byte length header; a partial header is
                            // kept across passes in totalByteReceived.
                            int receiveBytes = mInStream.read(buffer, totalByteReceived, 2 - totalByteReceived);
                            totalByteReceived += receiveBytes;
                            if (totalByteReceived == 2) {
                                String hexLenght_str = ByteArray.bytesToHex(buffer);
                                // the first two bytes (four hex digits) hold the message length
                                int nWaitingBytes = Integer.parseInt(hexLenght_str.substring(0, 4), 16);
                                // The length counts the header itself: header bytes 0x00 0x1A give
                                // 26, so 24 more bytes are read into positions 2 to 25. A frame
                                // longer than 4096 grows the buffer to exactly its length.
                                if (nWaitingBytes > buffer.length) {
                                    buffer = Arrays.copyOf(buffer, nWaitingBytes);
                                }
                                // Blocking reads fill the rest of the frame; a read of 0 or -1
                                // stops early and the partial frame is still logged and parsed.
                                while (totalByteReceived < nWaitingBytes) {
                                    receiveBytes = mInStream.read(buffer, totalByteReceived, nWaitingBytes - totalByteReceived);
                                    if (receiveBytes <= 0) {
                                        break;
                                    }
                                    totalByteReceived += receiveBytes;
                                }

                                printResponse(buffer, totalByteReceived);

                                // Parse takes an end index, not a length, so offset 2 with end 26
                                // parses the 24 body bytes after the header.
                                MPOSResponse mposRes = MPOSResponse.Parse(buffer, 2, totalByteReceived);

                                // resetData can null the handler from another thread, so it is
                                // recreated before use.
                                if (mIPPSlaveCommunication == null) {
                                    mIPPSlaveCommunication = new IPPSlaveCommunication();
                                }
                                mIPPSlaveCommunication.processData(mposRes);
                                //After successfull processing reset totalByteReceived
                                totalByteReceived = 0;
                                // A fresh buffer drops any enlarged array left by a long frame.
                                buffer = new byte[4096];
                            }
                        } else {
                            Thread.sleep(200);
                        }
                    } else {
                        // Bluetooth was switched off: tear down the link and stop this reader.
                        resetData();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A listener that a reconnect has replaced leaves the new connection alone.
                    synchronized (ListenMPOSConnection.this) {
                        if (mListenThread == this) {
                            resetData();
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Closes both streams and the outer object's socket and nulls each; resetData calls it
         * under the instance lock. An exception from one close skips the closes after it.
         */
        void closeSocket() {
            try {
                if (mInStream != null) {
                    mInStream.close();
                }
                mInStream = null;
                if (mOutStream != null) {
                    mOutStream.close();
                }
                mOutStream = null;

                if (mBTSocket != null) {
                    mBTSocket.close();
                }
                mBTSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies count bytes, including the length header, decodes them as UTF-8 and replaces
     * characters the pattern does not allow with '*' before logging. Binary bytes such as the
     * header therefore show as asterisks.
     */
    private void printResponse(byte[] response, int count) {

        byte[] res = new byte[count];
        System.arraycopy(response, 0, res, 0, count);

        String mposResponse="";
        try {
            mposResponse = new String(res, "UTF-8");
            mposResponse = mposResponse.replaceAll("[^\\dA-Za-z=><.,:;%#$&*-+!@^()\"{} ]", "*");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.log("MPOS RESPONSE", mposResponse);
    }

    boolean isConnected() {
        return mIsConnected;
    }

    /**
     * resetData runs first so that an earlier reader and socket are closed. Because it also clears
     * mListenThread, listenDataThread then builds a fresh reader for btSocket. onConnected fires
     * only after that reader's constructor has sent its status command.
     */
    void startListeningOnDevice(BluetoothDevice device, BluetoothSocket btSocket) {
        resetData();
        mConnectedDevice = device;
        mBTSocket = btSocket;
        mIsConnected = true;
        listenDataThread();
        if (mConnectionListener != null) {
            mConnectionListener.onConnected(device);
        }
    }

    /**
     * Shares the instance lock with the reader's exception path. A reader blocked in read fails
     * once its socket is closed, but it waits for this lock. By the time it gets the lock,
     * mListenThread is null, so it exits without a second reset.
     */
    synchronized void resetData() {
        mIsConnected = false;
        mOutStream = null;
        mConnectedDevice = null;
        mIPPSlaveCommunication = null;
        Utils.mTransactionInProgress = false;
        if (mListenThread != null) {
            mListenThread.closeSocket();
            mListenThread.interrupt();
            mListenThread = null;
        }
    }

    /**
     * Creates a reader only when none exists, which relies on resetData having cleared the
     * previous one.
     */
    private synchronized void listenDataThread() {
        if (mListenThread == null) {
            mListenThread = new ListenMPOSData(mBTSocket);
            mListenThread.start();
        }
    }

    /**
     * Looks up the adapter through POSHandler's context; the reader checks isEnabled on it on each
     * pass.
     */
    private BluetoothAdapter getBluetoothAdapter() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) POSHandler.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }

    public BluetoothDevice getConnectedDevice() {
        return mConnectedDevice;
    }
}
