/*
 * Maps the main-menu layout activity_principal onto typed references: thirteen buttons, two text
 * views and the root ConstraintLayout, which is exposed twice, through getRoot and as txtMenu.
 * Both inflate overloads pass through bind. bind resolves every child by ID in a fixed order and
 * builds the object only when all of them exist, otherwise it throws. Every field is final and set
 * once, so a freshly inflated layout needs a fresh binding from bind.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;

public final class ActivityPrincipalBinding implements ViewBinding {

    /**
     * Held privately and returned by getRoot; the same object is also published as txtMenu.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Like every view field here, this is never null on a constructed instance, because bind
     * throws before calling the constructor if any lookup fails.
     */
    @NonNull
    public final Button btnCerrarSesion;
    @NonNull
    public final Button btnCorteTurno;
    @NonNull
    public final Button btnFacturas;
    @NonNull
    public final Button btnInvTanques;
    @NonNull
    public final Button btnInvTanques3;
    @NonNull
    public final Button btnJarreos;
    @NonNull
    public final Button btnPreliquidacion;
    @NonNull
    public final Button btnPreset;
    @NonNull
    public final Button btnPuntos;
    @NonNull
    public final Button btnTicketRifa;
    @NonNull
    public final Button btnTransaccion;
    @NonNull
    public final Button btnVales;
    @NonNull
    public final Button btnVentas;
    @NonNull
    public final TextView textView18;
    /** ID "txtMenu" — es la propia vista raíz del layout. */
    @NonNull
    public final ConstraintLayout txtMenu;
    @NonNull
    public final TextView txtVersionApp;

    /**
     * Private, so instances come only from bind, which guarantees that every argument was found in
     * the same view tree. The arguments are positional and most are Buttons, so their order at the
     * bind call site must match this parameter list or fields would silently swap.
     */
    private ActivityPrincipalBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Button btnCerrarSesion,
            @NonNull Button btnCorteTurno,
            @NonNull Button btnFacturas,
            @NonNull Button btnInvTanques,
            @NonNull Button btnInvTanques3,
            @NonNull Button btnJarreos,
            @NonNull Button btnPreliquidacion,
            @NonNull Button btnPreset,
            @NonNull Button btnPuntos,
            @NonNull Button btnTicketRifa,
            @NonNull Button btnTransaccion,
            @NonNull Button btnVales,
            @NonNull Button btnVentas,
            @NonNull TextView textView18,
            @NonNull ConstraintLayout txtMenu,
            @NonNull TextView txtVersionApp) {
        this.rootView            = rootView;
        this.btnCerrarSesion     = btnCerrarSesion;
        this.btnCorteTurno       = btnCorteTurno;
        this.btnFacturas         = btnFacturas;
        this.btnInvTanques       = btnInvTanques;
        this.btnInvTanques3      = btnInvTanques3;
        this.btnJarreos          = btnJarreos;
        this.btnPreliquidacion   = btnPreliquidacion;
        this.btnPreset           = btnPreset;
        this.btnPuntos           = btnPuntos;
        this.btnTicketRifa       = btnTicketRifa;
        this.btnTransaccion      = btnTransaccion;
        this.btnVales            = btnVales;
        this.btnVentas           = btnVentas;
        this.textView18          = textView18;
        this.txtMenu             = txtMenu;
        this.txtVersionApp       = txtVersionApp;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is
     * attached nowhere.
     */
    @NonNull
    public static ActivityPrincipalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPrincipalBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build layout params suited to it, and false keeps the
        // inflater from attaching the view. Attachment happens on the next line, and there parent
        // must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_principal, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityPrincipalBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress, so a null result drops out of the
        // nesting with id still naming that view. Example: if btnCerrarSesion and btnCorteTurno
        // are found but btnFacturas is absent, id equals R.id.btnFacturas at the throw. Only that
        // first absent ID is reported, even if later ones are absent too, because later lookups
        // never run.
        int id = R.id.btnCerrarSesion;
        // findChildViewById searches the root's descendants, not the root itself, and returns null
        // when none of them carries the ID.
        Button btnCerrarSesion = ViewBindings.findChildViewById(rootView, id);
        if (btnCerrarSesion != null) {
            id = R.id.btnCorteTurno;
            Button btnCorteTurno = ViewBindings.findChildViewById(rootView, id);
            if (btnCorteTurno != null) {
                id = R.id.btnFacturas;
                Button btnFacturas = ViewBindings.findChildViewById(rootView, id);
                if (btnFacturas != null) {
                    id = R.id.btnInvTanques;
                    Button btnInvTanques = ViewBindings.findChildViewById(rootView, id);
                    if (btnInvTanques != null) {
                        id = R.id.btnInvTanques3;
                        Button btnInvTanques3 = ViewBindings.findChildViewById(rootView, id);
                        if (btnInvTanques3 != null) {
                            id = R.id.btnJarreos;
                            Button btnJarreos = ViewBindings.findChildViewById(rootView, id);
                            if (btnJarreos != null) {
                                id = R.id.btnPreliquidacion;
                                Button btnPreliquidacion = ViewBindings.findChildViewById(rootView, id);
                                if (btnPreliquidacion != null) {
                                    id = R.id.btnPreset;
                                    Button btnPreset = ViewBindings.findChildViewById(rootView, id);
                                    if (btnPreset != null) {
                                        id = R.id.btnPuntos;
                                        Button btnPuntos = ViewBindings.findChildViewById(rootView, id);
                                        if (btnPuntos != null) {
                                            id = R.id.btnTicketRifa;
                                            Button btnTicketRifa = ViewBindings.findChildViewById(rootView, id);
                                            if (btnTicketRifa != null) {
                                                id = R.id.btnTransaccion;
                                                Button btnTransaccion = ViewBindings.findChildViewById(rootView, id);
                                                if (btnTransaccion != null) {
                                                    id = R.id.btnVales;
                                                    Button btnVales = ViewBindings.findChildViewById(rootView, id);
                                                    if (btnVales != null) {
                                                        id = R.id.btnVentas;
                                                        Button btnVentas = ViewBindings.findChildViewById(rootView, id);
                                                        if (btnVentas != null) {
                                                            // textView18 is checked before txtVersionApp, so
                                                            // when both are absent the exception names
                                                            // textView18.
                                                            id = R.id.textView18;
                                                            TextView textView18 = ViewBindings.findChildViewById(rootView, id);
                                                            if (textView18 != null) {
                                                                // txtMenu is the ID of the root itself, which a
                                                                // child lookup would never find, so the root is cast
                                                                // directly. The result is the same object as
                                                                // rootView, and no null check is needed.
                                                                ConstraintLayout txtMenu = (ConstraintLayout) rootView;
                                                                id = R.id.txtVersionApp;
                                                                TextView txtVersionApp = ViewBindings.findChildViewById(rootView, id);
                                                                if (txtVersionApp != null) {
                                                                    // Reached only when all fifteen child lookups have
                                                                    // returned non-null.
                                                                    return new ActivityPrincipalBinding((ConstraintLayout) rootView,
                                                                            btnCerrarSesion, btnCorteTurno, btnFacturas,
                                                                            btnInvTanques, btnInvTanques3, btnJarreos,
                                                                            btnPreliquidacion, btnPreset, btnPuntos,
                                                                            btnTicketRifa, btnTransaccion, btnVales,
                                                                            btnVentas, textView18, txtMenu, txtVersionApp);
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
        // Every failed lookup ends here. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
