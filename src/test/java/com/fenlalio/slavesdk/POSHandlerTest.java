/*
 * Tests POSHandler commands end to end over the Bluetooth link that TerminalRig builds. Most tests
 * issue a command, then block until the listeners have recorded its "command:status" pair and the
 * SDK is free. They then check the recorded transactions, the terminal's printouts and stored
 * fields, and the host's state. Other tests drive lower layers directly: the device search,
 * IPPSlaveCommunication fed a hand-built reply, POSInfoMessages, and IPAYHostCommunication against
 * a local socket. The host in TerminalRig and the SDK's singletons are static, so each test starts
 * by building a new TerminalRig.
 */
package com.fenlalio.slavesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * POSHandler's jobs over Bluetooth, against the card terminal and payment host stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextToast.class)
public class POSHandlerTest {

    @Test
    public void purchaseWithReferenceIsAuthorisedByTheHostAndPrinted() throws Exception {
        TerminalRig rig = new TerminalRig().bluetooth();
        // The terminal id is known only after the connect has talked to the terminal.
        assertEquals("T0001", Utils.getTerminalId());
        assertEquals("00:11:22:33:44:55", rig.pos.getConnectedDevice().getAddress());

        // The amount goes in as 12.5 and is reported back as 12.50 with two decimals.
        rig.pos.purchase("12.5", "FUEL-42", POSHandler.RECEIPT_PRINT_AUTOMATICALLY);
        rig.waitFor(POSHandler.COMMAND_PURCHASE, POSHandler.POS_STATUS_SUCCESS_PURCHASE);
        // The cleared listener has to report status 0 before the terminal's stored fields are
        // read.
        TerminalRig.waitFor(() -> rig.cleared.contains(0));

        TransactionData data = rig.transactions.get(0);
        assertEquals("12.50", data.getAmount());
        assertEquals("978", data.getCurrencyIsoCode());
        assertEquals("476173******0010", data.getPANMasked());
        assertEquals("1", rig.terminal.transactions.values().iterator().next().get("COMPLETED"));
        // Automatic printing produces two printouts; the one at index 1 is the customer copy, with
        // reference, auth code and RRN.
        assertEquals(2, rig.terminal.printed.size());
        assertTrue(rig.terminal.printed.get(1).contains("CUSTOMER COPY\nPURCHASE 12.50 978\nREF FUEL-42\nAUTH " + data.getAuthCode() + " RRN " + data.getRRN()));

        rig.pos.reprintReceipt();
        rig.waitFor(POSHandler.COMMAND_REPRINT_RECEIPT, POSHandler.POS_STATUS_SUCCESS_REPRINT_RECEIPT);
        // The reprint repeats the body under a plain COPY heading as a third printout.
        assertEquals("COPY\nPURCHASE 12.50 978\nREF FUEL-42\nAUTH " + data.getAuthCode() + " RRN " + data.getRRN(), rig.terminal.printed.get(2));
    }

    @Test
    public void aTransactionLeftOpenIsCompletedAtConnectWithTheSavedCredential() throws Exception {
        TerminalRig rig = new TerminalRig();
        // The certificate and fingerprint are stored in advance, so the connect is expected never
        // to report a download in progress.
        byte[] certificate = TerminalRig.host.certificate.getEncoded();
        CertificateHelper.writeFile(certificate, "primary_certificate_0.crt");
        CertificateHelper.saveFingerprints(true, new ArrayList<>(Arrays.asList(TerminalRig.host.fingerprint().getBytes())));
        SharedPreferences credentials = rig.context.getSharedPreferences("last_tran_credential", Context.MODE_PRIVATE);
        // The saved credential is keyed by terminal id and must be removed once it has been used.
        credentials.edit().putString("T0001", "bo@example.com").commit();
        // The terminal starts with an open transaction that it reports as uncompleted.
        rig.setUp = t -> {
            Map<String, String> open = new HashMap<>();
            open.put("RRN", "000000000777");
            open.put("AMOUNT", "9.99");
            open.put("PRINT_RECEIPT", "3");
            t.transactions.put("OPEN-SID", open);
            t.uncompleted = "OPEN-SID";
        };
        // Only link() is used here, with readiness checked through the ready flag and the busy
        // state instead of ready().
        rig.link();
        TerminalRig.waitFor(() -> Utils.mTerminalReady && !rig.pos.isTerminalBusy());

        assertNull(rig.terminal.uncompleted);
        assertEquals("bo@example.com", rig.terminal.transactions.get("OPEN-SID").get("E_RECEIPT"));
        assertFalse(credentials.contains("T0001"));
        assertFalse(rig.info.contains("0:" + POSHandler.POS_STATUS_DOWNLOADING_CERTIFICATES_IN_PROGRESS));
    }

