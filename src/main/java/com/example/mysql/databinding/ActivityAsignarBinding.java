/*
 * Binds the activity_asignar layout: inflate builds the tree, and bind fetches its four required
 * child views by id and wraps them with the root in an immutable holder whose public fields are
 * never null. A missing id stops construction with an exception naming that id.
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

public final class ActivityAsignarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnCliente;

  @NonNull
  public final Button btnPublicoGral;

  @NonNull
  public final TextView textView13;

  private ActivityAsignarBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancelar,
      @NonNull Button btnCliente, @NonNull Button btnPublicoGral, @NonNull TextView textView13) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnCliente = btnCliente;
    this.btnPublicoGral = btnPublicoGral;
    this.textView13 = textView13;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAsignarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAsignarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached even when attaching, then added by hand; attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_asignar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAsignarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in the order btnCancelar, btnCliente, btnPublicoGral, textView13; the first null
    // breaks out with id still holding that view's id, skipping the return.
    missingId: {
      id = R.id.btnCancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnCliente;
      Button btnCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnCliente == null) {
        break missingId;
      }

      id = R.id.btnPublicoGral;
      Button btnPublicoGral = ViewBindings.findChildViewById(rootView, id);
      if (btnPublicoGral == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout.
      return new ActivityAsignarBinding((ConstraintLayout) rootView, btnCancelar, btnCliente,
          btnPublicoGral, textView13);
    }
    // getResourceName turns the numeric id into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
