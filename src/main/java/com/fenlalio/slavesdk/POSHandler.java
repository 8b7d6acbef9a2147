package com.fenlalio.slavesdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings({"unused","WeakerAccess","SameParameterValue"})
public class POSHandler {

    // These codes are passed to listeners as commandStatus. Keep the values stable, since callers
    // compare against them.
    public static final int   POS_STATUS_PENDING_USER_INTERACTION = 1;
    public static final int   POS_STATUS_USER_CANCEL = 2;
    public static final int   POS_STATUS_INTERNAL_ERROR = 3;
    public static final int   POS_STATUS_TERMINAL_BUSY = 4;
    public static final int   POS_STATUS_UNSUPPORTED_SDK_VERSION = 5;
    public static final int   POS_STATUS_NO_UPDATE_FOUND = 6;
    public static final int   POS_STATUS_MANDATORY_UPDATE = 7;
    public static final int   POS_STATUS_OPTIONAL_UPDATE = 8;
    public static final int   POS_STATUS_POS_UPDATING = 9;
    public static final int   POS_STATUS_ACTIVATION_REQUIRED = 10;
    public static final int   POS_STATUS_PROCESSING = 11;
    public static final int   POS_STATUS_DEACTIVATION_NOT_COMPLETED = 12;
    public static final int   POS_STATUS_ACTIVATION_NOT_REQUIRED = 13;
    public static final int   POS_STATUS_ACTIVATION_NOT_COMPLETED = 14;
    public static final int   POS_STATUS_WRONG_ACTIVATION_CODE = 15;
    public static final int   POS_STATUS_WRONG_DEACTIVATION_CODE = 16;
    public static final int   POS_STATUS_WAIT_ACTIVATION_CODE = 17;
    public static final int   POS_STATUS_WAIT_DEACTIVATION_CODE = 18;
    public static final int   POS_STATUS_UPDATE_NOT_COMPLETED = 19;
    public static final int   POS_STATUS_TRANSACTION_NOT_FOUND = 20;
    public static final int   POS_STATUS_NO_PRINTER_AVAILABLE = 21;
    public static final int   POS_STATUS_NO_PAPER = 22;
    public static final int   POS_STATUS_WRONG_AMOUNT = 23;
    public static final int   POS_STATUS_NO_CARD_FOUND = 24;
    public static final int   POS_STATUS_NOT_SUPPORTED_CARD = 25;
    public static final int   POS_STATUS_CARD_CHIP_ERROR = 26;
    public static final int   POS_STATUS_INVALID_PIN = 27;
    public static final int   POS_STATUS_MAX_PIN_COUNT_EXCEEDED = 28;
    public static final int   POS_STATUS_PIN_CHECK_ONLINE = 29;

    // 30 and 36 are not assigned here.
    public static final int   POS_STATUS_SUCCESS_ACTIVATION = 31;
    public static final int   POS_STATUS_SUCCESS_DEACTIVATION = 32;
    public static final int   POS_STATUS_SUCCESS_UPDATE = 33;
    public static final int   POS_STATUS_SUCCESS_PURCHASE = 34;
    public static final int   POS_STATUS_SUCCESS_REFUND = 35;
    public static final int   POS_STATUS_SUCCESS_REPRINT_RECEIPT = 37;
    public static final int   POS_STATUS_DOWNLOADING_CERTIFICATES_IN_PROGRESS = 38;
    public static final int   POS_STATUS_DOWNLOADING_CERTIFICATES_COMPLETED   = 39;
    public static final int   POS_STATUS_INCORRECT_PRINT_DATA = 40;
    public static final int   POS_STATUS_INCORRECT_LOGO_INDEX = 41;

    public static final int   POS_STATUS_SUCCESS_PRINT_RECEIPT = 42;

    // Success shares the value 0 with COMMAND_NONE. The two belong to separate parameters and must
    // not be compared with each other.
    public static final int   POS_STATUS_SUCCESS = 0;

