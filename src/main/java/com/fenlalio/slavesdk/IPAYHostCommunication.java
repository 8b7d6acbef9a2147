/*
 * A background task that sends one framed message to a host over TLS and returns the host's reply
 * bytes. The TLS socket trusts only the certificates stored locally for the given fingerprints. A
 * caller-supplied socket skips validation and certificate loading. In update mode the socket stays
 * open so getSocket can hand it to the next task, and otherwise it is closed after the exchange.
 * The result is null when input is invalid, the write fails, or an update is not waiting for the
 * host. It is an empty array when the reply is shorter than its header says.
 */
package com.fenlalio.slavesdk;

import android.os.AsyncTask;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

class IPAYHostCommunication extends AsyncTask<Void, Void, byte[]> {

    /**
     * In seconds. It serves as both the socket read timeout and the deadline of read and write.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    private ArrayList<byte[]> mCertificateFingerPrint;
    private String mHostAddress;
    private int mHostPort;
    private int mTimeout = DEFAULT_TIMEOUT;
    private byte[] mData;
    private boolean mIsUpdate = false;
    private boolean mWaitHost = false;
    private Socket mSocket;
    private X509Certificate[] mCertificate;


    public IPAYHostCommunication(String hostAddress, int hostPort, byte[] data, ArrayList<byte[]> certificateFingerprint) {
        this.mHostAddress = hostAddress;
        this.mHostPort = hostPort;
        this.mCertificateFingerPrint = certificateFingerprint;
        this.mData = data;
        // One slot per fingerprint. A slot stays null when no certificate is stored for it.
        mCertificate = new X509Certificate[mCertificateFingerPrint.size()];
    }

    @Override
    protected byte[] doInBackground(Void... params) {

        byte[] dataBuf = null;

        try {
            // Input checks and certificate parsing run only when no socket was supplied.
            if (mSocket == null) {
                if (mHostAddress == null || mHostAddress.equalsIgnoreCase("")) {
                    return null;
                }

                if (mData == null || mData.length == 0) {
                    return null;
                }

                // Only negative ports are rejected here, so 0 passes.
                if (mHostPort < 0) {
                    return null;
                }

                for (int i = 0; i < mCertificateFingerPrint.size(); i++) {
                    byte[] certificate = CertificateHelper.getCertificate(mCertificateFingerPrint.get(i));
                    if (certificate != null) {
                        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                        InputStream in = new ByteArrayInputStream(certificate);
                        mCertificate[i] = (X509Certificate) certFactory.generateCertificate(in);
                        in.close();
                    }
                }
            }

            if (mSocket == null) {
                mSocket = getConnection(mHostAddress, mHostPort);
            }

            // write returns either the full length or 0, so any failure ends the task with null.
            int sentBytes = write(mSocket, mData, 0, mData.length);
            if (sentBytes != mData.length) {
                return null;
            }

            byte[] headerBuffer = new byte[2];
            // An update that does not wait for the host keeps the socket open and expects no reply
            if (mIsUpdate && !mWaitHost) {
                return null;
            }
            InputStream inStream = mSocket.getInputStream();
            // A single read that yields fewer than 2 bytes leaves dataBuf null.
            int totalBytesRec = inStream.read(headerBuffer, 0, 2);
            if (totalBytesRec == 2) {
                // The header is read as a hex length of the body. Bytes 0x01 0x2E give "012E",
                // which is 302, plus 2 for the header, so the buffer is 304 bytes and begins with
                // the header.
                int length = Integer.parseInt(ByteArray.bytesToHex(headerBuffer), 16) + 2;
                dataBuf = new byte[length];
                System.arraycopy(headerBuffer, 0, dataBuf, 0, 2);
                int receivedBytes = read(inStream, dataBuf, totalBytesRec, length - totalBytesRec);
                // A short body yields an empty array, which tells an incomplete reply apart from
                // no reply (null).
                if (totalBytesRec + receivedBytes != length) {
                    dataBuf = new byte[0];
                }
            }

            // Update sockets stay open for the caller to reuse or to close later through
            // closeSocket.
            if (!mIsUpdate) {
                closeSocket(mSocket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataBuf;
    }

    /**
     * Closes the output stream, the input stream, then the socket. The first failure is logged and
     * the remaining closes are skipped.
     */
    public static void closeSocket(Socket socket) {
        try {
            socket.getOutputStream().close();
            socket.getInputStream().close();
            socket.close();
        } catch (Exception e){
            Logger.log("Error", " Error closing socket");
        }
    }

