/*
 * Prepares each test: it resets the SDK's singletons and USB handlers, binds POSHandler to the
 * application and records every listener callback in thread-safe lists. Terminals run on other
 * threads and the tests read these lists while they poll. link() and usb() start a new terminal on
 * the shadow Bluetooth socket or USB connection, with bluetooth() being link() followed by
 * ready(). The waitFor helpers poll a condition while idling the main looper, so callbacks posted
 * there can run. A single payment host is kept in a static field and shared by all rigs.
 */
package com.fenlalio.slavesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import terminal.CardTerminal;
import terminal.PaymentHost;

/**
 * The SDK with fresh state, a card terminal stand-in behind the chosen link and the payment host
 * stand-in behind the terminal; records what POSHandler tells its listeners.
 */
class TerminalRig {

    /**
     * Created once and kept across tests; each constructor adds T0001 back to its active
     * terminals.
     */
    static PaymentHost host;
    /**
     * Replaced by each link() and by usb(true).
     */
    CardTerminal terminal;
    /** Readies the terminal before it is linked. */
    Consumer<CardTerminal> setUp = t -> { };
    final Context context = RuntimeEnvironment.getApplication();
    final POSHandler pos;
    /** "command:status" of each info callback. */
    final List<String> info = new CopyOnWriteArrayList<>();
    final List<TransactionData> transactions = new CopyOnWriteArrayList<>();
    /**
     * Statuses from the transaction-cleared listener, in order of arrival.
     */
    final List<Integer> cleared = new CopyOnWriteArrayList<>();

    TerminalRig() throws Exception {
        if (host == null) {
            host = new PaymentHost();
        }
        host.activeTerminals.add("T0001");
        // The SDK keeps its connection and USB handler state in singletons, which are reset here
        // so that state from an earlier test does not carry over.
        ListenMPOSConnection.getInstance().resetData();
        UsbHandlers.reset();
        ReflectionHelpers.setStaticField(XgdUsbConnectionHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(PaxUsbConnectionHandler.class, "instance", null);
        // Cleared here so that waits on readiness see only this rig's connect.
        Utils.mTerminalReady = false;
        POSHandler.setApplicationContext(context);
        pos = POSHandler.getInstance();
        pos.setPOSInfoListener(new POSInfoListener() {
            @Override
            public void onPOSInfoReceived(int command, int commandStatus, String description) {
                info.add(command + ":" + commandStatus);
            }

            @Override
            public void onTransactionComplete(TransactionData transactionData) {
                transactions.add(transactionData);
            }
        });
        pos.setTransactionClearedListener(new PosTransactionClearedListener() {
            @Override
            public void onComplete(int status) {
                cleared.add(status);
            }
        });
        // Without these grants, the Bluetooth calls in link() and in the search test would be
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
    }

    TerminalRig bluetooth() throws Exception {
        link();
        return ready();
    }

    /** Picks the terminal in the discovery dialog; it connects over the shadow RFCOMM socket. */
    void link() throws Exception {
        POSHandler.setConnectionType(ConnectionType.BLUETOOTH);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // the shadow hands out one socket for all devices; a link again gets a new one, as on a device
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
        // The terminal reads what the SDK writes to the socket and feeds its replies into the
        // socket's input.
        terminal = new CardTerminal("T0001", shadowSocket.getOutputStreamSink(), shadowSocket.getInputStreamFeeder(), host);
        setUp.accept(terminal);
        terminal.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // connectDevice opens the discovery dialog; the found broadcast adds the device to it, and
        // idling lets the dialog show before its first item is clicked.
        pos.connectDevice(activity);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
    }

    /** A Nexgo terminal on USB whose bulk packets are packetSize bytes long. */
    UsbDevice attach(int vendorId, int productId, int packetSize) {
        UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        // 0x81 has the IN direction bit set and 0x02 does not, giving one bulk endpoint in each
        // direction.
        data.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, packetSize, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, packetSize, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new Parcelable[]{data});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "maker", "pos",
                "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "1";
            }
        });
        // The device is registered with permission already granted, so connecting needs no
        // permission prompt.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        POSHandler.setConnectionType(ConnectionType.USB);
        return device;
    }

    /** Connects by USB and waits for the link; the terminal, if given, answers on it. */
    ShadowUsbDeviceConnection usb(final boolean withTerminal) throws Exception {
        pos.connectDevice(context);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pos.isConnected();
            }
        });
        // The two handler types keep the serial link in differently named fields.
        Object link = UsbHandlers.getHandler() instanceof XgdUsbConnectionHandler
                ? ReflectionHelpers.getField(UsbHandlers.getHandler(), "usbSerialPort")
                : ReflectionHelpers.getField(UsbHandlers.getHandler(), "mCommunication");
        UsbDeviceConnection connection = ReflectionHelpers.getField(link, "mConnection");
        final ShadowUsbDeviceConnection usb = Shadow.extract(connection);
        if (withTerminal) {
            // The terminal reads the bytes the SDK sent, and its replies are written back as
            // incoming data.
            terminal = new CardTerminal("T0001", usb.getOutgoingDataStream(), new OutputStream() {
                @Override
                public void write(int b) {
                    usb.writeIncomingData(new byte[]{(byte) b});
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    usb.writeIncomingData(Arrays.copyOfRange(b, off, off + len));
                }
            }, host);
            terminal.start();
        }
        return usb;
    }

    /** Waits for the status and certificate download that follow a connect. */
    TerminalRig ready() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After a connect, the test is ready once the certificate download has completed
                // and the SDK is free.
                return info.contains("0:" + POSHandler.POS_STATUS_DOWNLOADING_CERTIFICATES_COMPLETED) && !pos.isTerminalBusy();
            }
        });
        return this;
    }

    /** Waits until the listeners heard status of command and the SDK is free again. */
    void waitFor(final int command, final int status) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.contains(command + ":" + status) && !pos.isTerminalBusy();
            }
        });
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds. The condition is checked before each idle and sleep, and the
        // looper is idled once more at the end so callbacks posted by the final step also run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
