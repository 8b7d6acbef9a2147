/*
 * Copies the fields of a POS response into an immutable, serializable value. The constructor reads
 * each key once from the MPOSResponse, turns it into a String and stores it. The getters only
 * return those stored values. Every field is a String or a boolean, so the object keeps no
 * reference to the response once it is built. The signature flag is the only field that is derived
 * rather than copied.
 */
package com.fenlalio.slavesdk;

import java.io.Serializable;

/**
 * The data of a finished transaction, as the POS returns it for GET_TRN_DATA.
 */
public class TransactionData implements Serializable {

    private final String mAuthCode;
    private final String mApproval;
    private final String mTransactionDateLocal;
    private final String mRRN;
    private final String mAmount;
    private final String mCurrencyIsoCode;
    private final String mTerminalID;
    private final String mMerchantID;
    private final String mMerchantName;
    private final String mMerchantAddressLine1;
    private final String mMerchantAddressLine2;
    private final String mPANMasked;
    private final String mEmbossName;
    private final String mAID;
    private final String mAIDName;
    private final String mStan;
    private final boolean mSignatureRequired;

    /**
     * All keys are read here, eagerly and in one pass, so a later change to the response cannot
     * alter this object.
     */
    TransactionData(MPOSResponse response) {
        mAuthCode = value(response, "AUTH_CODE");
        mApproval = value(response, "APPROVAL");
        mTransactionDateLocal = value(response, "TRAN_DATE_LOCAL");
        mRRN = value(response, "RRN");
        mAmount = value(response, "AMOUNT");
        mCurrencyIsoCode = value(response, "CURRENCY");
        mTerminalID = value(response, "TERMINAL_ID");
        mMerchantID = value(response, "MERCHANT_ID");
        mMerchantName = value(response, "MERCHANT_NAME");
        mMerchantAddressLine1 = value(response, "MERCHANT_ADDR_1");
        mMerchantAddressLine2 = value(response, "MERCHANT_ADDR_2");
        mPANMasked = value(response, "PAN_MASKED");
        mEmbossName = value(response, "EMBOSS_NAME");
        mAID = value(response, "AID");
        mAIDName = value(response, "AID_NAME");
        mStan = value(response, "STAN");
        // The comparison is exact and case-sensitive: "1" gives true, while "01", " 1" or "true"
        // give false.
        mSignatureRequired = value(response, "SIGNATURE_REQUIRED").equals("1");
    }

    /**
     * Builds a fresh String from what getResponse returns for the key; nothing is trimmed or
     * checked, so any padding in the response stays in the value.
     */
    private static String value(MPOSResponse response, String key) {
        return new String(response.getResponse(key));
    }

    public String getAuthCode() { return mAuthCode; }
    public String getApproval() { return mApproval; }
    public String getTransactionDateLocal() { return mTransactionDateLocal; }
    public String getRRN() { return mRRN; }
    public String getAmount() { return mAmount; }
    public String getCurrencyIsoCode() { return mCurrencyIsoCode; }
    public String getTerminalID() { return mTerminalID; }
    public String getMerchantID() { return mMerchantID; }
    public String getMerchantName() { return mMerchantName; }
    public String getMerchantAddressLine1() { return mMerchantAddressLine1; }
    public String getMerchantAddressLine2() { return mMerchantAddressLine2; }
    public String getPANMasked() { return mPANMasked; }
    public String getEmbossName() { return mEmbossName; }
    public String getAID() { return mAID; }
    public String getAIDName() { return mAIDName; }
    public String getStan() { return mStan; }
    public boolean isSignatureRequired() { return mSignatureRequired; }
}
