/*
 * Holds an integer status and a message string that are set and read through package-private
 * accessors.
 */
package com.fenlalio.slavesdk;

class StatusMessageModel {

    private int mInfoStatus;
    private String mInfoMessage;

    int getInfoStatus() {
        return mInfoStatus;
    }

    void setInfoStatus(int infoStatus) {
        mInfoStatus = infoStatus;
    }

    String getInfoMessage() {
        return mInfoMessage;
    }

    void setInfoMessage(String infoMessage) {
        mInfoMessage = infoMessage;
    }
}
