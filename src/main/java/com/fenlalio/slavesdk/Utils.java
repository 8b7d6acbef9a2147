package com.fenlalio.slavesdk;

import android.util.Patterns;

import java.math.BigDecimal;
import java.math.RoundingMode;

class Utils {

    static boolean mTransactionInProgress = false;
    static boolean mTerminalReady = false;
    private static String mTerminalId = "";

    /**
     * @return the amount with two decimals, or "" when it is not a non-negative number
     */
    static String formatAmount(String amount) {
        try {
            BigDecimal value = new BigDecimal(amount.trim());
            return value.signum() < 0 ? "" : value.setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An e-receipt goes to an e-mail address or a phone number.
     */
    static boolean isCredentialsValid(String credentials) {
        return Patterns.EMAIL_ADDRESS.matcher(credentials).matches() || credentials.matches("\\+?[0-9]{7,15}");
    }

    static String getTerminalId() {
        return mTerminalId;
    }

    static void setTerminalId(String terminalId) {
        mTerminalId = terminalId;
    }
}
