/*
 * Binds the views of the activity_choferes layout to typed final fields: two buttons, a
 * LinearLayout, a ScrollView, a TextView and an EditText. The inflate overloads inflate the layout
 * and pass the root to bind. bind checks the six ids in order and either builds the binding or
 * throws a NullPointerException naming the first missing one. getRoot returns the root given to
 * bind.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;

public final class ActivityChoferesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBuscarChoferes;

  @NonNull
  public final Button btnCancelar9;

  @NonNull
  public final LinearLayout linearChoferes;

  @NonNull
  public final ScrollView scrollViewChoferes;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final EditText txtIdChoferBusqueda;

  /**
   * Private, so only bind constructs instances, and it does so only after all six lookups returned
   * views.
   */
  private ActivityChoferesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBuscarChoferes, @NonNull Button btnCancelar9,
      @NonNull LinearLayout linearChoferes, @NonNull ScrollView scrollViewChoferes,
      @NonNull TextView textView16, @NonNull EditText txtIdChoferBusqueda) {
    this.rootView = rootView;
    this.btnBuscarChoferes = btnBuscarChoferes;
    this.btnCancelar9 = btnCancelar9;
    this.linearChoferes = linearChoferes;
    this.scrollViewChoferes = scrollViewChoferes;
    this.textView16 = textView16;
    this.txtIdChoferBusqueda = txtIdChoferBusqueda;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChoferesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoferesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout's own root, then adds it to the parent by
    // hand when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_choferes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChoferesBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnBuscarChoferes;
      Button btnBuscarChoferes = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarChoferes == null) {
        break missingId;
      }

      id = R.id.btnCancelar9;
      Button btnCancelar9 = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar9 == null) {
        break missingId;
      }

      // The resource id is linear_choferes, while the field is named linearChoferes. Renaming the
      // id in the layout changes the R constant this line depends on.
      id = R.id.linear_choferes;
      LinearLayout linearChoferes = ViewBindings.findChildViewById(rootView, id);
      if (linearChoferes == null) {
        break missingId;
      }

      id = R.id.scrollViewChoferes;
      ScrollView scrollViewChoferes = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewChoferes == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.txtIdChoferBusqueda;
      // Typed as EditText, so the view under this id must be an EditText or the assignment fails
      // with ClassCastException.
      EditText txtIdChoferBusqueda = ViewBindings.findChildViewById(rootView, id);
      if (txtIdChoferBusqueda == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The root is cast to ConstraintLayout here,
      // last.
      return new ActivityChoferesBinding((ConstraintLayout) rootView, btnBuscarChoferes,
          btnCancelar9, linearChoferes, scrollViewChoferes, textView16, txtIdChoferBusqueda);
    }
    // Turns the id left by the break into its resource name for the message, for example the name
    // of btnCancelar9 if that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
