package com.fenlalio.slavesdk;

/**
 * A purchase or refund. When the POS reports it done, the SDK first fetches the transaction data
 * and, for an e-receipt, the customer's credential; only then does the command go on to complete
 * the transaction, and the SDK stays busy until that completion.
 */
abstract class BaseFinancialCommand extends BaseCommand {

    boolean useOnlineReceipt;
    String mCredential = "";
    private MPOSResponse mFinalResponse;

    @Override
    void processMPOSResponse(MPOSResponse response) {
        String method = new String(response.getResponse("METHOD"));
        int stage = Integer.parseInt(new String(response.getResponse("STAGE")));
        int status = Integer.parseInt(new String(response.getResponse("STATUS")));
        if (method.equalsIgnoreCase("GET_TRN_DATA")) {
            onTransactionData(response);
        } else if (stage == 5 && (status == 0 || status == 22)) {
            mFinalResponse = response;
            if (mPosResponseListener != null) {
                mPosResponseListener.onResponse(mCommand, stage, status);
            }
            sendDataToPos(MPOSRequest.getTransactionData(response.getResponse("SID")));
        } else {
            super.processMPOSResponse(response);
        }
    }

    private void onTransactionData(MPOSResponse response) {
        TransactionData transactionData = new TransactionData(response);
        mMPOSResponse = mFinalResponse;
        CredentialsListener credentialsListener = new CredentialsListener() {
            @Override
            public void onCredentialsSet(String credentials) {
                mCredential = credentials;
                processResponse();
            }
        };
        if (useOnlineReceipt && mPosResponseListener != null) {
            mPosResponseListener.askForCredentials(credentialsListener);
        }
        if (mPosResponseListener != null) {
            mPosResponseListener.onTransactionComplete(transactionData);
        }
        if (!useOnlineReceipt) {
            credentialsListener.onCredentialsSet("");
        }
    }
}
