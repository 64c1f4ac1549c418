/*
 * Copies the pixels into an int array and runs the row pass into a second array. The column pass
 * then writes back into the first array, which goes back to the bitmap. The source is changed only
 * when the caller allows reuse and the source is mutable.
 */
package com.example.lib_smartui.blur;

import android.graphics.Bitmap;

/** Blurs a bitmap with a box blur run along its rows and then its columns. */
public class BlurUtil {

    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // Otherwise a mutable ARGB_8888 copy is blurred and the source is left as it was.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius under 1 returns the bitmap unblurred, though it may already be a copy.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        pass(pixels, out, w, h, radius, 1, w);
        pass(out, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Averages each pixel with its neighbours within radius along lines of length `length`;
    // `step` walks along a line and `lineStep` from one line to the next.
    private static void pass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends of the line, and n counts only the pixels
                // actually summed, so edge pixels average fewer neighbours. With radius 1, a
                // channel row of 0, 30, 60 becomes 15, 30, 45 after integer division.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // >>> keeps the alpha byte unsigned, so it stays in 0 to 255.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
