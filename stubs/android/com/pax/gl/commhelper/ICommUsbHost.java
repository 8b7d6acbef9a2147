// Stand-in for PAX GLComm (not served by any registry reached here): the USB host link that the
// SDK's PaxUsbConnectionHandler asks PaxGLComm for.
package com.pax.gl.commhelper;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;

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
