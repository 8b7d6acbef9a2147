// Stand-in for the Printooth Bluetooth printing library (not served by any registry): only the
// members this app calls. The paired printer is kept in SharedPreferences across restarts.
package com.mazenrashed.printooth;

import android.content.Context;
import android.content.SharedPreferences;

import com.mazenrashed.printooth.utilities.Printing;

public final class Printooth {

    public static final Printooth INSTANCE = new Printooth();

    private SharedPreferences preferences;
    private Printing printing;

    private Printooth() {
    }

    /** Must be called once, from the Application, before any other member. */
    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("printooth", Context.MODE_PRIVATE);
    }

    public boolean hasPairedPrinter() {
        return preferences.getString("address", null) != null;
    }

    public PairedPrinter getPairedPrinter() {
        if (!hasPairedPrinter()) return null;
        return new PairedPrinter(preferences.getString("name", ""), preferences.getString("address", ""));
    }

    public void setPrinter(String name, String address) {
        preferences.edit().putString("name", name).putString("address", address).commit();
    }

    public void removeCurrentPrinter() {
        preferences.edit().remove("name").remove("address").commit();
    }

    /** The one Printing of the app, so a callback set on it stays for later jobs. */
    public Printing printer() {
        if (printing == null) printing = new Printing();
        return printing;
    }

    public static class PairedPrinter {
        private final String name;
        private final String address;

        PairedPrinter(String name, String address) {
            this.name = name;
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
