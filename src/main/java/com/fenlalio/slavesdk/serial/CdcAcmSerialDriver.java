/*
 * Drives a USB device as a single serial port. open() records the bulk IN and OUT endpoints and
 * the communications interface id, and claims the interface of the first bulk endpoint.
 * setParameters() sends the line coding as a class control request to that interface, and read()
 * and write() move data over the bulk endpoints. The port object is created once with the driver
 * and every getPorts() call returns it, so its connection and endpoint state persist between
 * calls; open() has to run before the other port methods.
 */
package com.fenlalio.slavesdk.serial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * USB CDC ACM (communications device class) serial driver: one port, data over the bulk
 * endpoints, line coding over the control interface.
 */
public class CdcAcmSerialDriver implements UsbSerialDriver {

    /**
     * USB_TYPE_CLASS with recipient interface (0x01) and the direction bit clear, which makes this
     * a host-to-device class request.
     */
    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01;
    /**
     * The CDC request that sets baud rate, stop bits, parity and data bits from a 7-byte
     * structure.
     */
    private static final int SET_LINE_CODING = 0x20;

    private final UsbDevice mDevice;
    private final UsbSerialPort mPort = new CdcAcmSerialPort();

    public CdcAcmSerialDriver(UsbDevice device) {
        mDevice = device;
    }

    @Override
    public UsbDevice getDevice() {
        return mDevice;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(mPort);
    }

    /**
     * @return the product ids this driver serves, by vendor id
     */
    public static Map<Integer, int[]> getSupportedDevices() {
        // LinkedHashMap keeps the vendors in insertion order, and each vendor maps to its own
        // array of product ids.
        Map<Integer, int[]> supportedDevices = new LinkedHashMap<>();
        supportedDevices.put(UsbId.VENDOR_NEXGO, new int[]{UsbId.K3R0});
        supportedDevices.put(UsbId.VENDOR_NEXGO_DEBUG, new int[]{UsbId.K3R0_DEBUG});
        return supportedDevices;
    }

    private class CdcAcmSerialPort implements UsbSerialPort {

        private UsbDeviceConnection mConnection;
        private int mControlIndex;
        private UsbEndpoint mReadEndpoint;
        private UsbEndpoint mWriteEndpoint;
        private UsbRequest mReadRequest;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            mConnection = connection;
            // Every interface is scanned: the last communications-class interface found sets
            // mControlIndex, and a later bulk endpoint replaces an earlier one of the same
            // direction.
            for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
                UsbInterface usbInterface = mDevice.getInterface(i);
                if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                    mControlIndex = usbInterface.getId();
                }
                for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                    if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        continue;
                    }
                    // The claim, which forces a kernel driver off the interface, is made only
                    // before the first bulk endpoint is recorded; a refused claim aborts open().
                    if (mReadEndpoint == null && mWriteEndpoint == null && !connection.claimInterface(usbInterface, true)) {
                        throw new IOException("Cannot claim interface " + usbInterface.getId());
                    }
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        mReadEndpoint = endpoint;
                    } else {
                        mWriteEndpoint = endpoint;
                    }
                }
            }
            // Both directions are required, since read() queues on the IN endpoint and write()
            // sends on the OUT endpoint.
            if (mReadEndpoint == null || mWriteEndpoint == null) {
                throw new IOException("No bulk endpoints on " + mDevice.getDeviceName());
            }
            // One UsbRequest is bound to the IN endpoint here and is reused by every read().
            mReadRequest = new UsbRequest();
            if (!mReadRequest.initialize(connection, mReadEndpoint)) {
                throw new IOException("Read request failed");
            }
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            // Only a value of 2 maps to the CDC code 2; any other value, including 1, becomes 0,
            // the code for one stop bit.
            byte stopBitsByte = (byte) (stopBits == 2 ? 2 : 0);
            // The baud rate is written little-endian: 115200 (0x0001C200) gives bytes 0x00, 0xC2,
            // 0x01, 0x00. Stop bits, parity and data bits follow it.
            byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    stopBitsByte, (byte) parity, (byte) dataBits};
            // wIndex addresses the communications interface found in open(), the timeout is 5 s,
            // and a negative result means the transfer failed.
            if (mConnection.controlTransfer(USB_RT_ACM, SET_LINE_CODING, 0, mControlIndex, lineCoding, lineCoding.length, 5000) < 0) {
                throw new IOException("Setting the line coding failed");
            }
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            // The read is capped at one packet, so with a 64-byte endpoint a 4096-byte buffer gets
            // at most 64 bytes per call. requestWait() takes no timeout and blocks until a request
            // completes.
            ByteBuffer buffer = ByteBuffer.wrap(dest, 0, Math.min(dest.length, mReadEndpoint.getMaxPacketSize()));
            if (!mReadRequest.queue(buffer) || mConnection.requestWait() == null) {
                throw new IOException("Read failed");
            }
            // Once the request completes, the buffer position equals the number of bytes received.
            return buffer.position();
        }

        @Override
        public void write(byte[] src, int timeoutMillis) throws IOException {
            // bulkTransfer may send fewer bytes than asked, so the loop resumes from the offset
            // reached. A count of zero or less ends it with an exception that reports how far it
            // got.
            int offset = 0;
            while (offset < src.length) {
                int written = mConnection.bulkTransfer(mWriteEndpoint, src, offset, src.length - offset, timeoutMillis);
                if (written <= 0) {
                    throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
                }
                offset += written;
            }
        }

        @Override
        public void close() throws IOException {
            // The null checks let close() run even when open() never ran or stopped before
            // creating the request.
            if (mReadRequest != null) {
                mReadRequest.close();
            }
            if (mConnection != null) {
                mConnection.close();
            }
        }
    }
}
