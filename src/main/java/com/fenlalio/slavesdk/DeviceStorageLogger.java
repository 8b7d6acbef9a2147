/*
 * Static logging entry point. The body of log is empty, so a call has no effect.
 */
package com.fenlalio.slavesdk;

class DeviceStorageLogger {

    private static final String FILENAME = "dataLog.txt";

    public static void log(String data){
    }
}
