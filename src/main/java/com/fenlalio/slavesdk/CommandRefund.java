/*
 * Runs a refund through the same staged replies as a purchase, with REFUND as the host label. A
 * stage 5 reply with status 0 or 22 stores the credential, sends a completion command and reports
 * success. A stage 1 reply with status 20 triggers a status check, and the refund is resent only
 * after that check succeeds. The completion outcome goes to POSHandler's onTranCleared.
 */
package com.fenlalio.slavesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

class CommandRefund extends BaseFinancialCommand {

    private String mAmount;
    private String mCurrency;
    private String mTranRef;
    private int mReceiptConfig;

    public CommandRefund(String amount, String currency, String tranRef, int receiptConfig) {
        mCommand = POSHandler.COMMAND_REFUND;
        mAmount = amount;
        mCurrency = currency;
        mTranRef = tranRef;
        mReceiptConfig = receiptConfig;
        // An e-receipt setting makes the request ask the POS not to print. All other configs pass
        // through to the request unchanged.
        useOnlineReceipt = receiptConfig == POSHandler.RECEIPT_E_RECEIPT;
    }

    @Override
    public void processResponse() {

        int status = Integer.parseInt(new String(mMPOSResponse.getResponse("STATUS")));
        int stage = Integer.parseInt(new String(mMPOSResponse.getResponse("STAGE")));

        if (stage == 1 && status == 0) {
            mHostIP = new String(mMPOSResponse.getResponse("IP"));
            mHostPort = new String(mMPOSResponse.getResponse("PORT"));
            mChain = mMPOSResponse.getResponse("CHAIN");
        } else if (stage == 1 && status == 20) {
            // On status 20 at stage 1, the terminal status is checked first. On success, this same
            // refund is sent again with a new session id. If the status check fails, the refund is
            // not retried and the listener hears of the failure under this command.
            sendGetStatusCommand();
        } else if (stage == 4 && status == 0) {
            sendDataToHost("REFUND");
        } else if (stage == 5 && (status == 0
                || status == 22)) {

            SharedPreferences sharedPreferences = POSHandler.getContext()
                    .getSharedPreferences("last_tran_credential", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The credential is stored before completion is sent and is cleared only when the
            // completion reaches stage 5 with status 0 or 100. A failed completion keeps it for
            // the status command's later retry.
            editor.putString(Utils.getTerminalId(), mCredential);
            editor.apply();

            // The completion request goes out before the refund's own listener is told of success.
            // The listener therefore learns only that the refund itself passed.
            sendCompleteTransactionCommand();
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
        MPOSRequest mposRequest =
                MPOSRequest.refund(sidArray, mAmount, mCurrency, mTranRef, useOnlineReceipt ? POSHandler.RECEIPT_DO_NOT_PRINT : mReceiptConfig);
        sendDataToPos(mposRequest);
    }

    private void sendGetStatusCommand() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CommandGetStatus commandGetStatus = new CommandGetStatus();
        commandGetStatus.setCompleteListener(new CompleteListener() {
            @Override
            public void onComplete(int commandId) {
                // Each resend of this instance draws a fresh session id, and a further stage 1
                // status 20 reply repeats the check and the resend.
                sendCommand();
            }

            @Override
            public void onError(int commandId, int stage, int status) {
                // A failed check is passed to the response listener under the refund's command id,
                // with the check's stage and status. The complete listener is not called.
                if (mPosResponseListener != null) {
                    mPosResponseListener.onResponse(mCommand, stage, status);
                }
            }
        });
        commandGetStatus.sendCommand();
    }

    private void sendCompleteTransactionCommand() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The refund reply's SID identifies the transaction to complete, and the receipt type sent
        // is always 0.
        byte[] sidOriginal = mMPOSResponse.getResponse("SID");
        int receiptType = 0;
        CommandCompleteTransaction commandCompleteTransaction =
                new CommandCompleteTransaction(sidOriginal, receiptType, mCredential);
        commandCompleteTransaction.setCompleteListener(new CompleteListener() {
            @Override
            public void onComplete(int commandId) {
                POSHandler.getInstance().onTranCleared(POSHandler.POS_STATUS_SUCCESS);
            }

            @Override
            public void onError(int commandId, int stage, int status) {
                // The failure's command id, stage and status are mapped to an info status before
                // the transaction is reported as cleared.
                POSHandler.getInstance().onTranCleared(POSInfoMessages.getMessage(commandId, stage, status).getInfoStatus());
            }
        });
        commandCompleteTransaction.sendCommand();
    }

}