    /**
     * load(null, null) creates an empty in-memory KeyStore. Each certificate is stored under its
     * subject name, so a later certificate with the same subject replaces an earlier one. Null key
     * managers mean no client certificate is offered.
     */
    public SSLSocket getConnection(String address, int port) throws IOException {
        SSLSocket socket = null;
        TrustManagerFactory tmf = null;
        try{
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            for (int i =0; i < mCertificate.length; i ++) {
                if (mCertificate[i] == null) {
                    continue;
                }
                String alias = mCertificate[i].getSubjectX500Principal().getName();
                keyStore.setCertificateEntry(alias, mCertificate[i]);
            }
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException e) {
            Logger.log("Error creating socket", e.getMessage());
        }

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            // The socket connects here. The TLS handshake starts on the first read or write, and
            // each read, the handshake's included, waits at most mTimeout seconds.
            socket = (SSLSocket) sslContext.getSocketFactory().createSocket(address, port);
            socket.setSoTimeout(mTimeout * 1000);
        } catch(Exception e){
            Logger.log("Error creating socket", e.getMessage());
        }
        return socket;
    }

    public int read(InputStream inStream, byte[] buf, int off, int len) {
        long tickCount = SystemClock.uptimeMillis();
        int nRead = 0;
        try {
            // Keeps reading until len bytes are in, a read returns 0 or less, or the deadline
            // passes. Each blocking read is also bounded by the socket timeout.
            while (SystemClock.uptimeMillis() <= tickCount + mTimeout * 1000) {
                int aRead = inStream.read(buf, off + nRead, len - nRead);
                nRead += aRead;
                if (aRead <= 0 || nRead >= len) {
                    break;
                }
            }
            // Logs len bytes from the start of buf, whatever number of bytes arrived.
            printResponse("HOST RESPONSE", buf, len);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nRead;
    }

    public int write(Socket socket, byte[] buf, int off, int len) {
        long tickCount = SystemClock.uptimeMillis();
        int nWritten = 0;
        try {
            OutputStream outStream = socket.getOutputStream();
            // The deadline is checked right after it is set, so the write is attempted once in
            // full, and any exception returns 0.
            if (SystemClock.uptimeMillis() > tickCount + mTimeout * 1000) {
                return nWritten;
            }
            outStream.write(buf, off, len);
            outStream.flush();
            printResponse("HOST REQUEST", buf, len);
            return len;
        } catch (Exception ex) {
            ex.printStackTrace();
            return nWritten;
        }
    }

    private static void printResponse(String name, byte[] response, int bytesCount) {
        byte[] loggedBytes = new byte[bytesCount];
        System.arraycopy(response, 0, loggedBytes, 0, bytesCount);

        String mposResponse = "";
        try {
            mposResponse = new String(loggedBytes, "UTF-8");
            // Characters outside the listed set are replaced with '*' before logging.
            mposResponse = mposResponse.replaceAll("[^\\dA-Za-z=><.,:;%#$&*-+!@^()\"{} ]", "*");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.log(name, mposResponse);
    }

    /**
     * Seconds. It must be set before execute to affect the connection and reads.
     */
    public void setTimeout(int mTimeout) {
        this.mTimeout = mTimeout;
    }

    public void setIsUpdate(boolean mIsUpdate) {
        this.mIsUpdate = mIsUpdate;
    }

    public void setWaitHost(boolean mWaitHost) {
        this.mWaitHost = mWaitHost;
    }

    public void setSocket(Socket socket){
        mSocket = socket;
    }

    public Socket getSocket(){
        return mSocket;
    }
}
