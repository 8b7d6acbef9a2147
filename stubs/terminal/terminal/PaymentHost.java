// Stand-in for the card terminal's payment host (the acquirer's server, not rebuilt): a small TLS
// server on 127.0.0.1, port from the setting payment.host.port (0: a free port), with a
// self-signed certificate made at start by the JDK's keytool. It authorises purchases, refunds
// only what was bought under a reference, activates terminals, offers firmware and sends
// e-receipts, each answer worked out from the DATA it receives.
package terminal;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class PaymentHost implements Closeable {

    private static final char[] PASSWORD = "payment-host".toCharArray();

    public final X509Certificate certificate;
    /** The newest firmware the host hands out. */
    public volatile String firmware = "2.0";
    /** Purchases at most this amount are approved. */
    public volatile BigDecimal limit = new BigDecimal("5000.00");
    public final Set<String> activeTerminals = ConcurrentHashMap.newKeySet();
    /** What is left to refund, by purchase reference. */
    public final Map<String, BigDecimal> refundable = new ConcurrentHashMap<>();
    public final Map<String, String> installed = new ConcurrentHashMap<>();
    public final List<String> eReceipts = new CopyOnWriteArrayList<>();
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final SSLServerSocket server;
    private int rrn = 0;

    public PaymentHost() throws Exception {
        File store = File.createTempFile("payment-host", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "host", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=payment host",
                "-validity", "3650", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD);
        }
        store.delete();
        certificate = (X509Certificate) keyStore.getCertificate("host");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(
                Integer.getInteger("payment.host.port", 0), 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "payment-host");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** SHA-256 of the certificate, in hex: how the terminal names it. */
    public String fingerprint() throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private void accept() {
        try {
            while (true) {
                final Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "payment-host-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Frames in: a two-byte length that counts itself. Frames out: a two-byte length of the body. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] body = new byte[in.readUnsignedShort() - 2];
                in.readFully(body);
                String request = new String(body, StandardCharsets.UTF_8);
                received.add(request);
                String answer = answer(request.split(";", -1));
                if (answer != null) {
                    byte[] a = answer.getBytes(StandardCharsets.UTF_8);
                    out.write(new byte[]{(byte) (a.length >> 8), (byte) a.length});
                    out.write(a);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the terminal's side hung up
        }
    }

    private synchronized String answer(String[] f) {
        switch (f[0]) {
            case "ACTIVATE":
                activeTerminals.add(f[1]);
                return "OK;M" + Math.abs(f[1].hashCode() % 100000);
            case "DEACTIVATE":
                return activeTerminals.remove(f[1]) ? "OK" : "ERR;not active";
            case "UPDATE":
                return firmware.compareTo(f[2]) > 0 ? "UPDATE;" + firmware : "NONE";
            case "INSTALLED":
                installed.put(f[1], f[2]);
                return null;
            case "PURCHASE":
            case "REFUND":
                return authorise(f);
            case "ERECEIPT":
                eReceipts.add(f[1] + " " + f[2] + " " + f[3]);
                return "SENT;" + f[1];
            default:
                return "ERR;unknown " + f[0];
        }
    }

    /** f: method, terminal id, stan, amount, currency, reference, card. */
    private String authorise(String[] f) {
        BigDecimal amount = new BigDecimal(f[3]);
        String reference = f[5];
        if (!activeTerminals.contains(f[1])) {
            return "DECLINED;terminal not active";
        }
        if (f[0].equals("PURCHASE")) {
            if (amount.compareTo(limit) > 0) {
                return "DECLINED;over limit";
            }
            refundable.merge(reference, amount, BigDecimal::add);
        } else {
            BigDecimal left = refundable.get(reference);
            if (left == null || left.compareTo(amount) < 0) {
                return "DECLINED;nothing to refund";
            }
            refundable.put(reference, left.subtract(amount));
        }
        String auth = String.format("%06d", Math.abs(String.join(";", f).hashCode()) % 1000000);
        return "APPROVED;" + auth + ";" + String.format("%012d", ++rrn);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
