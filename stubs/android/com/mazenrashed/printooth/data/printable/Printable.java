// Stand-in for the Printooth Bluetooth printing library (not served by any registry).
package com.mazenrashed.printooth.data.printable;

/** One piece of a print job, as the ESC/POS bytes that print it. */
public interface Printable {
    byte[] getPrintableByteArray();
}
