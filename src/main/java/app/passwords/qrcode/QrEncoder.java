/*
 * Renders text as a size-by-size black-and-white ARGB bitmap: the QR writer returns a bit matrix
 * scaled to the requested width and height, and each set module becomes a black pixel and each
 * clear one a white pixel.
 */
package app.passwords.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws a text as a square QR code bitmap of the given size.
 */
public class QrEncoder {
    public final int size;

    public QrEncoder(int size) {
        this.size = size;
    }

    public Bitmap encode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // Row-major order: pixel (x, y) sits at y * size + x, so with size 200 the pixel (3, 2) is
        // index 403.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
