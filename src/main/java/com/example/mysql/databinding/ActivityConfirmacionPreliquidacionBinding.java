/*
 * Gives typed access to the two Buttons and the TextView of the
 * activity_confirmacion_preliquidacion layout. Either inflate overload inflates that layout and
 * ends in bind. bind looks up the three ids in order under the root, then either constructs the
 * binding or throws an exception naming the first view not found.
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

public final class ActivityConfirmacionPreliquidacionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelarPreliquidacion;

  @NonNull
  public final Button btnConfirmarPreliquidacion;

  @NonNull
  public final TextView txtMensaje;

  private ActivityConfirmacionPreliquidacionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelarPreliquidacion, @NonNull Button btnConfirmarPreliquidacion,
      @NonNull TextView txtMensaje) {
    this.rootView = rootView;
    this.btnCancelarPreliquidacion = btnCancelarPreliquidacion;
    this.btnConfirmarPreliquidacion = btnConfirmarPreliquidacion;
    this.txtMensaje = txtMensaje;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmacionPreliquidacionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmacionPreliquidacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent ends in a NullPointerException from addView, since
    // the inflater itself is always told not to attach.
    View root = inflater.inflate(R.layout.activity_confirmacion_preliquidacion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmacionPreliquidacionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnCancelarPreliquidacion;
      Button btnCancelarPreliquidacion = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarPreliquidacion == null) {
        break missingId;
      }

      id = R.id.btnConfirmarPreliquidacion;
      Button btnConfirmarPreliquidacion = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmarPreliquidacion == null) {
        break missingId;
      }

      // R.id.txtMensaje is the same id constant that ActivityConfirmacionBinding uses. The search
      // is confined to this root, so the two layouts do not interfere.
      id = R.id.txtMensaje;
      TextView txtMensaje = ViewBindings.findChildViewById(rootView, id);
      if (txtMensaje == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast. Otherwise a ClassCastException is
      // thrown, not the missing-view exception.
      return new ActivityConfirmacionPreliquidacionBinding((ConstraintLayout) rootView,
          btnCancelarPreliquidacion, btnConfirmarPreliquidacion, txtMensaje);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
