/*
 * Binds the views of the activity_cantidad layout to typed final fields: ten digit-named buttons
 * btn0 to btn9, btnC, btnCancelar, two OK buttons and two text views. Each inflate overload
 * inflates the layout and calls bind on the new root. bind looks up all 16 ids in order and either
 * builds the binding or throws a NullPointerException naming the first missing id. getRoot returns
 * the root that bind received.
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
 * Fields are final and assigned only by the private constructor, which bind calls after every
 * lookup has returned a view, so none of them is null.
 */
public final class ActivityCantidadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btn0;

  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  @NonNull
  public final Button btn3;

  @NonNull
  public final Button btn4;

  @NonNull
  public final Button btn5;

  @NonNull
  public final Button btn6;

  @NonNull
  public final Button btn7;

  @NonNull
  public final Button btn8;

  @NonNull
  public final Button btn9;

  @NonNull
  public final Button btnC;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnOK;

  @NonNull
  public final Button btnOK2;

  @NonNull
  public final TextView lblCantidad;

  @NonNull
  public final TextView txtEncabezado;

  /**
   * Stores the root and the 16 views in the order bind supplies them, with no checks of its own.
   */
  private ActivityCantidadBinding(@NonNull ConstraintLayout rootView, @NonNull Button btn0,
      @NonNull Button btn1, @NonNull Button btn2, @NonNull Button btn3, @NonNull Button btn4,
      @NonNull Button btn5, @NonNull Button btn6, @NonNull Button btn7, @NonNull Button btn8,
      @NonNull Button btn9, @NonNull Button btnC, @NonNull Button btnCancelar,
      @NonNull Button btnOK, @NonNull Button btnOK2, @NonNull TextView lblCantidad,
      @NonNull TextView txtEncabezado) {
    this.rootView = rootView;
    this.btn0 = btn0;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.btn8 = btn8;
    this.btn9 = btn9;
    this.btnC = btnC;
    this.btnCancelar = btnCancelar;
    this.btnOK = btnOK;
    this.btnOK2 = btnOK2;
    this.lblCantidad = lblCantidad;
    this.txtEncabezado = txtEncabezado;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCantidadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCantidadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent forced to false so the returned view is the layout's root, then
    // attaches by hand when asked. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_cantidad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCantidadBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // If btnOK2 were missing, for example, the ten digit buttons, btnC, btnCancelar and btnOK
    // bind, id is left at R.id.btnOK2, and lblCantidad and txtEncabezado are never searched.
    missingId: {
      id = R.id.btn0;
      Button btn0 = ViewBindings.findChildViewById(rootView, id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn1;
      Button btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      Button btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      Button btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn4;
      Button btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btn5;
      Button btn5 = ViewBindings.findChildViewById(rootView, id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn6;
      Button btn6 = ViewBindings.findChildViewById(rootView, id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn7;
      Button btn7 = ViewBindings.findChildViewById(rootView, id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.btn8;
      Button btn8 = ViewBindings.findChildViewById(rootView, id);
      if (btn8 == null) {
        break missingId;
      }

      id = R.id.btn9;
      Button btn9 = ViewBindings.findChildViewById(rootView, id);
      if (btn9 == null) {
        break missingId;
      }

      id = R.id.btnC;
      Button btnC = ViewBindings.findChildViewById(rootView, id);
      if (btnC == null) {
        break missingId;
      }

      id = R.id.btnCancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnOK;
      Button btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.btnOK2;
      Button btnOK2 = ViewBindings.findChildViewById(rootView, id);
      if (btnOK2 == null) {
        break missingId;
      }

      id = R.id.lblCantidad;
      TextView lblCantidad = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidad == null) {
        break missingId;
      }

      id = R.id.txtEncabezado;
      TextView txtEncabezado = ViewBindings.findChildViewById(rootView, id);
      if (txtEncabezado == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only here, after all lookups pass. A root of another
      // type therefore throws ClassCastException, not the missing-view exception.
      return new ActivityCantidadBinding((ConstraintLayout) rootView, btn0, btn1, btn2, btn3, btn4,
          btn5, btn6, btn7, btn8, btn9, btnC, btnCancelar, btnOK, btnOK2, lblCantidad,
          txtEncabezado);
    }
    // Resolves the failing id to its resource name for the message. An id unknown to these
    // resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
