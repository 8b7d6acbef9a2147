// Stand-in for the Printooth Bluetooth printing library (not served by any registry).
package com.mazenrashed.printooth.data.printable;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/** A bitmap as an ESC/POS raster image (GS v 0): dark pixels print black. */
public class ImagePrintable implements Printable {

    private final Builder b;

    private ImagePrintable(Builder b) {
        this.b = b;
    }

    @Override
    public byte[] getPrintableByteArray() {
        Bitmap bm = b.image;
        int w = bm.getWidth(), h = bm.getHeight(), row = (w + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B); out.write('a'); out.write(b.alignment);
        out.write(0x1D); out.write('v'); out.write('0'); out.write(0);
        out.write(row & 0xFF); out.write(row >> 8); out.write(h & 0xFF); out.write(h >> 8);
        for (int y = 0; y < h; y++) {
            for (int x0 = 0; x0 < w; x0 += 8) {
                int bits = 0;
                for (int k = 0; k < 8; k++) {
                    int x = x0 + k;
                    if (x < w) {
                        int c = bm.getPixel(x, y);
                        int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        if (Color.alpha(c) > 127 && luma < 128) bits |= 0x80 >> k;
                    }
                }
                out.write(bits);
            }
        }
        for (int i = 0; i < b.newLinesAfter; i++) out.write('\n');
        return out.toByteArray();
    }

    public static class Builder {
        private final Bitmap image;
        private int alignment = 0;
        private int newLinesAfter = 0;

        public Builder(Bitmap image) {
            this.image = image;
        }

        public Builder setAlignment(int alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder setNewLinesAfter(int lines) {
            this.newLinesAfter = lines;
            return this;
        }

        public ImagePrintable build() {
            return new ImagePrintable(this);
        }
    }
}
