// Stand-in for the card terminal (the POS device, not rebuilt): it speaks the SDK's IPP protocol
// over any pair of streams (a Bluetooth socket, a USB link), answering each request stage by
// stage with the statuses the SDK knows. Its payment host is at 127.0.0.1 unless the setting
// terminal.host.ip says otherwise, on the port given; it hands out the host's certificate by its
// fingerprint. The card it reads is the test card below.
package terminal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CardTerminal implements Runnable {

    private static final String PAN = "4761739001010010";
    private static final int LINE = 32;
    private static final int LOGOS = 3;

    public final String terminalId;
    public volatile boolean activated = true;
    public volatile boolean printer = true;
    public volatile boolean paper = true;
    public volatile String firmware = "1.0";
    public final List<String> printed = new CopyOnWriteArrayList<>();
    /** Finished purchases and refunds by session id, with what the host answered. */
    public final Map<String, Map<String, String>> transactions = new ConcurrentHashMap<>();
    /** A purchase or refund that is done but not yet completed by the SDK. */
    public volatile String uncompleted;
    private final InputStream in;
    private final OutputStream out;
    private final String hostIp = System.getProperty("terminal.host.ip", "127.0.0.1");
    private final int hostPort;
    private final byte[] certificate;
    private final String fingerprint;
    private String merchantId = "";
    private String lastReceipt;
    private int stan;

    public CardTerminal(String terminalId, InputStream in, OutputStream out, PaymentHost host) throws Exception {
        this.terminalId = terminalId;
        this.in = in;
        this.out = out;
        hostPort = host.getPort();
        certificate = host.certificate.getEncoded();
        fingerprint = host.fingerprint();
    }

    public Thread start() {
        Thread t = new Thread(this, "card-terminal");
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Override
    public void run() {
        try {
            while (true) {
                handle(next());
            }
        } catch (IOException | InterruptedException e) {
            // the link is closed
        }
    }

    private void handle(Map<String, String> r) throws IOException, InterruptedException {
        String method = r.get("METHOD");
        String sid = r.get("SID");
        switch (method) {
            case "GET_STATUS":
                Map<String, String> open = uncompleted == null ? null : transactions.get(uncompleted);
                if (open != null) {
                    reply(method, sid, 5, 20, "SID_ORIGINAL", uncompleted, "RECEIPT_TYPE", open.get("PRINT_RECEIPT"), status());
                } else {
                    reply(method, sid, 5, activated ? 0 : 25, status());
                }
                break;
            case "GET_CERTIFICATE":
                if (fingerprint.equals(r.get("FINGERPRINT"))) {
                    reply(method, sid, 5, 0, "CERT", certificate);
                } else {
                    reply(method, sid, 5, 4);
                }
                break;
            case "ACTIVATE":
            case "DEACTIVATE":
                boolean activate = method.equals("ACTIVATE");
                if (activated == activate) {
                    reply(method, sid, 5, activate ? 27 : 33);
                    break;
                }
                String answer = askHost(method, sid, 0, method + ";" + terminalId);
                if (answer.startsWith("OK")) {
                    activated = activate;
                    merchantId = activate ? answer.substring(3) : "";
                }
                reply(method, sid, 5, answer.startsWith("OK") ? 0 : activate ? 28 : 33);
                break;
            case "UPDATE":
                answer = askHost(method, sid, 32, "UPDATE;" + terminalId + ";" + firmware);
                if (answer.startsWith("UPDATE;")) {
                    firmware = answer.substring(7);
                    reply(method, sid, 4, 31, "DATA", hostFrame("INSTALLED;" + terminalId + ";" + firmware));
                    reply(method, sid, 5, 0);
                } else {
                    reply(method, sid, 5, answer.equals("NONE") ? 29 : 30);
                }
                break;
            case "PURCHASE":
            case "REFUND":
                pay(method, sid, r);
                break;
            case "GET_TRN_DATA":
                Map<String, String> t = transactions.get(sid);
                if (t == null) {
                    reply(method, sid, 5, 17);
                } else {
                    reply(method, sid, 5, 0, t);
                }
                break;
            case "COMPLETE_TX":
                complete(method, sid, r);
                break;
            case "REPRINT_RECEIPT":
                int status = !printer ? 21 : lastReceipt == null ? 17 : !paper ? 22 : 0;
                if (status == 0) {
                    printed.add("COPY\n" + lastReceipt);
                }
                reply(method, sid, 1, status);
                break;
            case "PRINT_EXT":
                reply(method, sid, 1, !printer ? 21 : !paper ? 22 : print(r.get("PRINT_DATA")));
                break;
            default:
                reply(method, sid, 1, 2);
        }
    }

    private Object[] status() {
        return new Object[]{"TERMINAL_ID", terminalId, "PRIMARY_CHAIN", fingerprint, "SECONDARY_CHAIN", "",
                "PRINTER", printer ? "1" : "0"};
    }

    private void pay(String method, String sid, Map<String, String> r) throws IOException, InterruptedException {
        if (!activated) {
            reply(method, sid, 1, 25);
            return;
        }
        BigDecimal amount = new BigDecimal(r.get("AMOUNT"));
        if (amount.signum() <= 0) {
            reply(method, sid, 2, 14);
            return;
        }
        String reference = r.containsKey("REFERENCE") ? r.get("REFERENCE") : sid.substring(0, 8);
        String tranStan = String.format("%06d", ++stan);
        String answer = askHost(method, sid, 0, String.join(";", method, terminalId, tranStan, r.get("AMOUNT"),
                r.get("CURRENCY"), reference, PAN));
        if (!answer.startsWith("APPROVED;")) {
            reply(method, sid, 5, 14);
            return;
        }
        String[] a = answer.split(";");
        Map<String, String> t = new LinkedHashMap<>();
        t.put("AUTH_CODE", a[1]);
        t.put("APPROVAL", "APPROVED");
        t.put("TRAN_DATE_LOCAL", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        t.put("RRN", a[2]);
        t.put("AMOUNT", r.get("AMOUNT"));
        t.put("CURRENCY", r.get("CURRENCY"));
        t.put("TERMINAL_ID", terminalId);
        t.put("MERCHANT_ID", merchantId);
        t.put("MERCHANT_NAME", "Test Station");
        t.put("PAN_MASKED", PAN.substring(0, 6) + "******" + PAN.substring(12));
        t.put("AID", "A0000000031010");
        t.put("AID_NAME", "VISA");
        t.put("STAN", tranStan);
        t.put("SIGNATURE_REQUIRED", "0");
        t.put("REFERENCE", reference);
        t.put("PRINT_RECEIPT", r.get("PRINT_RECEIPT"));
        transactions.put(sid, t);
        uncompleted = sid;
        lastReceipt = method + " " + t.get("AMOUNT") + " " + t.get("CURRENCY") + "\nREF " + reference
                + "\nAUTH " + a[1] + " RRN " + a[2];
        int config = Integer.parseInt(r.get("PRINT_RECEIPT"));
        if (printer && config < 3 && !paper) {
            reply(method, sid, 5, 22);
            return;
        }
        if (printer && config < 3) {
            printed.add("MERCHANT COPY\n" + lastReceipt);
        }
        if (printer && config < 2) {
            printed.add("CUSTOMER COPY\n" + lastReceipt);
        }
        reply(method, sid, 5, 0);
    }

    private void complete(String method, String sid, Map<String, String> r) throws IOException, InterruptedException {
        Map<String, String> t = transactions.get(r.get("SID_ORIGINAL"));
        if (t == null) {
            reply(method, sid, 5, 4);
            return;
        }
        String credential = r.get("CREDENTIAL");
        if (!credential.isEmpty()) {
            String answer = askHost(method, sid, 0, "ERECEIPT;" + credential + ";" + t.get("RRN") + ";" + t.get("AMOUNT"));
            if (answer.startsWith("SENT;")) {
                t.put("E_RECEIPT", credential);
            }
        }
        t.put("COMPLETED", "1");
        if (r.get("SID_ORIGINAL").equals(uncompleted)) {
            uncompleted = null;
        }
        reply(method, sid, 5, 0);
    }

    /**
     * Stage 1 gives the SDK the host, stage 4 the DATA for it; the SDK answers with the host's
     * reply. Status 32 asks the SDK to wait for the host's answer.
     */
    private String askHost(String method, String sid, int stage4Status, String data) throws IOException, InterruptedException {
        reply(method, sid, 1, 0, "IP", hostIp, "PORT", String.valueOf(hostPort), "CHAIN", fingerprint);
        if (method.equals("PURCHASE") || method.equals("REFUND")) {
            reply(method, sid, 3, 0);
        }
        reply(method, sid, 4, stage4Status, "DATA", hostFrame(data));
        Map<String, String> r = next();
        return r.containsKey("DATA") ? r.get("DATA").substring(2) : "";
    }

    /** A host message as the SDK relays it: a two-byte length that counts itself, then the text. */
    private static byte[] hostFrame(String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[t.length + 2];
        frame[0] = (byte) (frame.length >> 8);
        frame[1] = (byte) frame.length;
        System.arraycopy(t, 0, frame, 2, t.length);
        return frame;
    }

    /**
     * Prints ReceiptData's format: ESC (12) then 01 font 1-4, 02 align 1-3, or 03 logo index and a
     * new line; rows end with a new line.
     * @return 0, 23 for a malformed escape, 24 for a logo it does not have
     */
    private int print(String data) {
        StringBuilder receipt = new StringBuilder();
        String align = "1";
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == 12) {
                if (i + 3 >= data.length() || !"01 02 03".contains(data.substring(i + 1, i + 3))) {
                    return 23;
                }
                String code = data.substring(i + 1, i + 3);
                if (code.equals("03")) {
                    int end = data.indexOf('\n', i);
                    String index = end < 0 ? "" : data.substring(i + 3, end);
                    int logo = index.matches("\\d{1,3}") ? Integer.parseInt(index) : LOGOS;
                    if (logo >= LOGOS) {
                        return 24;
                    }
                    receipt.append("[LOGO ").append(logo).append("]\n");
                    i = end;
                    continue;
                }
                char value = data.charAt(i + 3);
                if (code.equals("01") ? value < '1' || value > '4' : value < '1' || value > '3') {
                    return 23;
                }
                if (code.equals("02")) {
                    align = String.valueOf(value);
                }
                i += 3;
            } else if (c == '\n') {
                int pad = Math.max(0, LINE - row.length());
                int left = align.equals("2") ? pad / 2 : align.equals("3") ? pad : 0;
                receipt.append(new String(new char[left]).replace('\0', ' ')).append(row).append('\n');
                row.setLength(0);
                align = "1";
            } else {
                row.append(c);
            }
        }
        printed.add(receipt.toString());
        return 0;
    }

    /** Sends one reply frame: a two-byte length that counts itself, then KEY=VALUE lines. */
    @SuppressWarnings("unchecked")
    private void reply(String method, String sid, int stage, int status, Object... tags) throws IOException {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("METHOD", method);
        values.put("VERSION", "1.0");
        values.put("SID", sid);
        values.put("STAGE", String.valueOf(stage));
        values.put("STATUS", String.valueOf(status));
        for (int i = 0; i < tags.length; i++) {
            if (tags[i] instanceof Object[]) {
                Object[] more = (Object[]) tags[i];
                for (int j = 0; j < more.length; j += 2) {
                    values.put((String) more[j], more[j + 1]);
                }
            } else if (tags[i] instanceof Map) {
                values.putAll((Map<String, String>) tags[i]);
            } else {
                values.put((String) tags[i], tags[++i]);
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            body.write((e.getKey() + "=").getBytes(StandardCharsets.UTF_8));
            Object v = e.getValue();
            if (v instanceof byte[]) {
                byte[] bytes = (byte[]) v;
                if (e.getKey().equals("CERT")) {
                    body.write(new byte[]{(byte) ((bytes.length + 2) >> 8), (byte) (bytes.length + 2)});
                }
                body.write(bytes);
            } else {
                body.write(((String) v).getBytes(StandardCharsets.UTF_8));
            }
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        int length = body.size() + 2;
        synchronized (out) {
            out.write(new byte[]{(byte) (length >> 8), (byte) length});
            body.writeTo(out);
            out.flush();
        }
    }

    /** Reads the next request; DATA carries the host's frame, whose two-byte length leaves out itself. */
    private Map<String, String> next() throws IOException, InterruptedException {
        byte[] header = read(2);
        byte[] body = read((((header[0] & 0xFF) << 8) | (header[1] & 0xFF)) - 2);
        Map<String, String> tags = new LinkedHashMap<>();
        int i = 0;
        while (i < body.length) {
            int eq = i;
            while (body[eq] != '=') {
                eq++;
            }
            String key = new String(body, i, eq - i, StandardCharsets.UTF_8);
            int end = eq + 1;
            if (key.equals("DATA")) {
                end += 2 + (((body[end] & 0xFF) << 8) | (body[end + 1] & 0xFF));
            } else {
                while (!(body[end] == '\r' && body[end + 1] == '\n')) {
                    end++;
                }
            }
            tags.put(key, new String(Arrays.copyOfRange(body, eq + 1, end), StandardCharsets.ISO_8859_1));
            i = end + 2;
        }
        return tags;
    }

    /** Waits for the bytes without blocking in read, which a pipe whose writer thread ended refuses. */
    private byte[] read(int length) throws IOException, InterruptedException {
        byte[] data = new byte[length];
        int done = 0;
        while (done < length) {
            if (in.available() == 0) {
                Thread.sleep(5);
                continue;
            }
            int n = in.read(data, done, length - done);
            if (n < 0) {
                throw new IOException("closed");
            }
            done += n;
        }
        return data;
    }
}
