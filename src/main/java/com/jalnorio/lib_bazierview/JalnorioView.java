/*
 * Draws an animated curve that grows out from one screen edge, then a filled shape that stretches
 * from a moving dot and shrinks away, with colors read from SharedPreferences. onSizeChanged
 * starts a chain of animators. startProgressAnimation moves the seven BezierPoints from start to
 * end. startFractionAnimation then slides the dot and rebuilds fillPath through updateFillPath.
 * When it ends, it starts startDropAnimation and startDotFade together. Path geometry goes into
 * the static arrays in CurvePoints, which updateDropPath reuses, so the two path builders share
 * state and must run in that order.
 */
package com.jalnorio.lib_bazierview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;

/**
 * 类描述： 自定义view
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class JalnorioView extends View {
    /**
     * Indexed by the color index read in applyColor; with 15 entries, a stored index must lie in
     * 0..14, and index 6 is never read here because applyColor treats 6 as a custom color.
     */
    private static final int[] presetColors = { 0xFFF16D21, 0xFFEAB001, 0xFF70AE0E,
            0xFF00B09F, 0xFF0FAAE3, 0xFFF12E6A, 0xFFF16D21, 0xFFEAB001, 0xFF70AE0E,
            0xFF00B09F, 0xFF0FAAE3, 0xFFF12E6A, 0xFFFFFFFF, 0xFF9C27B0, 0xFF3D53CB };
    private boolean showDot = true;
    private float progress;
    private boolean debugMode = false;
    /**
     * setRight fills this with exactly seven points; onDraw reads indices 0 to 6, so drawing
     * before setRight throws an IndexOutOfBoundsException.
     */
    private ArrayList<BezierPoint> points = new ArrayList<>();
    private Paint linePaint = new Paint();
    /**
     * onSizeChanged sets this to the new width w; it is multiplied by fraction to give the dot's x
     * and the waveY passed to updateFillPath.
     */
    private int viewHeight;
    private boolean rightSide = true;
    /**
     * Dot position as a share of viewHeight: it animates from 0.6 to 0.16 on the right side and
     * from 0.4 to 0.84 on the left, and onDraw tests for those end values.
     */
    private float fraction;
    private float waveY = 0;
    private Paint fillPaint;
    private boolean ready = false;
    private Path fillPath = null;
    private float dotScale = 1;
    /**
     * The drop animation drives this from 1 down to 0.01; it keeps the field default 0 until that
     * animation starts, so onDraw's 0.01 test does not hide the fill before then.
     */
    private float dropScale;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private DrawFilter drawFilter;
    private Path curvePath = new Path();

    /**
     * Read once from the display metrics when the view is built; all path geometry scales with
     * this rather than with the view's own size.
     */
    private int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

    public JalnorioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ready = false;
        fillPath = null;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFF16D21);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        setFocusable(true);
        linePaint.setStrokeWidth(1);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(30f);
    }

    /**
     * Builds fillPath as a closed shape between the dot, passed in pixels as waveY, and a fixed x
     * at 0.39 or 0.61 of screenWidth, centered vertically on half of screenWidth times 1.7777778.
     * Each end is narrowed with C = dr²/c and T2 = sqrt(dr² - C²), where c is half the gap.
     * Example: screenWidth 1080, right side, fraction 100 gives dr 81, c 160.6, C about 40.85, T2
     * about 69.94, center 960, so the first point is (140, 890).
     */
    private void updateFillPath(float fraction) {
        float C, T2;
        // Half of 15% of screenWidth, truncated; it serves as r in computeControl and
        // computeOffset.
        int dr = (int)(screenWidth * 0.15f / 2);
        double c, t;

        if (rightSide) {
            if (fraction < screenWidth * 0.39f) {

                c = (screenWidth * 0.39f - fraction) / 2;
                t = dr;

                // C is positive because c is; T2 comes back as -1 when c is at most dr, meaning
                // the gap is at most 2·dr wide.
                C = (float)(computeControl(t, c));
                T2 = (float)(computeOffset(t, C));

                CurvePoints.firstCurve[0][0] = (int)(fraction + C);
                CurvePoints.firstCurve[0][1] = (int)(-T2 + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

                CurvePoints.firstCurve[1][0] = (int)(fraction + (screenWidth * 0.39f - fraction) / 2);
                CurvePoints.firstCurve[1][1] = (int)((int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

                // The far end is inset by C and uses only 0.8 of T2, so it is narrower than the
                // near end.
                CurvePoints.firstCurve[2][0] = (int)(screenWidth * 0.39f - C);
                CurvePoints.firstCurve[2][1] = (int)(-T2 * 0.8 + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

                CurvePoints.secondCurve[0][0] = (int)(screenWidth * 0.39f - C);
                CurvePoints.secondCurve[0][1] = (int)(T2 * 0.8 + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

                CurvePoints.secondCurve[1][0] = (int)(fraction + (screenWidth * 0.39f - fraction) / 2);
                CurvePoints.secondCurve[1][1] = (int)((int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

                CurvePoints.secondCurve[2][0] = CurvePoints.firstCurve[0][0];
                CurvePoints.secondCurve[2][1] = (int)(T2 + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);


                // Skips the shape when computeOffset returned -1 or when the two C insets have
                // crossed, leaving the near end at or past the far end.
                if (T2 != -1 && CurvePoints.firstCurve[0][0] < CurvePoints.firstCurve[2][0]) {

                    fillPath = new Path();
                    fillPath.reset();
                    fillPath.moveTo(CurvePoints.firstCurve[0][0], CurvePoints.firstCurve[0][1]);
                    fillPath.quadTo(CurvePoints.firstCurve[1][0], CurvePoints.firstCurve[1][1], CurvePoints.firstCurve[2][0], CurvePoints.firstCurve[2][1]);
                    fillPath.lineTo(CurvePoints.secondCurve[0][0], CurvePoints.secondCurve[0][1]);
                    fillPath.quadTo(CurvePoints.secondCurve[1][0], CurvePoints.secondCurve[1][1], CurvePoints.secondCurve[2][0], CurvePoints.secondCurve[2][1]);
                    fillPath.lineTo(CurvePoints.firstCurve[0][0], CurvePoints.firstCurve[0][1]);
                    fillPath.close();
                } else {
                    fillPath = null;
                }

            } else {
                fillPath = null;
            }
        } else {
            // Mirror of the right branch: the shape exists while the dot is right of 0.61 of
            // screenWidth, the insets point the other way, and the far end uses 0.9 of T2.
            if (fraction > screenWidth * 0.61f) {
                c = (fraction - screenWidth * 0.61f) / 2;
                t = dr;

                C = (float)(computeControl(t, c));
                T2 = (float)(computeOffset(t, C));

                CurvePoints.firstCurve[0][0] = (int)(fraction - C);
                CurvePoints.firstCurve[0][1] = (int)(-T2 + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

                CurvePoints.firstCurve[1][0] = (int)(fraction + (screenWidth * 0.61f - fraction) / 2);
                CurvePoints.firstCurve[1][1] = (int)((int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

                CurvePoints.firstCurve[2][0] = (int)(screenWidth * 0.61f + C);
                CurvePoints.firstCurve[2][1] = (int)(-T2 * 0.9f + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

                CurvePoints.secondCurve[0][0] = (int)(screenWidth * 0.61f + C);
                CurvePoints.secondCurve[0][1] = (int)(T2 * 0.9f + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

                CurvePoints.secondCurve[1][0] = (int)(fraction + (screenWidth * 0.61f - fraction) / 2);
                CurvePoints.secondCurve[1][1] = (int)((int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

                CurvePoints.secondCurve[2][0] = CurvePoints.firstCurve[0][0];
                CurvePoints.secondCurve[2][1] = (int)(T2 + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

                if (T2 != -1 && CurvePoints.firstCurve[0][0] > CurvePoints.firstCurve[2][0]) {
                    fillPath = new Path();
                    fillPath.reset();
                    fillPath.moveTo(CurvePoints.firstCurve[0][0], CurvePoints.firstCurve[0][1]);
                    fillPath.quadTo(CurvePoints.firstCurve[1][0], CurvePoints.firstCurve[1][1], CurvePoints.firstCurve[2][0], CurvePoints.firstCurve[2][1]);
                    fillPath.lineTo(CurvePoints.secondCurve[0][0], CurvePoints.secondCurve[0][1]);
                    fillPath.quadTo(CurvePoints.secondCurve[1][0], CurvePoints.secondCurve[1][1], CurvePoints.secondCurve[2][0], CurvePoints.secondCurve[2][1]);
                    fillPath.lineTo(CurvePoints.firstCurve[0][0], CurvePoints.firstCurve[0][1]);
                    fillPath.close();

                } else {
                    fillPath = null;
                }

            } else {
                fillPath = null;
            }
        }

    }


    /**
     * Rebuilds fillPath for the drop by rewriting only the y values in CurvePoints, scaling each
     * end's half-height by scale. The x values and control points are the ones left by the last
     * updateFillPath, so this must run after it. As scale falls from 1 to 0.01, the shape flattens
     * onto the center line.
     */
    private void updateDropPath(float scale) {
        float C, T2;
        int dr = (int)(screenWidth * 0.15f / 2);
        double c, t;

        if (rightSide) {
            // The gap uses viewHeight times 0.16, the dot position where the right-side fraction
            // animation ends, so C and T2 match the last fill shape.
            c = (screenWidth * 0.39f - viewHeight * 0.16f) / 2;
            t = dr;

            C = (float)computeControl(t, c);
            T2 = (float)computeOffset(t, C);

            // On the right, both ends of each edge get the same y, so the 0.8 taper from
            // updateFillPath is not kept while the drop shrinks.
            CurvePoints.firstCurve[0][1] = (int)(-T2 * scale + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);
            CurvePoints.firstCurve[2][1] = CurvePoints.firstCurve[0][1];

            CurvePoints.secondCurve[0][1] = (int)(T2 * scale + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);
            CurvePoints.secondCurve[2][1] = CurvePoints.secondCurve[0][1];

            fillPath = new Path();
            fillPath.reset();
            fillPath.moveTo(CurvePoints.firstCurve[0][0], CurvePoints.firstCurve[0][1]);
            fillPath.quadTo(CurvePoints.firstCurve[1][0], CurvePoints.firstCurve[1][1], CurvePoints.firstCurve[2][0], CurvePoints.firstCurve[2][1]);
            fillPath.lineTo(CurvePoints.secondCurve[0][0], CurvePoints.secondCurve[0][1]);
            fillPath.quadTo(CurvePoints.secondCurve[1][0], CurvePoints.secondCurve[1][1], CurvePoints.secondCurve[2][0], CurvePoints.secondCurve[2][1]);
            fillPath.lineTo(CurvePoints.firstCurve[0][0], CurvePoints.firstCurve[0][1]);
            fillPath.close();
        } else {
            c = (screenWidth * 0.61f - viewHeight * 0.8f) / 2;
            t = dr;

            C = (float)computeControl(t, c);
            T2 = (float)computeOffset(t, C);

            CurvePoints.firstCurve[0][1] = (int)(-T2 * scale + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);
            CurvePoints.firstCurve[2][1] = (int)(-T2 * 0.9f * scale + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

            CurvePoints.secondCurve[0][1] = (int)(T2 * 0.9f * scale + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);
            CurvePoints.secondCurve[2][1] = (int)(T2 * scale + (int)(screenWidth * 1.7777778f) / 2f - viewHeight * 0.0f);

            fillPath = new Path();
            fillPath.reset();
            fillPath.moveTo(CurvePoints.firstCurve[0][0], CurvePoints.firstCurve[0][1]);
            fillPath.quadTo(CurvePoints.firstCurve[1][0], CurvePoints.firstCurve[1][1], CurvePoints.firstCurve[2][0], CurvePoints.firstCurve[2][1]);
            fillPath.lineTo(CurvePoints.secondCurve[0][0], CurvePoints.secondCurve[0][1]);
            fillPath.quadTo(CurvePoints.secondCurve[1][0], CurvePoints.secondCurve[1][1], CurvePoints.secondCurve[2][0], CurvePoints.secondCurve[2][1]);
            fillPath.lineTo(CurvePoints.firstCurve[0][0], CurvePoints.firstCurve[0][1]);
            fillPath.close();
        }

    }


    /**
     * Draws the seven-point curve as two cubic segments that meet at point 3, then, once ready,
     * the fill shape and the dot.
     */
    @Override protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (debugMode) {
            fillPaint.setColor(0xFF0000FF);
        }
        curvePath.reset();
        curvePath.moveTo(points.get(0).x, points.get(0).y);
        curvePath.cubicTo(points.get(1).x, points.get(1).y, points.get(2).x, points.get(2).y, points.get(3).x, points.get(3).y);
        curvePath.cubicTo(points.get(4).x, points.get(4).y, points.get(5).x, points.get(5).y, points.get(6).x, points.get(6).y);
        // linePaint uses FILL_AND_STROKE, so the curve is drawn as a filled region closed by the
        // path rather than as a bare line.
        canvas.drawPath(curvePath, linePaint);
        if (ready) {
            int width = screenWidth;
            int height = (int)(width * 1.7777778f);
            // At the right-side end value of fraction (within 0.0001), the shape is drawn only
            // while dropScale has not reached its final 0.01, which hides it once the drop
            // finishes.
            if (rightSide && Math.abs(fraction - 0.16f) < 0.0001) {
                if (debugMode) {
                    fillPaint.setColor(0xFFFF0000);
                }
                if (fillPath != null && !(Math.abs(dropScale - 0.01f) < 0.0001)) {
                    canvas.drawPath(fillPath, fillPaint);
                }
            } else if ((!rightSide && Math.abs(fraction - 0.84f) < 0.0001)) {
                if (debugMode) {
                    fillPaint.setColor(0xFFFF0000);
                }
                if (fillPath != null && !(Math.abs(dropScale - 0.01f) < 0.0001)) {
                    canvas.drawPath(fillPath, fillPaint);
                }
            } else {
                if (debugMode) {
                    fillPaint.setColor(0xFFFF0000);
                }
                if (fillPath != null) {
                    canvas.drawPath(fillPath, fillPaint);
                }
            }



            if (debugMode) {
                fillPaint.setColor(0xFF00FF00);
            }
            if (showDot) {
                // The dot sits at x = fraction times viewHeight on the fill shape's center line,
                // with a radius of 7.5% of screenWidth times dotScale; for example, screenWidth
                // 1080 gives radius 81.
                canvas.drawCircle(fraction * viewHeight, height / 2f - viewHeight * 0.0f, screenWidth * 0.075f * dotScale, fillPaint);
            }
        }
    }

    /**
     * Each size change clears ready and restarts the chain with a 150 ms progress animation.
     */
    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = w;
        ready = false;
        startProgressAnimation(150);
    }

    /**
     * Rebuilds the seven points for the chosen edge, scaled from the display width and a height of
     * width times 1.7777778, then snaps them to their start positions. Each point starts at the
     * edge within b of the center line; point 3 is the center, where both cubics meet. Example
     * with width 1080: height 1920, A 960, b 122, unit 7, so on the right, point 0 runs from
     * (1080, 838) to (1094, 189).
     */
    public void setRight(boolean right) {
        rightSide = right;
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = (int)(width * 1.7777778f);
        int offset = (int)(0.42f * height);
        int b = (int)(0.064f * height);
        int A = height / 2;
        int C = (int)(0.68f * width);
        int S1 = (int)(0.1796f * height);
        int S2 = (int)(0.1718f * height);
        int S3 = (int)(0.0508f * height);
        // A height of 2560 gives a unit of 10; V, H, T and U are multiples of it, and U/2 uses
        // integer division.
        int unit = (int)(height * 10f / 2560f);
        int V = 2 * unit;
        int H = 4 * unit;
        int T = 5 * unit;
        int U = (int)(0.5f * unit);
        points.clear();
        if (!right) {
            points.add(new BezierPoint(0, A - b, -V, A - offset));
            points.add(new BezierPoint(U/2, A - b, T, H + A));
            points.add(new BezierPoint(U, A - b, C, A - S1));
            points.add(new BezierPoint(U, A, C, A));
            points.add(new BezierPoint(U, A + b, C, S2 + A));
            points.add(new BezierPoint(U/2, A + b, T, S3 + A));
            points.add(new BezierPoint(0, A + b, -V, A + offset + 5*unit));
        } else {
            points.add(new BezierPoint(width, A - b, V + width, A - offset + 5*unit));
            points.add(new BezierPoint(width - U/2, A - b, width - T, H + A));
            points.add(new BezierPoint(width - U, A - b, width - C, A - S1));
            points.add(new BezierPoint(width - U, A, width - C, A));
            points.add(new BezierPoint(width - U, A + b, width - C, S2 + A));
            points.add(new BezierPoint(width - U/2, A + b, width - T, S3 + A));
            points.add(new BezierPoint(width, A + b, V + width, A + offset + 5*unit));
        }
        // Resetting progress and refreshing puts every point at its start, so the curve lies
        // against the edge until the progress animation runs.
        progress = 0;
        refreshPoints();
    }

    /**
     * Redraws on each frame for duration ms; when it ends, it clears showDot, and nothing in this
     * class sets it back to true.
     */
    private void startDotFade(long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0.01f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showDot = false;
                postInvalidate();
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    private void startDropAnimation(long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0.01f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                dropScale = value;
                updateDropPath(value);
                postInvalidate();
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Pins dropScale to exactly 0.01 so onDraw's 0.01 comparison hides the fill.
                dropScale = 0.01f;
                updateDropPath(0.01f);
                postInvalidate();
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Returns |r²/T|; with T = 0 the double division yields infinity instead of throwing. Example:
     * r 81 and T 160.6 give about 40.85.
     */
    private double computeControl(double r, double T) {
        return Math.abs((r * r) / T);
    }

    /**
     * The stored index under color_list_<position> defaults to position mod 6. Index 6 selects a
     * custom color stored under color_value_custom_<position>, which defaults to the first preset.
     * Any other index selects from presetColors. The prefs and editor are kept in fields.
     */
    public void applyColor(int position, SharedPreferences preferences, SharedPreferences.Editor editor) {
        prefs = preferences;
        prefsEditor = editor;
        String key = "color_list_" + position;
        int v = position % 6;
        int colorIndex = prefs.getInt(key, v);
        // When the stored index equals the default, including when nothing was stored, it is
        // written back and committed synchronously. Example: position 8 gives default 2, so 2 is
        // saved and presetColors[2] is used.
        if (colorIndex == v) {
            prefsEditor.putInt("color_list_" + position, v);
            prefsEditor.commit();
        }
        int color;
        if (colorIndex != 6) {
            fillPaint.setColor(presetColors[colorIndex]);
            linePaint.setColor(presetColors[colorIndex]);
        } else {
            color = prefs.getInt("color_value_custom_" + position, presetColors[0]);
            fillPaint.setColor(color);
            linePaint.setColor(color);
        }
    }

    /**
     * Slides the dot from 0.6 to 0.16 of viewHeight on the right, or from 0.4 to 0.84 on the left,
     * rebuilding the fill shape on each frame.
     */
    private void startFractionAnimation(long duration) {
        ValueAnimator animator;
        if (rightSide) {
            animator = ValueAnimator.ofFloat(0.6f, 0.16f);
        } else {
            animator = ValueAnimator.ofFloat(0.4f, 0.84f);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                fraction = value;
                // waveY is the dot's x in pixels, which updateFillPath compares against fractions
                // of screenWidth.
                waveY = fraction * viewHeight;
                updateFillPath(waveY);
                postInvalidate();
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (debugMode) {
                    startDropAnimation(5000);
                } else {
                    startDropAnimation(100);
                }
                postInvalidate();
                dotScale = 1;
                startDotFade(450);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Returns sqrt(r² - T²), the other leg of a right triangle with hypotenuse r, or -1 when T is
     * at least r, which callers test for. Example: r 81 and T 40.85 give about 69.94.
     */
    private double computeOffset(double r, double T) {
        if (r > T) {
            return Math.sqrt(r * r - T * T);
        } else {
            return -1;
        }
    }

    private void refreshPoints() {
        if (points != null) {
            for (int i = 0; i < points.size(); ++i) {
                points.get(i).interpolate(progress);
            }
        }
    }

    /**
     * Grows the curve by driving progress from 0 to 1; at the end it sets fraction to 0.6, marks
     * the view ready and starts the 450 ms fraction animation.
     */
    private void startProgressAnimation(long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                progress = value;
                refreshPoints();
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fraction = 0.6f;
                ready = true;
                startFractionAnimation(450);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }
}
