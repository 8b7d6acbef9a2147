// Stand-in for the Printooth Bluetooth printing library (not served by any registry): the ESC/POS
// values the app uses.
package com.mazenrashed.printooth.data.printer;

public class DefaultPrinter {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** ESC a n */
        public int getALIGNMENT_CENTER() {
            return 1;
        }

        /** ESC E n */
        public int getEMPHASIZED_MODE_BOLD() {
            return 1;
        }

        /** ESC t n */
        public int getCHARCODE_PC437() {
            return 0;
        }
    }
}
