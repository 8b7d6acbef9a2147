package com.fenlalio.slavesdk;

import java.util.ArrayList;

/**
 * A request to the POS and the handling of its replies, stage by stage. While a command runs the
 * SDK is busy; the replies of the POS reach the command that was sent last.
 */
abstract class BaseCommand {

    interface PosResponseListener {
        void onResponse(int command, int stage, int status);

        void onTransactionComplete(TransactionData transactionData);

        void askForCredentials(CredentialsListener credentialsListener);
    }

    int mCommand;
    MPOSResponse mMPOSResponse;
    String mHostIP;
    String mHostPort;
    byte[] mChain;
    CompleteListener mCompleteListener;
    PosResponseListener mPosResponseListener;

    public abstract void processResponse();

    public void setPosResponseListener(PosResponseListener posResponseListener) {
        mPosResponseListener = posResponseListener;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        mCompleteListener = completeListener;
    }

    public void sendCommand() {
        Utils.mTransactionInProgress = true;
        IPPSlaveCommunication communication = POSHandler.getConnectionType().equals(ConnectionType.BLUETOOTH)
                ? ListenMPOSConnection.getInstance().mIPPSlaveCommunication
                : UsbHandlers.getHandler().getIPPSlaveCommunication();
        if (communication != null) {
            communication.setCommand(this);
        }
    }

    /**
     * A final stage (5) frees the SDK for the next command before the listeners hear of it.
     */
    void processMPOSResponse(MPOSResponse response) {
        mMPOSResponse = response;
        int stage = Integer.parseInt(new String(response.getResponse("STAGE")));
        if (stage == 5) {
            Utils.mTransactionInProgress = false;
        }
        if (mPosResponseListener != null) {
            mPosResponseListener.onResponse(mCommand, stage, Integer.parseInt(new String(response.getResponse("STATUS"))));
        }
        processResponse();
    }

    /**
     * Only a final (stage 5) or failed (non-zero status) frame ends the command and frees the SDK;
     * an informational frame before the final stage leaves the command running.
     */
    void onError(int stage, int status) {
        if (stage < 5 && status == 0) {
            return;
        }
        Utils.mTransactionInProgress = false;
        if (mCompleteListener != null) {
            mCompleteListener.onError(mCommand, stage, status);
        }
    }

    /**
     * Frames the request as GetCertificatesFromPOS does: a two-byte length that counts itself.
     */
    void sendDataToPos(MPOSRequest mposRequest) {
        byte[] request = mposRequest.toBytes();
        byte[] data = new byte[request.length + 2];
        data[0] = (byte) (data.length >> 8);
        data[1] = (byte) data.length;
        System.arraycopy(request, 0, data, 2, request.length);
        Logger.printRequest(data, data.length);
        try {
            if (POSHandler.getConnectionType().equals(ConnectionType.BLUETOOTH)) {
                ListenMPOSConnection.getInstance().mOutStream.write(data);
            } else {
                UsbHandlers.getHandler().send(data);
            }
        } catch (Exception e) {
            Logger.log("Error", " Error sending to the POS");
            if (mPosResponseListener != null) {
                mPosResponseListener.onResponse(mCommand, 1, 2);
            }
            onError(1, 2);
        }
    }

    /**
     * Relays the DATA of the current reply to the host over TLS, trusting the certificates of
     * CHAIN, and hands the host's answer back to the POS (without DATA when the host gave none).
     */
    void sendDataToHost(String method) {
        ArrayList<byte[]> fingerprints = ByteArray.split(";".getBytes(), mChain);
        IPAYHostCommunication ipayHostCommunication = new IPAYHostCommunication(mHostIP, Integer.parseInt(mHostPort),
                mMPOSResponse.getResponse("DATA"), fingerprints);
        ipayHostCommunication.execute();
        byte[] response = null;
        try {
            response = ipayHostCommunication.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendServerResponseToPos(response, method.getBytes(), mMPOSResponse.getResponse("SID"));
    }

    void sendServerResponseToPos(byte[] response, byte[] method, byte[] sid) {
        MPOSRequest request = new MPOSRequest();
        request.addTag("PROTOCOL", "IPP".getBytes());
        request.addTag("VERSION", IPProtocol.PROTOCOL_VERSION.getBytes());
        request.addTag("LANG", POSHandler.getLanguage().getLanguageIso().getBytes());
        request.addTag("METHOD", method);
        request.addTag("SID", sid);
        if (response != null && response.length > 0) {
            request.addTag("DATA", response);
        }
        sendDataToPos(request);
    }
}
