package com.fenlalio.slavesdk;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stores certificates and their fingerprints as files in app-private storage, one file per pool
 * position. A name joins a pool prefix, the index and an extension. For example, primary index 2
 * gives "primary_certificate_2.crt" and "primary_fingerprint_2.dat".
 */
class CertificateHelper {

    private static final String PRIMARY_CERTIFICATE_FILE_PREFIX = "primary_certificate_";
    private static final String SECONDARY_CERTIFICATE_FILE_PREFIX = "secondary_certificate_";
    private static final String PRIMARY_FINGERPRINT_FILE_PREFIX = "primary_fingerprint_";
    private static final String SECONDARY_FINGERPRINT_FILE_PREFIX = "secondary_fingerprint_";

    /**
     * This method saves the fingerprint for the certificates on the disc.
     *
     * @param isPrimary            If we are talking for primary or secondary pool.
     * @param certificateFingerPrints Fingerprint object.
     */
    public static void saveFingerprints(boolean isPrimary, ArrayList<byte[]> certificateFingerPrints) {

        // Only indexes 0 to size-1 are written. Files at higher indexes, left by an earlier and
        // longer list, stay on disk and are still reached by the scan in getCertificate.
        if (isPrimary) {
            for (int i = 0; i < certificateFingerPrints.size(); i++) {
                writeFile(certificateFingerPrints.get(i), PRIMARY_FINGERPRINT_FILE_PREFIX + i + ".dat");
            }
        } else {
            for (int i = 0; i < certificateFingerPrints.size(); i++) {
                writeFile(certificateFingerPrints.get(i), SECONDARY_FINGERPRINT_FILE_PREFIX + i + ".dat");
            }
        }
    }

    /**
     * This method reads the fingerprint for the certificate on the i position in the corresponding pool.
     *
     * @param bPrimary If we are talking for primary or secondary pool.
     * @param i        Position in the corresponding pool from where to read.
     * @return the read fingerprint.
     */
    public static byte[] readFingerprint(boolean bPrimary, int i) {
        // Stays null when the file cannot be read, because readFile already turns read failures
        // into null.
        byte[] fingerprint = null;
        String path;

        if (bPrimary) {
            path = PRIMARY_FINGERPRINT_FILE_PREFIX + i + ".dat";
        } else {
            path = SECONDARY_FINGERPRINT_FILE_PREFIX + i + ".dat";
        }

        try {
            fingerprint = readFile(path);
        } catch (Exception e) {
            Logger.log("Error:", " Error reading fingerprints.");
        }

        return fingerprint;
    }

    /**
     * This method reads the certificate on position i in the corresponding pool.
     *
     * @param bPrimary If we are talking for primary or secondary pool.
     * @param i        Position in the corresponding pool from where to read.
     * @return the certificate.
     */
    public static byte[] readCertificate(boolean bPrimary, int i) {
        byte[] certificate = null;
        String path;

        if (bPrimary) {
            path = PRIMARY_CERTIFICATE_FILE_PREFIX + i + ".crt";
        } else {
            path = SECONDARY_CERTIFICATE_FILE_PREFIX + i + ".crt";
        }

        try {
            certificate = readFile(path);
        } catch (Exception e) {
            Logger.log("Error:", " Error reading certificate.");
        }

        return certificate;
    }

    /**
     * This method strips the first two bytes of the certificate retrieved from the POS and saves the rest on the disc.
     *
     * @param bPrimary        If we are talking for primary or secondary pool.
     * @param tempCertificate Certificate data as received, with a two-byte prefix.
     * @param i               Position in the corresponding pool where to write.
     */
    public static void saveCertificates(boolean bPrimary, byte[] tempCertificate, int i) {

        // tempCertificate must hold at least two bytes. This runs outside the try, so a shorter
        // array throws to the caller. For 130 bytes in, 128 bytes are written.
        byte[] certificate = new byte[tempCertificate.length - 2];
        System.arraycopy(tempCertificate, 2, certificate, 0, tempCertificate.length - 2);

        try {
            String path;
            if (bPrimary) {
                path = PRIMARY_CERTIFICATE_FILE_PREFIX + i + ".crt";                //file name depends from i
                writeFile(certificate, path);
            } else {
                path = SECONDARY_CERTIFICATE_FILE_PREFIX + i + ".crt";
                writeFile(certificate, path);
            }
        } catch (Exception e) {
            Logger.log("Error:", "Error saving certificates.");
        }
    }

