/*
 * Asks the POS to print the receipt again. Stage 1 status 0 clears the transaction flag and then
 * reports completion, stage 5 status 0 only reports completion, and any other reply goes to
 * onError.
 */
package com.fenlalio.slavesdk;

import java.util.UUID;

class CommandReprintReceipt extends BaseCommand {

    /**
     * The id is generated on the first send and then reused, so repeated sendCommand calls on one
     * instance carry the same session id.
     */
    private UUID mSID;

    public CommandReprintReceipt() {
        mSID = null;
        mCommand = POSHandler.COMMAND_REPRINT_RECEIPT;
    }

    @Override
    public void processResponse() {
        int status = Integer.parseInt(new String(mMPOSResponse.getResponse("STATUS")));
        int stage = Integer.parseInt(new String(mMPOSResponse.getResponse("STAGE")));

        if (stage == 1 && status ==  0) {
            Utils.mTransactionInProgress = false;
            if (mCompleteListener != null) {
                mCompleteListener.onComplete(mCommand);
            }
        } else if ( stage == 5 && status == 0) {
                if (mCompleteListener != null) {
                    mCompleteListener.onComplete(mCommand);
                }
        } else {
            onError(stage, status);
        }
    }

    @Override
    public void sendCommand() {
        super.sendCommand();

        if (mSID == null) {
            mSID = UUID.randomUUID();
        }
        byte[] sidArray = mSID.toString().getBytes();
        MPOSRequest mposRequest = MPOSRequest.reprintReceipt(sidArray);
        sendDataToPos(mposRequest);
    }

}
