/*
 * Runs a firmware or data update in which the POS device talks to a remote host through this
 * class. sendCommand asks the POS to start an update, and processResponse then handles each POS
 * reply by its STAGE and STATUS. A stage 1 success stores the host IP, port and certificate
 * fingerprint chain. Later stage 4 replies depend on those values to relay their DATA to the host.
 * The host socket lives in mHostSocket between replies, so consecutive stage 4 messages share one
 * connection. The exchange ends with a stage 5 success, which notifies the completion listener.
 */
package com.fenlalio.slavesdk;

import java.net.Socket;
import java.util.ArrayList;
import java.util.UUID;

class CommandUpdate extends BaseCommand {

    private Socket mHostSocket;
    /**
     * Status 32 sets this to true and status 31 sets it to false. It is passed to the host task,
     * which reads a host reply only when it is true.
     */
    private boolean mWaitHost = false;

    public CommandUpdate(){
        mCommand = POSHandler.COMMAND_UPDATE;
    }

    @Override
    public void processResponse() {
        // STATUS and STAGE arrive as decimal text. Non-numeric text throws NumberFormatException
        // before any branch runs.
        int status = Integer.parseInt(new String(mMPOSResponse.getResponse("STATUS")));
        int stage = Integer.parseInt(new String(mMPOSResponse.getResponse("STAGE")));
            if (stage == 1 && status == 0){
                mHostIP = new String(mMPOSResponse.getResponse("IP"));
                mHostPort = new String(mMPOSResponse.getResponse("PORT"));
                mChain = mMPOSResponse.getResponse("CHAIN");
            }
            else if (stage == 1 && status == 20){
                // Status 20 at stage 1 does not continue the update. It sends a separate
                // GET_STATUS command after a 200 ms pause.
                sendGetStatusCommand();
            }
            else if (stage == 4 && status == 0){
                getDataAndSendToHost();
            }
            else if (status == 32){
                mWaitHost = true;
                getDataAndSendToHost();
            }
            else if (status == 31){
                mWaitHost = false;
                getDataAndSendToHost();
            }
             else if (stage == 5 && status == 0) {
                  if (mCompleteListener != null) {
                      mCompleteListener.onComplete(mCommand);
                  }
            }
            else {
               onError(stage, status);
            }
        }

    @Override
    public void sendCommand() {
        super.sendCommand();
        // A fresh random UUID, as text bytes, serves as the session id of each update request.
        UUID sid = UUID.randomUUID();
        MPOSRequest mposRequest = MPOSRequest.update(sid.toString().getBytes());
        sendDataToPos(mposRequest);
    }

    /**
     * Only stage 4 with non-empty DATA contacts the host. get() blocks until the background task
     * ends, so the call is synchronous. A null host reply, for example when the update is not
     * waiting for the host, sends nothing back to the POS.
     */
    private void getDataAndSendToHost(){
        byte[] data = mMPOSResponse.getResponse("DATA");
        int stage = Integer.parseInt(new String(mMPOSResponse.getResponse("STAGE")));
        int status = Integer.parseInt(new String(mMPOSResponse.getResponse("STATUS")));
        if (stage == 4 && data.length > 0) {
            ArrayList<byte[]> fingerprints = ByteArray.split(";".getBytes(), mChain);
            IPAYHostCommunication ipayHostCommunication = new IPAYHostCommunication(mHostIP, Integer.parseInt(mHostPort), data, fingerprints);
            ipayHostCommunication.setIsUpdate(true);
            ipayHostCommunication.setWaitHost(mWaitHost);
            // An open socket from an earlier stage 4 message is handed over, so the task skips
            // validation and certificate loading and writes on the same connection.
            if (mHostSocket != null && mHostSocket.isConnected()){
                ipayHostCommunication.setSocket(mHostSocket);
            }
            ipayHostCommunication.execute();
            byte[] response = null;
            try {
                response = ipayHostCommunication.get();
                if (response != null){
                    sendServerResponseToPos(response, "UPDATE".getBytes(), mMPOSResponse.getResponse("SID"));
                }
                // The task leaves update sockets open, so keeping it here lets the next DATA
                // message reuse it.
                mHostSocket = ipayHostCommunication.getSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (stage == 5 || (stage == 4 && (status != 31) && (status != 32))){
            mWaitHost = false;
            IPAYHostCommunication.closeSocket(mHostSocket);
            mHostSocket = null;
        }
    }

    private void sendGetStatusCommand(){
        try {
            // An interrupted pause is only logged, and the command is sent anyway.
            Thread.sleep(200);
        } catch (InterruptedException e){
            e.printStackTrace();
        }
        CommandGetStatus commandGetStatus = new CommandGetStatus();
        commandGetStatus.sendCommand();
    }
}
