/*
 * Flips a view about a vertical line through its centre point, using a Camera rotation that is
 * recomputed every frame. initialize creates the Camera that applyTransformation needs, and the
 * listener receives each frame's time before the matrix is built.
 */
package com.example.lib_smartui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view half a turn around its vertical axis through (centerX, centerY), the way a card is
 * flipped, and reports the progress of each frame to its listener.
 */
public class FlipAnimation extends Animation {

    /**
     * Receives the interpolated time, 0 to 1, of every frame.
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * Length of one flip in milliseconds.
     */
    private static final long DURATION = 800;

    private final float centerX;
    private final float centerY;
    private final boolean forward;
    private Camera camera;
    private ProgressListener progressListener;

    public FlipAnimation(float centerX, float centerY, boolean forward) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.forward = forward;
        setDuration(DURATION);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(interpolatedTime);
        }
        // The back half is drawn mirrored back, so the face reads the right way round.
        float degrees = 180f * interpolatedTime;
        // For example, at 0.25 the view is turned 45°, and at 0.5 it is edge-on at 90°. At 0.75 it
        // is turned -45°, so the second half runs from -90° back to 0°.
        if (interpolatedTime > 0.5f) {
            degrees -= 180f;
        }
        // A reverse flip turns the other way round the same axis.
        if (!forward) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // preTranslate moves the centre to the origin before the rotation and postTranslate moves
        // it back, so the view turns about (centerX, centerY) and not about its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
