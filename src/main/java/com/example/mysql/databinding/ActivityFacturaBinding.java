/*
 * Binds the activity_factura layout, whose views are four buttons, a TableLayout and a text view.
 * inflate builds the view tree from the layout resource and forwards the root to bind. bind finds
 * each view by id, stopping at the first one that is absent, and builds the binding around the
 * ConstraintLayout root. Callers then use the public final fields and getRoot; nothing in the
 * object changes after construction.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;

/**
 * All fields are final and set once by the private constructor, which only bind calls after
 * checking that each view was found.
 */
public final class ActivityFacturaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAceptarFactura;

  @NonNull
  public final Button btnBombasFacturar;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnProductosFacturar;

  @NonNull
  public final TableLayout tableLayoutFactura;

  @NonNull
  public final TextView textView2;

  private ActivityFacturaBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAceptarFactura, @NonNull Button btnBombasFacturar,
      @NonNull Button btnCancelar, @NonNull Button btnProductosFacturar,
      @NonNull TableLayout tableLayoutFactura, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.btnAceptarFactura = btnAceptarFactura;
    this.btnBombasFacturar = btnBombasFacturar;
    this.btnCancelar = btnCancelar;
    this.btnProductosFacturar = btnProductosFacturar;
    this.tableLayoutFactura = tableLayoutFactura;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The one-argument form supplies no parent and never attaches, so the returned root still has to
   * be added somewhere by the caller.
   */
  @NonNull
  public static ActivityFacturaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since the root is added through
   * parent.addView after inflation.
   */
  @NonNull
  public static ActivityFacturaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater here; passing false keeps it to the single
    // addView that follows.
    View root = inflater.inflate(R.layout.activity_factura, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFacturaBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.btnAceptarFactura;
      Button btnAceptarFactura = ViewBindings.findChildViewById(rootView, id);
      if (btnAceptarFactura == null) {
        break missingId;
      }

      id = R.id.btnBombasFacturar;
      Button btnBombasFacturar = ViewBindings.findChildViewById(rootView, id);
      if (btnBombasFacturar == null) {
        break missingId;
      }

      id = R.id.btnCancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnProductosFacturar;
      Button btnProductosFacturar = ViewBindings.findChildViewById(rootView, id);
      if (btnProductosFacturar == null) {
        break missingId;
      }

      id = R.id.tableLayoutFactura;
      // The generic lookup is assigned to a TableLayout local, so a view with this id of another
      // type fails here with ClassCastException rather than as a missing view.
      TableLayout tableLayoutFactura = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutFactura == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view. For example, if only textView2 were
      // absent, the first five would succeed and the method would throw naming textView2 instead.
      return new ActivityFacturaBinding((ConstraintLayout) rootView, btnAceptarFactura,
          btnBombasFacturar, btnCancelar, btnProductosFacturar, tableLayoutFactura, textView2);
    }
    // The id left by the failed lookup is turned into its full resource name, so the message names
    // the exact view absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