    @Test
    public void refundReturnsOnlyWhatWasBoughtUnderTheReference() throws Exception {
        TerminalRig rig = new TerminalRig().bluetooth();
        rig.pos.purchase("20", "REF-R1", POSHandler.RECEIPT_DO_NOT_PRINT);
        rig.waitFor(POSHandler.COMMAND_PURCHASE, POSHandler.POS_STATUS_SUCCESS_PURCHASE);
        // Counting cleared callbacks tells the purchase apart from the refund that follows.
        TerminalRig.waitFor(() -> rig.cleared.size() == 1);

        rig.pos.refund("5.00", "REF-R1", POSHandler.RECEIPT_DO_NOT_PRINT);
        rig.waitFor(POSHandler.COMMAND_REFUND, POSHandler.POS_STATUS_SUCCESS_REFUND);
        TerminalRig.waitFor(() -> rig.cleared.size() == 2);
        assertEquals("5.00", rig.transactions.get(1).getAmount());
        assertTrue(rig.terminal.printed.isEmpty());

        // 20 bought minus 5 already refunded leaves 15, so a refund of 16 under the same reference
        // fails.
        rig.pos.refund("16", "REF-R1", POSHandler.RECEIPT_DO_NOT_PRINT);
        rig.waitFor(POSHandler.COMMAND_REFUND, POSHandler.POS_STATUS_INTERNAL_ERROR);
        // No transaction is added for the failed refund.
        assertEquals(2, rig.transactions.size());
    }

    @Test
    public void invalidAndTooLargeAmountsAreRefusedBeforeReachingTheTerminal() throws Exception {
        TerminalRig rig = new TerminalRig();
        // A comma decimal, an amount over the limit and a negative refund are all rejected without
        // any link.
        rig.pos.purchase("12,50", "", POSHandler.RECEIPT_DO_NOT_PRINT);
        rig.pos.purchase("1000000.01", "", POSHandler.RECEIPT_DO_NOT_PRINT);
        rig.pos.refund("-3", "", POSHandler.RECEIPT_DO_NOT_PRINT);
        // Purchases report command 1 and the refund command 2. The exact list shows that each call
        // produced one callback and nothing else.
        assertEquals(Arrays.asList("1:23", "1:23", "2:23"), rig.info);
        assertFalse(rig.pos.isTerminalBusy());
    }

    @Test
    public void aCommandWithoutAConnectionFailsAndFreesTheSdk() throws Exception {
        TerminalRig rig = new TerminalRig();
        POSHandler.setConnectionType(ConnectionType.BLUETOOTH);
        rig.pos.activate();
        // The failure is asserted with no wait, so it is reported during the activate call itself.
        assertEquals(Arrays.asList("4:" + POSHandler.POS_STATUS_INTERNAL_ERROR), rig.info);
        assertFalse(rig.pos.isTerminalBusy());
    }

    /** The refund is asked while the purchase waits for its host, after the "Processing" frame. */
    @Test
    public void aSecondCommandWhileOneRunsIsRefusedAsBusy() throws Exception {
        TerminalRig rig = new TerminalRig().bluetooth();
        List<Runnable> hostCalls = new CopyOnWriteArrayList<>();
        // AsyncTask work is captured instead of run, which holds the purchase at its host
        // exchange.
        ShadowPausedAsyncTask.overrideExecutor(hostCalls::add);
        rig.pos.purchase("3.00", "BUSY-1", POSHandler.RECEIPT_DO_NOT_PRINT);
        TerminalRig.waitFor(() -> !hostCalls.isEmpty());
        rig.pos.refund("3.00", "BUSY-1", POSHandler.RECEIPT_DO_NOT_PRINT);
        // The refusal is recorded under command 0 rather than under the refund.
        assertTrue(rig.info.contains("0:" + POSHandler.POS_STATUS_TERMINAL_BUSY));

        // Running the held host call lets the purchase finish. The terminal then holds one
        // transaction, showing that the refund never reached it.
        hostCalls.get(0).run();
        rig.waitFor(POSHandler.COMMAND_PURCHASE, POSHandler.POS_STATUS_SUCCESS_PURCHASE);
        TerminalRig.waitFor(() -> rig.cleared.size() == 1);
        assertEquals(1, rig.terminal.transactions.size());
    }

