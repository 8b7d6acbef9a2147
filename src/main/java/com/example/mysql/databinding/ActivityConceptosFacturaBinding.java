/*
 * Exposes the activity_conceptos_factura layout as four Buttons, a TableLayout and a TextView held
 * in final fields. Instances are created through inflate or bind. bind resolves each view by id
 * against the given root, stops at the first missing one and reports it. Otherwise it hands all
 * six views to the private constructor, together with the root cast to ConstraintLayout.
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

public final class ActivityConceptosFacturaBinding implements ViewBinding {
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

  /**
   * Only the TableLayout container is bound. Rows inside it get no fields of their own here.
   */
  @NonNull
  public final TableLayout tableLayoutFactura;

  @NonNull
  public final TextView textView2;

  private ActivityConceptosFacturaBinding(@NonNull ConstraintLayout rootView,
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

  @NonNull
  public static ActivityConceptosFacturaBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent. The result stays detached until the caller adds
    // getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConceptosFacturaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here. When attachToParent is true, the root is added to parent with
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_conceptos_factura, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConceptosFacturaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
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

      // R.id.btnCancelar is the same id constant used in ActivityClienteBinding. Each bind
      // searches only under its own root, so the shared name does not mix up the two layouts.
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
      TableLayout tableLayoutFactura = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutFactura == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Runs only when none of the six lookups broke out of the block.
      return new ActivityConceptosFacturaBinding((ConstraintLayout) rootView, btnAceptarFactura,
          btnBombasFacturar, btnCancelar, btnProductosFacturar, tableLayoutFactura, textView2);
    }
    // If the root lacks tableLayoutFactura, for example, the message reads "Missing required view
    // with ID:" followed by that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
