/*
 * Binds the activity_factura_ticket layout, whose root is a MotionLayout rather than a
 * ConstraintLayout. inflate turns the layout resource into a view tree and sends the root to bind.
 * bind searches for nine child views in a fixed order: five buttons, a scroll view, a TableLayout,
 * a text view and an editable text field. Only if every one is found does it build the binding;
 * otherwise it throws, naming the first absent id.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;

/**
 * Every view field is final and non-null, because the only path to the private constructor runs
 * through bind's checks.
 */
public final class ActivityFacturaTicketBinding implements ViewBinding {
  /**
   * The root is typed MotionLayout, so getRoot gives callers MotionLayout methods without a
   * further cast.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final Button btnAceptarFactura;

  @NonNull
  public final Button btnAgregarTicket;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnEscanear;

  @NonNull
  public final Button btnProductosFacturar;

  @NonNull
  public final ScrollView scrollView4;

  @NonNull
  public final TableLayout tableLayoutFactura;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final EditText txtTicket;

  private ActivityFacturaTicketBinding(@NonNull MotionLayout rootView,
      @NonNull Button btnAceptarFactura, @NonNull Button btnAgregarTicket,
      @NonNull Button btnCancelar, @NonNull Button btnEscanear,
      @NonNull Button btnProductosFacturar, @NonNull ScrollView scrollView4,
      @NonNull TableLayout tableLayoutFactura, @NonNull TextView textView2,
      @NonNull EditText txtTicket) {
    this.rootView = rootView;
    this.btnAceptarFactura = btnAceptarFactura;
    this.btnAgregarTicket = btnAgregarTicket;
    this.btnCancelar = btnCancelar;
    this.btnEscanear = btnEscanear;
    this.btnProductosFacturar = btnProductosFacturar;
    this.scrollView4 = scrollView4;
    this.tableLayoutFactura = tableLayoutFactura;
    this.textView2 = textView2;
    this.txtTicket = txtTicket;
  }

  /**
   * The return type narrows the interface's View to MotionLayout, which is allowed because Java
   * permits covariant return types.
   */
  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFacturaTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because addView is then called on it
   * directly.
   */
  @NonNull
  public static ActivityFacturaTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the explicit addView below, so the inflater is asked only to build the
    // tree, using parent for layout parameters when one is given.
    View root = inflater.inflate(R.layout.activity_factura_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFacturaTicketBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Nine lookups follow in field order. If btnEscanear were the first absent view, id would
      // hold R.id.btnEscanear, the remaining five lookups would be skipped, and the exception
      // would name btnEscanear.
      id = R.id.btnAceptarFactura;
      Button btnAceptarFactura = ViewBindings.findChildViewById(rootView, id);
      if (btnAceptarFactura == null) {
        break missingId;
      }

      id = R.id.btnAgregarTicket;
      Button btnAgregarTicket = ViewBindings.findChildViewById(rootView, id);
      if (btnAgregarTicket == null) {
        break missingId;
      }

      id = R.id.btnCancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnEscanear;
      Button btnEscanear = ViewBindings.findChildViewById(rootView, id);
      if (btnEscanear == null) {
        break missingId;
      }

      id = R.id.btnProductosFacturar;
      Button btnProductosFacturar = ViewBindings.findChildViewById(rootView, id);
      if (btnProductosFacturar == null) {
        break missingId;
      }

      id = R.id.scrollView4;
      ScrollView scrollView4 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView4 == null) {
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

      id = R.id.txtTicket;
      // txtTicket is the one editable field here; its id must belong to an EditText or a subclass,
      // or the assignment throws ClassCastException.
      EditText txtTicket = ViewBindings.findChildViewById(rootView, id);
      if (txtTicket == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a MotionLayout; a ConstraintLayout root,
      // as in the other bindings, would throw ClassCastException here.
      return new ActivityFacturaTicketBinding((MotionLayout) rootView, btnAceptarFactura,
          btnAgregarTicket, btnCancelar, btnEscanear, btnProductosFacturar, scrollView4,
          tableLayoutFactura, textView2, txtTicket);
    }
    // The numeric id is resolved back to its resource name, so the message names the view rather
    // than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
