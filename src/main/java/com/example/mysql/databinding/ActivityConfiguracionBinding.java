/*
 * Holds typed references to all 23 views of the activity_configuracion layout: three Buttons, a
 * Spinner, five Switches, nine TextViews and five EditTexts. inflate turns the layout into a view
 * tree and hands the root to bind, and bind can also take a root inflated elsewhere. bind searches
 * the root for each id in field order and builds the instance only when every lookup succeeds. A
 * single missing view makes the whole binding fail with an exception naming that view.
 */
package com.example.mysql.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mysql.R;

/**
 * Immutable once built. Because all 23 views are required, a layout variant lacking even one of
 * them cannot be bound with this class.
 */
public final class ActivityConfiguracionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAceptarConfiguracion;

  @NonNull
  public final Button button;

  @NonNull
  public final Button button2;

  /**
   * The Spinner is bound as a view only. Its adapter and selection are not set here.
   */
  @NonNull
  public final Spinner cmbLogo;

  /**
   * The five Switch fields use android.widget.Switch, so any code reading their checked state
   * works with that class's API.
   */
  @NonNull
  public final Switch swCodigoBarras;

  @NonNull
  public final Switch swImprimeBluetooth;

  @NonNull
  public final Switch swMultiforma;

  @NonNull
  public final Switch swNfcEnable;

  @NonNull
  public final Switch swimprimeQR;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * The five EditText fields give direct access to editable text. This class neither reads nor
   * validates what they contain.
   */
  @NonNull
  public final EditText txtBombasMuestra;

  @NonNull
  public final EditText txtFacturaTime;

  @NonNull
  public final EditText txtIdAplicacion;

  /**
   * Declared as a TextView, unlike the EditText fields whose names also start with txt, so only
   * TextView methods are available on it.
   */
  @NonNull
  public final TextView txtNombreImpresora;

  @NonNull
  public final EditText txtTicketTime;

  @NonNull
  public final EditText txtUrl;

  /**
   * Argument order matches both the field order and the lookup order in bind. Adding a view means
   * updating all three together.
   */
  private ActivityConfiguracionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAceptarConfiguracion, @NonNull Button button, @NonNull Button button2,
      @NonNull Spinner cmbLogo, @NonNull Switch swCodigoBarras, @NonNull Switch swImprimeBluetooth,
      @NonNull Switch swMultiforma, @NonNull Switch swNfcEnable, @NonNull Switch swimprimeQR,
      @NonNull TextView textView10, @NonNull TextView textView12, @NonNull TextView textView14,
      @NonNull TextView textView15, @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull TextView textView8, @NonNull TextView textView9, @NonNull EditText txtBombasMuestra,
      @NonNull EditText txtFacturaTime, @NonNull EditText txtIdAplicacion,
      @NonNull TextView txtNombreImpresora, @NonNull EditText txtTicketTime,
      @NonNull EditText txtUrl) {
    this.rootView = rootView;
    this.btnAceptarConfiguracion = btnAceptarConfiguracion;
    this.button = button;
    this.button2 = button2;
    this.cmbLogo = cmbLogo;
    this.swCodigoBarras = swCodigoBarras;
    this.swImprimeBluetooth = swImprimeBluetooth;
    this.swMultiforma = swMultiforma;
    this.swNfcEnable = swNfcEnable;
    this.swimprimeQR = swimprimeQR;
    this.textView10 = textView10;
    this.textView12 = textView12;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.txtBombasMuestra = txtBombasMuestra;
    this.txtFacturaTime = txtFacturaTime;
    this.txtIdAplicacion = txtIdAplicacion;
    this.txtNombreImpresora = txtNombreImpresora;
    this.txtTicketTime = txtTicketTime;
    this.txtUrl = txtUrl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfiguracionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfiguracionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the flag is applied by hand below. When the flag is
    // true, a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_configuracion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfiguracionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id, then searches, then breaks on null, so id always holds the
      // constant of the view that stopped the block.
      id = R.id.btnAceptarConfiguracion;
      Button btnAceptarConfiguracion = ViewBindings.findChildViewById(rootView, id);
      if (btnAceptarConfiguracion == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.cmbLogo;
      // The found view is cast to Spinner on assignment. A view with this id but a different class
      // throws a ClassCastException here instead of reaching the null check.
      Spinner cmbLogo = ViewBindings.findChildViewById(rootView, id);
      if (cmbLogo == null) {
        break missingId;
      }

      id = R.id.swCodigoBarras;
      Switch swCodigoBarras = ViewBindings.findChildViewById(rootView, id);
      if (swCodigoBarras == null) {
        break missingId;
      }

      id = R.id.swImprimeBluetooth;
      Switch swImprimeBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (swImprimeBluetooth == null) {
        break missingId;
      }

      id = R.id.swMultiforma;
      Switch swMultiforma = ViewBindings.findChildViewById(rootView, id);
      if (swMultiforma == null) {
        break missingId;
      }

      id = R.id.swNfcEnable;
      Switch swNfcEnable = ViewBindings.findChildViewById(rootView, id);
      if (swNfcEnable == null) {
        break missingId;
      }

      id = R.id.swimprimeQR;
      Switch swimprimeQR = ViewBindings.findChildViewById(rootView, id);
      if (swimprimeQR == null) {
        break missingId;
      }

      // The TextView ids are searched in the order 10, 12, 14, 15, 3, 4, 8, 9. So if textView3 and
      // textView12 are both absent, textView12 is the one reported.
      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      // R.id.textView4 is also bound by ActivityClienteBinding. Each bind searches only its own
      // root, so the two uses do not clash.
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.txtBombasMuestra;
      EditText txtBombasMuestra = ViewBindings.findChildViewById(rootView, id);
      if (txtBombasMuestra == null) {
        break missingId;
      }

      id = R.id.txtFacturaTime;
      EditText txtFacturaTime = ViewBindings.findChildViewById(rootView, id);
      if (txtFacturaTime == null) {
        break missingId;
      }

      id = R.id.txtIdAplicacion;
      EditText txtIdAplicacion = ViewBindings.findChildViewById(rootView, id);
      if (txtIdAplicacion == null) {
        break missingId;
      }

      id = R.id.txtNombreImpresora;
      TextView txtNombreImpresora = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreImpresora == null) {
        break missingId;
      }

      id = R.id.txtTicketTime;
      EditText txtTicketTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTicketTime == null) {
        break missingId;
      }

      id = R.id.txtUrl;
      EditText txtUrl = ViewBindings.findChildViewById(rootView, id);
      if (txtUrl == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeed. The root must itself be a ConstraintLayout for
      // the cast to pass.
      return new ActivityConfiguracionBinding((ConstraintLayout) rootView, btnAceptarConfiguracion,
          button, button2, cmbLogo, swCodigoBarras, swImprimeBluetooth, swMultiforma, swNfcEnable,
          swimprimeQR, textView10, textView12, textView14, textView15, textView3, textView4,
          textView8, textView9, txtBombasMuestra, txtFacturaTime, txtIdAplicacion,
          txtNombreImpresora, txtTicketTime, txtUrl);
    }
    // The id left by the break is turned into its full resource name. If only txtUrl is missing,
    // the first 22 lookups pass and the message names txtUrl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
