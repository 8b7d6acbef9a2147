/*
 * Looks up the child views of the activity_bombas layout by id and keeps them as typed final
 * fields, so callers reach each button, the table and the header text directly. Callers either
 * pass a LayoutInflater to one of the inflate overloads, which inflate the layout and hand the new
 * root to bind, or pass an already inflated root straight to bind. bind looks up every required id
 * in a fixed order. It then either builds the binding through the private constructor or throws a
 * NullPointerException naming the first id it could not find. getRoot later returns that same root
 * view.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;

/**
 * Every field is final and set once in the private constructor, so instances come only from bind
 * or inflate. No field can be null afterwards, because bind refuses to construct when any lookup
 * fails.
 */
public final class ActivityBombasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBomba01;

  @NonNull
  public final Button btnBomba02;

  @NonNull
  public final Button btnBomba03;

  @NonNull
  public final Button btnBomba04;

  @NonNull
  public final Button btnBomba05;

  @NonNull
  public final Button btnBomba06;

  @NonNull
  public final Button btnBomba07;

  @NonNull
  public final Button btnBomba08;

  @NonNull
  public final Button btnBomba09;

  @NonNull
  public final Button btnBomba10;

  @NonNull
  public final Button btnBomba11;

  @NonNull
  public final Button btnBomba12;

  @NonNull
  public final Button btnBomba13;

  @NonNull
  public final Button btnBomba14;

  @NonNull
  public final Button btnBomba15;

  @NonNull
  public final Button btnBomba16;

  @NonNull
  public final Button btnBomba17;

  @NonNull
  public final Button btnBomba18;

  @NonNull
  public final Button btnBomba19;

  @NonNull
  public final Button btnBomba20;

  @NonNull
  public final Button btnBomba21;

  @NonNull
  public final Button btnBomba22;

  @NonNull
  public final Button btnBomba23;

  @NonNull
  public final Button btnBomba24;

  @NonNull
  public final Button btnBomba25;

  @NonNull
  public final Button btnBomba26;

  @NonNull
  public final Button btnBomba27;

  @NonNull
  public final Button btnBomba28;

  @NonNull
  public final Button btnBomba29;

  @NonNull
  public final Button btnBomba30;

  @NonNull
  public final Button btnBomba31;

  @NonNull
  public final Button btnBomba32;

  @NonNull
  public final Button btnCancelar;

  /**
   * Bound from R.id.tableLayout2 and typed as TableLayout. The generic lookup result is cast on
   * assignment, so a view of another type under that id fails with ClassCastException rather than
   * a null check.
   */
  @NonNull
  public final TableLayout tableLayout2;

  @NonNull
  public final TextView txtEncabezado;

  /**
   * Private so that only bind creates instances. The parameters arrive in the same order bind
   * looks them up and are stored without further checks, so the non-null guarantee rests entirely
   * on bind.
   */
  private ActivityBombasBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBomba01,
      @NonNull Button btnBomba02, @NonNull Button btnBomba03, @NonNull Button btnBomba04,
      @NonNull Button btnBomba05, @NonNull Button btnBomba06, @NonNull Button btnBomba07,
      @NonNull Button btnBomba08, @NonNull Button btnBomba09, @NonNull Button btnBomba10,
      @NonNull Button btnBomba11, @NonNull Button btnBomba12, @NonNull Button btnBomba13,
      @NonNull Button btnBomba14, @NonNull Button btnBomba15, @NonNull Button btnBomba16,
      @NonNull Button btnBomba17, @NonNull Button btnBomba18, @NonNull Button btnBomba19,
      @NonNull Button btnBomba20, @NonNull Button btnBomba21, @NonNull Button btnBomba22,
      @NonNull Button btnBomba23, @NonNull Button btnBomba24, @NonNull Button btnBomba25,
      @NonNull Button btnBomba26, @NonNull Button btnBomba27, @NonNull Button btnBomba28,
      @NonNull Button btnBomba29, @NonNull Button btnBomba30, @NonNull Button btnBomba31,
      @NonNull Button btnBomba32, @NonNull Button btnCancelar, @NonNull TableLayout tableLayout2,
      @NonNull TextView txtEncabezado) {
    this.rootView = rootView;
    this.btnBomba01 = btnBomba01;
    this.btnBomba02 = btnBomba02;
    this.btnBomba03 = btnBomba03;
    this.btnBomba04 = btnBomba04;
    this.btnBomba05 = btnBomba05;
    this.btnBomba06 = btnBomba06;
    this.btnBomba07 = btnBomba07;
    this.btnBomba08 = btnBomba08;
    this.btnBomba09 = btnBomba09;
    this.btnBomba10 = btnBomba10;
    this.btnBomba11 = btnBomba11;
    this.btnBomba12 = btnBomba12;
    this.btnBomba13 = btnBomba13;
    this.btnBomba14 = btnBomba14;
    this.btnBomba15 = btnBomba15;
    this.btnBomba16 = btnBomba16;
    this.btnBomba17 = btnBomba17;
    this.btnBomba18 = btnBomba18;
    this.btnBomba19 = btnBomba19;
    this.btnBomba20 = btnBomba20;
    this.btnBomba21 = btnBomba21;
    this.btnBomba22 = btnBomba22;
    this.btnBomba23 = btnBomba23;
    this.btnBomba24 = btnBomba24;
    this.btnBomba25 = btnBomba25;
    this.btnBomba26 = btnBomba26;
    this.btnBomba27 = btnBomba27;
    this.btnBomba28 = btnBomba28;
    this.btnBomba29 = btnBomba29;
    this.btnBomba30 = btnBomba30;
    this.btnBomba31 = btnBomba31;
    this.btnBomba32 = btnBomba32;
    this.btnCancelar = btnCancelar;
    this.tableLayout2 = tableLayout2;
    this.txtEncabezado = txtEncabezado;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact root that was passed to bind, so it is the same object the parent holds
    // when inflate attached it.
    return rootView;
  }

  @NonNull
  public static ActivityBombasBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root element's layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBombasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when the caller asked to attach, so the inflater returns
    // the layout's own root rather than the parent, and that root is what bind needs. A non-null
    // parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_bombas, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here. With attachToParent true and a null parent, this call
      // throws NullPointerException.
      parent.addView(root);
    }
    // bind runs after any attach, so a missing-view failure leaves the inflated root already added
    // to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityBombasBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // Each step assigns id before searching, so a break leaves id naming the view that failed. A
    // full pass returns from inside the block, so the code after it runs only on failure. For
    // example, if btnBomba05 were absent, lookups 01 to 04 succeed and id stays R.id.btnBomba05.
    // The break then skips btnBomba06 to btnBomba32 and the last three views.
    missingId: {
      id = R.id.btnBomba01;
      // findChildViewById searches the views under rootView for the id and returns null when none
      // matches. The result is cast to the type of the receiving variable.
      Button btnBomba01 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba01 == null) {
        break missingId;
      }

      id = R.id.btnBomba02;
      Button btnBomba02 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba02 == null) {
        break missingId;
      }

      id = R.id.btnBomba03;
      Button btnBomba03 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba03 == null) {
        break missingId;
      }

      id = R.id.btnBomba04;
      Button btnBomba04 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba04 == null) {
        break missingId;
      }

      id = R.id.btnBomba05;
      Button btnBomba05 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba05 == null) {
        break missingId;
      }

      id = R.id.btnBomba06;
      Button btnBomba06 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba06 == null) {
        break missingId;
      }

      id = R.id.btnBomba07;
      Button btnBomba07 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba07 == null) {
        break missingId;
      }

      id = R.id.btnBomba08;
      Button btnBomba08 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba08 == null) {
        break missingId;
      }

      id = R.id.btnBomba09;
      Button btnBomba09 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba09 == null) {
        break missingId;
      }

      id = R.id.btnBomba10;
      Button btnBomba10 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba10 == null) {
        break missingId;
      }

      id = R.id.btnBomba11;
      Button btnBomba11 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba11 == null) {
        break missingId;
      }

      id = R.id.btnBomba12;
      Button btnBomba12 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba12 == null) {
        break missingId;
      }

      id = R.id.btnBomba13;
      Button btnBomba13 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba13 == null) {
        break missingId;
      }

      id = R.id.btnBomba14;
      Button btnBomba14 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba14 == null) {
        break missingId;
      }

      id = R.id.btnBomba15;
      Button btnBomba15 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba15 == null) {
        break missingId;
      }

      id = R.id.btnBomba16;
      Button btnBomba16 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba16 == null) {
        break missingId;
      }

      id = R.id.btnBomba17;
      Button btnBomba17 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba17 == null) {
        break missingId;
      }

      id = R.id.btnBomba18;
      Button btnBomba18 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba18 == null) {
        break missingId;
      }

      id = R.id.btnBomba19;
      Button btnBomba19 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba19 == null) {
        break missingId;
      }

      id = R.id.btnBomba20;
      Button btnBomba20 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba20 == null) {
        break missingId;
      }

      id = R.id.btnBomba21;
      Button btnBomba21 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba21 == null) {
        break missingId;
      }

      id = R.id.btnBomba22;
      Button btnBomba22 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba22 == null) {
        break missingId;
      }

      id = R.id.btnBomba23;
      Button btnBomba23 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba23 == null) {
        break missingId;
      }

      id = R.id.btnBomba24;
      Button btnBomba24 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba24 == null) {
        break missingId;
      }

      id = R.id.btnBomba25;
      Button btnBomba25 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba25 == null) {
        break missingId;
      }

      id = R.id.btnBomba26;
      Button btnBomba26 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba26 == null) {
        break missingId;
      }

      id = R.id.btnBomba27;
      Button btnBomba27 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba27 == null) {
        break missingId;
      }

      id = R.id.btnBomba28;
      Button btnBomba28 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba28 == null) {
        break missingId;
      }

      id = R.id.btnBomba29;
      Button btnBomba29 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba29 == null) {
        break missingId;
      }

      id = R.id.btnBomba30;
      Button btnBomba30 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba30 == null) {
        break missingId;
      }

      id = R.id.btnBomba31;
      Button btnBomba31 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba31 == null) {
        break missingId;
      }

      id = R.id.btnBomba32;
      Button btnBomba32 = ViewBindings.findChildViewById(rootView, id);
      if (btnBomba32 == null) {
        break missingId;
      }

      id = R.id.btnCancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.tableLayout2;
      TableLayout tableLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout2 == null) {
        break missingId;
      }

      id = R.id.txtEncabezado;
      TextView txtEncabezado = ViewBindings.findChildViewById(rootView, id);
      if (txtEncabezado == null) {
        break missingId;
      }

      // Reached only when all 35 lookups (32 numbered buttons, btnCancelar, tableLayout2,
      // txtEncabezado) returned views. The argument order must match the constructor's parameter
      // order exactly, since most of them share the Button type and a swap would still compile.
      return new ActivityBombasBinding((ConstraintLayout) rootView, btnBomba01, btnBomba02,
          btnBomba03, btnBomba04, btnBomba05, btnBomba06, btnBomba07, btnBomba08, btnBomba09,
          btnBomba10, btnBomba11, btnBomba12, btnBomba13, btnBomba14, btnBomba15, btnBomba16,
          btnBomba17, btnBomba18, btnBomba19, btnBomba20, btnBomba21, btnBomba22, btnBomba23,
          btnBomba24, btnBomba25, btnBomba26, btnBomba27, btnBomba28, btnBomba29, btnBomba30,
          btnBomba31, btnBomba32, btnCancelar, tableLayout2, txtEncabezado);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException instead if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the @NonNull contract of bind and both inflate overloads, since no path
    // returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
