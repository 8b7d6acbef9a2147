/*
 * Binds the activity_banco layout, exposing btnCancelar6, contenedorFormasPago, linear3 and
 * textView5 as final fields. inflate builds the tree and passes its root to bind. bind resolves
 * each view by id and constructs the holder only if all four are found; otherwise it throws,
 * naming the first missing id.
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

public final class ActivityBancoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelar6;

  /**
   * contenedorFormasPago and linear3 are separate lookups from the root, so bind needs both ids
   * somewhere under the root, whatever their nesting.
   */
  @NonNull
  public final ScrollView contenedorFormasPago;

  @NonNull
  public final LinearLayout linear3;

  @NonNull
  public final TextView textView5;

  private ActivityBancoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelar6, @NonNull ScrollView contenedorFormasPago,
      @NonNull LinearLayout linear3, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.btnCancelar6 = btnCancelar6;
    this.contenedorFormasPago = contenedorFormasPago;
    this.linear3 = linear3;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBancoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBancoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches on request, so bind always receives the layout's own root
    // rather than the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_banco, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBancoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup so the throw below can report which view was missing.
    missingId: {
      id = R.id.btnCancelar6;
      Button btnCancelar6 = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar6 == null) {
        break missingId;
      }

      id = R.id.contenedorFormasPago;
      ScrollView contenedorFormasPago = ViewBindings.findChildViewById(rootView, id);
      if (contenedorFormasPago == null) {
        break missingId;
      }

      id = R.id.linear3;
      LinearLayout linear3 = ViewBindings.findChildViewById(rootView, id);
      if (linear3 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast fails if the root is not a
      // ConstraintLayout.
      return new ActivityBancoBinding((ConstraintLayout) rootView, btnCancelar6,
          contenedorFormasPago, linear3, textView5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
