/*
 * Draws ruler scales into bitmaps sized to the screen's physical height. The constructor turns
 * display metrics into pixels per millimetre and per eighth inch, the ruler length in millimetres
 * and eighths, and the bitmap height, all through the static helpers that read
 * AppHelper.realScreenHeight and the display's ydpi. drawCmScale and drawInchScale each allocate a
 * new bitmap, draw ticks whose style depends on the index modulo a step, then place number labels
 * along a vertical Path. Direction 1 draws downward from the top at the right edge; any other
 * value draws upward from a baseline at the left edge. Only the fraction given by percent, from
 * AppHelper's screen and navigation bar heights, is drawn.
 */
package com.common.ruler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.common.AppHelper;
import com.fenvilin.love_edge8.R;

public class RulerRenderer {
    private Context context;
    private int direction; // vertical or horizontal

    private float rulerLength = 0; // mm

    /**
     * Width in pixels of every bitmap, from a dimension resource; ticks grow from one of its
     * edges.
     */
    private int bitmapWidth = 0;
    private int textSize = 0;
    /**
     * Ruler length in pixels (mm times pixels per mm); each bitmap is this tall plus
     * bottomPadding.
     */
    private float scaledHeight = 0;

    /**
     * Pixels per millimetre, the spacing between cm-scale ticks.
     */
    private float cmStep = 0;
    /**
     * Pixels per eighth of an inch, the spacing between inch-scale ticks.
     */
    private float inchStep = 0;
    /**
     * Shift applied to labels along the text path, derived from textSize.
     */
    private float textOffset = 0f;
    /**
     * Extra bitmap height below the ruler, also used as a larger label shift.
     */
    private float bottomPadding = 0f;
    /**
     * Ruler length in eighths of an inch, the bound of the inch tick loop.
     */
    private float scaleLength = 0;

    private int primaryColor = 0;
    private int secondaryColor = 0;
    private int accentColor = 0;

    public RulerRenderer(Context context, int direction) {
        this.context = context;
        this.direction = direction;

        bitmapWidth = context.getResources().getDimensionPixelSize(R.dimen.jv);
        cmStep = pixelsPerCm(this.context) / 10; // pixels per mm
        inchStep = pixelsPerInch(this.context) / 8f; // pixels per eighth of an inch
        rulerLength = screenHeightCm(this.context) * 10; // cm ---> mm
        scaleLength = rulerLength / 25.4f * 8; // mm ---> eighths of an inch
        // When the metrics agree, 152.4 mm times 15.748 pixels per mm gives about 2400 pixels.
        scaledHeight = rulerLength * cmStep;
        textSize = this.context.getResources().getDimensionPixelSize(R.dimen.jn);
        // Both offsets scale with the label size: a textSize of 35 gives a textOffset of 10 and a
        // bottomPadding of about 23.3.
        textOffset = textSize / 3.5f;

        bottomPadding = textSize / 1.5f;
        primaryColor = this.context.getResources().getColor(R.color.fl);
        secondaryColor = this.context.getResources().getColor(R.color.fk);
        accentColor = this.context.getResources().getColor(R.color.fm);
    }


    /**
     * get pixel per centimeter
     * The formula is to get pixels of the screen
     */
    public static float pixelsPerCm(Context appContext) {
        // The height in inches is AppHelper.realScreenHeight / ydpi, while the pixel count is
        // heightPixels. When the two agree, the result reduces to ydpi / 2.54.
        double screenHeightInch = (double) screenHeightInches(appContext);
        // Hundredths of a centimetre truncated to int, so the final * 100f turns the ratio back
        // into pixels per centimetre; 6 inches gives 1524, and 2400 pixels then give 157.48.
        int screenHeightCm = (int) (screenHeightInch * 2.54 * 100);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wmManager = (WindowManager) appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmManager.getDefaultDisplay().getMetrics(metrics);
        // heightPixels comes from the default display of the window service, whereas
        // screenHeightInches reads ydpi from the resources' metrics.
        int screenHeightPixels = metrics.heightPixels;
        return ((float) (screenHeightPixels)) / screenHeightCm * 100f;
    }


    /**
     * Physical screen height in centimetres; the constructor multiplies it by 10 for the ruler
     * length in millimetres.
     */
    public static float screenHeightCm(Context appContext) {
        float rulerLength = screenHeightInches(appContext) * 2.54f; // cm
        return rulerLength;
    }

    /**
     * get pixel per inch
     * The formula is to get pixels of the screen
     */
    public static float pixelsPerInch(Context context) {
        // 0.3937 is inches per centimetre, so dividing converts per-cm to per-inch: 157.48 gives
        // about 400.
        return pixelsPerCm(context) / 0.3937f;
    }

