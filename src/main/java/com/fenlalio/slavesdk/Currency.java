/*
 * Enumerates the supported currencies. Each constant pairs a three-digit numeric code string with
 * its three-letter name, and both are readable only within the package.
 */
package com.fenlalio.slavesdk;

public enum Currency {

    HRK ("191", "HRK"),
    CZK ("203", "CZK"),
    DKK ("208", "DKK"),
    HUF ("348", "HUF"),
    ISK ("352", "ISK"),
    NOK ("578", "NOK"),
    SEK ("752", "SEK"),
    CHF ("756", "CHF"),
    GBP ("826", "GBP"),
    USD ("840", "USD"),
    RON ("946", "RON"),
    BGN ("975", "BGN"),
    EUR ("978", "EUR"),
    PLN ("985", "PLN");

    private String currencyISO;
    private String currencyName;

    Currency(String currencyISO, String currencyName){
        this.currencyISO = currencyISO;
        this.currencyName = currencyName;
    }
    String getCurrencyIso(){
        return currencyISO;
    }
    String getCurrencyName(){
        return currencyName;
    }
}
