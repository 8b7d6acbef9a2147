/*
 * Inflates each listed layout through its generated ViewBinding and checks that a root view comes
 * back. Each inflate call also binds every view the binding declares, so a layout edit that drops
 * or retypes one of them fails this single loop.
 */
package com.example.mysql.databinding;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric provides the Android runtime needed to inflate real layout resources on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    /** bind() throws when a view is missing or of another type, or when the root has the wrong type. */
    @Test
    public void everyBindingBindsItsLayout() {
        // The inflater comes from a set-up AppCompatActivity, so layouts with AppCompat widgets
        // resolve their theme attributes.
        LayoutInflater inflater = LayoutInflater.from(
                Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // Each entry is an inflate(LayoutInflater) method reference, seen as a function returning
        // the common ViewBinding type. A new layout is covered only once it is added here.
        List<Function<LayoutInflater, ViewBinding>> bindings = Arrays.asList(
                ActivityAltaClienteBinding::inflate,
                ActivityAsignarBinding::inflate,
                ActivityBancoBinding::inflate,
                ActivityBombas2Binding::inflate,
                ActivityBombasBinding::inflate,
                ActivityCantidadBinding::inflate,
                ActivityChoferesBinding::inflate,
                ActivityClienteBinding::inflate,
                ActivityClientesConsignacionBinding::inflate,
                ActivityConceptosFacturaBinding::inflate,
                ActivityConfiguracionBinding::inflate,
                ActivityConfirmacionBinding::inflate,
                ActivityConfirmacionPreliquidacionBinding::inflate,
                ActivityErrorLicenciaBinding::inflate,
                ActivityEspecieBinding::inflate,
                ActivityFacturaBinding::inflate,
                ActivityFacturaTicketBinding::inflate,
                ActivityFormaPagoBinding::inflate,
                ActivityImpresionTicketBinding::inflate,
                ActivityLeerValesBinding::inflate,
                ActivityPresentacionBinding::inflate,
                ActivityPrincipalBinding::inflate,
                ActivityProcesoBinding::inflate,
                ActivityProductoBinding::inflate,
                ActivityPruebaBinding::inflate);
        for (Function<LayoutInflater, ViewBinding> inflate : bindings) {
            // The root is only checked for null. The real test is that inflate completes without
            // throwing.
            assertNotNull(inflate.apply(inflater).getRoot());
        }
    }
}
