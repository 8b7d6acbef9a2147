package com.fenlalio.slavesdk.serial;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * Gives access to a USB device and the serial ports it exposes.
 */
public interface UsbSerialDriver {
	/**
     * Returns the raw {@link UsbDevice} backing this driver.
     */
    public UsbDevice getDevice();

    /**
     * Returns all available ports for this device.
     */
    public List<UsbSerialPort> getPorts();
}
