/*
 * Builds terminal requests as ordered key/value tags and serializes them to the KEY=VALUE CRLF
 * text the terminal reads. Each static factory creates a request and adds the common PROTOCOL,
 * VERSION, LANG, METHOD and SID tags in that order, then the tags its method needs. toBytes writes
 * the tags in insertion order. toString gives a readable dump that hides DATA values.
 */
package com.fenlalio.slavesdk;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

class MPOSRequest {

    /**
     * FINGERPRINT follows SID, and both are sent as raw bytes under METHOD GET_CERTIFICATE.
     */
    public static MPOSRequest getCertificate(byte[] sid, byte[] fingerprint) {
        MPOSRequest request = new MPOSRequest();

        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        // LANG is the ISO code of POSHandler's current language, read each time a request is
        // built; the other text tags use the default charset.
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", "GET_CERTIFICATE".getBytes());
        request.addTag("SID", sid);
        request.addTag("FINGERPRINT", fingerprint);

        return request;
    }

    public static MPOSRequest activate(byte[] sid) {
        MPOSRequest request = new MPOSRequest();

        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", "ACTIVATE".getBytes());
        request.addTag("SID", sid);

        return request;
    }

    public static MPOSRequest update(byte[] sid) {
        MPOSRequest request = new MPOSRequest();

        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", "UPDATE".getBytes());
        request.addTag("SID", sid);

        return request;
    }

    public static MPOSRequest reprintReceipt(byte[] sid) {
        MPOSRequest request = new MPOSRequest();

        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", "REPRINT_RECEIPT".getBytes());
        request.addTag("SID", sid);

        return request;
    }

    public static MPOSRequest deactivate(byte[] sid) {
        MPOSRequest request = new MPOSRequest();

        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", "DEACTIVATE".getBytes());
        request.addTag("SID", sid);

        return request;
    }

    /**
     * Print text is encoded with the language's own encoding rather than the default charset. If
     * encoding fails, the exception is only logged and the request is returned without PRINT_DATA.
     */
    public static MPOSRequest print(byte[] sid, String printData) {
        MPOSRequest request = new MPOSRequest();

        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", "PRINT_EXT".getBytes());
        request.addTag("SID", sid);
        try {
            request.addTag("PRINT_DATA", printData.getBytes(POSHandler.getLanguage().getLanguageEncoding()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * AMOUNT and CURRENCY are sent as given, and the int receipt setting as decimal text, e.g. 2
     * becomes "2". REFERENCE is added only for a non-null, non-empty tranRef, so an empty string
     * leaves the tag out.
     */
    public static MPOSRequest purchase(byte[] sid, String amount, String currency, String tranRef, int receiptConfiguration) {
        MPOSRequest request = new MPOSRequest();

        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", "PURCHASE".getBytes());
        request.addTag("SID", sid);
        request.addTag("AMOUNT", amount.getBytes());
        request.addTag("CURRENCY", currency.getBytes());
        request.addTag("PRINT_RECEIPT", String.valueOf(receiptConfiguration).getBytes());
        if (tranRef != null && !tranRef.equalsIgnoreCase("")) {
            request.addTag("REFERENCE", tranRef.getBytes());
        }

        return request;
    }

    /**
     * Same tags and REFERENCE rule as purchase, with METHOD REFUND.
     */
    public static MPOSRequest refund(byte[] sid, String amount, String currency, String tranRef, int receiptConfiguration) {
        MPOSRequest request = new MPOSRequest();

        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", "REFUND".getBytes());
        request.addTag("SID", sid);
        request.addTag("AMOUNT", amount.getBytes());
        request.addTag("CURRENCY", currency.getBytes());
        request.addTag("PRINT_RECEIPT", String.valueOf(receiptConfiguration).getBytes());
        if (tranRef != null && !tranRef.equalsIgnoreCase("")) {
            request.addTag("REFERENCE", tranRef.getBytes());
        }

        return request;
    }

    public static MPOSRequest getStatus(byte[] sid) {
        MPOSRequest request = new MPOSRequest();

        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", "GET_STATUS".getBytes());
        request.addTag("SID", sid);

        return request;
    }

    /**
     * Ties the request to an earlier transaction through SID_ORIGINAL. The receipt type is sent as
     * decimal text and the credential as default-charset bytes.
     */
    public static MPOSRequest completeTransaction(byte[] sid, byte[] origSid, int receiptType, String credential) {
        MPOSRequest request = new MPOSRequest();

        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", "COMPLETE_TX".getBytes());
        request.addTag("SID", sid);
        request.addTag("SID_ORIGINAL", origSid);
        request.addTag("RECEIPT_TYPE", String.valueOf(receiptType).getBytes());
        request.addTag("CREDENTIAL", credential.getBytes());

        return request;
    }

    public static MPOSRequest getTransactionData(byte[] sid) {
        MPOSRequest request = new MPOSRequest();

        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", "GET_TRN_DATA".getBytes());
        request.addTag("SID", sid);

        return request;
    }

    /**
     * LinkedHashMap keeps tags in insertion order, which fixes their order on the wire. Adding an
     * existing key replaces its value but keeps its first position.
     */
    private Map<String, byte[]> mRequest = new LinkedHashMap<String, byte[]>();
    private String equals = "=";
    private String eolSign = "\r\n";
    private byte[] equalsSign = equals.getBytes();
    private byte[] eol = eolSign.getBytes();

    public MPOSRequest() {
    }

    /**
     * Writes key, '=', raw value and CRLF for each tag, e.g. METHOD with GET_STATUS gives
     * METHOD=GET_STATUS followed by CRLF. Values are written as they are, with no escaping and no
     * length prefix.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream dataArray = new ByteArrayOutputStream();

        for (Map.Entry<String, byte[]> kvp : mRequest.entrySet()) {
            //add key
            byte[] key = kvp.getKey().getBytes();
            dataArray.write(key, 0, key.length);
            //add equals sign
            dataArray.write(equalsSign, 0, equalsSign.length);
            //add value
            dataArray.write(kvp.getValue(), 0, kvp.getValue().length);
            //add EOL
            dataArray.write(eol, 0, 2);
        }
        return dataArray.toByteArray();
    }

    /**
     * Labels the dump MPOSResponse and prints every value as text except DATA, which is shown as
     * Crypt Data.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MPOSResponse");
        sb.append("\r\n");
        sb.append("{");
        sb.append("\r\n");
        for (Map.Entry<String, byte[]> pair : mRequest.entrySet()) {
            sb.append("\t");
            sb.append("Key = ");
            sb.append(pair.getKey());
            if (!pair.getKey().equalsIgnoreCase("DATA")) {
                sb.append(", Value = ");
                sb.append(new String(pair.getValue()));
            } else {
                sb.append(", Value = Crypt Data");
            }
            sb.append(";");
            sb.append("\r\n");
        }
        sb.append("}");
        sb.append("\r\n");
        return sb.toString();
    }

    public void addTag(String key, byte[] value) {
        mRequest.put(key, value);
    }
}
