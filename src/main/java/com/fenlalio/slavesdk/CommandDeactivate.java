/*
 * Deactivates the device through the same staged exchange as activation, forwarding data to the
 * host under DEACTIVATE at stage 4. At stage 1, status 20 starts a status query instead of raising
 * an error, and the deactivation itself is not sent again.
 */
package com.fenlalio.slavesdk;

import java.util.UUID;

class CommandDeactivate extends BaseCommand {


    public CommandDeactivate() {
        mCommand = POSHandler.COMMAND_DEACTIVATE;
    }

    @Override
    public void processResponse() {
        int status = Integer.parseInt(new String(mMPOSResponse.getResponse("STATUS")));
        int stage = Integer.parseInt(new String(mMPOSResponse.getResponse("STAGE")));

        if (stage == 1 && status == 0) {
            mHostIP = new String(mMPOSResponse.getResponse("IP"));
            mHostPort = new String(mMPOSResponse.getResponse("PORT"));
            mChain = mMPOSResponse.getResponse("CHAIN");
        } else if (stage == 4 && status == 0) {
            sendDataToHost("DEACTIVATE");
        } else if (stage == 5 && status == 0) {
            if (mCompleteListener != null) {
                mCompleteListener.onComplete(mCommand);
            }
        } else if (stage == 1 && status == 20) {
            sendGetStatusCommand();
        } else {
            onError(stage, status);
        }
    }

    @Override
    public void sendCommand() {
        super.sendCommand();

        UUID sid = UUID.randomUUID();
        byte[] sidArray = sid.toString().getBytes();
        MPOSRequest mposRequest = MPOSRequest.deactivate(sidArray);
        sendDataToPos(mposRequest);
    }

    /**
     * Waits 200 ms on the current thread before the query. An interruption only prints a trace.
     */
    private void sendGetStatusCommand() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CommandGetStatus commandGetStatus = new CommandGetStatus();
        commandGetStatus.sendCommand();
    }

}
