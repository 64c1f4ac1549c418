/*
 * Approximates a cubic easing curve from (0,0) to (1,1), with control points (0.8,0) and (0.18,1),
 * using a lookup table. The constructor samples the curve once into parallel x and y arrays.
 * getInterpolation then binary-searches the x array and blends linearly between the two samples
 * around the input.
 */
package com.common.tool.ControlCode.control;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

@TargetApi(9)
public final class PathLookupInterpolator implements Interpolator {

    private float[] xValues;  // x values in [0..1] range for control points
    private float[] yValues;  // corresponding y values

    public PathLookupInterpolator() {

        // Create path for control points
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(.80f, 0.0f, 0.18f, 1f, 1, 1);

        // Measure path
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();

        // Compute lookup table with fixed length step
        float step = 0.002f;
        // Samples are spaced evenly along arc length, not along x. A curve length of 1.5 gives 750
        // + 1 = 751 entries; the extra one makes room for both endpoints.
        int tableSize = ((int) (pathLength / step)) + 1;
        xValues = new float[tableSize];
        yValues = new float[tableSize];
        float[] xy = new float[2];
        for (int i = 0; i < tableSize; i++) {
            // The distance runs from 0 for the first entry to exactly the full length for the
            // last, so the table ends on (1,1).
            pathMeasure.getPosTan((i * pathLength) / (tableSize - 1), xy, null);
            xValues[i] = xy[0];
            yValues[i] = xy[1];
        }
    }

    @Override
    public final float getInterpolation(float x) {

        // Check limit cases
        if (x <= 0f) return 0f;
        if (x >= 1f) return 1f;

        // Binary search in table
        int low = 0;
        int high = xValues.length - 1;
        // Keeps xValues[low] <= x < xValues[high], which needs x to rise along the curve; it does
        // for these control points.
        while (high - low > 1) {
            int mid = (high + low) / 2;
            if (x < xValues[mid]) {
                high = mid;
            } else {
                low = mid;
            }
        }

        // Linear interpolation
        float xRange = xValues[high] - xValues[low];
        // Two samples with equal x would divide by zero, so the lower sample's y is returned
        // instead.
        if (xRange == 0) return yValues[low];
        float interpolation = (x - xValues[low]) / xRange;
        return yValues[low] + interpolation * (yValues[high] - yValues[low]);
    }
}