    @Test
    public void activateThenDeactivateThroughTheHost() throws Exception {
        TerminalRig rig = new TerminalRig();
        // The host is static, so this removal lasts until the next TerminalRig constructor adds
        // the id back.
        TerminalRig.host.activeTerminals.remove("T0001");
        rig.bluetooth();
        rig.terminal.activated = false;
        rig.pos.purchase("1.00", "", POSHandler.RECEIPT_DO_NOT_PRINT);
        rig.waitFor(POSHandler.COMMAND_PURCHASE, POSHandler.POS_STATUS_ACTIVATION_REQUIRED);

        rig.pos.activate();
        rig.waitFor(POSHandler.COMMAND_ACTIVATE, POSHandler.POS_STATUS_SUCCESS_ACTIVATION);
        // Activation passes through a wait-for-code status before it succeeds; a second activate
        // reports that none is needed.
        assertTrue(rig.info.contains("4:" + POSHandler.POS_STATUS_WAIT_ACTIVATION_CODE));
        assertTrue(rig.terminal.activated);
        rig.pos.activate();
        rig.waitFor(POSHandler.COMMAND_ACTIVATE, POSHandler.POS_STATUS_ACTIVATION_NOT_REQUIRED);

        rig.pos.deactivate();
        rig.waitFor(POSHandler.COMMAND_DEACTIVATE, POSHandler.POS_STATUS_SUCCESS_DEACTIVATION);
        assertFalse(rig.terminal.activated);
    }

    @Test
    public void updateInstallsTheHostsNewerFirmware() throws Exception {
        TerminalRig rig = new TerminalRig().bluetooth();
        TerminalRig.host.firmware = "2.1";
        rig.pos.update();
        rig.waitFor(POSHandler.COMMAND_UPDATE, POSHandler.POS_STATUS_SUCCESS_UPDATE);
        assertEquals("2.1", rig.terminal.firmware);
    }

    @Test
    public void printReceiptDataAndReprintWithoutATransaction() throws Exception {
        TerminalRig rig = new TerminalRig().bluetooth();
        rig.pos.reprintReceipt();
        rig.waitFor(POSHandler.COMMAND_REPRINT_RECEIPT, POSHandler.POS_STATUS_TRANSACTION_NOT_FOUND);

        ReceiptData receipt = new ReceiptData();
        receipt.addLogo(1);
        receipt.addRow("FUEL STATION", ReceiptData.Align.CENTER, ReceiptData.FontSize.DOUBLE);
        receipt.addRow("TOTAL 12.50", ReceiptData.Align.RIGHT, ReceiptData.FontSize.SINGLE);
        receipt.addEmptyRow();
        rig.pos.printReceipt(receipt);
        rig.waitFor(POSHandler.COMMAND_PRINT_RECEIPT, POSHandler.POS_STATUS_SUCCESS_PRINT_RECEIPT);
        // The lines fit 32 columns: right alignment pads 21 spaces before the 11 characters of the
        // total, and centring pads (32 − 12) / 2 = 10 spaces before the 12-character title.
        assertEquals("[LOGO 1]\n          FUEL STATION\n                     TOTAL 12.50\n\n", rig.terminal.printed.get(0));

        ReceiptData badLogo = new ReceiptData();
        badLogo.addLogo(7);
        rig.pos.printReceipt(badLogo);
        // The invalid logo index is refused, and nothing more is printed.
        rig.waitFor(POSHandler.COMMAND_PRINT_RECEIPT, POSHandler.POS_STATUS_INCORRECT_LOGO_INDEX);
        assertEquals(1, rig.terminal.printed.size());
    }

    @Test
    public void reconnectingKeepsTheNewLink() throws Exception {
        TerminalRig rig = new TerminalRig().bluetooth();
        // Resetting the ready flag lets the wait below detect that the second connect has
        // finished.
        Utils.mTerminalReady = false;
        rig.link();
        TerminalRig.waitFor(() -> Utils.mTerminalReady && !rig.pos.isTerminalBusy());
        rig.pos.reprintReceipt();
        rig.waitFor(POSHandler.COMMAND_REPRINT_RECEIPT, POSHandler.POS_STATUS_TRANSACTION_NOT_FOUND);
        assertTrue(rig.pos.isConnected());
    }

