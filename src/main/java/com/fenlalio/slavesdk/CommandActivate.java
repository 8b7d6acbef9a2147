/*
 * Runs device activation as a staged exchange with the POS. sendCommand opens it with a fresh
 * session id, and each reply passes through processResponse: stage 1 keeps the host IP, port and
 * chain, stage 4 forwards data to the host under the ACTIVATE label, and stage 5 reports
 * completion.
 */
package com.fenlalio.slavesdk;

import java.util.UUID;

class CommandActivate extends BaseCommand {

    public CommandActivate() {
        mCommand = POSHandler.COMMAND_ACTIVATE;
    }

    @Override
    public void processResponse() {

        // Any stage and status pair not matched below goes to onError, including a nonzero status
        // at a known stage.
        int status = Integer.parseInt(new String(mMPOSResponse.getResponse("STATUS")));
        int stage = Integer.parseInt(new String(mMPOSResponse.getResponse("STAGE")));
        if (stage == 1 && status == 0) {
            mHostIP = new String(mMPOSResponse.getResponse("IP"));
            mHostPort = new String(mMPOSResponse.getResponse("PORT"));
            mChain = mMPOSResponse.getResponse("CHAIN");
        } else if (stage == 4 && status == 0) {
            sendDataToHost("ACTIVATE");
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
        MPOSRequest mposRequest = MPOSRequest.activate(sidArray);
        sendDataToPos(mposRequest);
    }

}
