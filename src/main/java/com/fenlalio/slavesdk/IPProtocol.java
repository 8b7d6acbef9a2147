package com.fenlalio.slavesdk;

class IPProtocol {
    /**
     * Sent in every request; each POS response replaces it with the version the POS speaks.
     */
    static String PROTOCOL_VERSION = "1.0";
}