    /**
     * This method returns true if all fingerprints read from the disc are same as the received.
     *
     * @param primaryFingerprints   Primary fingerprints received from the POS.
     * @param secondaryFingerprints Secondary fingerprints received from the POS.
     * @return true if they are the same.
     */
    public static boolean fingerprintsExist(ArrayList<byte[]> primaryFingerprints,
                                            ArrayList<byte[]> secondaryFingerprints) {

        byte[] fingerprint;

        // Only indexes present in the received lists are checked. Empty lists return true without
        // reading anything.
        for (int i = 0; i < primaryFingerprints.size(); i++) {
            fingerprint = readFingerprint(true, i);

            // A stored empty file counts as missing.
            if (fingerprint == null || fingerprint.length == 0 || !Arrays.equals(fingerprint, primaryFingerprints.get(i))) {
                return false; // fingerprint is missing or is not same as previously received
            }
        }

        for (int i = 0; i < secondaryFingerprints.size(); i++) {
            fingerprint = readFingerprint(false, i);

            if (fingerprint == null || fingerprint.length == 0 || !Arrays.equals(fingerprint, secondaryFingerprints.get(i))) {
                return false; // fingerprint is missing or is not same as previously received
            }
        }

        return true;
    }

    /**
     * This method compares the outer fingerprint received from the POS's certificate with the one's saved on the disc.  When found a similar one
     * the corresponding certificate is returned.
     *
     * @param fingerprint Fingerprint for which to find the certificate.
     * @return the certificate corresponding to the fingerprint.
     */
    public static byte[] getCertificate(byte[] fingerprint) {
        int i = 0;
        byte[] fingerprintFromDisk;
        try{
        // The primary pool is searched before the secondary, and the first matching index wins.
        // Each scan stops at the first index whose file cannot be read. An empty file does not
        // stop it but never matches. A null fingerprint never matches, so the result is null.
        do {
            fingerprintFromDisk = readFingerprint(true, i);       //read fingerPrints from disc
            if (fingerprintFromDisk != null && fingerprintFromDisk.length != 0 && Arrays.equals(fingerprint, fingerprintFromDisk)) {
                return readCertificate(true, i);
            }
            i++;
        } while (fingerprintFromDisk != null);

        i = 0;
        do {
            fingerprintFromDisk = readFingerprint(false, i);       //read fingerPrints from disc
            if (fingerprintFromDisk != null && fingerprintFromDisk.length != 0 && Arrays.equals(fingerprint, fingerprintFromDisk)) {
                return readCertificate(false, i);
            }
            i++;
        } while (fingerprintFromDisk != null);

        } catch (Exception e){
            Logger.log("Error:", " Error reading certificate.");
        }

        return null;
    }

    /**
     * Same result as Arrays.equals: two nulls are equal, and one null against an array is not.
     */
    public static boolean equals(byte[] certificate, byte[] certificate2) {
        if (certificate == certificate2) return true;
        if (certificate == null || certificate2 == null) return false;

        int length = certificate.length;
        if (certificate2.length != length) return false;

        for (int i = 0; i < length; i++)
            if (certificate[i] != certificate2[i]) return false;
        return true;
    }

    public static void writeFile(byte[] data, String fileName) {
        try {
            // MODE_PRIVATE replaces any existing content of the file. Failures are logged, not
            // thrown, so callers cannot tell that a write failed.
            FileOutputStream out = POSHandler.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("Error", " Error writing file");
        }
    }

    public static byte[] readFile(String file) throws IOException {
        byte[] data = null;

        try {
            // Any failure, including a file that does not exist, yields null rather than an
            // exception. The fingerprint scans use that null as the end-of-pool marker.
            FileInputStream inputStream = POSHandler.getContext().openFileInput(file);
            // The buffer size comes from available() at open time, and a single read fills it.
            int lenght = inputStream.available();
            data = new byte[lenght];
            inputStream.read(data);
            inputStream.close();
        } catch (Exception e) {
            Logger.log("Error", " Error reading file");
        }

        return data;
    }


}
