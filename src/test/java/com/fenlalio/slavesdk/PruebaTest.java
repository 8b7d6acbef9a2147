/*
 * Checks that the example screen's buttons reach the SDK and the linked terminal. Activation and
 * printing are observed through the status text. The purchase button is seen as the keypad intent
 * it starts, and the connection-type control through its label.
 */
package com.fenlalio.slavesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.mysql.Prueba;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's example screen drives POSHandler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextToast.class)
public class PruebaTest {

    @Test
    public void exampleButtonsReachTheTerminal() throws Exception {
        TerminalRig rig = new TerminalRig().bluetooth();
        Prueba prueba = Robolectric.buildActivity(Prueba.class).setup().get();
        TextView status = prueba.findViewById(com.example.mysql.R.id.status);
        assertEquals("SDK 1.8", ((TextView) prueba.findViewById(com.example.mysql.R.id.version)).getText().toString());

        prueba.findViewById(com.example.mysql.R.id.activate_btn).performClick();
        // The status text is polled because the answer arrives after the link's traffic has been
        // processed.
        TerminalRig.waitFor(() -> status.getText().toString().equals("Activation not required"));
        prueba.findViewById(com.example.mysql.R.id.print_receipt_btn).performClick();
        TerminalRig.waitFor(() -> status.getText().toString().equals("Print completed successfully"));
        // The example receipt starts with a centred title followed by the SDK version.
        assertTrue(rig.terminal.printed.get(0).startsWith("      PRUEBA DE IMPRESION\nSDK 1.8\n"));

        prueba.findViewById(com.example.mysql.R.id.purchase_btn).performClick();
        Intent operation = shadowOf(prueba).getNextStartedActivity();
        assertEquals(OperationActivity.class.getName(), operation.getComponent().getClassName());
        // The purchase button does not run a purchase itself; it opens the keypad screen with the
        // purchase command.
        assertEquals(POSHandler.COMMAND_PURCHASE, operation.getIntExtra("command", 0));

        prueba.findViewById(com.example.mysql.R.id.terminal_connection_type).performClick();
        // One click on the connection-type control moves it from Bluetooth to USB.
        assertEquals("USB", ((TextView) prueba.findViewById(com.example.mysql.R.id.terminal_connection_type)).getText().toString());
    }
}
