/*
 * Binds the activity_clientes_consignacion layout to four typed fields: a Button, a ScrollView, a
 * LinearLayout and a TextView. Both inflate overloads end in bind, which searches the root for
 * each id in turn. bind then either builds the object through the private constructor or throws,
 * naming the first absent view.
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

public final class ActivityClientesConsignacionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelar5;

  @NonNull
  public final ScrollView contenedorClientesConsignacion;

  @NonNull
  public final LinearLayout linearConsignacion;

  @NonNull
  public final TextView textView5;

  /**
   * Only bind calls this, so every argument has already been checked against null.
   */
  private ActivityClientesConsignacionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelar5, @NonNull ScrollView contenedorClientesConsignacion,
      @NonNull LinearLayout linearConsignacion, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.btnCancelar5 = btnCancelar5;
    this.contenedorClientesConsignacion = contenedorClientesConsignacion;
    this.linearConsignacion = linearConsignacion;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClientesConsignacionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClientesConsignacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that attaching can be done explicitly below. Passing
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_clientes_consignacion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClientesConsignacionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing only the first is reported.
      // With both linearConsignacion and textView5 absent, the exception names linearConsignacion.
      id = R.id.btnCancelar5;
      Button btnCancelar5 = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar5 == null) {
        break missingId;
      }

      id = R.id.contenedorClientesConsignacion;
      ScrollView contenedorClientesConsignacion = ViewBindings.findChildViewById(rootView, id);
      if (contenedorClientesConsignacion == null) {
        break missingId;
      }

      // Found by its own id anywhere below rootView, not relative to the ScrollView, so how the
      // layout nests these views does not change the lookup.
      id = R.id.linearConsignacion;
      LinearLayout linearConsignacion = ViewBindings.findChildViewById(rootView, id);
      if (linearConsignacion == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      return new ActivityClientesConsignacionBinding((ConstraintLayout) rootView, btnCancelar5,
          contenedorClientesConsignacion, linearConsignacion, textView5);
    }
    // Only reached through a break. id still holds the constant of the view that was not found,
    // and getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
