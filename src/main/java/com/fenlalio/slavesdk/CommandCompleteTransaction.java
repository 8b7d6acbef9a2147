/*
 * Closes out a transaction identified by its original session id, sending the receipt type and a
 * credential to the POS. Stage 1 keeps the host details and stage 4 forwards to the host. Stage 5
 * with status 0 or 100 drops the credential saved for this terminal in the "last_tran_credential"
 * preferences, so a credential that is still stored means a completion that has not yet succeeded.
 */
package com.fenlalio.slavesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

class CommandCompleteTransaction extends BaseCommand {

    private int mReceiptType;
    private byte[] mSidOriginal;
    private String mCredential;

    public CommandCompleteTransaction(byte[] sidOriginal, int receiptType, String credential) {
        // With COMMAND_NONE as its id, listeners receive that id and not a purchase or refund id.
        mCommand = POSHandler.COMMAND_NONE;
        mSidOriginal = sidOriginal;
        mReceiptType = receiptType;
        // A null credential becomes an empty string before it reaches the request.
        mCredential = credential == null ? "" : credential;
    }

    @Override
    public void processResponse() {

        int status = Integer.parseInt(new String(mMPOSResponse.getResponse("STATUS")));
        int stage = Integer.parseInt(new String(mMPOSResponse.getResponse("STAGE")));

        if (stage == 1 && status == 0) {
            mHostIP = new String(mMPOSResponse.getResponse("IP"));
            mHostPort = new String(mMPOSResponse.getResponse("PORT"));
            mChain = mMPOSResponse.getResponse("CHAIN");
        } else if (stage == 4 && status == 0) {
            sendDataToHost("COMPLETE_TX");
        } else if (stage == 5 && status == 0) {
            SharedPreferences sharedPreferences = POSHandler.getContext()
                    .getSharedPreferences("last_tran_credential", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(Utils.getTerminalId());
            editor.apply();
            if (mCompleteListener != null) {
                mCompleteListener.onComplete(mCommand);
            }
            // The flag is tested first, so onPOSReady fires only when mTerminalReady was false
            // before this success.
            if (!Utils.mTerminalReady) {
                Utils.mTerminalReady = true;
                POSHandler.getInstance().onPOSReady();
            }
        } else if (stage == 5 && status == 100) {
            SharedPreferences sharedPreferences = POSHandler.getContext()
                    .getSharedPreferences("last_tran_credential", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(Utils.getTerminalId());
            editor.apply();
            if (mCompleteListener != null) {
                mCompleteListener.onComplete(mCommand);
            }
            // This branch leaves mTerminalReady alone, and no listener is set on the status query
            // it starts.
            sendGetStatusCommand();
        } else {
            onError(stage, status);
        }

    }

    @Override
    public void sendCommand() {
        super.sendCommand();

        UUID sid = UUID.randomUUID();
        // A UUID string is always 36 characters of hex digits and hyphens, so the session id is 36
        // bytes and new on every send.
        byte[] sidArray = sid.toString().getBytes();
        MPOSRequest mposRequest = MPOSRequest.completeTransaction(sidArray, mSidOriginal, mReceiptType, mCredential);
        sendDataToPos(mposRequest);
    }

    private void sendGetStatusCommand() {
        // The 200 ms pause blocks the thread running processResponse. An interruption only prints
        // a trace, and the query is still sent.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CommandGetStatus commandGetStatus = new CommandGetStatus();
        commandGetStatus.sendCommand();
    }

}
