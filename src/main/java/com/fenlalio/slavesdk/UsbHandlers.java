/*
 * Chooses and caches one process-wide UsbConnectionHandler. On first use, getHandler scans the
 * attached USB devices. If any device matches the vendor and product table of CdcAcmSerialDriver,
 * the XGD singleton is used; otherwise the PAX singleton is used, including when nothing is
 * attached. reset clears the cache, so the next getHandler scans the devices again.
 */
package com.fenlalio.slavesdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.fenlalio.slavesdk.serial.CdcAcmSerialDriver;

import java.util.Iterator;
import java.util.Map;

public class UsbHandlers {

    /**
     * The currently selected device connection handler
     */
    public static UsbConnectionHandler usbConnectionHandler = null;

    /**
     * Picks the device connection handler
     *
     * @return the XGD handler if a supported XGD device is attached, otherwise the PAX handler
     */
    private static UsbConnectionHandler initHandler() {
        UsbDevice usbDevice = null;
        UsbManager usbManager = (UsbManager) POSHandler.getContext().getSystemService(Context.USB_SERVICE);
        if (usbManager.getDeviceList().isEmpty()) {
            return PaxUsbConnectionHandler.getInstance();
        }

        // The first matching device decides the choice; the loop only needs to know whether such a
        // device exists.
        for (UsbDevice d : usbManager.getDeviceList().values()) {
            if (isXgdDevice(d)) {
                usbDevice = d;
                break;
            }
        }
        if (usbDevice != null) {
            return XgdUsbConnectionHandler.getInstance();
        } else {
            return PaxUsbConnectionHandler.getInstance();
        }
    }

    public static UsbConnectionHandler getHandler() {
        // The choice is made once, and later device changes have no effect until reset is called.
        if (usbConnectionHandler == null) {
            usbConnectionHandler = initHandler();
        }
        return usbConnectionHandler;
    }

    public static void reset() {
        usbConnectionHandler = null;
    }

    public static boolean isXgdDevice(UsbDevice usbDevice) {
        Map<Integer, int[]> supportedDevices = CdcAcmSerialDriver.getSupportedDevices();
        // A device matches when its vendor ID is a key of the table and its product ID appears in
        // that key's array. For example, vendor 0x1234 with products {1, 2} matches product 2 but
        // not product 3.
        for (Iterator<Map.Entry<Integer, int[]>> it = supportedDevices.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, int[]> entry = it.next();
            int vendorId = entry.getKey();
            int[] productIds = entry.getValue();
            for (int productId : productIds) {
                if (vendorId == usbDevice.getVendorId() && productId == usbDevice.getProductId()) {
                    return true;
                }
            }
        }
        return false;
    }
}
