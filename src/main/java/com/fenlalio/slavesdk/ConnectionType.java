/*
 * The two kinds of link the SDK can use to reach the POS.
 */
package com.fenlalio.slavesdk;

public enum ConnectionType {
    BLUETOOTH, USB
}
