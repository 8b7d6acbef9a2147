// Stand-in for the Printooth Bluetooth printing library (not served by any registry).
package com.mazenrashed.printooth.utilities;

/** Progress of a print job, called on the main thread. */
public interface PrintingCallback {
    void connectingWithPrinter();

    void printingOrderSentSuccessfully();

    void connectionFailed(String error);

    void onError(String error);

    void onMessage(String message);
}
