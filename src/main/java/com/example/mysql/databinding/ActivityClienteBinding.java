/*
 * Gives typed access to the eight views of the activity_cliente layout: four Buttons, a
 * LinearLayout, a ScrollView, a TextView and an EditText. inflate builds the view tree from the
 * layout and passes its root to bind, and bind can also be called on a root inflated elsewhere.
 * bind looks up every view by id and constructs the object only when all of them are present, so
 * no field on a returned instance is null.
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

public final class ActivityClienteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBuscarClientes;

  @NonNull
  public final Button btnBuscarClientes2;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnEscaneaClientes;

  @NonNull
  public final LinearLayout linearClientes;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final EditText txtIdCliente;

  /**
   * Private, so bind is the only caller, and it passes each view only after that view's null
   * check.
   */
  private ActivityClienteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBuscarClientes, @NonNull Button btnBuscarClientes2,
      @NonNull Button btnCancelar, @NonNull Button btnEscaneaClientes,
      @NonNull LinearLayout linearClientes, @NonNull ScrollView scrollView2,
      @NonNull TextView textView4, @NonNull EditText txtIdCliente) {
    this.rootView = rootView;
    this.btnBuscarClientes = btnBuscarClientes;
    this.btnBuscarClientes2 = btnBuscarClientes2;
    this.btnCancelar = btnCancelar;
    this.btnEscaneaClientes = btnEscaneaClientes;
    this.linearClientes = linearClientes;
    this.scrollView2 = scrollView2;
    this.textView4 = textView4;
    this.txtIdCliente = txtIdCliente;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClienteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, which leaves the caller to place getRoot() in
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClienteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false even when attachToParent is true, so parent only supplies layout
    // parameters and attaching happens on the lines below. A true flag with a null parent fails in
    // addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_cliente, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClienteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before each search so that, after a break, it names the view that was
      // missing. If only btnCancelar is absent, the two buttons before it are found and the
      // message names R.id.btnCancelar.
      id = R.id.btnBuscarClientes;
      Button btnBuscarClientes = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarClientes == null) {
        break missingId;
      }

      id = R.id.btnBuscarClientes2;
      Button btnBuscarClientes2 = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarClientes2 == null) {
        break missingId;
      }

      id = R.id.btnCancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnEscaneaClientes;
      Button btnEscaneaClientes = ViewBindings.findChildViewById(rootView, id);
      if (btnEscaneaClientes == null) {
        break missingId;
      }

      id = R.id.linear_clientes;
      LinearLayout linearClientes = ViewBindings.findChildViewById(rootView, id);
      if (linearClientes == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.txtIdCliente;
      EditText txtIdCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtIdCliente == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The cast needs the root itself to be a
      // ConstraintLayout, or a ClassCastException is thrown.
      return new ActivityClienteBinding((ConstraintLayout) rootView, btnBuscarClientes,
          btnBuscarClientes2, btnCancelar, btnEscaneaClientes, linearClientes, scrollView2,
          textView4, txtIdCliente);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
