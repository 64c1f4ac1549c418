/*
 * Animates a translucent band along the bottom, right or left edge, picked by side. onSizeChanged
 * samples one sine period per pixel column and per pixel row. Each onDraw rotates copies of those
 * tables by per-band offsets, traces two closed paths and advances the offsets, so the bands
 * scroll. AppHelper.waveEffect and AppHelper.inOutEffect choose between scrolling waves, a band
 * whose thickness pulses, and a fixed band, and AppHelper.alphaEffect makes the alpha pulse. The
 * pulse timers are static, so all instances share one alpha and fade state, and each onDraw posts
 * the next.
 */
package com.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.common.AppHelper;

/**
 * Draws translucent sine-wave bands along one edge while AppHelper.waveEffect, otherwise a flat
 * band. It redraws itself on every frame.
 */
public class DynamicWave extends View {

    /**
     * Shared by all instances: the alpha pulse time and value and the fade pulse time and percent,
     * all advanced by onDraw from wall-clock milliseconds.
     */
    public static long lastAlphaTime = 0;
    /**
     * A step of 255/1275 = 0.2 alpha per millisecond takes the alpha from 255 to 0 in 1275 ms.
     */
    public static float waveAlpha = 255, waveAlphaStep = -(255.0f / 1275);
    public static long lastFadeTime = 0;
    public static float fadePercent = 100;
    /**
     * At 0.15 percent per millisecond the fade runs between 100 and 1 percent in about 660 ms.
     */
    public static float fadePercentStep = -0.15f;
    public int side = 0;//0=bottom, 1=right, 2=left,
    /**
     * Default fill color; onDraw sets the paint alpha on every frame, so only the RGB part of any
     * color shows.
     */
    private int color = 0x77F16D21;
    private int width, height;
    private Paint paint;
    private Path frontPath, backPath, leftPath, rightPath, leftWavePath, rightWavePath, highlightPath;
    private DrawFilter drawFilter;
    /**
     * Besides the sine height, this sets how far the bands reach in from the edge: up to 3 ×
     * amplitude.
     */
    private float amplitude = 30;
    /**
     * Radians per pixel, 2π divided by the table length, so each base table holds one full sine
     * period; e.g. width 360 gives about 0.0175 per pixel.
     */
    private float angleStep;
    /**
     * The base tables are indexed by x (width) and by y (height); the shifted ones are rotated
     * copies rebuilt on each frame.
     */
    private float[] waveWidthBase, shiftedWaveFront, shiftedWaveBack, waveHeightBase, shiftedWaveLeft, shiftedWaveRight;
    /**
     * Rotation, in samples, of each band's table; it wraps back to 0 once it passes the table
     * length.
     */
    private int frontOffset, backOffset, leftOffset, rightOffset;
    /**
     * Pixels the offsets advance on each drawn frame.
     */
    private int frontSpeed, backSpeed, rightSpeed, leftSpeed;

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        Path path = new Path();
        frontPath = new Path();
        backPath = new Path();
        leftPath = new Path();
        rightPath = new Path();
        leftWavePath = new Path();
        rightWavePath = new Path();
        highlightPath = new Path();
        // 10 dp rounded to pixels; at density 3 each band moves 30 samples per frame.
        frontSpeed = dp(context, 10);
        backSpeed = dp(context, 10);
        leftSpeed = dp(context, 10);
        rightSpeed = dp(context, 10);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // Set on the canvas in onDraw so every path is drawn with anti-aliasing and bitmap
        // filtering added.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The amplitude, in pixels, is taken from AppHelper.notificationWidth and replaces the default of
        // 30.
        amplitude = AppHelper.notificationWidth;
    }

    /**
     * Rotates waveHeightBase left by leftOffset and by rightOffset; e.g. table [a,b,c,d] with
     * offset 1 gives [b,c,d,a], and an offset equal to the length gives the table unchanged. Any
     * exception is swallowed, and the shifted tables then keep their previous contents. This
     * covers null tables before the first onSizeChanged and an offset past the end after the view
     * shrank.
     */
    private void shiftHorizontalWaves() {
        try {
            int diff = waveHeightBase.length - leftOffset;
            System.arraycopy(waveHeightBase, leftOffset, shiftedWaveLeft, 0, diff);
            System.arraycopy(waveHeightBase, 0, shiftedWaveLeft, diff, leftOffset);
            diff = waveHeightBase.length - rightOffset;
            System.arraycopy(waveHeightBase, rightOffset, shiftedWaveRight, 0, diff);
            System.arraycopy(waveHeightBase, 0, shiftedWaveRight, diff, rightOffset);
        } catch (Exception e) {
        }

    }

    /**
     * Same rotation as shiftHorizontalWaves, applied to the per-column table with frontOffset and
     * backOffset.
     */
    private void shiftVerticalWaves() {
        try {
            int diff = waveWidthBase.length - frontOffset;
            System.arraycopy(waveWidthBase, frontOffset, shiftedWaveFront, 0, diff);
            System.arraycopy(waveWidthBase, 0, shiftedWaveFront, diff, frontOffset);
            diff = waveWidthBase.length - backOffset;
            System.arraycopy(waveWidthBase, backOffset, shiftedWaveBack, 0, diff);
            System.arraycopy(waveWidthBase, 0, shiftedWaveBack, diff, backOffset);
        } catch (Exception e) {
        }
    }

    /**
     * Needs onSizeChanged to have allocated the arrays for the current size. Restores the starting
     * phases and rebuilds both base sines with the current AppHelper.notificationWidth amplitude.
     */
    public void resetWaves() {
        leftOffset = 0;
        frontOffset = 0;
        // Starting the second band half a period ahead mirrors it: sin(x + π) = -sin x, so its
        // crests sit over the first band's troughs.
        rightOffset = (int) (height * 0.5f);
        backOffset = (int) (width * 0.5f);
        amplitude = AppHelper.notificationWidth;
        angleStep = (float) (2 * Math.PI / width);
        for (int i = 0; i < width; i++) {
            waveWidthBase[i] = (float) (amplitude * Math.sin(angleStep * i));
        }
        angleStep = (float) (2 * Math.PI / height);
        for (int i = 0; i < height; i++) {
            waveHeightBase[i] = (float) (amplitude * Math.sin(angleStep * i));
        }
    }

    /**
     * Starts the wave over: first phases, full alpha on the next frame, and a redraw.
     */
    public void startWave() {
        lastAlphaTime = 0;
        // The tables are null until the first onSizeChanged, so before layout only the alpha
        // restart and the redraw take effect.
        if (waveWidthBase != null) {
            resetWaves();
        }
        invalidate();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // Three modes, checked in order: scrolling waves, pulsing band thickness, then a fixed
        // band; a side other than 0, 1 or 2 draws nothing in any mode.
        if (AppHelper.waveEffect) {
            if (AppHelper.alphaEffect) {
                // A first frame, or a gap of more than 300 ms since the last frame, restarts the
                // pulse at full alpha and falling.
                if (lastAlphaTime == 0 || Math.abs(System.currentTimeMillis() - lastAlphaTime) > 300) {
                    lastAlphaTime = System.currentTimeMillis();
                    waveAlpha = 255;
                    waveAlphaStep = -(255.0f / 1275);
                }
                // Alpha moves by step × elapsed milliseconds; if that would leave the open range 0
                // to 255, the step flips sign and is applied in the new direction. E.g. alpha 10,
                // step -0.2 and 60 ms elapsed would give -2, so the step becomes +0.2 and alpha
                // becomes 22.
                if (waveAlpha + waveAlphaStep * (System.currentTimeMillis() - lastAlphaTime) < 255 && waveAlpha + waveAlphaStep * (System.currentTimeMillis() - lastAlphaTime) > 0) {
                    waveAlpha += waveAlphaStep * (System.currentTimeMillis() - lastAlphaTime);
                } else {
                    waveAlphaStep = -waveAlphaStep;
                    waveAlpha += waveAlphaStep * (System.currentTimeMillis() - lastAlphaTime);
                }
                // Stamped on every frame, so the next elapsed time is one frame interval.
                lastAlphaTime = System.currentTimeMillis();
                paint.setAlpha((int) waveAlpha);
            } else {
                paint.setAlpha(102);
            }
            if (side == 0) {
                shiftVerticalWaves();
                frontPath.reset();
                // Each band starts at the bottom-left corner, follows the wave across every column
                // and closes along the bottom edge.
                frontPath.moveTo(0, height);
                backPath.reset();
                backPath.moveTo(0, height);
                for (int i = 0; i < width; i++) {
                    // The sine lies between -amplitude and +amplitude, so the crest line stays
                    // between height - 3 × amplitude and height - amplitude; e.g. height 200 and
                    // amplitude 30 give y from 110 to 170.
                    frontPath.lineTo(i, height - shiftedWaveFront[i] - (amplitude * 2));
                    backPath.lineTo(i, height - shiftedWaveBack[i] - (amplitude * 2));
                }
                frontPath.lineTo(width, height);
                frontPath.lineTo(0, height);
                frontPath.close();
                backPath.lineTo(width, height);
                backPath.lineTo(0, height);
                backPath.close();
                // Both bands use the same translucent paint, so the color is denser where they
                // overlap.
                canvas.drawPath(frontPath, paint);
                canvas.drawPath(backPath, paint);
                frontOffset += frontSpeed;
                backOffset += backSpeed;
                // An offset equal to width rotates to the same table as 0, so wrapping the front
                // band at >= and the back band at > gives the same picture.
                if (frontOffset >= width) {
                    frontOffset = 0;
                }
                if (backOffset > width) {
                    backOffset = 0;
                }
            } else if (side == 1) {
                // Right edge: the same shape turned sideways, with x measured in from width and
                // one sample per row.
                shiftHorizontalWaves();
                leftWavePath.reset();
                leftWavePath.moveTo(width, 0);
                rightWavePath.reset();
                rightWavePath.moveTo(width, 0);
                for (int i = 0; i < height; i++) {
                    leftWavePath.lineTo(width - shiftedWaveLeft[i] - (amplitude * 2), i);
                    rightWavePath.lineTo(width - shiftedWaveRight[i] - (amplitude * 2), i);
                }
                leftWavePath.lineTo(width, height);
                leftWavePath.lineTo(width, 0);
                leftWavePath.close();
                rightWavePath.lineTo(width, height);
                rightWavePath.lineTo(width, 0);
                rightWavePath.close();
                canvas.drawPath(leftWavePath, paint);
                canvas.drawPath(rightWavePath, paint);
                leftOffset += leftSpeed;
                rightOffset += rightSpeed;
                if (leftOffset >= height) {
                    leftOffset = 0;
                }
                if (rightOffset > height) {
                    rightOffset = 0;
                }
            } else if (side == 2) {
                // Left edge: x measured out from 0, so the bands cover up to 3 × amplitude from
                // the left.
                shiftHorizontalWaves();
                leftPath.reset();
                leftPath.moveTo(0, 0);
                rightPath.reset();
                rightPath.moveTo(0, 0);
                for (int i = 0; i < height; i++) {
                    leftPath.lineTo(shiftedWaveLeft[i] + (amplitude * 2), i);
                    rightPath.lineTo(shiftedWaveRight[i] + (amplitude * 2), i);
                }
                leftPath.lineTo(0, height);
                leftPath.lineTo(0, 0);
                leftPath.close();
                rightPath.lineTo(0, height);
                rightPath.lineTo(0, 0);
                rightPath.close();
                canvas.drawPath(leftPath, paint);
                canvas.drawPath(rightPath, paint);
                leftOffset += leftSpeed;
                rightOffset += rightSpeed;
                if (leftOffset >= height) {
                    leftOffset = 0;
                }
                if (rightOffset > height) {
                    rightOffset = 0;
                }
            }

        } else if (AppHelper.inOutEffect) {
            // The fade pulse has its own timer; after a gap of more than 300 ms it restarts at 100
            // percent and falling.
            if (lastFadeTime == 0 || Math.abs(System.currentTimeMillis() - lastFadeTime) > 300) {
                lastFadeTime = System.currentTimeMillis();
                fadePercent = 100;
                fadePercentStep = -0.15f;
            }
            // Bounces between 1 and 100 percent with the same flip rule as the alpha pulse.
            if (fadePercent + fadePercentStep * (System.currentTimeMillis() - lastFadeTime) < 100 && fadePercent + fadePercentStep * (System.currentTimeMillis() - lastFadeTime) > 1) {
                fadePercent += fadePercentStep * (System.currentTimeMillis() - lastFadeTime);
            } else {
                fadePercentStep = -fadePercentStep;
                fadePercent += fadePercentStep * (System.currentTimeMillis() - lastFadeTime);
            }
            if (AppHelper.alphaEffect) {
                // Alpha follows the fade; e.g. 50 percent gives 127.5, cast to 127.
                waveAlpha = (fadePercent / 100) * 255;
                paint.setAlpha((int) waveAlpha);
            } else {
                paint.setAlpha(136);
            }
            lastFadeTime = System.currentTimeMillis();
            // Band thickness is 3 × f; e.g. amplitude 30 at 50 percent gives f 15 and a 45 px
            // band.
            float f = amplitude * (fadePercent / 100);
            if (side == 0) {
                highlightPath.reset();
                highlightPath.moveTo(0, height);
                highlightPath.lineTo(0, height - (f * 3));
                highlightPath.lineTo(width, height - (f * 3));
                highlightPath.lineTo(width, height);
                highlightPath.lineTo(0, height);
                highlightPath.close();
                canvas.drawPath(highlightPath, paint);
            } else if (side == 1) {
                highlightPath.reset();
                highlightPath.moveTo(width, 0);
                highlightPath.lineTo(width, height);
                highlightPath.lineTo(width - (f * 3), height);
                highlightPath.lineTo(width - (f * 3), 0);
                highlightPath.lineTo(width, 0);
                highlightPath.close();
                canvas.drawPath(highlightPath, paint);
            } else if (side == 2) {
                highlightPath.reset();
                highlightPath.moveTo(0, 0);
                highlightPath.lineTo(0, height);
                highlightPath.lineTo(f * 3, height);
                highlightPath.lineTo(f * 3, 0);
                highlightPath.lineTo(0, 0);
                highlightPath.close();
                canvas.drawPath(highlightPath, paint);
            }
        } else {
            // Fixed band 3 × amplitude thick; when alphaEffect is set it uses the same alpha pulse
            // as wave mode.
            if (AppHelper.alphaEffect) {
                if (lastAlphaTime == 0 || Math.abs(System.currentTimeMillis() - lastAlphaTime) > 300) {
                    lastAlphaTime = System.currentTimeMillis();
                    waveAlpha = 255;
                    waveAlphaStep = -(255.0f / 1275);
                }
                if (waveAlpha + waveAlphaStep * (System.currentTimeMillis() - lastAlphaTime) < 255 && waveAlpha + waveAlphaStep * (System.currentTimeMillis() - lastAlphaTime) > 0) {
                    waveAlpha += waveAlphaStep * (System.currentTimeMillis() - lastAlphaTime);
                } else {
                    waveAlphaStep = -waveAlphaStep;
                    waveAlpha += waveAlphaStep * (System.currentTimeMillis() - lastAlphaTime);
                }
                lastAlphaTime = System.currentTimeMillis();
                paint.setAlpha((int) waveAlpha);
            } else {
                paint.setAlpha(136);
            }
            if (side == 0) {
                highlightPath.reset();
                highlightPath.moveTo(0, height);
                // E.g. height 200 and amplitude 30 give a band from y 110 to 200.
                highlightPath.lineTo(0, height - (amplitude * 3));
                highlightPath.lineTo(width, height - (amplitude * 3));
                highlightPath.lineTo(width, height);
                highlightPath.lineTo(0, height);
                highlightPath.close();
                canvas.drawPath(highlightPath, paint);
            } else if (side == 1) {
                highlightPath.reset();
                highlightPath.moveTo(width, 0);
                highlightPath.lineTo(width, height);
                highlightPath.lineTo(width - (amplitude * 3), height);
                highlightPath.lineTo(width - (amplitude * 3), 0);
                highlightPath.lineTo(width, 0);
                highlightPath.close();
                canvas.drawPath(highlightPath, paint);
            } else if (side == 2) {
                highlightPath.reset();
                highlightPath.moveTo(0, 0);
                highlightPath.lineTo(0, height);
                highlightPath.lineTo(amplitude * 3, height);
                highlightPath.lineTo(amplitude * 3, 0);
                highlightPath.lineTo(0, 0);
                highlightPath.close();
                canvas.drawPath(highlightPath, paint);
            }
        }
        // Requests the next frame, so the view keeps redrawing; all pulse timing uses elapsed
        // milliseconds, not a frame count.
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Allocates one sample per pixel column and row for the new size and rebuilds both sines.
        // leftOffset and frontOffset keep their values, while the other two restart at half a
        // period.
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        rightOffset = (int) (height * 0.5f);
        backOffset = (int) (width * 0.5f);
        waveWidthBase = new float[w];
        shiftedWaveFront = new float[w];
        shiftedWaveBack = new float[w];
        waveHeightBase = new float[h];
        shiftedWaveLeft = new float[h];
        shiftedWaveRight = new float[h];
        angleStep = (float) (2 * Math.PI / w);
        for (int i = 0; i < width; i++) {
            waveWidthBase[i] = (float) (0 + amplitude * Math.sin(angleStep * i));
        }
        angleStep = (float) (2 * Math.PI / h);
        for (int i = 0; i < h; i++) {
            waveHeightBase[i] = (float) (0 + amplitude * Math.sin(angleStep * i));
        }
    }

    public void setColor(int color) {
        // caps the alpha channel at 0x66
        this.color = color & 0x66ffffff;
        // Only the RGB part has an effect in drawing, because onDraw replaces the paint alpha on
        // every frame.
        paint.setColor(this.color);
    }

    public static int dp(Context context, int i) {
        // Adds 0.5 before truncating to round to the nearest pixel; e.g. 10 dp at density 2.625
        // gives 26.75, so 26.
        return (int) (i * getDensity(context) + 0.5f);
    }

    /**
     * Reads the default display's density; on any exception it returns 160, which dp then uses as
     * the factor.
     */
    public static float getDensity(Context context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) (context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.density;
        } catch (Exception e) {
        }
        return 160;
    }
}
