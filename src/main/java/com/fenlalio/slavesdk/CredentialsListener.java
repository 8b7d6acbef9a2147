package com.fenlalio.slavesdk;

public interface CredentialsListener {
    /**
     * Hands back the e-receipt credential (e-mail or phone); an empty string means no receipt.
     */
    void onCredentialsSet(String credentials);
}
