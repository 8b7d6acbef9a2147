package com.fenlalio.slavesdk;

public interface POSReadyListener {

    /**
     * This is called when the slave SDK is ready to accept commands and methods.
     */
    void onPOSReady();

}