    /**
     * get screen height in inch
     * The formula is to get pixels of the screen
     */
    private static float screenHeightInches(Context appContext) {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // Vertical dots per inch of the display.
        float ymm = metrics.ydpi;
        // realScreenHeight is divided by vertical dots per inch, so it is taken as a pixel count.
        float inches = AppHelper.realScreenHeight / ymm;
        return inches;
    }

    /**
     * Returns a new bitmap on each call holding the inch scale: one tick per eighth of an inch,
     * styled by whether it falls on a whole, half, quarter or eighth inch, plus whole-inch labels.
     */
    public Bitmap drawInchScale() {
        // init
        float percent = ((AppHelper.navigationBarHeight + (float) AppHelper.screenHeight * 0.1f) / (1.0f * (float) AppHelper.screenHeight));
        // percent = 1 - (navigationBarHeight + 0.1 * screenHeight) / screenHeight, so navigationBarHeight 0 and
        // screenHeight 10 give 0.9. A screenHeight of 0 makes percent non-finite. The bitmap size
        // does not depend on percent.
        percent = 1 - percent;
        // Height covers the whole ruler plus bottomPadding, so scaledHeight 2400 and padding 23.3
        // give a 2423-pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, (int) (scaledHeight + bottomPadding), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint textPaint = new Paint();
        textPaint.setColor(primaryColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);

        Path textPath = new Path();

        // Labels are placed by distance along this straight path: for direction 1 it runs down the
        // left edge from the top, otherwise up the right edge from just below the zero tick at
        // percent * scaledHeight.
        if (direction == 1)
            textPath.moveTo(0, 0);
        else
            textPath.moveTo(bitmapWidth, percent * scaledHeight + textOffset);
        if (direction == 1)
            textPath.lineTo(0, scaledHeight + bottomPadding);
        else
            textPath.lineTo(bitmapWidth, 0);
        // Four tick levels, each with a stroke width and a tick length in pixels taken from
        // dimension resources.
        Paint linePaint_1 = new Paint();
        linePaint_1.setColor(primaryColor);
        linePaint_1.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.ji));
        int linePaint_1Width = context.getResources().getDimensionPixelSize(R.dimen.jq);

        Paint linePaint_2 = new Paint();
        linePaint_2.setColor(primaryColor);
        linePaint_2.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.jk));
        int linePaint_2Width = context.getResources().getDimensionPixelSize(R.dimen.js);

        Paint linePaint_3 = new Paint();
        linePaint_3.setColor(primaryColor);
        linePaint_3.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.jl));
        int linePaint_3Width = context.getResources().getDimensionPixelSize(R.dimen.jt);

        Paint linePaint_4 = new Paint();
        linePaint_4.setColor(primaryColor);
        linePaint_4.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.jh));
        int linePaint_4Width = context.getResources().getDimensionPixelSize(R.dimen.jp);

        //绘制
        for (int i = 0; i <= scaleLength * percent; i++) {
            float y = i * inchStep;

            Paint _paint;
            int _size;

            // 1/8=0.125f 1/4=0.25f 1/2=0.5f
            if (i % 8 == 0) {
                _paint = linePaint_4;
                _size = linePaint_4Width;
            } else if (i % 4 == 0) {
                _paint = linePaint_3;
                _size = linePaint_3Width;
            } else if (i % 2 == 0) {
                _paint = linePaint_2;
                _size = linePaint_2Width;
            } else {
                _paint = linePaint_1;
                _size = linePaint_1Width;
            }

            // Direction 1 draws ticks leftward from the right edge, moving down from y 0;
            // otherwise they go rightward from the left edge, moving up from percent *
            // scaledHeight, so tick 0 sits on that baseline.
            if (direction == 1) {
                canvas.drawLine(bitmapWidth - _size, y, bitmapWidth, y, _paint);
            } else {
                canvas.drawLine(0, percent * scaledHeight - y, _size, percent * scaledHeight - y, _paint);
            }
        }
        // texts
        int textStep = 8;
        // One label per whole inch, starting at 1; like the ticks, it stops at the visible part.
        for (int i = textStep; i < scaleLength * percent; i = i + textStep) {
            float y = i * inchStep;
            if (direction == 1) {
                // On the downward path the label moves back by textOffset so it ends just before
                // its tick.
                y = y - textOffset;
            }
            // i / textStep is the whole inch number, so i 24 prints 3.
            canvas.drawTextOnPath(String.format("%d", i / textStep), textPath, y, 0, textPaint);
        }
        // label 0
        if (direction == 0) {
            // Only the upward layout labels zero, at the start of its path just below the zero
            // tick.
            canvas.drawTextOnPath("0", textPath, 0, 0, textPaint);
        }

        return bitmap;
    }

    /**
     * Same layout as drawInchScale with one tick per millimetre: separate styles every 5 and 10
     * mm, a secondaryColor tick every 50 mm, and centimetre labels with every fifth one in
     * accentColor.
     */
    public Bitmap drawCmScale() {
        // init
        float percent = ((AppHelper.navigationBarHeight + (float) AppHelper.screenHeight * 0.1f) / (1.0f * (float) AppHelper.screenHeight));
        percent = 1 - percent;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, (int) (scaledHeight + bottomPadding), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint textPaint = new Paint();
        textPaint.setColor(primaryColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The copy constructor carries over size, alignment and anti-aliasing, so only the colour
        // differs.
        Paint accentPaint = new Paint(textPaint);
        accentPaint.setColor(this.accentColor);

        Path textPath = new Path();
        if (direction == 1)
            textPath.moveTo(0, 0);
        else
            textPath.moveTo(bitmapWidth, percent * scaledHeight + textOffset);
        if (direction == 1)
            textPath.lineTo(0, scaledHeight + bottomPadding);
        else
            textPath.lineTo(bitmapWidth, 0);
        Paint linePaint_1 = new Paint();
        linePaint_1.setColor(primaryColor);
        linePaint_1.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.jj));
        int linePaint_1Width = context.getResources().getDimensionPixelSize(R.dimen.jr);

        Paint linePaint_2 = new Paint();
        linePaint_2.setColor(primaryColor);
        linePaint_2.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.jm));
        int linePaint_2Width = context.getResources().getDimensionPixelSize(R.dimen.ju);

        Paint linePaint_3 = new Paint();
        linePaint_3.setColor(primaryColor);
        linePaint_3.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.jg));
        int linePaint_3Width = context.getResources().getDimensionPixelSize(R.dimen.jo);

        Paint linePaint_4 = new Paint();
        linePaint_4.setColor(secondaryColor);
        // Reuses the 10 mm stroke resource, and the loop gives it the 10 mm tick length too, so
        // the 50 mm ticks differ only in colour.
        linePaint_4.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.jg));

        //绘制
        for (int i = 0; i <= rulerLength * percent; i++) {
            float y = i * cmStep;

            Paint _paint;
            int _size;

            // The i > 0 guard keeps tick 0 in the 10 mm style; 50, 100 and 150 take the secondary
            // paint, 20 the 10 mm one, 25 the 5 mm one.
            if (i % 50 == 0 && i > 0) {
                _paint = linePaint_4;
                _size = linePaint_3Width;
            } else if (i % 10 == 0) {
                _paint = linePaint_3;
                _size = linePaint_3Width;
            } else if (i % 5 == 0) {
                _paint = linePaint_2;
                _size = linePaint_2Width;
            } else {
                _paint = linePaint_1;
                _size = linePaint_1Width;
            }

            if (direction == 1) {
                canvas.drawLine(bitmapWidth - _size, y, bitmapWidth, y, _paint);
            } else {
                canvas.drawLine(0, percent * scaledHeight - y, _size, percent * scaledHeight - y, _paint);
            }
        }
        // texts
        int textStep = 10;
        int i;
        // One label per centimetre from 1 cm, stopping before the visible length.
        for (i = textStep; i < rulerLength * percent; i = i + textStep) {
            Paint _paint;
            // Every fifth centimetre label (5, 10, 15) uses the accent colour.
            if (i % 50 == 0 && i > 0) {
                _paint = accentPaint;
            } else {
                _paint = textPaint;
            }
            float y = i * cmStep;
            if (direction == 1) {
                // Labels from 10 cm on (i of 100 or more, two digits) shift further: by
                // bottomPadding instead of textOffset on the downward path, or by bottomPadding -
                // textOffset instead of 0 on the upward one, so textSize 35 gives 23.3 instead of
                // 10, or 13.3 instead of 0.
                y = y - (i < textStep * 10 ? (textOffset) : (bottomPadding));
            } else {
                y = y - (i < textStep * 10 ? 0 : (bottomPadding - textOffset));
            }

            canvas.drawTextOnPath(String.format("%d", i / textStep), textPath, y, 0, _paint);
        }
        // label 0
        if (direction == 1) {
            int remainder = i % 50;
        } else {
            // Only the upward layout gets a zero label.
            canvas.drawTextOnPath("0", textPath, 0, 0, textPaint);
        }

        return bitmap;
    }
}
