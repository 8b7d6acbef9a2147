/*
 * Downloads certificates from the POS one fingerprint at a time, first through the primary list
 * and then through the secondary list. getCertificates sends one request and advances mCertIndex.
 * The next request is sent only when the caller passes the POS reply to
 * processGetCertificateMethod, which saves the certificate and calls getCertificates again. Once
 * both lists are exhausted, the fingerprint lists are saved and the listener is notified.
 */
package com.fenlalio.slavesdk;

import java.util.ArrayList;

class GetCertificatesFromPOS {

    private byte[] mSID;
    private ArrayList<byte[]> mPrimaryFingerprints = new ArrayList<>();
    private ArrayList<byte[]> mSecondaryFingerprints = new ArrayList<>();
    /**
     * Index of the next fingerprint to request within the list that mIsPrimary selects.
     */
    private int mCertIndex = 0;
    private boolean mIsPrimary = true;
    private CertificateDownloadListener mCertificateDownloadListener;

    public GetCertificatesFromPOS(ArrayList<byte[]> mPrimaryFingerprints,
                                  ArrayList<byte[]> mSecondaryFingerprints,
                                  byte[] sid) {
        mSID = sid;
        this.mPrimaryFingerprints = mPrimaryFingerprints;
        this.mSecondaryFingerprints = mSecondaryFingerprints;
    }

    public void setCertificateDownloadListener(CertificateDownloadListener listener) {
        mCertificateDownloadListener = listener;
    }

    public void getCertificates() {
        if (mIsPrimary) {
            if (mPrimaryFingerprints.size() > mCertIndex) {
                getCertificate(mPrimaryFingerprints.get(mCertIndex));
                mCertIndex++;
            } else {
                mIsPrimary = false;
                mCertIndex = 0;
                getCertificates();
            }
        } else {
            if (mSecondaryFingerprints.size() > mCertIndex) {
                getCertificate(mSecondaryFingerprints.get(mCertIndex));
                mCertIndex++;
            } else {
                onCertificateDownloaded();
            }
        }
    }

    public void getCertificate(byte[] fingerprint) {
        delay();
        MPOSRequest mposRequest = MPOSRequest.getCertificate(mSID, fingerprint);
        sendData(mposRequest);
    }

    private void sendData(MPOSRequest mposRequest) {
        try {
            byte[] mposRequestBytes = mposRequest.toBytes();
            // The frame is a 2-byte big-endian length followed by the request, and the length
            // counts the two header bytes too. A 300-byte request gives 302, written as 0x01 0x2E.
            int totalLength = mposRequestBytes.length + 2;
            byte[] data = new byte[totalLength];
            data[0] = (byte) (totalLength >> 8);
            data[1] = (byte) (totalLength);
            System.arraycopy(mposRequestBytes, 0, data, 2, mposRequestBytes.length);

            Logger.printRequest(data, totalLength);
            // The transport is chosen on every send from the current connection type.
            if (POSHandler.getConnectionType().equals(ConnectionType.BLUETOOTH)) {
                ListenMPOSConnection.getInstance().mOutStream.write(data);
            } else {
                UsbHandlers.getHandler().send(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void processGetCertificateMethod(MPOSResponse response) {
        // The SID from each reply replaces the stored one, so the next request carries the latest
        // session id.
        mSID = response.getResponse("SID");
        int stage = Integer.parseInt(new String(response.getResponse("STAGE")));
        int status = Integer.parseInt(new String(response.getResponse("STATUS")));
        if (stage == 5 && status == 0) {
            byte[] cert = response.getResponse("CERT");
            // The index was already advanced when the request went out, so mCertIndex - 1 is the
            // position of the certificate just received. Any reply other than stage 5 status 0
            // sends no further request, and the download stops there.
            CertificateHelper.saveCertificates(mIsPrimary, cert, mCertIndex - 1);
            getCertificates();
        }
    }

    private void onCertificateDownloaded() {
        CertificateHelper.saveFingerprints(true, mPrimaryFingerprints);
        CertificateHelper.saveFingerprints(false, mSecondaryFingerprints);
        if (mCertificateDownloadListener != null) {
            mCertificateDownloadListener.onDownloaded();
        }
    }

    /**
     * Every certificate request waits 200 ms before it is sent.
     */
    private void delay() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public interface CertificateDownloadListener {
        void onDownloaded();
    }
}
