package com.fenlalio.slavesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The keypad screen: amount typed, receipt chosen, e-receipt credential asked before completion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextToast.class)
public class OperationActivityTest {

    @Test
    public void keypadPurchaseWithAnEReceiptSentToTheCredential() throws Exception {
        TerminalRig rig = new TerminalRig();
        rig.setUp = t -> t.printer = false;
        rig.bluetooth();
        rig.pos.reprintReceipt();
        rig.waitFor(POSHandler.COMMAND_REPRINT_RECEIPT, POSHandler.POS_STATUS_NO_PRINTER_AVAILABLE);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        rig.pos.openPaymentActivity(caller, 5, "", "EREC-1");
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        OperationActivity activity = Robolectric.buildActivity(OperationActivity.class, intent).setup().get();
        for (String key : new String[]{"4", "0", "0", "C", "1", "2", "5", "0"}) {
            key(activity.findViewById(R.id.keyboard_container), key).performClick();
        }
        assertEquals("12.50", ((TextView) activity.findViewById(R.id.sum_text)).getText().toString());

        activity.findViewById(R.id.charge_btn).performClick();
        android.app.AlertDialog receiptDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) receiptDialog.findViewById(R.id.receipt_e_receipt)).setChecked(true);
        receiptDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        TerminalRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog credentials = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = find(credentials.getWindow().getDecorView(), EditText.class);
        input.setText("ana@example");
        credentials.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TerminalRig.idle();
        credentials = (AlertDialog) ShadowDialog.getLatestDialog();
        find(credentials.getWindow().getDecorView(), EditText.class).setText("ana@example.com");
        credentials.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TerminalRig.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TransactionData data = (TransactionData) shadowOf(activity).getResultIntent().getSerializableExtra(POSHandler.INTENT_EXTRA_TRANSACTION_DATA);
        assertEquals("12.50", data.getAmount());
        assertEquals("ana@example.com " + data.getRRN() + " 12.50", TerminalRig.host.eReceipts.get(TerminalRig.host.eReceipts.size() - 1));
        assertEquals("3", rig.terminal.transactions.values().iterator().next().get("PRINT_RECEIPT"));
        assertEquals("ana@example.com", rig.terminal.transactions.values().iterator().next().get("E_RECEIPT"));
    }

    private static Button key(View keyboard, String text) {
        ViewGroup keys = (ViewGroup) keyboard;
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (((Button) keys.getChildAt(i)).getText().toString().equals(text)) {
                return (Button) keys.getChildAt(i);
            }
        }
        throw new AssertionError("no key " + text);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
