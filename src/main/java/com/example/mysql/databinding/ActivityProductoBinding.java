/*
 * Binds the activity_producto layout to typed fields: a Button, a ScrollView, a LinearLayout and a
 * TextView under a ConstraintLayout root. Both inflate overloads end in bind, which looks up the
 * four children in a fixed order and builds the object only after all of them are found. As a
 * result, every field of any existing instance is non-null.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;

public final class ActivityProductoBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnCancelar8;
    @NonNull
    public final ScrollView contenedorProductosCarburantes;
    /** ID "linear_Productos". */
    @NonNull
    public final LinearLayout linearProductos;
    @NonNull
    public final TextView textView5;

    /**
     * Private, so only bind calls it, after all four lookups succeed. The positional arguments
     * must stay in field order.
     */
    private ActivityProductoBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Button btnCancelar8,
            @NonNull ScrollView contenedorProductosCarburantes,
            @NonNull LinearLayout linearProductos,
            @NonNull TextView textView5) {
        this.rootView                      = rootView;
        this.btnCancelar8                  = btnCancelar8;
        this.contenedorProductosCarburantes = contenedorProductosCarburantes;
        this.linearProductos               = linearProductos;
        this.textView5                     = textView5;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityProductoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProductoBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Here the parent only informs the layout params. Attachment is done by hand below and
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_producto, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityProductoBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the exception can name the first absent view. For
        // example, if btnCancelar8 exists but contenedorProductosCarburantes does not, the message
        // names contenedorProductosCarburantes and the later lookups never run.
        int id = R.id.btnCancelar8;
        Button btnCancelar8 = ViewBindings.findChildViewById(rootView, id);
        if (btnCancelar8 != null) {
            id = R.id.contenedorProductosCarburantes;
            ScrollView contenedorProductosCarburantes = ViewBindings.findChildViewById(rootView, id);
            if (contenedorProductosCarburantes != null) {
                // The resource ID keeps its underscore and capital letter, while the field name
                // drops them.
                id = R.id.linear_Productos;
                LinearLayout linearProductos = ViewBindings.findChildViewById(rootView, id);
                if (linearProductos != null) {
                    id = R.id.textView5;
                    TextView textView5 = ViewBindings.findChildViewById(rootView, id);
                    if (textView5 != null) {
                        // The root cast throws ClassCastException if the layout's root is not a
                        // ConstraintLayout.
                        return new ActivityProductoBinding((ConstraintLayout) rootView,
                                btnCancelar8, contenedorProductosCarburantes, linearProductos, textView5);
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
