package com.example.lib_utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.InputStream;

/**
 * Builds single-colour copies of drawable bitmaps that keep only their alpha shape.
 */
public class BitmapTinter {

    /**
     * 可以等比例对位图进行着色
     *
     * @param context
     * @param bitmapResId 位图Id
     * @param colorId     着色颜色
     * @return 返回合成后的bitmap
     */
    public static Bitmap createTintedBitmap(Context context, int bitmapResId, int colorId) {
        // Resource id 0 never names a resource, so null is returned without a lookup.
        if (bitmapResId == 0) {
            return null;
        }

        // Any failure, including a failed decode, returns null instead of throwing.
        try {
            // Decode a sampled version of the bitmap
            Bitmap bitmap = decodeSampledResource(context.getResources(), bitmapResId);

            if (bitmap == null) {
                return null;
            }

            Paint pt = new Paint();
            // colorId goes straight to Paint.setColor, so it must be an ARGB colour value, not a
            // colour resource id.
            pt.setColor(colorId);

            Bitmap result = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);
            // extractAlpha keeps only the transparency mask. Drawing it with the paint fills every
            // visible pixel with the paint colour.
            canvas.drawBitmap(bitmap.extractAlpha(), 0, 0, pt);

            // The decoded source is no longer needed; the caller owns only the returned bitmap.
            bitmap.recycle();

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap tint(Context context, int bitmapResId, int color) {
        return createTintedBitmap(context, bitmapResId, color);
    }

    /**
     * To avoid OutOfMemoryException, decodes a sampled low-res version of the bitmap
     *
     * 解码 png gif 等
     *
     * @param res
     * @param resId 位图id
     * @return 返回解码后的位图
     */
    public static Bitmap decodeSampledResource(Resources res, int resId) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            is = res.openRawResource(resId);

            // First, decode only the bounds
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = true;

            try {
                // In this pass only outWidth and outHeight are filled, and no pixel memory is
                // allocated.
                BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The bounds pass consumed the stream, so it is closed here and the resource is
            // reopened for the real decode.
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            is = res.openRawResource(resId);

            // Set the sampling ratio of the bitmap
            options.inSampleSize = calculateInSampleSize(options, 800, 800);

            // Now, decode the bitmap with the appropriate sampling ratio
            options.inJustDecodeBounds = false;

            try {
                // A failure in the full decode returns null, while a failure in the bounds pass is
                // only logged.
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                return null;
            }

            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return bitmap;
    }

    /**
     * Calculate an inSampleSize used to get a scaled version of the bitmap
     * Note: the decoded bitmap results will have a width and height of 1/Nth the original
     *
     * 计算大图缩小倍数
     *
     * @param options   位图解码数据
     * @param maxWidth  传入的最大宽高
     * @param maxHeight 传入的最大宽高
     * @return 返回获得压缩倍数
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // For 2000 x 1000 against 800 x 800 the ratios are round(1.25) = 1 and round(2.5) = 3,
        // giving 3. Because ratios are rounded, a 1000 px side on its own gives 1 and is decoded
        // at full size.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > maxHeight || width > maxWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height/maxHeight);
            final int widthRatio = Math.round((float) width/maxWidth);

            // Choose the largest ratio as inSampleSize value, so both dimensions fit within the requested height and width.
            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

}
