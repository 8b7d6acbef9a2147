package com.fenlalio.slavesdk.serial;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * One serial port of a USB device.
 */
public interface UsbSerialPort {

    void open(UsbDeviceConnection connection) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /**
     * Reads what one USB transfer brings, at most dest.length bytes.
     *
     * @return the number of bytes read
     */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    void write(byte[] src, int timeoutMillis) throws IOException;

    void close() throws IOException;
}
