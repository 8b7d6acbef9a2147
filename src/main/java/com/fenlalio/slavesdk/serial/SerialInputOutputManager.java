package com.fenlalio.slavesdk.serial;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads a serial port on the thread that runs it and hands each read to the listener, until
 * stop() or an error.
 */
public class SerialInputOutputManager implements Runnable {

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort mPort;
    private final Listener mListener;
    private final byte[] mReadBuffer = new byte[4096];
    private volatile boolean mRunning = true;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        mPort = port;
        mListener = listener;
    }

    @Override
    public void run() {
        try {
            while (mRunning) {
                int length = mPort.read(mReadBuffer, 0);
                if (length > 0) {
                    mListener.onNewData(Arrays.copyOf(mReadBuffer, length));
                }
            }
        } catch (IOException e) {
            if (mRunning) {
                mListener.onRunError(e);
            }
        }
    }

    public void stop() {
        mRunning = false;
    }
}