    // Command ids are reported to listeners alongside the status; 3 is not assigned here.
    public static final int COMMAND_NONE = 0;
    public static final int COMMAND_PURCHASE = 1;
    public static final int COMMAND_REFUND = 2;
    public static final int COMMAND_ACTIVATE = 4;
    public static final int COMMAND_DEACTIVATE = 5;
    public static final int COMMAND_UPDATE = 6;
    public static final int COMMAND_REPRINT_RECEIPT = 7;
    public static final int COMMAND_PRINT_RECEIPT = 8;

    public static final String SDK_VERSION = "1.8";

    private static Language mLanguage = Language.ENGLISH;
    private static Currency mCurrency = Currency.EUR;
    private static ConnectionType mConnectionType = ConnectionType.BLUETOOTH;

    public static final String INTENT_EXTRA_POS_STATUS    = "pos_status";
    public static final String INTENT_EXTRA_TRANSACTION_DATA = "transaction_data";
    static final String INTENT_EXTRA_AMOUNT = "amount";
    static final String INTENT_EXTRA_COMMAND = "command";
    static final String INTENT_EXTRA_TRANSACTION_REFERENCE = "tran_ref";

    // Starts as RECEIPT_NO_DEFAULT (-1), outside the 0 to 4 range of the public receipt options.
    static int mDefaultReceiptConfig = -1;
    static final int RECEIPT_NO_DEFAULT = -1;
    public static final int RECEIPT_PRINT_AUTOMATICALLY = 0;
    public static final int RECEIPT_PRINT_AFTER_CONFIRMATION = 1;
    public static final int RECEIPT_PRINT_ONLY_MERCHANT_COPY = 2;
    public static final int RECEIPT_DO_NOT_PRINT = 3;
    public static final int RECEIPT_E_RECEIPT = 4;

    public static void setCurrency(Currency currency){
        mCurrency = currency;
    }

    static Currency getCurrency(){
        return mCurrency;
    }

    public static void setLanguage(Language language){
        mLanguage = language;
    }

    static Language getLanguage(){
        return mLanguage;
    }

    // The value is stored as given and not checked against the RECEIPT_ constants.
    public static void setDefaultReceiptConfig(int config){
        mDefaultReceiptConfig = config;
    }

    public static void clearDefaultReceiptConfig(){
        mDefaultReceiptConfig = RECEIPT_NO_DEFAULT;
    }

    // Held in a static field for the life of the process, so an application context is expected
    // here rather than an activity.
    private static Context mContext;

    private POSReadyListener mPOSReadyListener;
    private POSInfoListener mPOSInfoListener;
    private PosTransactionClearedListener mPOSTranClearedListener;
    private POSCredentialsListener mPOSCredentialsListener;

    private static POSHandler instance;

    public static void setApplicationContext(Context context){
        mContext = context;
    }

    static Context getContext(){
        return mContext;
    }

    public static void setConnectionType(ConnectionType connectionType){
        mConnectionType = connectionType;
    }

    public static ConnectionType getConnectionType(){
        return mConnectionType;
    }

    public void setConnectionListener(ConnectionListener connectionListener){
        // Routing follows the connection type at the moment of the call. Set the connection type
        // first, because switching it afterwards leaves the listener registered on the other
        // transport.
        if(mConnectionType.equals(ConnectionType.BLUETOOTH)){
            ListenMPOSConnection.getInstance().setConnectionListener(connectionListener);
        }else{
            UsbHandlers.getHandler().setConnectionListener(connectionListener);
        }
    }

    public void setPOSReadyListener(POSReadyListener mPOSReadyListener) {
        this.mPOSReadyListener = mPOSReadyListener;
    }

    public void setTransactionClearedListener(PosTransactionClearedListener mPOSTranClearedListener) {
        this.mPOSTranClearedListener = mPOSTranClearedListener;
    }

    public void setPOSInfoListener(POSInfoListener infoListener) {
        this.mPOSInfoListener = infoListener;
    }

    public void setPOSCredentialsListener(POSCredentialsListener credentialsListener) {
        this.mPOSCredentialsListener = credentialsListener;
    }

