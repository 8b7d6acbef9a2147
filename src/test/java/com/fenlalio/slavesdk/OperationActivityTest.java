/*
 * Drives the keypad payment screen under Robolectric against a terminal linked through
 * TerminalRig. Each test builds the screen from an intent, either the one openPaymentActivity
 * starts from a plain caller activity or a hand-built purchase intent. It clicks keys and dialog
 * buttons, then polls until the screen finishes or a toast shows. Finally it checks the result
 * intent, the host's e-receipts or the terminal's stored transaction. A default receipt config set
 * on POSHandler is static, so the tests that set one clear it in finally.
 */
package com.fenlalio.slavesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The keypad screen: amount typed, receipt chosen, e-receipt credential asked before completion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextToast.class)
public class OperationActivityTest {

    @Test
    public void keypadPurchaseWithAnEReceiptSentToTheCredential() throws Exception {
        TerminalRig rig = new TerminalRig();
        // setUp runs inside link() before the terminal starts, so the terminal has no printer by
        // the time bluetooth() connects.
        rig.setUp = t -> t.printer = false;
        rig.bluetooth();
        // The reprint has to end in the no-printer status, which shows the setUp took effect
        // before the payment begins.
        rig.pos.reprintReceipt();
        rig.waitFor(POSHandler.COMMAND_REPRINT_RECEIPT, POSHandler.POS_STATUS_NO_PRINTER_AVAILABLE);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        rig.pos.openPaymentActivity(caller, 5, "", "EREC-1");
        // openPaymentActivity starts the screen for a result from the caller; the intent is taken
        // from the caller's shadow to build the real screen.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        OperationActivity activity = Robolectric.buildActivity(OperationActivity.class, intent).setup().get();
        // The C key has to discard the 4, 0, 0 typed first: only 1, 2, 5, 0 may reach the sum,
        // which must then read 12.50.
        for (String key : new String[]{"4", "0", "0", "C", "1", "2", "5", "0"}) {
            key(activity.findViewById(R.id.keyboard_container), key).performClick();
        }
        assertEquals("12.50", ((TextView) activity.findViewById(R.id.sum_text)).getText().toString());

        activity.findViewById(R.id.charge_btn).performClick();
        // Charging opens the receipt choice as a framework AlertDialog, found through the
        // Robolectric shadow.
        android.app.AlertDialog receiptDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) receiptDialog.findViewById(R.id.receipt_e_receipt)).setChecked(true);
        receiptDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        // The credential prompt is an androidx AlertDialog, a different type from the receipt
        // dialog, so this loop ends only once the prompt itself is showing.
        TerminalRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog credentials = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = find(credentials.getWindow().getDecorView(), EditText.class);
        // This entry has no domain. After idling, the latest dialog is looked up again and given
        // the full credential, and the assertions below accept only the full one.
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
        // The host's last e-receipt joins the credential, the transaction's RRN and the amount
        // with spaces.
        assertEquals("ana@example.com " + data.getRRN() + " 12.50", TerminalRig.host.eReceipts.get(TerminalRig.host.eReceipts.size() - 1));
        // The terminal's single recorded transaction holds the receipt mode and the credential the
        // screen sent.
        assertEquals("3", rig.terminal.transactions.values().iterator().next().get("PRINT_RECEIPT"));
        assertEquals("ana@example.com", rig.terminal.transactions.values().iterator().next().get("E_RECEIPT"));
    }

    /** The screen is recreated, as on rotation, once its preset purchase is done and before the result reaches it. */
    @Test
    public void aRecreatedPresetScreenDoesNotSendItsPurchaseAgain() throws Exception {
        TerminalRig rig = new TerminalRig().bluetooth();
        // The config is static on POSHandler, so it is cleared in finally to keep it out of later
        // tests.
        POSHandler.setDefaultReceiptConfig(POSHandler.RECEIPT_DO_NOT_PRINT);
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            rig.pos.openPaymentActivity(caller, 5, "3", "ROT-1");
            Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
            ActivityController<OperationActivity> screen = Robolectric.buildActivity(OperationActivity.class, intent).setup();
            // Polls for up to 1000 × 20 ms until the terminal has recorded the transaction and
            // POSHandler is free. Unlike TerminalRig.waitFor it never idles the main looper, so
            // the result has not yet been delivered to the screen.
            for (int i = 0; i < 1000 && (rig.terminal.transactions.isEmpty() || rig.pos.isTerminalBusy()); i++) {
                Thread.sleep(20);
            }
            screen.recreate();
            TerminalRig.waitFor(screen.get()::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
            TerminalRig.waitFor(() -> !rig.pos.isTerminalBusy());
            // A single transaction after the recreate shows the new screen did not start the
            // purchase a second time.
            assertEquals(1, rig.terminal.transactions.size());
        } finally {
            POSHandler.clearDefaultReceiptConfig();
        }
    }

    /** An app targeting API 30 or later gets its text toasts without a view. */
    @Test
    public void statusToastsInAnAppTargetingACurrentPlatform() throws Exception {
        // A target above Q makes ShadowTextToast return toasts with no view.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.VANILLA_ICE_CREAM;
        // Clearing the static instance lets TerminalRig's getInstance build a new POSHandler under
        // the changed target.
        ReflectionHelpers.setStaticField(POSHandler.class, "instance", null);
        new TerminalRig();
        POSHandler.setConnectionType(ConnectionType.BLUETOOTH);
        POSHandler.setDefaultReceiptConfig(POSHandler.RECEIPT_DO_NOT_PRINT);
        try {
            // The intent carries only the purchase command, so the keypad opens with no amount and
            // no terminal is linked.
            Intent keypad = new Intent().putExtra(POSHandler.INTENT_EXTRA_COMMAND, POSHandler.COMMAND_PURCHASE);
            OperationActivity activity = Robolectric.buildActivity(OperationActivity.class, keypad).setup().get();
            key(activity.findViewById(R.id.keyboard_container), "5").performClick();
            activity.findViewById(R.id.charge_btn).performClick();
            TerminalRig.idle();
            assertEquals(activity.getString(R.string.internal_error_occurred), ShadowToast.getTextOfLatestToast());
        } finally {
            POSHandler.clearDefaultReceiptConfig();
        }
    }

    /**
     * Looks only at direct children, casting each one to Button, and returns the first whose label
     * matches exactly; a missing key fails the test.
     */
    private static Button key(View keyboard, String text) {
        ViewGroup keys = (ViewGroup) keyboard;
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (((Button) keys.getChildAt(i)).getText().toString().equals(text)) {
                return (Button) keys.getChildAt(i);
            }
        }
        throw new AssertionError("no key " + text);
    }

    /**
     * Searches depth-first, checking the root itself before its children, and returns the first
     * match or null.
     */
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
