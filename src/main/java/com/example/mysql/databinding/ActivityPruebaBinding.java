/*
 * Binds the activity_prueba layout, a ConstraintLayout root with eight buttons, five text views, a
 * ProgressBar and a RelativeLayout among its descendants, to public final fields. The inflate
 * overloads create the view tree and hand it to bind. bind resolves all fifteen children in a
 * fixed order and builds the object only when every one is present; otherwise it throws an
 * exception that names the first absent ID. Callers can also call bind directly on a view tree
 * they inflated themselves, as long as its root is a ConstraintLayout.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;

public final class ActivityPruebaBinding implements ViewBinding {

    /**
     * Returned by getRoot. This root is what callers attach to a parent or set as content view,
     * and every other field is one of its descendants.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /** ID "activate_btn". */
    @NonNull
    public final Button activateBtn;
    /** ID "connect_btn". */
    @NonNull
    public final Button connectBtn;
    /** ID "deactivate_btn". */
    @NonNull
    public final Button deactivateBtn;
    /** ID "print_receipt_btn". */
    @NonNull
    public final Button printReceiptBtn;
    /** ID "progress_bar". */
    @NonNull
    public final ProgressBar progressBar;
    /** ID "progress_layout". */
    @NonNull
    public final RelativeLayout progressLayout;
    /** ID "progress_text". */
    @NonNull
    public final TextView progressText;
    /** ID "purchase_btn". */
    @NonNull
    public final Button purchaseBtn;
    /** ID "refund_btn". */
    @NonNull
    public final Button refundBtn;
    /** ID "reprint_receipt_btn". */
    @NonNull
    public final Button reprintReceiptBtn;
    /** ID "status". */
    @NonNull
    public final TextView status;
    /** ID "terminal_connection_type". */
    @NonNull
    public final TextView terminalConnectionType;
    /** ID "title". */
    @NonNull
    public final TextView title;
    /** ID "update_btn". */
    @NonNull
    public final Button updateBtn;
    /** ID "version". */
    @NonNull
    public final TextView version;

    /**
     * Private, so the only way to get an instance is through bind. The fifteen view arguments are
     * positional and several share a type, so reordering them at the call site would silently swap
     * fields without any error.
     */
    private ActivityPruebaBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Button activateBtn,
            @NonNull Button connectBtn,
            @NonNull Button deactivateBtn,
            @NonNull Button printReceiptBtn,
            @NonNull ProgressBar progressBar,
            @NonNull RelativeLayout progressLayout,
            @NonNull TextView progressText,
            @NonNull Button purchaseBtn,
            @NonNull Button refundBtn,
            @NonNull Button reprintReceiptBtn,
            @NonNull TextView status,
            @NonNull TextView terminalConnectionType,
            @NonNull TextView title,
            @NonNull Button updateBtn,
            @NonNull TextView version) {
        this.rootView               = rootView;
        this.activateBtn            = activateBtn;
        this.connectBtn             = connectBtn;
        this.deactivateBtn          = deactivateBtn;
        this.printReceiptBtn        = printReceiptBtn;
        this.progressBar            = progressBar;
        this.progressLayout         = progressLayout;
        this.progressText           = progressText;
        this.purchaseBtn            = purchaseBtn;
        this.refundBtn              = refundBtn;
        this.reprintReceiptBtn      = reprintReceiptBtn;
        this.status                 = status;
        this.terminalConnectionType = terminalConnectionType;
        this.title                  = title;
        this.updateBtn              = updateBtn;
        this.version                = version;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent: the inflated root gets no parent layout params and is not
     * attached anywhere.
     */
    @NonNull
    public static ActivityPruebaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPruebaBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater always receives false here, so it only uses parent to compute layout
        // params. When attachToParent is true, the next line attaches the view and needs parent to
        // be non-null.
        View root = inflater.inflate(R.layout.activity_prueba, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityPruebaBinding bind(@NonNull View rootView) {
        // id holds the ID being searched. Each lookup that returns null skips the rest of the
        // nesting and leaves id at that ID for the exception. For instance, if the first four
        // buttons exist but progress_bar does not, the message names progress_bar and the lookups
        // from progress_layout onward are never made.
        int id = R.id.activate_btn;
        // findChildViewById checks the root's descendants but not the root itself, and returns
        // null when none of them carries the ID.
        Button activateBtn = ViewBindings.findChildViewById(rootView, id);
        if (activateBtn != null) {
            id = R.id.connect_btn;
            Button connectBtn = ViewBindings.findChildViewById(rootView, id);
            if (connectBtn != null) {
                id = R.id.deactivate_btn;
                Button deactivateBtn = ViewBindings.findChildViewById(rootView, id);
                if (deactivateBtn != null) {
                    id = R.id.print_receipt_btn;
                    Button printReceiptBtn = ViewBindings.findChildViewById(rootView, id);
                    if (printReceiptBtn != null) {
                        id = R.id.progress_bar;
                        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                        if (progressBar != null) {
                            // The RelativeLayout, ProgressBar and progress TextView are each found
                            // independently by ID. Nothing here checks how they are nested inside
                            // one another in the layout.
                            id = R.id.progress_layout;
                            RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
                            if (progressLayout != null) {
                                id = R.id.progress_text;
                                TextView progressText = ViewBindings.findChildViewById(rootView, id);
                                if (progressText != null) {
                                    id = R.id.purchase_btn;
                                    Button purchaseBtn = ViewBindings.findChildViewById(rootView, id);
                                    if (purchaseBtn != null) {
                                        id = R.id.refund_btn;
                                        Button refundBtn = ViewBindings.findChildViewById(rootView, id);
                                        if (refundBtn != null) {
                                            id = R.id.reprint_receipt_btn;
                                            Button reprintReceiptBtn = ViewBindings.findChildViewById(rootView, id);
                                            if (reprintReceiptBtn != null) {
                                                id = R.id.status;
                                                TextView status = ViewBindings.findChildViewById(rootView, id);
                                                if (status != null) {
                                                    id = R.id.terminal_connection_type;
                                                    TextView terminalConnectionType = ViewBindings.findChildViewById(rootView, id);
                                                    if (terminalConnectionType != null) {
                                                        id = R.id.title;
                                                        TextView title = ViewBindings.findChildViewById(rootView, id);
                                                        if (title != null) {
                                                            id = R.id.update_btn;
                                                            Button updateBtn = ViewBindings.findChildViewById(rootView, id);
                                                            if (updateBtn != null) {
                                                                // The last lookup, so an absent version view is
                                                                // reported only when every earlier ID was found.
                                                                id = R.id.version;
                                                                TextView version = ViewBindings.findChildViewById(rootView, id);
                                                                if (version != null) {
                                                                    // Reached only once all fifteen lookups have
                                                                    // returned non-null, so every field of the new
                                                                    // instance is set. The root cast throws
                                                                    // ClassCastException if the layout's root is not a
                                                                    // ConstraintLayout.
                                                                    return new ActivityPruebaBinding(
                                                                            (ConstraintLayout) rootView,
                                                                            activateBtn, connectBtn, deactivateBtn, printReceiptBtn,
                                                                            progressBar, progressLayout, progressText,
                                                                            purchaseBtn, refundBtn, reprintReceiptBtn,
                                                                            status, terminalConnectionType, title, updateBtn, version);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup falls through to here. getResourceName converts the numeric id into
        // its package:type/name form so the message shows a readable name instead of a number.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