    public static synchronized POSHandler getInstance(){
        if(instance == null){
            instance = new POSHandler();
        }
        return instance;
    }

    // Defaults are installed only when the instance is first built, and the instance is then
    // cached for good. setApplicationContext must therefore run before the first getInstance call,
    // or the default info, credentials and cleared listeners are never set.
    private POSHandler(){
        setDefaultInfoListener();
    }

    void setDefaultInfoListener(){
        if(POSHandler.getContext() == null){
            Log.e("MYPOS SDK", "APPLICATION CONTEXT IS NULL");
            return;
        }
        // One Toast is created here and reused for every message. Each new description replaces
        // the text of the one on screen, so messages do not queue up.
        final Toast toast = Toast.makeText(POSHandler.getContext(),"", Toast.LENGTH_LONG);
        // A text toast has no view in an app targeting API 30 or later.
        TextView v = toast.getView() != null ? toast.getView().findViewById(android.R.id.message) : null;
        if (v != null) v.setGravity(Gravity.CENTER);
        setPOSInfoListener(new POSInfoListener() {
            @Override
            public void onPOSInfoReceived(int command, int commandStatus, final String description) {
                try {
                    // Info callbacks may arrive off the main thread, so showing the toast is
                    // posted to the main looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Empty descriptions are dropped, so status codes that carry no
                                // text show nothing.
                                if(!description.equalsIgnoreCase("")){
                                    toast.setText(description);
                                    toast.show();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTransactionComplete(TransactionData transactionData) {

            }
        });
        setPOSCredentialsListener(new POSCredentialsListener() {
            @Override
            public void askForCredentials(CredentialsListener credentialsListener) {
                // The default answer is an empty credential, given at once without asking the
                // user.
                if(credentialsListener != null){
                    credentialsListener.onCredentialsSet("");
                }
            }
        });
        setTransactionClearedListener(new PosTransactionClearedListener() {
            @Override
            public void onComplete(int transactionResult) {

            }
        });
    }

    /**
     *
     * @return {@code True} if the POS is connected to the application.
     * @return {@code False} if the POS is not connected to the application.
     */
    public boolean isConnected(){
        if(mConnectionType.equals(ConnectionType.BLUETOOTH)){
            return ListenMPOSConnection.getInstance().isConnected();
        }else{
            return UsbHandlers.getHandler().isConnected();
        }
    }

    /**
     *
     * @return BluetoothDevice or null if no device is selected or usb connection is used
     */
    public BluetoothDevice getConnectedDevice(){
        if(mConnectionType.equals(ConnectionType.BLUETOOTH)){
            return ListenMPOSConnection.getInstance().getConnectedDevice();
        }else{
            // A USB connection has no BluetoothDevice, so this is always null when the connection
            // type is not Bluetooth.
            return null;
        }
    }

    public void resetBluetoothConnection(){
        // Does nothing for USB connections.
        if(mConnectionType.equals(ConnectionType.BLUETOOTH)){
            ListenMPOSConnection.getInstance().resetData();
        }
    }

    /**
     *
     * @return whether the connected POS has a printer.
     */
    public boolean hasPrinter(){
        if(mConnectionType.equals(ConnectionType.BLUETOOTH)){
            // For Bluetooth the printer flag is read straight from the connection's field rather
            // than through a getter.
            return ListenMPOSConnection.getInstance().mHasPrinter;
        }else{
            return UsbHandlers.getHandler().getHasPrinter();
        }
    }

    /**
     * That's the main activity that the user shall use to start a payment transaction.
     * @param activity - the activity that shall receive the result from the payment activity
     * @param requestCode - the requestCode that shall be provided to the onActivityResult of the activity
     * @param amount - the amount for payment - if it's empty or amount is OK only the reference field and the payment button will be active
     * @param reference - the transaction reference - if it's empty it shall be created automatically
     */
    public void openPaymentActivity(Activity activity, int requestCode, String amount, String reference){
        Intent showDialogIntent = new Intent(activity, OperationActivity.class);
        showDialogIntent.putExtra(INTENT_EXTRA_COMMAND, COMMAND_PURCHASE);
        // When the amount cannot be formatted, no amount extra is added and the activity opens
        // without a preset amount.
        if(!Utils.formatAmount(amount).equalsIgnoreCase("")) {
            showDialogIntent.putExtra(INTENT_EXTRA_AMOUNT, Utils.formatAmount(amount));
        }
        // A null or empty reference adds no extra, which leaves the reference to be created in the
        // activity.
        if(reference != null && !reference.equalsIgnoreCase("")) {
            showDialogIntent.putExtra(INTENT_EXTRA_TRANSACTION_REFERENCE, reference);
        }
        activity.startActivityForResult(showDialogIntent, requestCode);
    }

    /**
     * That's the main activity that the user shall use to start a refund transaction.
     * @param activity - the activity that shall receive the result from the payment activity
     * @param requestCode - the requestCode that shall be provided to the onActivityResult of the activity
     * @param amount - the amount for payment - if it's empty or amount is OK only the reference field and the payment button will be active
     * @param reference - the transaction reference - if it's empty it shall be created automatically
     */
    public void openRefundActivity(Activity activity, int requestCode, String amount, String reference){
        Intent showDialogIntent = new Intent(activity, OperationActivity.class);
        showDialogIntent.putExtra(INTENT_EXTRA_COMMAND, COMMAND_REFUND);
        // Same rules as openPaymentActivity; only the command extra differs.
        if(!Utils.formatAmount(amount).equalsIgnoreCase("")) {
            showDialogIntent.putExtra(INTENT_EXTRA_AMOUNT, Utils.formatAmount(amount));
        }
        if(reference != null && !reference.equalsIgnoreCase("")) {
            showDialogIntent.putExtra(INTENT_EXTRA_TRANSACTION_REFERENCE, reference);
        }
        activity.startActivityForResult(showDialogIntent, requestCode);
    }

    /**
     * Sends a purchase transaction to the POS.
     * @param amount - the amount of the payment transaction
     * @param transactionReference - the transaction reference
     * @param receiptConfiguration - the type of printing after the payment is complete
     *                             POSHandler.RECEIPT_PRINT_AUTOMATICALLY - to print merchant and customer copy without asking the customer
     *                             POSHandler.RECEIPT_PRINT_AFTER_CONFIRMATION - to print merchant and customer copy after asking the customer
     *                             POSHandler.RECEIPT_PRINT_ONLY_MERCHANT_COPY - to print only the merchant copy
     *                             POSHandler.RECEIPT_DO_NOT_PRINT - to print terminal copy without asking the customer
     */
    public void purchase(String amount, String transactionReference, int receiptConfiguration){
        if(!isNewCommandPossible()){
            return;
        }
        String formattedAmount = Utils.formatAmount(amount);
        // An empty result from formatAmount means the input could not be used as an amount. The
        // caller gets WRONG_AMOUNT and no command is sent.
        if(formattedAmount.equalsIgnoreCase("")){
            if(mPOSInfoListener != null){
                // The message is read from the stored context, so this path also needs
                // setApplicationContext to have been called.
                mPOSInfoListener.onPOSInfoReceived(COMMAND_PURCHASE, POS_STATUS_WRONG_AMOUNT, getContext().getString(R.string.invalid_amount_format));
            }
            return;
        }
        // Amounts above 1000000 are refused before any command is built. For example, "1000000"
        // passes and "1000000.01" is rejected with WRONG_AMOUNT.
        if(Double.parseDouble(formattedAmount) > 1000000){
            if(mPOSInfoListener != null){
                mPOSInfoListener.onPOSInfoReceived(COMMAND_PURCHASE, POS_STATUS_WRONG_AMOUNT, getContext().getString(R.string.maximum_amount));
            }
            return;
        }
        // The command always receives a non-null reference; null is sent as an empty string.
        if(transactionReference == null){
            transactionReference = "";
        }
        // Currency is read when the command is sent, so a setCurrency call made after this point
        // does not change it.
        CommandPurchase commandPurchase = new CommandPurchase(formattedAmount,  getCurrency().getCurrencyIso(), transactionReference, receiptConfiguration);
        commandPurchase.setPosResponseListener(mPOSResponseListener);
        commandPurchase.sendCommand();
    }

    /**
     * Sends a refund transaction to the POS.
     * @param amount - the amount of the refund transaction
     * @param transactionReference - the refunded transaction reference
     * @param receiptConfiguration - the type of printing after the payment is complete
     *                             POSHandler.RECEIPT_PRINT_AUTOMATICALLY - to print merchant and customer copy without asking the customer
     *                             POSHandler.RECEIPT_PRINT_AFTER_CONFIRMATION - to print merchant and customer copy after asking the customer
     *                             POSHandler.RECEIPT_PRINT_ONLY_MERCHANT_COPY - to print only the merchant copy
     *                             POSHandler.RECEIPT_DO_NOT_PRINT - to print terminal copy without asking the customer
     */
    public void refund(String amount, String transactionReference, int receiptConfiguration){
        if(!isNewCommandPossible()){
            return;
        }
        String formattedAmount = Utils.formatAmount(amount);
        if(formattedAmount.equalsIgnoreCase("")){
            if(mPOSInfoListener != null){
                mPOSInfoListener.onPOSInfoReceived(COMMAND_REFUND, POS_STATUS_WRONG_AMOUNT, getContext().getString(R.string.invalid_amount_format));
            }
            return;
        }
        if(Double.parseDouble(formattedAmount) > 1000000){
            if(mPOSInfoListener != null){
                mPOSInfoListener.onPOSInfoReceived(COMMAND_REFUND, POS_STATUS_WRONG_AMOUNT, getContext().getString(R.string.maximum_amount));
            }
            return;
        }
        if(transactionReference == null){
            transactionReference = "";
        }
        CommandRefund commandRefund = new CommandRefund(formattedAmount,  getCurrency().getCurrencyIso(), transactionReference, receiptConfiguration);
        commandRefund.setPosResponseListener(mPOSResponseListener);
        commandRefund.sendCommand();
    }

    /**
     * Deactivation process cancels the pairing with the mobile terminal.
     */
    public void deactivate(){
        if(!isNewCommandPossible()){
            return;
        }
        CommandDeactivate commandDeactivate = new CommandDeactivate();
        commandDeactivate.setPosResponseListener(mPOSResponseListener);
        commandDeactivate.sendCommand();
    }

    /**
     * Activation process creates pairing between POS and mobile terminal.
     * The POS MUST be in Activation mode via the POS terminal interface.
     * (In default mode POS is not in activation mode.)
     */
    public void activate(){
        if(!isNewCommandPossible()){
            return;
        }
        CommandActivate commandActivate = new CommandActivate();
        commandActivate.setPosResponseListener(mPOSResponseListener);
        commandActivate.sendCommand();
    }

    /**
     * Sends a manual update command to the POS.
     */
    public void update(){
        if(!isNewCommandPossible()){
            return;
        }
        CommandUpdate commandUpdate = new CommandUpdate();
        commandUpdate.setPosResponseListener(mPOSResponseListener);
        commandUpdate.sendCommand();
    }

    /**
     * This command is used to execute 'Reprint last receipt' command from the POS.
     * You can use this command to reprint the last receipt from the POS.
     */
    public void reprintReceipt(){
        if(!isNewCommandPossible()){
            return;
        }
        CommandReprintReceipt commandReprintReceipt = new CommandReprintReceipt();
        commandReprintReceipt.setPosResponseListener(mPOSResponseListener);
        commandReprintReceipt.sendCommand();
    }

    /**
     * This command is used to execute 'Print receipt' command from the POS.
     * The POS prints the given receipt data.
     */
    public void printReceipt(ReceiptData receiptData){
        if(!isNewCommandPossible()){
            return;
        }
        CommandPrintReceipt commandPrintReceipt = new CommandPrintReceipt(receiptData);
        commandPrintReceipt.setPosResponseListener(mPOSResponseListener);
        commandPrintReceipt.sendCommand();
    }

    /**
     *
     * @return {@code true} if command is in progress.
     * @return {@code false} if no command is in progress.
     */
    public boolean isTerminalBusy(){
        // Reads the same flag that isNewCommandPossible checks, so a true result means the next
        // command call will be refused.
        return Utils.mTransactionInProgress;
    }

    private boolean isNewCommandPossible(){
        // Every command entry point goes through this gate, so only one command is in flight at a
        // time. A refused call sends TERMINAL_BUSY with COMMAND_NONE, not the command that was
        // attempted, and nothing is sent to the POS.
        if(Utils.mTransactionInProgress){
            if(mPOSInfoListener != null){
                mPOSInfoListener.onPOSInfoReceived(COMMAND_NONE, POSHandler.POS_STATUS_TERMINAL_BUSY, "Last transaction not completed yet.");
            }
            return false;
        }
        return true;
    }

    // Each command forwards through this instance's listener fields, which are read when a
    // response arrives. A listener replaced while a command is in flight receives the remaining
    // callbacks.
    private BaseCommand.PosResponseListener mPOSResponseListener = new BaseCommand.PosResponseListener() {
        @Override
        public void onResponse(int command, int stage, int status) {
            onPosResponse(command, stage, status);
        }

        @Override
        public void onTransactionComplete(TransactionData transactionData) {
            onPOSTransactionComplete(transactionData);
        }

        @Override
        public void askForCredentials(CredentialsListener credentialsListener) {
            askForPOSCredentials(credentialsListener);
        }
    };

    private void onPosResponse(int command, int stage, int status){
        // The raw command, stage and status are mapped to a listener status and text. The listener
        // never sees the raw stage.
        StatusMessageModel statusMessageModel = POSInfoMessages.getMessage(command, stage, status);
        if (mPOSInfoListener != null) {
            mPOSInfoListener.onPOSInfoReceived(command, statusMessageModel.getInfoStatus(), statusMessageModel.getInfoMessage());
        }
    }

    private void onPOSTransactionComplete(TransactionData transactionData){
        if (mPOSInfoListener != null) {
            mPOSInfoListener.onTransactionComplete(transactionData);
        }
    }

    private void askForPOSCredentials(CredentialsListener credentialsListener){
        if (mPOSCredentialsListener != null) {
            mPOSCredentialsListener.askForCredentials(credentialsListener);
        }
    }

    void onCertificatesDownloading(){
        if (mPOSInfoListener != null) {
            mPOSInfoListener.onPOSInfoReceived(COMMAND_NONE, POSHandler.POS_STATUS_DOWNLOADING_CERTIFICATES_IN_PROGRESS, "Downloading certificates from the terminal in progress.");
        }
    }

    void onCertificatesDownloaded(){
        if (mPOSInfoListener != null) {
            mPOSInfoListener.onPOSInfoReceived(COMMAND_NONE, POSHandler.POS_STATUS_DOWNLOADING_CERTIFICATES_COMPLETED, "Downloading certificates from the terminal completed.");
        }
    }

    void onPOSReady() {
        if (mPOSReadyListener == null) return;
        try {
            // The listener runs on the main thread. An exception it throws is only logged and does
            // not reach the code that reported the POS as ready.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPOSReadyListener.onPOSReady();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    void onTranCleared(final int status) {
        if (mPOSTranClearedListener == null) return;
        try {
            // Same main-thread delivery as onPOSReady. The status is captured as final so the
            // posted runnable can use it.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPOSTranClearedListener.onComplete(status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void connectDevice(Context context){
        if(mConnectionType.equals(ConnectionType.BLUETOOTH)){
            // For Bluetooth the user chooses the device in a dialog, so the given context must be
            // able to show one.
            BluetoothDevicesDialog devicesDialog = new BluetoothDevicesDialog(context);
            devicesDialog.show();
        }else{
            // USB state is reset before every connect, so each attempt starts with a fresh handler
            // rather than reusing the previous one.
            UsbHandlers.reset();
            UsbHandlers.getHandler().connect();
        }
    }
}
