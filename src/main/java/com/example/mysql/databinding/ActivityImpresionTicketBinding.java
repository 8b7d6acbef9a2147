/*
 * Binds the activity_impresion_ticket layout, which has one required view, an ImageView, under a
 * ConstraintLayout root. inflate builds the tree and passes the root to bind. bind checks that
 * view directly and throws if it is absent.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;

/**
 * The single field is always non-null, since bind throws before construction when the lookup
 * fails.
 */
public final class ActivityImpresionTicketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView qrCode;

  private ActivityImpresionTicketBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView qrCode) {
    this.rootView = rootView;
    this.qrCode = qrCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImpresionTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent throws at addView, so a parent is required in that
   * case.
   */
  @NonNull
  public static ActivityImpresionTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_impresion_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImpresionTicketBinding bind(@NonNull View rootView) {
    // With only one view there is no labelled block; a failed lookup throws straight away, naming
    // the qrCode resource.
    int id = R.id.qrCode;
    ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
    if (qrCode == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast needs the layout's root element to be a ConstraintLayout, or ClassCastException is
    // thrown.
    return new ActivityImpresionTicketBinding((ConstraintLayout) rootView, qrCode);
  }
}
