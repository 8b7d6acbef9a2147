package com.fenlalio.slavesdk;

public class ReceiptData {
    /**
     * The font size of a receipt row
     */
    public enum FontSize {
        SINGLE, DOUBLE
    }

    /**
     * The alignment of a receipt row
     */
    public enum Align {
        LEFT, CENTER, RIGHT
    }

    private static final String SET_FONT = "01";
    private static final String SET_ALIGN = "02";
    private static final String SET_LOGO = "03";
    private static final byte[] ESCAPE = {12};
    private static final byte[] NEW_LINE = {10};

    private String mReceiptData = "";

    /**
     * Initializes this {@link ReceiptData} instance
     */
    public ReceiptData() {

    }

    /**
     * Adds a logo to the receipt data at the current position.
     * @param logoIndex	The logo index
     */
    public void addLogo(int logoIndex) {
        mReceiptData += new String(ESCAPE) + SET_LOGO + logoIndex + new String(NEW_LINE);
    }

    /**
     * Add a receipt row.
     * @param text	    The text to add
     * @param align	    The align of the text (follows @ReceiptData.Align)
     * @param fontSize	The font size of the text (follows @ReceiptData.FontSize)
     */
    public void addRow(String text, Align align, FontSize fontSize) {
        String alignSetting = "";
        String fontSettings = "";
        if (align == Align.LEFT) {
            alignSetting+=(new String(ESCAPE) + SET_ALIGN + "1");
        } else if (align == Align.CENTER) {
            alignSetting+=(new String(ESCAPE) + SET_ALIGN + "2");
        } else if (align == Align.RIGHT) {
            alignSetting+=(new String(ESCAPE) + SET_ALIGN + "3");
        }

        if (fontSize == FontSize.SINGLE) {
            fontSettings+=(new String(ESCAPE) + SET_FONT + "1" + new String(ESCAPE) + SET_FONT + "2");
        } else if (fontSize == FontSize.DOUBLE) {
            fontSettings+=(new String(ESCAPE) + SET_FONT + "3" + new String(ESCAPE) + SET_FONT + "4");
        }


        mReceiptData += alignSetting + fontSettings + text + new String(NEW_LINE);

    }

    /**
     * Adds a row at the current position without align or font settings
     * @param text	The text to add
     */
    public void addRow(String text) {
        mReceiptData+=text + new String(NEW_LINE);
    }

    /**
     * Adds a new line at the current text position
     */
    public void addEmptyRow() {
        mReceiptData += new String(NEW_LINE);
    }

    String getReceiptData() {
        return mReceiptData;
    }
}
