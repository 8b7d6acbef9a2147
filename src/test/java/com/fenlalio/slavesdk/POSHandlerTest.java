package com.fenlalio.slavesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/**
 * POSHandler's jobs over Bluetooth, against the card terminal and payment host stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextToast.class)
public class POSHandlerTest {

    @Test
    public void purchaseWithReferenceIsAuthorisedByTheHostAndPrinted() throws Exception {
        TerminalRig rig = new TerminalRig().bluetooth();
        assertEquals("T0001", Utils.getTerminalId());

        rig.pos.purchase("12.5", "FUEL-42", POSHandler.RECEIPT_PRINT_AUTOMATICALLY);
        rig.waitFor(POSHandler.COMMAND_PURCHASE, POSHandler.POS_STATUS_SUCCESS_PURCHASE);
        TerminalRig.waitFor(() -> rig.cleared.contains(0));

        TransactionData data = rig.transactions.get(0);
        assertEquals("12.50", data.getAmount());
        assertEquals("978", data.getCurrencyIsoCode());
        assertEquals("476173******0010", data.getPANMasked());
        assertEquals(new BigDecimal("12.50"), TerminalRig.host.refundable.get("FUEL-42"));
        assertTrue(TerminalRig.host.received.toString().contains("PURCHASE;T0001;000001;12.50;978;FUEL-42"));
        assertEquals("1", rig.terminal.transactions.values().iterator().next().get("COMPLETED"));
        assertEquals(2, rig.terminal.printed.size());
        assertTrue(rig.terminal.printed.get(1).contains("CUSTOMER COPY\nPURCHASE 12.50 978\nREF FUEL-42\nAUTH " + data.getAuthCode() + " RRN " + data.getRRN()));
    }
}
