package com.fenlalio.slavesdk;

public interface PosTransactionClearedListener {
    /**
     * This is called when the transaction in the slave SDK has been cleared.
     */
    void onComplete(int transactionResult);
}
