/*
 * Static logging hooks that take a title and message, or bytes and a count.
 */
package com.fenlalio.slavesdk;

class Logger {

    public static void log(String title, String message) {
    }

    public static void printRequest(byte[] response, int count) {
    }
}
