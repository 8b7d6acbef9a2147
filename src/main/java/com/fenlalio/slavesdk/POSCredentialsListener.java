package com.fenlalio.slavesdk;

public interface POSCredentialsListener {
    /**
     * Called when an e-receipt needs the customer's credential before the transaction completes.
     */
    void askForCredentials(CredentialsListener credentialsListener);
}
