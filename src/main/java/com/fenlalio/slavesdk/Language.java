package com.fenlalio.slavesdk;

/**
 * Languages of the POS messages: the ISO code sent in LANG and the charset of printed text.
 */
public enum Language {

    ENGLISH("EN", "UTF-8");

    private String languageIso;
    private String languageEncoding;

    Language(String languageIso, String languageEncoding) {
        this.languageIso = languageIso;
        this.languageEncoding = languageEncoding;
    }

    String getLanguageIso() {
        return languageIso;
    }

    String getLanguageEncoding() {
        return languageEncoding;
    }
}
