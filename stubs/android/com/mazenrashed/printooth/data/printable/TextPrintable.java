// Stand-in for the Printooth Bluetooth printing library (not served by any registry).
package com.mazenrashed.printooth.data.printable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** Text with its alignment, emphasis and code page (PC437 text), then line feeds. */
public class TextPrintable implements Printable {

    private final Builder b;

    private TextPrintable(Builder b) {
        this.b = b;
    }

    @Override
    public byte[] getPrintableByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B); out.write('a'); out.write(b.alignment);
        out.write(0x1B); out.write('E'); out.write(b.emphasized);
        out.write(0x1B); out.write('t'); out.write(b.charcode);
        byte[] text = b.text.getBytes(Charset.forName("IBM437"));
        out.write(text, 0, text.length);
        for (int i = 0; i < b.newLinesAfter; i++) out.write('\n');
        return out.toByteArray();
    }

    public static class Builder {
        private String text = "";
        private int alignment = 0;
        private int emphasized = 0;
        private int charcode = 0;
        private int newLinesAfter = 0;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setAlignment(int alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder setEmphasizedMode(int emphasized) {
            this.emphasized = emphasized;
            return this;
        }

        public Builder setCharacterCode(int charcode) {
            this.charcode = charcode;
            return this;
        }

        public Builder setNewLinesAfter(int lines) {
            this.newLinesAfter = lines;
            return this;
        }

        public TextPrintable build() {
            return new TextPrintable(this);
        }
    }
}
