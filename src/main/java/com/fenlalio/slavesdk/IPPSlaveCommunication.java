/*
 * Routes every reply from the POS. It records the protocol version and uses GET_STATUS and
 * GET_CERTIFICATE replies to keep the local certificates in sync. It stores the terminal ID and
 * passes the reply on to the command set through setCommand. GET_CERTIFICATE replies go only to
 * the certificate downloader. Any other reply needs setCommand to have been called first. If a
 * stage 5 GET_STATUS lists fingerprints that are not stored, a download starts, and a fresh
 * GET_STATUS follows once it completes.
 */
package com.fenlalio.slavesdk;

import java.util.ArrayList;

class IPPSlaveCommunication {

    private MPOSResponse mMPOSResponse;
    private BaseCommand mPOSRequestCommand;
    private GetCertificatesFromPOS mGetCertificatesFromPOS;

    public void processData(MPOSResponse mposResponse){
        mMPOSResponse = mposResponse;

        // The version from each reply overwrites a static field, so the last reply received sets
        // it for all later code.
        IPProtocol.PROTOCOL_VERSION = new String(mposResponse.getResponse("VERSION"));
        String method = new String(mMPOSResponse.getResponse("METHOD"));
        int stage = Integer.parseInt(new String(mMPOSResponse.getResponse("STAGE")));
        // A stage 5 GET_STATUS still falls through to the terminal ID and command handling after
        // the fingerprint check.
        if (method.equalsIgnoreCase("GET_STATUS") && stage == 5){
            checkFingerPrints();
        }
        else if (method.equalsIgnoreCase("GET_CERTIFICATE")){
            // The downloader is created only in checkFingerPrints, so these replies require an
            // earlier GET_STATUS that started a download.
            mGetCertificatesFromPOS.processGetCertificateMethod(mMPOSResponse);
            return;
        }

        if (stage == 5) {
            String tid = new String(mposResponse.getResponse("TERMINAL_ID"));
            // An empty TERMINAL_ID leaves the stored terminal id unchanged.
            if (!tid.isEmpty()) {
                Utils.setTerminalId(tid);
            }
        }
        mPOSRequestCommand.processMPOSResponse(mMPOSResponse);
    }

    private void checkFingerPrints(){
        byte[] primaryChain = mMPOSResponse.getResponse("PRIMARY_CHAIN");
        byte[] secondaryChain = mMPOSResponse.getResponse("SECONDARY_CHAIN");
        ArrayList<byte[]> primaryFingerprints = ByteArray.split(";".getBytes(), primaryChain);
        ArrayList<byte[]> secondaryFingerprints = ByteArray.split(";".getBytes(), secondaryChain);
        boolean fingerprintsExist = CertificateHelper.fingerprintsExist(primaryFingerprints, secondaryFingerprints);

        // When every fingerprint is already stored, nothing is downloaded and no extra GET_STATUS
        // is sent.
        if (!fingerprintsExist) {
            POSHandler.getInstance().onCertificatesDownloading();
            delay();
            mGetCertificatesFromPOS = new GetCertificatesFromPOS(primaryFingerprints, secondaryFingerprints, mMPOSResponse.getResponse("SID"));
            mGetCertificatesFromPOS.setCertificateDownloadListener(new GetCertificatesFromPOS.CertificateDownloadListener() {
                @Override
                public void onDownloaded() {
                    // After all certificates are saved, a new GET_STATUS makes the POS report
                    // again, and this time the fingerprint check finds them stored.
                    sendGetStatusCommand();
                }
            });
            mGetCertificatesFromPOS.getCertificates();
        }
    }

    private void sendGetStatusCommand() {
        delay();
        CommandGetStatus commandGetStatus = new CommandGetStatus();
        commandGetStatus.sendCommand();
        // The downloaded notification fires right after the GET_STATUS command is sent, before its
        // reply arrives.
        POSHandler.getInstance().onCertificatesDownloaded();
    }

    private void delay(){
        try {
            Thread.sleep(200);
        } catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    public void setCommand(BaseCommand command){
        mPOSRequestCommand = command;
    }
}
