/*
 * Binds the activity_error_licencia layout to typed view references. inflate builds the view tree
 * from the layout resource and hands its root to bind. bind looks up one button and two text views
 * by id and passes them, with the ConstraintLayout root, to the private constructor. After that,
 * callers reach the views through the public final fields; the binding holds no other state.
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
 * Instances are only created by bind, after each lookup has succeeded, so none of the view fields
 * is ever null.
 */
public final class ActivityErrorLicenciaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelar3;

  @NonNull
  public final TextView txtError;

  @NonNull
  public final TextView txtError2;

  private ActivityErrorLicenciaBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelar3, @NonNull TextView txtError, @NonNull TextView txtError2) {
    this.rootView = rootView;
    this.btnCancelar3 = btnCancelar3;
    this.txtError = txtError;
    this.txtError2 = txtError2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is never attached and gets no layout parameters
   * from a parent.
   */
  @NonNull
  public static ActivityErrorLicenciaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because the root is then added with
   * parent.addView and a null parent makes that call throw.
   */
  @NonNull
  public static ActivityErrorLicenciaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a given parent supply layout parameters,
    // while the add itself is left to the check below.
    View root = inflater.inflate(R.layout.activity_error_licencia, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorLicenciaBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.btnCancelar3;
      Button btnCancelar3 = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar3 == null) {
        break missingId;
      }

      id = R.id.txtError;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      id = R.id.txtError2;
      TextView txtError2 = ViewBindings.findChildViewById(rootView, id);
      if (txtError2 == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here instead of returning a binding.
      return new ActivityErrorLicenciaBinding((ConstraintLayout) rootView, btnCancelar3, txtError,
          txtError2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
