/*
 * Binds the activity_forma_pago layout: a button, a scroll view, a linear layout and a text view
 * under a ConstraintLayout root. inflate builds the tree from the layout resource and passes the
 * root to bind. bind looks up the four views by id in order and constructs the binding only when
 * all are present. The fields are then read directly by callers.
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

public final class ActivityFormaPagoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelar5;

  /**
   * contenedorFormasPago is held as a ScrollView, so the view carrying that id must be a
   * ScrollView or a subclass of it.
   */
  @NonNull
  public final ScrollView contenedorFormasPago;

  @NonNull
  public final LinearLayout linear2;

  @NonNull
  public final TextView textView5;

  /**
   * Only bind calls this constructor, and only after every argument has been checked for null.
   */
  private ActivityFormaPagoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelar5, @NonNull ScrollView contenedorFormasPago,
      @NonNull LinearLayout linear2, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.btnCancelar5 = btnCancelar5;
    this.contenedorFormasPago = contenedorFormasPago;
    this.linear2 = linear2;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFormaPagoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, a null parent makes the addView call throw NullPointerException,
   * so callers must pass a parent in that case.
   */
  @NonNull
  public static ActivityFormaPagoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means the inflater never attaches; the explicit addView below is the
    // single place where that happens.
    View root = inflater.inflate(R.layout.activity_forma_pago, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFormaPagoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // The four lookups run in this order. If contenedorFormasPago is absent, id stays at its
      // value, linear2 and textView5 are not searched, and the message names contenedorFormasPago.
      id = R.id.btnCancelar5;
      Button btnCancelar5 = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar5 == null) {
        break missingId;
      }

      id = R.id.contenedorFormasPago;
      ScrollView contenedorFormasPago = ViewBindings.findChildViewById(rootView, id);
      if (contenedorFormasPago == null) {
        break missingId;
      }

      id = R.id.linear2;
      LinearLayout linear2 = ViewBindings.findChildViewById(rootView, id);
      if (linear2 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // Reached only after all four views were found; the cast still needs the root element to be
      // a ConstraintLayout.
      return new ActivityFormaPagoBinding((ConstraintLayout) rootView, btnCancelar5,
          contenedorFormasPago, linear2, textView5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
