/*
 * Binds the activity_especie layout. inflate turns the layout resource into a view tree and passes
 * the root to bind. bind looks up four buttons and one text view by id in a fixed order and hands
 * them, with the ConstraintLayout root, to the private constructor. The resulting object only
 * exposes those views as public final fields and the root through getRoot.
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

/**
 * Instances come only from bind, so all five view fields are non-null once an instance exists.
 */
public final class ActivityEspecieBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelar2;

  @NonNull
  public final Button btnLleno;

  @NonNull
  public final Button btnMonto;

  @NonNull
  public final Button btnVolumen;

  @NonNull
  public final TextView textView13;

  private ActivityEspecieBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelar2, @NonNull Button btnLleno, @NonNull Button btnMonto,
      @NonNull Button btnVolumen, @NonNull TextView textView13) {
    this.rootView = rootView;
    this.btnCancelar2 = btnCancelar2;
    this.btnLleno = btnLleno;
    this.btnMonto = btnMonto;
    this.btnVolumen = btnVolumen;
    this.textView13 = textView13;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEspecieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent adds the root to parent after inflation, so parent must then be non-null
   * or addView throws NullPointerException.
   */
  @NonNull
  public static ActivityEspecieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the root is attached at most once, by the
    // explicit addView below.
    View root = inflater.inflate(R.layout.activity_especie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEspecieBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Lookups run in field order. If btnCancelar2 and btnLleno exist but btnMonto is missing, id
      // is left at R.id.btnMonto, btnVolumen and textView13 are never searched, and the message
      // names btnMonto.
      id = R.id.btnCancelar2;
      Button btnCancelar2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar2 == null) {
        break missingId;
      }

      id = R.id.btnLleno;
      Button btnLleno = ViewBindings.findChildViewById(rootView, id);
      if (btnLleno == null) {
        break missingId;
      }

      id = R.id.btnMonto;
      Button btnMonto = ViewBindings.findChildViewById(rootView, id);
      if (btnMonto == null) {
        break missingId;
      }

      id = R.id.btnVolumen;
      Button btnVolumen = ViewBindings.findChildViewById(rootView, id);
      if (btnVolumen == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      return new ActivityEspecieBinding((ConstraintLayout) rootView, btnCancelar2, btnLleno,
          btnMonto, btnVolumen, textView13);
    }
    // getResourceName returns the full name in package:type/entry form, and that name is appended
    // to the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
