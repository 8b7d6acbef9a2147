/*
 * Turns a terminal reply made of KEY=VALUE lines into an ordered key-to-bytes map. Parse walks the
 * bytes once with a small state machine. Plain values end at CRLF, and DATA and CERT values are
 * length-prefixed binary read by count. PRIMARY_CHAIN, SECONDARY_CHAIN and CHAIN values may
 * contain '='. getResponse then looks values up by key.
 */
package com.fenlalio.slavesdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MPOSResponse {

    /**
     * offset is the first index and count the exclusive end index, so Parse(buf, 2, 26) reads
     * positions 2 to 25. Null, empty or out-of-range input gives an empty response rather than an
     * exception.
     */
    public static MPOSResponse Parse(byte[] response, int offset, int count) {
        MPOSResponse data = new MPOSResponse();
        if (response == null || response.length == 0 || count <= 0 || offset < 0) {
            return data;
        }
        if (offset > response.length || count > response.length) {
            return data;
        }
        boolean fillKeyArray = true;
        boolean readingCryptoData = false;
        boolean readingCertData = false;

        String strCrlf = "\r\n";
        byte[] crlf = strCrlf.getBytes();
        byte lastChar = 0x0;

        // Placeholder until the two-byte prefix of a DATA or CERT value has been read.
        int cryptoDataLenght = 2;

        List<Byte> keyArray = new ArrayList<Byte>();
        List<Byte> valueArray = new ArrayList<Byte>();
        // For STATUS=OK CRLF, the bytes before '=' form the key and '=' switches to the value. The
        // CR is dropped, and the LF stores STATUS with OK. A final pair without CRLF is never
        // stored.
        for (int i = offset; i < count; i++) {
            // Outside crypto mode, any byte other than '=', CR or LF goes to the key before the
            // first '=' and to the value after it.
            if ((!readingCryptoData && response[i] != 0x3D) && (response[i] != crlf[0] && response[i] != crlf[1])) {
                if (fillKeyArray) {
                    keyArray.add(response[i]);
                } else {
                    valueArray.add(response[i]);
                }
            } else if (!readingCryptoData && response[i] == 0x3D) {
                // if got = in current data stream but it is only in certificate field
                if (readingCertData) {
                    valueArray.add(response[i]);
                } else {
                    // Key names are matched case-insensitively to choose the value mode; the
                    // stored key keeps its received spelling.
                    fillKeyArray = false;

                    byte[] key = ByteArray.toByteArray(keyArray);
                    String keyName = new String(key);
                    if (keyName.equalsIgnoreCase("DATA") || keyName.equalsIgnoreCase("CERT")) {
                        readingCryptoData = true;
                    } else if (keyName.equalsIgnoreCase("PRIMARY_CHAIN") || keyName.equalsIgnoreCase("SECONDARY_CHAIN")) {
                        readingCertData = true;
                    } else if (keyName.equalsIgnoreCase("CHAIN")) {
                        readingCertData = true;
                    } else {
                        readingCertData = false;
                    }
                }
            } else if (!readingCryptoData && ((lastChar == crlf[0]) && (response[i] == crlf[1]))) {
                fillKeyArray = true;

                if (keyArray.size() > 0) {
                    byte[] key = ByteArray.toByteArray(keyArray);
                    String keyName = new String(key);
                    byte[] value = ByteArray.toByteArray(valueArray);

                    // A repeated key overwrites its earlier value and keeps its first position.
                    data.setmResponse(keyName, value);
                }
                keyArray.clear();
                valueArray.clear();
                readingCertData = false;
            } else if (readingCryptoData) {
                valueArray.add(response[i]);

                // the first two bytes of a crypto value give its total length
                if (valueArray.size() == 2) {
                    byte[] value = ByteArray.toByteArray(valueArray);
                    cryptoDataLenght = Integer.parseInt(ByteArray.bytesToHex(value), 16);
                } else if (valueArray.size() == cryptoDataLenght) {
                    fillKeyArray = true;
                    readingCryptoData = false;
                    if (keyArray.size() > 0) {
                        byte[] key = ByteArray.toByteArray(keyArray);
                        String keyName = new String(key);
                        byte[] value = ByteArray.toByteArray(valueArray);

                        data.setmResponse(keyName, value);
                    }
                    keyArray.clear();
                    valueArray.clear();
                }
            } else if (readingCertData && response[i] == 0x3D) {
                valueArray.add(response[i]);
            } else if (readingCertData && (i + 1 >= response.length || response[i + 1] != crlf[1])) {
                valueArray.add(response[i]);
            }
            // Remembered so that the next byte can recognise a CRLF pair.
            lastChar = response[i];
        }

        return data;
    }


    private Map<String, byte[]> mResponse = new LinkedHashMap<String, byte[]>();

    public MPOSResponse() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MPOSResponse");
        sb.append("\r\n");
        sb.append("{");
        sb.append("\r\n");
        for (Map.Entry<String, byte[]> pair : mResponse.entrySet()) {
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

    /**
     * The lookup is by exact, case-sensitive key as received; a missing key gives an empty array
     * rather than null.
     */
    public byte[] getResponse(String key) {
        if (mResponse.containsKey(key)) {
            return mResponse.get(key);
        } else {
            return new byte[0];
        }
    }

    public void setmResponse(String key, byte[] value) {
        mResponse.put(key, value);
    }
}
