/*
 * Exercises a card-terminal SDK through its POSHandler singleton: the buttons connect, activate,
 * deactivate, buy, refund, print, reprint and update. The answers come back through three
 * channels: the SDK listeners set here and in onResume, the result of the payment and refund
 * activities in onActivityResult, and the connection listener. All of them end in mostrar, which
 * writes the status line and refreshes the busy indicator on the UI thread.
 */
package com.example.mysql;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mysql.databinding.ActivityPruebaBinding;
import com.fenlalio.slavesdk.ConnectionListener;
import com.fenlalio.slavesdk.ConnectionType;
import com.fenlalio.slavesdk.POSHandler;
import com.fenlalio.slavesdk.POSInfoListener;
import com.fenlalio.slavesdk.POSReadyListener;
import com.fenlalio.slavesdk.ReceiptData;
import com.fenlalio.slavesdk.TransactionData;

/**
 * Example screen of the card-terminal SDK: each button calls POSHandler, the status line shows
 * what the terminal answers. Tapping the connection type switches Bluetooth / USB.
 */
public class Prueba extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same request code is used for both payment and refund, so onActivityResult handles them
     * alike.
     */
    private static final int REQUEST_OPERATION = 1;
    private ActivityPruebaBinding binding;
    private POSHandler pos;
    /** The reference of the last purchase started here, under which Refund returns it. */
    private String referencia = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPruebaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The application context is given to the SDK before its instance is taken.
        POSHandler.setApplicationContext(getApplicationContext());
        pos = POSHandler.getInstance();
        binding.title.setText("Terminal de tarjetas");
        binding.version.setText("SDK " + POSHandler.SDK_VERSION);
        binding.progressLayout.setVisibility(View.GONE);
        View[] controls = {binding.connectBtn, binding.activateBtn, binding.deactivateBtn, binding.purchaseBtn,
                binding.refundBtn, binding.printReceiptBtn, binding.reprintReceiptBtn, binding.updateBtn,
                binding.terminalConnectionType};
        for (View control : controls) {
            control.setOnClickListener(this);
        }
        // Registered once here; it only reports that the terminal became ready.
        pos.setPOSReadyListener(new POSReadyListener() {
            @Override
            public void onPOSReady() {
                mostrar("Terminal lista");
            }
        });
        mostrarTipoConexion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // OperationActivity puts the SDK's default listener back when it closes.
        pos.setPOSInfoListener(new POSInfoListener() {
            @Override
            public void onPOSInfoReceived(int command, int commandStatus, String description) {
                // Empty descriptions are skipped, so the status line keeps the last meaningful
                // text.
                if (!description.isEmpty()) {
                    mostrar(description);
                }
            }

            @Override
            public void onTransactionComplete(TransactionData transactionData) {
                mostrar("Aprobada " + transactionData.getAuthCode() + " RRN " + transactionData.getRRN());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == binding.connectBtn) {
            pos.connectDevice(this);
        } else if (view == binding.activateBtn) {
            pos.activate();
        } else if (view == binding.deactivateBtn) {
            pos.deactivate();
        } else if (view == binding.purchaseBtn) {
            // A new reference is made from the current time in milliseconds for every purchase,
            // and Refund below reuses it, so a refund always targets the latest purchase started
            // on this screen.
            referencia = "PRUEBA-" + System.currentTimeMillis();
            pos.openPaymentActivity(this, REQUEST_OPERATION, "", referencia);
        } else if (view == binding.refundBtn) {
            pos.openRefundActivity(this, REQUEST_OPERATION, "", referencia);
        } else if (view == binding.printReceiptBtn) {
            ReceiptData receiptData = new ReceiptData();
            receiptData.addRow("PRUEBA DE IMPRESION", ReceiptData.Align.CENTER, ReceiptData.FontSize.DOUBLE);
            receiptData.addRow("SDK " + POSHandler.SDK_VERSION);
            pos.printReceipt(receiptData);
        } else if (view == binding.reprintReceiptBtn) {
            pos.reprintReceipt();
        } else if (view == binding.updateBtn) {
            pos.update();
        } else if (view == binding.terminalConnectionType) {
            // Each tap flips between Bluetooth and USB, and the label and connection listener are
            // updated at once.
            POSHandler.setConnectionType(POSHandler.getConnectionType() == ConnectionType.BLUETOOTH
                    ? ConnectionType.USB : ConnectionType.BLUETOOTH);
            mostrarTipoConexion();
        }
        // After every button the busy indicator follows the terminal's state, since some calls
        // return before the terminal finishes.
        binding.progressLayout.setVisibility(pos.isTerminalBusy() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, for example from pressing Back, is ignored.
        if (requestCode == REQUEST_OPERATION && data != null) {
            TransactionData transactionData = (TransactionData) data.getSerializableExtra(POSHandler.INTENT_EXTRA_TRANSACTION_DATA);
            // A purchase counts as approved only with RESULT_OK and transaction data; otherwise
            // the SDK status code is shown, or 0 if it is missing.
            mostrar(resultCode == RESULT_OK && transactionData != null
                    ? "Aprobada " + transactionData.getAuthCode() + " RRN " + transactionData.getRRN()
                    : "Estado " + data.getIntExtra(POSHandler.INTENT_EXTRA_POS_STATUS, 0));
        }
    }

    private void mostrarTipoConexion() {
        binding.terminalConnectionType.setText(POSHandler.getConnectionType().name());
        // The connection listener is registered again with every change of connection type; a null
        // device is reported as USB.
        pos.setConnectionListener(new ConnectionListener() {
            @Override
            public void onConnected(BluetoothDevice device) {
                mostrar("Conectada " + (device != null ? device.getAddress() : "USB"));
            }
        });
    }

    private void mostrar(final String texto) {
        // Listener callbacks may arrive off the main thread, so view updates are always posted to
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.status.setText(texto);
                binding.progressLayout.setVisibility(pos.isTerminalBusy() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
