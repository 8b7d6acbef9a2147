/*
 * Common contract for the USB terminal handlers: connect, send raw bytes, report connection state
 * and expose the IPP channel and the printer flag.
 */
package com.fenlalio.slavesdk;

public interface UsbConnectionHandler {
    void setConnectionListener(ConnectionListener connectionListener);

    void connect();

    void send(byte[] data);

    boolean isConnected();

    IPPSlaveCommunication getIPPSlaveCommunication();

    boolean getHasPrinter();

    void setHasPrinter(boolean mHasPrinter);
}
