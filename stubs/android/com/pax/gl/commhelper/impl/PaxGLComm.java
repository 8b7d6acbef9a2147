// Stand-in for PAX GLComm (not served by any registry reached here): makes the USB host link of
// PaxUsbConnectionHandler over android.hardware.usb, data on the device's bulk endpoints.
package com.pax.gl.commhelper.impl;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;

public class PaxGLComm {

    private static final int PAX_VENDOR_ID = 0x2FB8;
    private static final int SET_CONTROL_LINE_STATE = 0x22;

    private static PaxGLComm instance;
    private UsbManager mUsbManager;

    public static synchronized PaxGLComm getInstance(Context context) {
        if (instance == null) {
            instance = new PaxGLComm();
        }
        instance.mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return instance;
    }

    public ICommUsbHost createUsbHost() {
        return new UsbHost();
    }

    private class UsbHost implements ICommUsbHost {

        private UsbDevice mDevice;
        private UsbInterface mInterface;
        private boolean mPaxSpecialDevice;
        private int mRecvTimeout;
        private UsbDeviceConnection mConnection;
        private UsbEndpoint mIn;
        private UsbEndpoint mOut;
        private UsbRequest mRequest;
        private EConnectStatus mStatus = EConnectStatus.DISCONNECTED;

        @Override
        public ArrayList<IUsbDeviceInfo> getPeerDevice() {
            ArrayList<IUsbDeviceInfo> devices = new ArrayList<>();
            for (final UsbDevice device : mUsbManager.getDeviceList().values()) {
                devices.add(new IUsbDeviceInfo() {
                    @Override
                    public boolean isPaxDevice() {
                        return device.getVendorId() == PAX_VENDOR_ID;
                    }

                    @Override
                    public UsbDevice getDevice() {
                        return device;
                    }
                });
            }
            return devices;
        }

        @Override
        public void setPaxSpecialDevice(boolean paxSpecialDevice) {
            mPaxSpecialDevice = paxSpecialDevice;
        }

        @Override
        public void setUsbDevice(UsbDevice device, UsbInterface usbInterface, int interfaceIndex) {
            mDevice = device;
            mInterface = usbInterface != null ? usbInterface : device.getInterface(interfaceIndex);
        }

        @Override
        public void connect() throws CommException {
            mConnection = mUsbManager.openDevice(mDevice);
            if (mConnection == null || !mConnection.claimInterface(mInterface, true)) {
                mStatus = EConnectStatus.DISCONNECTED;
                throw new CommException("Cannot open " + mDevice.getDeviceName());
            }
            for (int i = 0; i < mInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = mInterface.getEndpoint(i);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        mIn = endpoint;
                    } else {
                        mOut = endpoint;
                    }
                }
            }
            mRequest = new UsbRequest();
            if (mIn == null || mOut == null || !mRequest.initialize(mConnection, mIn)) {
                disconnect();
                throw new CommException("No bulk endpoints on " + mDevice.getDeviceName());
            }
            if (mPaxSpecialDevice) {
                mConnection.controlTransfer(UsbConstants.USB_TYPE_CLASS | 0x01, SET_CONTROL_LINE_STATE, 1,
                        mInterface.getId(), null, 0, 1000);
            }
            mStatus = EConnectStatus.CONNECTED;
        }

        @Override
        public void disconnect() {
            mStatus = EConnectStatus.DISCONNECTED;
            if (mRequest != null) {
                mRequest.close();
            }
            if (mConnection != null) {
                mConnection.close();
            }
            mRequest = null;
            mConnection = null;
        }

        @Override
        public EConnectStatus getConnectStatus() {
            return mStatus;
        }

        @Override
        public void send(byte[] data) throws CommException {
            if (mStatus != EConnectStatus.CONNECTED || mConnection.bulkTransfer(mOut, data, data.length, 5000) != data.length) {
                throw new CommException("Send failed");
            }
        }

        /**
         * @return what one transfer brings, at most len bytes; empty when the timeout passes
         */
        @Override
        public byte[] recv(int len) throws CommException {
            ByteBuffer buffer = ByteBuffer.allocate(Math.min(len, mIn.getMaxPacketSize()));
            try {
                if (!mRequest.queue(buffer) || (mRecvTimeout > 0 ? mConnection.requestWait(mRecvTimeout) : mConnection.requestWait()) == null) {
                    throw new CommException("Receive failed");
                }
            } catch (TimeoutException e) {
                mRequest.cancel();
                return new byte[0];
            } catch (RuntimeException e) {
                throw new CommException("Receive failed: " + e.getMessage());
            }
            return Arrays.copyOf(buffer.array(), buffer.position());
        }

        @Override
        public void setRecvTimeout(int timeoutMs) {
            mRecvTimeout = timeoutMs;
        }

        /**
         * Drops the pending transfer together with the link, as the handler opens a new one next.
         */
        @Override
        public void reset() {
            cancelRecv();
            disconnect();
        }

        @Override
        public void cancelRecv() {
            if (mRequest != null) {
                mRequest.cancel();
            }
        }
    }
}
