/*
 * Holds integer USB identifier constants as static fields; the private constructor throws, so the
 * class is never instantiated.
 */
package com.fenlalio.slavesdk.serial;

public final class UsbId {

    public static final int K3R0 = 12545;
    public static final int K3R0_DEBUG = 293;
    public static final int VENDOR_NEXGO = 10570;
    public static final int VENDOR_NEXGO_DEBUG = 11388;

    private UsbId() {
        throw new IllegalAccessError("Non-instantiable class");
    }
}
