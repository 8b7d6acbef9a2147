/*
 * Gets POS status updates for each command and the final transaction data.
 */
package com.fenlalio.slavesdk;

public interface POSInfoListener {
    void onPOSInfoReceived(int command, int commandStatus, String description);

    void onTransactionComplete(TransactionData transactionData);
}
