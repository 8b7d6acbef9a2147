/*
 * Runs a single purchase or refund on a POS terminal through the POSHandler singleton, taking the
 * command, amount and transaction reference from the launching intent. The amount is either typed
 * on the KeyboardHandler keypad and sent with the charge button, or passed in the intent and sent
 * at once with the keypad hidden. Before sending, a receipt type may be picked in a dialog,
 * depending on whether the terminal has a printer and on POSHandler's default receipt setting.
 * setCompleteListener must run before each purchase or refund call: it registers the status,
 * credentials and transaction-cleared listeners that report progress and close the activity with a
 * result intent. Amount, status text, keypad state, spinner visibility and the listening flag are
 * saved, so a recreated screen re-attaches its listeners instead of sending a second operation.
 */
package com.fenlalio.slavesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class OperationActivity extends AppCompatActivity implements View.OnClickListener
{
    private Button mChargeBtn;
    /**
     * Read from the intent extra "command"; COMMAND_NONE shows a toast and calls finish() in
     * onCreate.
     */
    private int mCommand = POSHandler.COMMAND_NONE;
    /**
     * Passed to purchase or refund, with null replaced by an empty string.
     */
    private String mTransactionRef;
    /**
     * When non-empty, the keypad is hidden and the operation starts without a tap. Final error
     * statuses then also close the activity with a pos_status result.
     */
    private String mAmount;
    private KeyboardHandler mKeyboardHandler;
    private View mProgressLayout;
    private TextView mStatusText;
    private View mStatusLayout;
    private static final int LARGE_TEXT_LENGTH_LIMIT = 5;
    /**
     * Set by POSHandler's credentials callback and read when the transaction completes; while it
     * is null, no credentials dialog is shown.
     */
    private CredentialsListener mCredentialsListener;
    /**
     * Stored by onTransactionComplete and returned in the RESULT_OK intent once the
     * transaction-cleared callback fires.
     */
    private TransactionData mTransactionData;
    /**
     * Becomes true in setCompleteListener and is saved in the bundle, so a recreated activity
     * listens again rather than resending the operation.
     */
    private boolean mListening;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation);
        // The extras are read before init, because init branches on mCommand and mAmount.
        mCommand = getIntent().getIntExtra("command", POSHandler.COMMAND_NONE);
        mTransactionRef = getIntent().getStringExtra("tran_ref");
        mAmount = getIntent().getStringExtra("amount");
        if (mCommand == POSHandler.COMMAND_NONE)
        {
            Toast.makeText(this, "No command selected", Toast.LENGTH_SHORT).show();
            finish();
        }
        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        TextView amountText = (TextView) findViewById(R.id.sum_text);
        // The amount and status texts are stored under their view ids turned into strings, and
        // onRestoreInstanceState reads them back with the same keys.
        outState.putString(String.valueOf(amountText.getId()), amountText.getText().toString());
        outState.putString(String.valueOf(mStatusText.getId()), mStatusText.getText().toString());
        // The keypad's typed characters and counter are saved so the amount being entered survives
        // recreation.
        outState.putString("addedChars", mKeyboardHandler.getAddedChars());
        outState.putInt("charCounter", mKeyboardHandler.getCharCounter());
        // A visible spinner marks an operation still in flight, and on restore that brings back
        // the listeners.
        outState.putBoolean("progressVisible", mProgressLayout.getVisibility() == View.VISIBLE);
        outState.putBoolean("listening", mListening);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState)
    {
        TextView amountText = (TextView) findViewById(R.id.sum_text);
        // The amount goes back through the keyboard handler, not straight into the text view, so
        // the handler's own state matches what is shown.
        mKeyboardHandler.setAmount(savedState.getString(String.valueOf(amountText.getId())));

        mKeyboardHandler.setAddedChars(savedState.getString("addedChars"));
        mKeyboardHandler.setCharCounter(savedState.getInt("charCounter"));

        mStatusText.setText(savedState.getString(String.valueOf(mStatusText.getId())));
        // onRestoreInstanceState runs after onCreate, so the views and the keyboard handler
        // already exist here; the restored spinner shows an operation still pending, so the
        // listeners are registered again.
        if (savedState.getBoolean("progressVisible"))
        {
            mProgressLayout.setVisibility(View.VISIBLE);
            setCompleteListener();
        }
    }

    private void init(Bundle savedInstanceState)
    {
        mChargeBtn = (Button) findViewById(R.id.charge_btn);
        mStatusText = (TextView) findViewById(R.id.status_text);
        mProgressLayout = findViewById(R.id.progress_layout);
        mStatusLayout = findViewById(R.id.status_layout);

        // The keypad binds to the root view, and from then on it holds the amount the rest of the
        // activity reads.
        mKeyboardHandler = new KeyboardHandler(this, findViewById(R.id.root_view), LARGE_TEXT_LENGTH_LIMIT);
        ((TextView) findViewById(R.id.currency_text)).setText(POSHandler.getCurrency().getCurrencyName());
        // A purchase keeps the default button label, while a refund relabels both the button and
        // the title.
        if (mCommand == POSHandler.COMMAND_PURCHASE)
        {
            ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.purchase));
        }
        else if (mCommand == POSHandler.COMMAND_REFUND)
        {
            mChargeBtn.setText(getString(R.string.refund));
            ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.refund));
        }
        mChargeBtn.setOnClickListener(this);

        // An amount from the caller switches to status mode: the keypad and button are hidden, and
        // status descriptions go to the status text instead of toasts.
        if (mAmount != null && !mAmount.equalsIgnoreCase(""))
        {
            ((View) findViewById(R.id.keyboard_container)).setVisibility(View.GONE);
            mStatusLayout.setVisibility(View.VISIBLE);
            mChargeBtn.setVisibility(View.GONE);
            mKeyboardHandler.setAmount(mAmount);
            // The check runs on the value the handler holds after setAmount, so an intent amount
            // that ends up as "0.00" is rejected.
            if (!checkIfValidAmount())
            {
                Toast.makeText(this, R.string.enter_valid_amount, Toast.LENGTH_SHORT).show();
                finish();
            }
            // A recreated screen whose operation was already sent only listens for it again.
            if (savedInstanceState != null && savedInstanceState.getBoolean("listening"))
                setCompleteListener();
            else
                onChargeClicked();
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == mChargeBtn.getId())
            onChargeClicked();
    }

    private void onChargeClicked()
    {
        if (!checkIfValidAmount())
        {
            Toast.makeText(this, R.string.enter_valid_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        // This default is used only when no receipt dialog is shown; otherwise the dialog's OK
        // handler picks the receipt type.
        int receiptConfig = POSHandler.mDefaultReceiptConfig;
        // If POS has printer ask for receipts dialog
        if (POSHandler.getInstance().hasPrinter() && (POSHandler.mDefaultReceiptConfig == POSHandler.RECEIPT_NO_DEFAULT || POSHandler.mDefaultReceiptConfig == POSHandler.RECEIPT_E_RECEIPT))
        {
            // With a printer and a default of no-default or e-receipt, the operation is sent from
            // the dialog's OK button and not from here.
            showReceiptDialogIfPrinter();
            return;
        }
        else if (!POSHandler.getInstance().hasPrinter() && (POSHandler.mDefaultReceiptConfig != POSHandler.RECEIPT_E_RECEIPT))
        {
            // if POS doesn't have printer and default config is neither 4 nor 3 then ask for ereceipt
            if (POSHandler.mDefaultReceiptConfig != POSHandler.RECEIPT_DO_NOT_PRINT)
            {
                // Example: with no printer and a default other than e-receipt or do-not-print, the
                // e-receipt dialog decides. With no printer and RECEIPT_DO_NOT_PRINT or
                // RECEIPT_E_RECEIPT, the code falls through and sends with that default.
                askForEReceipt();
                return;
            }
        }
        // The listeners are registered before purchase or refund is called, so callbacks raised by
        // that call reach this activity.
        setCompleteListener();
        // The spinner appears only in keypad mode; in status mode the status text shows progress
        // instead.
        if (mStatusLayout.getVisibility() != View.VISIBLE)
            mProgressLayout.setVisibility(View.VISIBLE);
        if (mCommand == POSHandler.COMMAND_PURCHASE)
        {
            POSHandler.getInstance().purchase(mKeyboardHandler.getAmount(), mTransactionRef != null ? mTransactionRef : "", receiptConfig);
        }
        else if (mCommand == POSHandler.COMMAND_REFUND)
        {
            POSHandler.getInstance().refund(mKeyboardHandler.getAmount(), mTransactionRef != null ? mTransactionRef : "", receiptConfig);
        }
    }

    private boolean checkIfValidAmount()
    {
        // Only the exact string "0.00" counts as invalid, so this relies on KeyboardHandler
        // formatting amounts that way.
        if (mKeyboardHandler.getAmount().equalsIgnoreCase("0.00"))
            return false;
        return true;
    }

    private void showReceiptDialogIfPrinter()
    {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(getString(R.string.choose_receipt));
        LayoutInflater oLayInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View alertBody = oLayInflater.inflate(R.layout.receipt_dialog, null);
        alertBuilder.setView(alertBody);
        // Both buttons are created with no listener. The OK click handler is replaced after
        // show(), because getButton returns the button only once the dialog is shown, and from
        // then on only an explicit cancel() closes the dialog. Cancel closes it without sending
        // anything.
        alertBuilder.setPositiveButton(getString(R.string.ok).toUpperCase(), null);
        alertBuilder.setNegativeButton(getString(R.string.cancel).toUpperCase(), null);
        final AlertDialog alertDialog = alertBuilder.create();

        alertDialog.show();
        Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okBtn.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If no radio button is checked, the receipt type stays RECEIPT_DO_NOT_PRINT.
                int receiptType = POSHandler.RECEIPT_DO_NOT_PRINT;
                if (((RadioButton) alertBody.findViewById(R.id.receipt_print_automatically_radio)).isChecked())
                    receiptType = POSHandler.RECEIPT_PRINT_AUTOMATICALLY;
                else if (((RadioButton) alertBody.findViewById(R.id.receipt_after_confirmation_radio)).isChecked())
                    receiptType = POSHandler.RECEIPT_PRINT_AFTER_CONFIRMATION;
                else if (((RadioButton) alertBody.findViewById(R.id.receipt_only_merchant_copy_radio)).isChecked())
                    receiptType = POSHandler.RECEIPT_PRINT_ONLY_MERCHANT_COPY;
                // This is the same send sequence as onChargeClicked, using the chosen receipt type
                // instead of the default.
                setCompleteListener();
                if (mStatusLayout.getVisibility() != View.VISIBLE)
                    mProgressLayout.setVisibility(View.VISIBLE);
                if (mCommand == POSHandler.COMMAND_PURCHASE)
                {
                    POSHandler.getInstance().purchase(mKeyboardHandler.getAmount(), mTransactionRef != null ? mTransactionRef : "", receiptType);
                }
                else if (mCommand == POSHandler.COMMAND_REFUND)
                {
                    POSHandler.getInstance().refund(mKeyboardHandler.getAmount(), mTransactionRef != null ? mTransactionRef : "", receiptType);
                }
                // The dialog is closed by hand, because the replaced OK handler no longer
                // dismisses it on its own.
                alertDialog.cancel();
            }
        });
    }

    private void askForEReceipt()
    {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(getString(R.string.choose_receipt));
        LayoutInflater oLayInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View alertBody = oLayInflater.inflate(R.layout.e_receipt_dialog, null);
        alertBuilder.setView(alertBody);
        alertBuilder.setPositiveButton(getString(R.string.ok).toUpperCase(), null);
        alertBuilder.setNegativeButton(getString(R.string.cancel).toUpperCase(), null);
        final AlertDialog alertDialog = alertBuilder.create();

        alertDialog.show();
        Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okBtn.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This dialog has only two outcomes: e-receipt when its radio button is checked,
                // otherwise do-not-print.
                int receiptType = POSHandler.RECEIPT_DO_NOT_PRINT;
                if (((RadioButton) alertBody.findViewById(R.id.receipt_e_receipt)).isChecked())
                    receiptType = POSHandler.RECEIPT_E_RECEIPT;

                setCompleteListener();
                if (mStatusLayout.getVisibility() != View.VISIBLE)
                    mProgressLayout.setVisibility(View.VISIBLE);
                if (mCommand == POSHandler.COMMAND_PURCHASE)
                    POSHandler.getInstance().purchase(mKeyboardHandler.getAmount(), mTransactionRef != null ? mTransactionRef : "", receiptType);
                else if (mCommand == POSHandler.COMMAND_REFUND)
                    POSHandler.getInstance().refund(mKeyboardHandler.getAmount(), mTransactionRef != null ? mTransactionRef : "", receiptType);

                // The dialog is closed here because the overridden OK click does not dismiss it on
                // its own.
                alertDialog.cancel();
            }
        });
    }

    private void setCompleteListener()
    {
        mListening = true;
        // One toast is built per registration and reused, so each new description replaces the
        // text of the one shown.
        final Toast toast = Toast.makeText(OperationActivity.this, "", Toast.LENGTH_LONG);
        // Toast.getView can return null for standard toasts on newer Android releases, so
        // centering the text is only done when the view exists.
        TextView tv = toast.getView() != null ? (TextView) toast.getView().findViewById(android.R.id.message) : null;
        if (tv != null)
            tv.setGravity(Gravity.CENTER);
        // Each call replaces the info listener POSHandler holds; onDestroy puts back the default
        // one.
        POSHandler.getInstance().setPOSInfoListener(new POSInfoListener()
        {
            @Override
            public void onPOSInfoReceived(final int command, final int status, final String description)
            {
                // The callback can come from a non-UI thread, so view changes are posted to the UI
                // thread.
                OperationActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Final statuses of the current command end the operation
                        if (command == mCommand && (status == POSHandler.POS_STATUS_NO_CARD_FOUND || status == POSHandler.POS_STATUS_INTERNAL_ERROR || status == POSHandler.POS_STATUS_CARD_CHIP_ERROR
                                || status == POSHandler.POS_STATUS_TERMINAL_BUSY || status == POSHandler.POS_STATUS_USER_CANCEL || status == POSHandler.POS_STATUS_ACTIVATION_REQUIRED
                                || status == POSHandler.POS_STATUS_MANDATORY_UPDATE || status == POSHandler.POS_STATUS_UNSUPPORTED_SDK_VERSION || status == POSHandler.POS_STATUS_MAX_PIN_COUNT_EXCEEDED))
                        {
                            // The spinner is always hidden on these statuses. Only status mode
                            // also ends the activity with RESULT_CANCELED, while keypad mode stays
                            // open for another try.
                            mProgressLayout.setVisibility(View.GONE);
                            if (mAmount != null && !mAmount.equalsIgnoreCase(""))
                                finishTransaction(status);
                        }
                        else if (command == POSHandler.COMMAND_NONE && status == POSHandler.POS_STATUS_TERMINAL_BUSY)
                        {
                            // A busy terminal reported with no command only hides the spinner and
                            // does not finish the activity.
                            mProgressLayout.setVisibility(View.GONE);
                        }
                        // An empty description shows nothing, even after the spinner has been
                        // hidden above.
                        if (description.equalsIgnoreCase(""))
                            return;
                        // In status mode the text stays on screen; in keypad mode it appears
                        // briefly as a toast.
                        if (mStatusLayout.getVisibility() == View.VISIBLE)
                        {
                            mStatusText.setText(description);
                        }
                        else
                        {
                            toast.setText(description);
                            toast.show();
                        }
                    }
                });
            }

            @Override
            public void onTransactionComplete(final TransactionData transactionData)
            {
                // The data is stored on the callback thread before posting to the UI thread, so
                // the transaction-cleared callback can return it.
                mTransactionData = transactionData;
                OperationActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The prompt appears only if POSHandler asked for credentials earlier. The
                        // entered value, or an empty string for no receipt, is passed on to
                        // POSHandler's listener.
                        if (mCredentialsListener != null)
                        {
                            askForCreds(new CredentialsListener()
                            {
                                @Override
                                public void onCredentialsSet(String cred)
                                {
                                    mCredentialsListener.onCredentialsSet(cred);
                                }
                            });
                        }
                    }
                });
            }
        });

        POSHandler.getInstance().setPOSCredentialsListener(new POSCredentialsListener()
        {
            @Override
            public void askForCredentials(CredentialsListener listener)
            {
                // The listener is only stored here, and the dialog waits until the transaction
                // completes.
                mCredentialsListener = listener;
            }
        });

        POSHandler.getInstance().setTransactionClearedListener(new PosTransactionClearedListener()
        {
            @Override
            public void onComplete(int transactionResult)
            {
                // The transactionResult argument is not used; the result carries the data stored
                // in onTransactionComplete.
                finishTransaction(mTransactionData);
            }
        });
    }

    private void finishTransaction(TransactionData transactionData)
    {
        // The success exit: the keypad is reset, and RESULT_OK carries the data under the extra
        // "transaction_data".
        mProgressLayout.setVisibility(View.GONE);
        mKeyboardHandler.reset();
        Intent intent = new Intent();
        intent.putExtra("transaction_data", transactionData);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void finishTransaction(int status)
    {
        // The failure exit: RESULT_CANCELED carries the final status under the extra "pos_status".
        // Java picks between the two overloads by argument type.
        mProgressLayout.setVisibility(View.GONE);
        mKeyboardHandler.reset();
        Intent intent = new Intent();
        intent.putExtra("pos_status", status);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private void askForCreds(final CredentialsListener listener)
    {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user has to press either send or no receipt.
        builder.setCancelable(false);
        builder.setTitle(R.string.enter_credentials);

        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout oLayout = new LinearLayout(this);
        oLayout.setOrientation(LinearLayout.VERTICAL);
        oLayout.setLayoutParams(LLParams);

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(R.string.credentials);
        input.setHintTextColor(getResources().getColor(R.color.shadow_grey));
        oLayout.addView(input);

        builder.setView(oLayout);
        builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String cred = input.getText().toString();
                // Invalid input shows a toast and opens a fresh dialog with the same listener,
                // repeating until the input is valid or the user picks no receipt.
                if (Utils.isCredentialsValid(cred))
                    listener.onCredentialsSet(cred);
                else
                {
                    Toast.makeText(OperationActivity.this, getString(R.string.enter_valid_credentials), Toast.LENGTH_SHORT).show();
                    askForCreds(listener);
                }
            }
        });
        builder.setNegativeButton(R.string.no_receipt, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                // Choosing no receipt passes an empty string as the credentials.
                listener.onCredentialsSet("");
            }
        });
        builder.show();
    }


    private void showTransactionDataAlert(TransactionData transactionData)
    {
        // The message is a multi-line summary with one labelled line per TransactionData field.
        String message = "Auth code: " + transactionData.getAuthCode() + "\n";
        message += "Approval: " + transactionData.getApproval() + "\n";
        message += "Transaction Local Date: " + transactionData.getTransactionDateLocal() + "\n";
        message += "RRN: " + transactionData.getRRN() + "\n";
        message += "Amount: " + transactionData.getAmount() + "\n";
        message += "Currency: " + transactionData.getCurrencyIsoCode() + "\n";
        message += "Terminal ID: " + transactionData.getTerminalID() + "\n";
        message += "Merchant ID: " + transactionData.getMerchantID() + "\n";
        message += "Merchant Name: " + transactionData.getMerchantName() + "\n";
        message += "Merchant Address Line 1: " + transactionData.getMerchantAddressLine1() + "\n";
        message += "Merchant Address Line 2: " + transactionData.getMerchantAddressLine2() + "\n";
        message += "PAN Masked: " + transactionData.getPANMasked() + "\n";
        message += "Emboss Name: " + transactionData.getEmbossName() + "\n";
        message += "AID: " + transactionData.getAID() + "\n";
        message += "AID Name: " + transactionData.getAIDName() + "\n";
        message += "STAN: " + transactionData.getStan() + "\n";
        message += "Is Signature Required: " + transactionData.isSignatureRequired();

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Transaction data");
        alertBuilder.setPositiveButton(getString(R.string.ok).toUpperCase(), null);
        alertBuilder.setMessage(message);
        // The builder is set up on the caller's thread, but the dialog is created and shown on the
        // UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Restores the default info listener of POSHandler, replacing the one set by this activity.
     */
    @Override
    public void onDestroy()
    {
        POSHandler.getInstance().setDefaultInfoListener();
        super.onDestroy();
    }
}
