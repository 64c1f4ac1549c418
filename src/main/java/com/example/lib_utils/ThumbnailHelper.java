/*
 * Crops a centred thumbnail of the requested size from a bitmap, and recycles bitmaps that are not
 * already recycled.
 */
package com.example.lib_utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class ThumbnailHelper {
    /*
   	 * 生成缩略图：抽取缩略图的函数 该函数可从给定的原位图（Bitmap）中截出给定宽高的缩略图。
   	 * 第一个参数bitmap: 原位图(Bitmap)
   	 * 第二个参数newWidth: 指定缩略图宽度
   	 * 第三个参数newHeight: 指定缩略图高度
   	   */
    public static Bitmap extractThumbnail(Bitmap bitmap, int newWidth,
                                          int newHeight) {
        Bitmap result = null;
        try {
            // A null or already recycled source returns null before any work.
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            // 抽取原图正中新高宽的部分，产生缩略图
            result = ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeight);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 释放 bitmap
     *
     * @param bitmap Bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Recycling twice is avoided by checking isRecycled first; null is ignored.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
