/*
 * Binds the activity_leer_vales layout, which holds fourteen views: a container, a
 * DecoratedBarcodeView from the journeyapps barcode scanner library, four buttons, labels, an
 * editable tag field, a scroll view and a TableLayout. inflate builds the tree from the layout
 * resource and passes the root to bind. bind searches for each view by id in a fixed order and
 * builds the binding with the ConstraintLayout root only when all are found. Callers then use the
 * public final fields.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Each field is final and non-null, because the private constructor is reached only through bind
 * after all fourteen lookups succeed.
 */
public final class ActivityLeerValesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field keeps the id's capitalised spelling, ContainerCodigo, unchanged.
   */
  @NonNull
  public final RelativeLayout ContainerCodigo;

  @NonNull
  public final DecoratedBarcodeView barcodeView;

  @NonNull
  public final Button btnAgregar;

  @NonNull
  public final Button btnEscaneo;

  @NonNull
  public final Button btnRegresar;

  @NonNull
  public final Button btnVentas;

  /**
   * Three label fields drop the underscores of their ids, for example lblcantidadCanjeada for
   * R.id.lblcantidad_canjeada, so a search of the layout must use the id spelling.
   */
  @NonNull
  public final TextView lblcantidadCanjeada;

  @NonNull
  public final TextView lblcantidadRestante;

  @NonNull
  public final TextView lblmontoVenta;

  /**
   * lbltag is held as an EditText, so its id must belong to an editable text view or a subclass,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final EditText lbltag;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ScrollView scrollView3;

  @NonNull
  public final TableLayout tableLayoutFactura;

  @NonNull
  public final TextView textView;

  private ActivityLeerValesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout ContainerCodigo, @NonNull DecoratedBarcodeView barcodeView,
      @NonNull Button btnAgregar, @NonNull Button btnEscaneo, @NonNull Button btnRegresar,
      @NonNull Button btnVentas, @NonNull TextView lblcantidadCanjeada,
      @NonNull TextView lblcantidadRestante, @NonNull TextView lblmontoVenta,
      @NonNull EditText lbltag, @NonNull LinearLayout linearLayout2,
      @NonNull ScrollView scrollView3, @NonNull TableLayout tableLayoutFactura,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.ContainerCodigo = ContainerCodigo;
    this.barcodeView = barcodeView;
    this.btnAgregar = btnAgregar;
    this.btnEscaneo = btnEscaneo;
    this.btnRegresar = btnRegresar;
    this.btnVentas = btnVentas;
    this.lblcantidadCanjeada = lblcantidadCanjeada;
    this.lblcantidadRestante = lblcantidadRestante;
    this.lblmontoVenta = lblmontoVenta;
    this.lbltag = lbltag;
    this.linearLayout2 = linearLayout2;
    this.scrollView3 = scrollView3;
    this.tableLayoutFactura = tableLayoutFactura;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLeerValesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Setting attachToParent to true requires a non-null parent, since the root is added with
   * parent.addView after inflation.
   */
  @NonNull
  public static ActivityLeerValesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; the only attach is the explicit addView that
    // follows.
    View root = inflater.inflate(R.layout.activity_leer_vales, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLeerValesBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.ContainerCodigo;
      RelativeLayout ContainerCodigo = ViewBindings.findChildViewById(rootView, id);
      if (ContainerCodigo == null) {
        break missingId;
      }

      id = R.id.barcodeView;
      // The lookup result is assigned to a DecoratedBarcodeView local, so the view with this id
      // must be of that type or a subclass.
      DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.btnAgregar;
      Button btnAgregar = ViewBindings.findChildViewById(rootView, id);
      if (btnAgregar == null) {
        break missingId;
      }

      id = R.id.btnEscaneo;
      Button btnEscaneo = ViewBindings.findChildViewById(rootView, id);
      if (btnEscaneo == null) {
        break missingId;
      }

      id = R.id.btnRegresar;
      Button btnRegresar = ViewBindings.findChildViewById(rootView, id);
      if (btnRegresar == null) {
        break missingId;
      }

      id = R.id.btnVentas;
      Button btnVentas = ViewBindings.findChildViewById(rootView, id);
      if (btnVentas == null) {
        break missingId;
      }

      // If this label is the first view absent, the message names lblcantidad_canjeada, with the
      // underscore, not the field name.
      id = R.id.lblcantidad_canjeada;
      TextView lblcantidadCanjeada = ViewBindings.findChildViewById(rootView, id);
      if (lblcantidadCanjeada == null) {
        break missingId;
      }

      id = R.id.lblcantidad_restante;
      TextView lblcantidadRestante = ViewBindings.findChildViewById(rootView, id);
      if (lblcantidadRestante == null) {
        break missingId;
      }

      id = R.id.lblmonto_venta;
      TextView lblmontoVenta = ViewBindings.findChildViewById(rootView, id);
      if (lblmontoVenta == null) {
        break missingId;
      }

      // The lookups keep their fixed order. For example, if ContainerCodigo through lblmontoVenta
      // exist but lbltag is absent, the last four lookups are skipped and the error names lbltag.
      id = R.id.lbltag;
      EditText lbltag = ViewBindings.findChildViewById(rootView, id);
      if (lbltag == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.scrollView3;
      ScrollView scrollView3 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView3 == null) {
        break missingId;
      }

      id = R.id.tableLayoutFactura;
      TableLayout tableLayoutFactura = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutFactura == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only after all fourteen views were found; the root must also be a ConstraintLayout
      // for the cast to succeed.
      return new ActivityLeerValesBinding((ConstraintLayout) rootView, ContainerCodigo, barcodeView,
          btnAgregar, btnEscaneo, btnRegresar, btnVentas, lblcantidadCanjeada, lblcantidadRestante,
          lblmontoVenta, lbltag, linearLayout2, scrollView3, tableLayoutFactura, textView);
    }
    // getResourceName turns the remaining id into its package:type/entry name, which is appended
    // to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