    @Test
    public void aStoppedSearchStartedAgainReportsTheDevicesAgain() throws Exception {
        TerminalRig rig = new TerminalRig();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final List<BluetoothDevice> found = new ArrayList<>();
        SearchBluetoothDevices search = new SearchBluetoothDevices(rig.context, new SearchBluetoothDevices.OnDeviceDiscoverListener() {
            @Override
            public void onDeviceDiscovered(BluetoothDevice device) {
                found.add(device);
            }

            @Override
            public void onDiscoveryFinished() {
            }
        });
        Intent terminal = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
        search.startSearch();
        rig.context.sendBroadcast(terminal);
        TerminalRig.idle();
        search.stopSearch();
        // Stopping and starting again must report the same device a second time, giving two
        // entries.
        search.startSearch();
        rig.context.sendBroadcast(terminal);
        TerminalRig.idle();
        assertEquals(2, found.size());
    }

    /** The terminal answers stage 1 with status 20; the status check that follows finds it not activated. */
    @Test
    public void aPurchaseOrRefundWhoseStatusCheckFailsIsReported() throws Exception {
        TerminalRig rig = new TerminalRig().bluetooth();
        rig.terminal.activated = false;
        BaseFinancialCommand[] commands = {new CommandPurchase("1.00", "978", "", POSHandler.RECEIPT_DO_NOT_PRINT),
                new CommandRefund("1.00", "978", "", POSHandler.RECEIPT_DO_NOT_PRINT)};
        for (BaseFinancialCommand command : commands) {
            // The commands are built directly, so they are given POSHandler's private listener to
            // make their results reach rig.info.
            command.setPosResponseListener(ReflectionHelpers.<BaseCommand.PosResponseListener>getField(rig.pos, "mPOSResponseListener"));
            IPPSlaveCommunication communication = ListenMPOSConnection.getInstance().mIPPSlaveCommunication;
            communication.setCommand(command);
            // Marks a command as running, as POSHandler would before the terminal answers.
            Utils.mTransactionInProgress = true;
            // The reply is built as CRLF-separated key=value pairs, and the method name follows
            // the command code.
            byte[] reply = ("METHOD=" + (command.mCommand == 1 ? "PURCHASE" : "REFUND")
                    + "\r\nVERSION=1.0\r\nSID=s\r\nSTAGE=1\r\nSTATUS=20\r\n").getBytes();
            communication.processData(MPOSResponse.Parse(reply, 0, reply.length));
            rig.waitFor(command.mCommand, POSHandler.POS_STATUS_ACTIVATION_REQUIRED);
        }
    }

    @Test
    public void anUpdateRefusedAtItsFirstStageKeepsTheReason() throws Exception {
        new TerminalRig();
        // Each stage-1 status of an update maps to its own info status through POSInfoMessages.
        assertEquals(POSHandler.POS_STATUS_USER_CANCEL, POSInfoMessages.getMessage(POSHandler.COMMAND_UPDATE, 1, 13).getInfoStatus());
        assertEquals(POSHandler.POS_STATUS_TERMINAL_BUSY, POSInfoMessages.getMessage(POSHandler.COMMAND_UPDATE, 1, 1).getInfoStatus());
        assertEquals(POSHandler.POS_STATUS_NO_UPDATE_FOUND, POSInfoMessages.getMessage(POSHandler.COMMAND_UPDATE, 1, 29).getInfoStatus());
        assertEquals(POSHandler.POS_STATUS_POS_UPDATING, POSInfoMessages.getMessage(POSHandler.COMMAND_UPDATE, 1, 0).getInfoStatus());
    }

    /** A host that takes the connection and never answers. */
    @Test
    public void aSilentHostEndsTheExchangeAtTheTimeout() throws Exception {
        new TerminalRig();
        // Port 0 picks a free port. The socket accepts connections through its backlog but never
        // reads or answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            final IPAYHostCommunication host = new IPAYHostCommunication("127.0.0.1", silent.getLocalPort(), new byte[]{0, 3, 1},
                    new ArrayList<byte[]>());
            host.setTimeout(1);
            // The exchange runs on a daemon thread under a 10-second limit, so a hang fails the
            // test instead of blocking the run; a timed-out exchange returns null.
            FutureTask<byte[]> exchange = new FutureTask<>(() -> host.doInBackground());
            Thread thread = new Thread(exchange);
            thread.setDaemon(true);
            thread.start();
            assertNull(exchange.get(10, TimeUnit.SECONDS));
        }
    }
}
