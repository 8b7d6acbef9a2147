/*
 * Sends receipt text to the POS for printing. Completion is reported on a stage 1 or a stage 5
 * reply with status 0, and any other pair goes to onError.
 */
package com.fenlalio.slavesdk;

import java.util.UUID;

class CommandPrintReceipt extends BaseCommand {

    private String mPrintData;

    public CommandPrintReceipt(ReceiptData receiptData) {
        // The text is read once here, so later changes to the ReceiptData do not reach a command
        // that is already built.
        mPrintData = receiptData.getReceiptData();
        mCommand = POSHandler.COMMAND_PRINT_RECEIPT;
    }

    @Override
    public void processResponse() {
        int status = Integer.parseInt(new String(mMPOSResponse.getResponse("STATUS")));
        int stage = Integer.parseInt(new String(mMPOSResponse.getResponse("STAGE")));

        if (stage == 1 && status == 0) {
            // Only the stage 1 success clears the transaction-in-progress flag. The stage 5
            // success leaves the flag as it was.
            Utils.mTransactionInProgress = false;
            if (mCompleteListener != null) {
                mCompleteListener.onComplete(mCommand);
            }
        } else if (stage == 5 && status == 0) {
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

        UUID sid = UUID.randomUUID();
        byte[] sidArray = sid.toString().getBytes();
        MPOSRequest mposRequest = MPOSRequest.print(sidArray, mPrintData);
        sendDataToPos(mposRequest);
    }

}
