/*
 * Queries the POS for its state and acts on the answer. Each reply first clears the
 * optional-update flag, then branches. Stage 1 stores the protocol version, stage 5 status 20
 * completes a pending transaction, and stage 5 status 0 or 34 keeps the original session id and
 * reports completion. The printer capability is read from every reply, errors included.
 */
package com.fenlalio.slavesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

class CommandGetStatus extends BaseCommand {


    /**
     * The id is created on the first send and then reused, so resending the same instance repeats
     * the same session id.
     */
    private UUID mSID;
    private byte[] mSIDOriginal;

    public CommandGetStatus() {
        mSID = null;
        mCommand = POSHandler.COMMAND_NONE;
    }

    @Override
    public void processResponse() {

        int status = Integer.parseInt(new String(mMPOSResponse.getResponse("STATUS")));
        int stage = Integer.parseInt(new String(mMPOSResponse.getResponse("STAGE")));
        // The reset comes before branching, so only a stage 5 reply with status 34 leaves the
        // update marked optional.
        TerminalData.setUpdateOptional(false);
        if (stage == 1 && status == 0) {
            // This writes a static field, so the latest stage 1 reply sets the version seen by all
            // code. Stage 1 replies never call the complete listener.
            IPProtocol.PROTOCOL_VERSION = new String(mMPOSResponse.getResponse("VERSION"));
        } else if (stage == 1 && status == 38) {
            IPProtocol.PROTOCOL_VERSION = new String(mMPOSResponse.getResponse("VERSION"));
        } else if (stage == 5 && status == 20) {
            // In this case the complete listener is reached only through the relay set on the
            // completion command below.
            sendCompleteTransactionCommand();
        } else if (stage == 5 && (status == 0 || status == 34)) {
            TerminalData.setUpdateOptional(status == 34);
            mSIDOriginal = mMPOSResponse.getResponse("SID_ORIGINAL");

            if (mCompleteListener != null) {
                mCompleteListener.onComplete(mCommand);
            }
            if (!Utils.mTerminalReady) {
                Utils.mTerminalReady = true;
                POSHandler.getInstance().onPOSReady();
            }
        } else {
            onError(stage, status);
        }
        // check printer capability
        try {
            // A missing or non-numeric PRINTER field throws and is ignored, which leaves both
            // printer flags as they were. A value of 0 means no printer, and any other number,
            // such as 2, means a printer is present.
            int printerStatus = Integer.parseInt(new String(mMPOSResponse.getResponse("PRINTER")));
            if (printerStatus == 0) {
                UsbHandlers.getHandler().setHasPrinter(false);
                ListenMPOSConnection.getInstance().mHasPrinter = false;
            } else {
                UsbHandlers.getHandler().setHasPrinter(true);
                ListenMPOSConnection.getInstance().mHasPrinter = true;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void sendCommand() {
        super.sendCommand();

        if (mSID == null) {
            mSID = UUID.randomUUID();
        }
        byte[] sidArray = mSID.toString().getBytes();
        MPOSRequest mposRequest = MPOSRequest.getStatus(sidArray);
        sendDataToPos(mposRequest);
    }

    private void sendCompleteTransactionCommand() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mSIDOriginal = mMPOSResponse.getResponse("SID_ORIGINAL");
        int receiptType = Integer.parseInt(new String(mMPOSResponse.getResponse("RECEIPT_TYPE")));
        SharedPreferences sharedPreferences = POSHandler.getContext()
                .getSharedPreferences("last_tran_credential", Context.MODE_PRIVATE);
        // The credential is looked up under the terminal id from this reply. A missing entry gives
        // an empty string, which is sent as it is.
        String tid = new String(mMPOSResponse.getResponse("TERMINAL_ID"));
        String credential = sharedPreferences.getString(tid, "");
        CommandCompleteTransaction commandCompleteTransaction =
                new CommandCompleteTransaction(mSIDOriginal, receiptType, credential);
        // The outcome of the completion is reported under this command's id.
        commandCompleteTransaction.setCompleteListener(new CompleteListener() {
            @Override
            public void onComplete(int commandId) {
                if (mCompleteListener != null) {
                    mCompleteListener.onComplete(mCommand);
                }
            }

            @Override
            public void onError(int commandId, int stage, int status) {
                if (mCompleteListener != null) {
                    mCompleteListener.onError(mCommand, stage, status);
                }
            }
        });
        commandCompleteTransaction.sendCommand();
    }

    /**
     * Holds null until a stage 5 reply with status 0, 20 or 34 has been processed.
     */
    public byte[] getmSIDOriginal() {
        return mSIDOriginal;
    }

}
