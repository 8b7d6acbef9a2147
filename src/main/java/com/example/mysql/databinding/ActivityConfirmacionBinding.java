/*
 * Binds the single Button and single TextView of the activity_confirmacion layout to final fields.
 * inflate creates the tree and calls bind, which finds both views by id under the root. bind
 * throws for the first view missing and otherwise builds the object through the private
 * constructor.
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

public final class ActivityConfirmacionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAceptarFactura2;

  @NonNull
  public final TextView txtMensaje;

  private ActivityConfirmacionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAceptarFactura2, @NonNull TextView txtMensaje) {
    this.rootView = rootView;
    this.btnAceptarFactura2 = btnAceptarFactura2;
    this.txtMensaje = txtMensaje;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmacionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot false lets the parent provide layout parameters
    // without adding the view. Attaching happens only in the next step.
    View root = inflater.inflate(R.layout.activity_confirmacion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmacionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The button is checked before txtMensaje, so if both are absent the exception names
      // btnAceptarFactura2.
      id = R.id.btnAceptarFactura2;
      Button btnAceptarFactura2 = ViewBindings.findChildViewById(rootView, id);
      if (btnAceptarFactura2 == null) {
        break missingId;
      }

      id = R.id.txtMensaje;
      TextView txtMensaje = ViewBindings.findChildViewById(rootView, id);
      if (txtMensaje == null) {
        break missingId;
      }

      return new ActivityConfirmacionBinding((ConstraintLayout) rootView, btnAceptarFactura2,
          txtMensaje);
    }
    // Reached only by a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
