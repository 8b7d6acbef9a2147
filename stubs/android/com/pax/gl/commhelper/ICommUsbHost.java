package com.pax.gl.commhelper;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;

/**
 * Stand-in for PAX GLComm (not served anywhere): an IComm over a USB device this machine hosts.
 */
public interface ICommUsbHost extends IComm {

    interface IUsbDeviceInfo {
        boolean isPaxDevice();

        UsbDevice getDevice();
    }

    /**
     * @return the attached USB devices
     */
    ArrayList<IUsbDeviceInfo> getPeerDevice();

    /**
     * A PAX device gets its DTR line raised on connect before it talks.
     */
    void setPaxSpecialDevice(boolean paxSpecialDevice);

    /**
     * @param usbInterface the interface with the bulk endpoints, or null for the one at interfaceIndex
     */
    void setUsbDevice(UsbDevice device, UsbInterface usbInterface, int interfaceIndex);
}
