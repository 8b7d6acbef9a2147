/*
 * Runs the SDK's USB link against a simulated terminal under Robolectric. Each test builds a
 * TerminalRig and attaches a device by vendor id, product id and the bytes one USB read brings.
 * Then it either lets the rig drive the exchange, or writes raw reply frames itself through the
 * ShadowUsbDeviceConnection and polls until the SDK's static state changes. Utils holds the
 * terminal id and readiness statically, so each test sets up the values it checks.
 */
package com.fenlalio.slavesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.fenlalio.slavesdk.serial.UsbId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The terminal on USB: XGD (CDC ACM serial) and PAX, through ShadowUsbManager and
 * ShadowUsbDeviceConnection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextToast.class)
public class UsbConnectionTest {

    @Test
    public void xgdTerminalConnectsAndSellsOverUsbSerial() throws Exception {
        TerminalRig rig = new TerminalRig();
        rig.attach(UsbId.VENDOR_NEXGO, UsbId.K3R0, 1);
        rig.usb(true);
        rig.ready();
        // The handler class is chosen by the attached vendor, and the terminal id comes from the
        // status reply.
        assertTrue(UsbHandlers.getHandler() instanceof XgdUsbConnectionHandler);
        assertEquals("T0001", Utils.getTerminalId());

        // The amount "7" reaches the printed receipt with two decimals, as 7.00.
        rig.pos.purchase("7", "USB-1", POSHandler.RECEIPT_PRINT_ONLY_MERCHANT_COPY);
        rig.waitFor(POSHandler.COMMAND_PURCHASE, POSHandler.POS_STATUS_SUCCESS_PURCHASE);
        TerminalRig.waitFor(() -> rig.cleared.contains(0));
        // The transaction the SDK handed to the app carries the RRN the terminal recorded for its
        // only sale.
        assertEquals(rig.terminal.transactions.values().iterator().next().get("RRN"), rig.transactions.get(0).getRRN());
        assertTrue(rig.terminal.printed.get(0).startsWith("MERCHANT COPY\nPURCHASE 7.00 978\nREF USB-1"));
    }

    @Test
    public void xgdReadHoldingTheEndOfOneFrameAndTheNextFrameKeepsBoth() throws Exception {
        byte[] last = frame("METHOD=GET_STATUS\r\nVERSION=1.0\r\nSID=s\r\nSTAGE=5\r\nSTATUS=0\r\nTERMINAL_ID=T0042\r\n"
                + "PRIMARY_CHAIN=\r\nSECONDARY_CHAIN=\r\nPRINTER=1\r\n");
        String first = "METHOD=GET_STATUS\r\nVERSION=1.0\r\nSID=s\r\nSTAGE=1\r\nSTATUS=0\r\nPAD=";
        // Pads the first frame until it is at least 10 bytes longer than the last and the total is
        // even. For example, with the last frame at 100 bytes, a 110-byte first frame gives 210
        // bytes and two reads of 105. The first read stops inside the first frame, and the second
        // read brings its last 5 bytes plus all 100 of the next.
        while (frame(first).length < last.length + 10 || (frame(first).length + last.length) % 2 != 0) {
            first += "X";
        }
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(frame(first + "\r\n"));
        both.write(last);
        TerminalRig rig = new TerminalRig();
        // Clears the id so that T0042 can only have come from the split frame.
        Utils.setTerminalId("");
        // each USB read brings half of the two frames: the second read ends the first frame and holds all of the next
        rig.attach(UsbId.VENDOR_NEXGO, UsbId.K3R0, both.size() / 2);
        ShadowUsbDeviceConnection usb = rig.usb(false);
        InputStream request = usb.getOutgoingDataStream();
        // The reply is written only after the SDK has sent its request.
        TerminalRig.waitFor(() -> request.available() > 0);

        usb.writeIncomingData(both.toByteArray());
        TerminalRig.waitFor(() -> Utils.mTerminalReady);
        assertEquals("T0042", Utils.getTerminalId());
        assertFalse(rig.pos.isTerminalBusy());
    }

    @Test
    public void paxTerminalConnectsThroughOneBytePackets() throws Exception {
        TerminalRig rig = new TerminalRig();
        rig.attach(0x2FB8, 1, 1);
        rig.usb(true);
        rig.ready();
        assertTrue(UsbHandlers.getHandler() instanceof PaxUsbConnectionHandler);
        assertEquals("T0001", Utils.getTerminalId());
        assertTrue(rig.info.contains("0:" + POSHandler.POS_STATUS_DOWNLOADING_CERTIFICATES_IN_PROGRESS));
    }

    @Test
    public void paxLinkLeftByAGarbledFrameConnectsAgain() throws Exception {
        TerminalRig rig = new TerminalRig();
        rig.attach(0x2FB8, 1, 64);
        ShadowUsbDeviceConnection usb = rig.usb(false);
        InputStream request = usb.getOutgoingDataStream();
        TerminalRig.waitFor(() -> request.available() > 0);
        // The STAGE and STATUS fields are empty, so they cannot be parsed as numbers, and the link
        // is expected to drop.
        usb.writeIncomingData(frame("METHOD=GET_STATUS\r\nVERSION=1.0\r\nSID=s\r\nSTAGE=\r\nSTATUS=\r\n"));
        TerminalRig.waitFor(() -> !rig.pos.isConnected());

        // A fresh connection after the drop must reach the ready state again.
        rig.usb(true);
        rig.ready();
        assertEquals("T0001", Utils.getTerminalId());
    }

    /** The grant broadcast tells of the user's denial; with no terminal attached each attempt fails at once. */
    @Test
    public void xgdConnectAfterADeniedPermissionReportsTheFailure() throws Exception {
        TerminalRig rig = new TerminalRig();
        AtomicInteger failures = new AtomicInteger();
        XgdUsbConnectionHandler handler = XgdUsbConnectionHandler.getInstance();
        handler.connect(failures::incrementAndGet);
        TerminalRig.waitFor(() -> failures.get() == 1);
        rig.context.sendBroadcast(new Intent("com.fenlalio.slavesdk.GRANT_USB").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        TerminalRig.waitFor(() -> failures.get() == 2);

        // Each later attempt also reports its failure, rather than staying silent after the
        // denial.
        handler.connect(failures::incrementAndGet);
        TerminalRig.waitFor(() -> failures.get() == 3);
    }

    /**
     * Big-endian length in the first two bytes, counting those two bytes. For example, a
     * 50-character body gives a 52-byte frame starting 0 and 52.
     */
    private static byte[] frame(String body) {
        byte[] frame = new byte[body.length() + 2];
        frame[0] = (byte) (frame.length >> 8);
        frame[1] = (byte) frame.length;
        System.arraycopy(body.getBytes(), 0, frame, 2, body.length());
        return frame;
    }
}
