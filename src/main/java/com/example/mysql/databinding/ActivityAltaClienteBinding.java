/*
 * Holds typed references to the views of the activity_alta_cliente layout, so callers read fields
 * instead of repeating findViewById. inflate builds the view tree from the layout and hands its
 * root to bind. bind looks up each of the nine child views by id and passes them, with the root,
 * to the private constructor. getRoot returns that root for the caller to display. A layout
 * lacking any expected id makes bind throw, so every public field is set once an instance exists.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityAltaClienteBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts it to ConstraintLayout, so a layout whose top view is
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelar9;

  @NonNull
  public final Button btnOK4;

  @NonNull
  public final AutoCompleteTextView comboRegimenFiscal;

  @NonNull
  public final TextInputLayout inputSelectProduct;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final EditText txtCodigoPostal;

  @NonNull
  public final EditText txtCorreo;

  @NonNull
  public final EditText txtRazonSocial;

  @NonNull
  public final EditText txtRfc;

  /**
   * Private, so instances come only from bind, which passes views it has already checked are not
   * null.
   */
  private ActivityAltaClienteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelar9, @NonNull Button btnOK4,
      @NonNull AutoCompleteTextView comboRegimenFiscal,
      @NonNull TextInputLayout inputSelectProduct, @NonNull TextView textView16,
      @NonNull EditText txtCodigoPostal, @NonNull EditText txtCorreo, @NonNull EditText txtRazonSocial,
      @NonNull EditText txtRfc) {
    this.rootView = rootView;
    this.btnCancelar9 = btnCancelar9;
    this.btnOK4 = btnOK4;
    this.comboRegimenFiscal = comboRegimenFiscal;
    this.inputSelectProduct = inputSelectProduct;
    this.textView16 = textView16;
    this.txtCodigoPostal = txtCodigoPostal;
    this.txtCorreo = txtCorreo;
    this.txtRazonSocial = txtRazonSocial;
    this.txtRfc = txtRfc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAltaClienteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no layout params from a parent; use the
    // three-argument form when the view will live inside a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAltaClienteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view afterwards only if asked, so bind sees the
    // layout's own root either way, while passing parent still lets the inflater build fitting
    // layout params. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_alta_cliente, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAltaClienteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so when a view is missing the break leaves id
    // naming exactly that view; lookups stop at the first miss, in field order.
    missingId: {
      id = R.id.btnCancelar9;
      Button btnCancelar9 = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar9 == null) {
        break missingId;
      }

      id = R.id.btnOK4;
      Button btnOK4 = ViewBindings.findChildViewById(rootView, id);
      if (btnOK4 == null) {
        break missingId;
      }

      id = R.id.combo_regimen_fiscal;
      AutoCompleteTextView comboRegimenFiscal = ViewBindings.findChildViewById(rootView, id);
      if (comboRegimenFiscal == null) {
        break missingId;
      }

      id = R.id.input_select_product;
      TextInputLayout inputSelectProduct = ViewBindings.findChildViewById(rootView, id);
      if (inputSelectProduct == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.txtCodigoPostal;
      EditText txtCodigoPostal = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigoPostal == null) {
        break missingId;
      }

      id = R.id.txtCorreo;
      EditText txtCorreo = ViewBindings.findChildViewById(rootView, id);
      if (txtCorreo == null) {
        break missingId;
      }

      id = R.id.txtRazonSocial;
      EditText txtRazonSocial = ViewBindings.findChildViewById(rootView, id);
      if (txtRazonSocial == null) {
        break missingId;
      }

      id = R.id.txtRfc;
      EditText txtRfc = ViewBindings.findChildViewById(rootView, id);
      if (txtRfc == null) {
        break missingId;
      }

      return new ActivityAltaClienteBinding((ConstraintLayout) rootView, btnCancelar9, btnOK4,
          comboRegimenFiscal, inputSelectProduct, textView16, txtCodigoPostal, txtCorreo,
          txtRazonSocial, txtRfc);
    }
    // Example: if txtCorreo is absent, id is R.id.txtCorreo and the message ends with that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
