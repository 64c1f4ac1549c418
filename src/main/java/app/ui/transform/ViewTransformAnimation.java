/*
 * Applies translation, rotation, scale and alpha to a view by attaching a zero-length, fill-after
 * Animation whose transformation is rebuilt on each draw. forView hands out one instance per view.
 * Each setter records the view's old on-screen bounds, changes the value, then invalidates the
 * union of old and new bounds on the parent so both areas redraw. applyMatrix composes rotation
 * about the pivot, scale about the pivot and then translation, and is shared by drawing and by the
 * bounds computation.
 */
package app.ui.transform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
    /**
     * True below Honeycomb, parsed from the string SDK field.
     */
    public static final boolean legacySdk =
            Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

    private static final WeakHashMap<View, ViewTransformAnimation> animationsByView
            = new WeakHashMap<View, ViewTransformAnimation>();

    private final Camera camera = new Camera();

    private final WeakReference<View> viewRef;
    private float translationX;
    private float translationY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX = 1;
    private float scaleY = 1;
    private float alpha = 1;
    private float pivotX;
    private float pivotY;
    private boolean hasPivot;

    private final RectF oldRect = new RectF();
    private final RectF newRect = new RectF();

    private final Matrix matrix = new Matrix();

    public static ViewTransformAnimation forView(View view) {
        ViewTransformAnimation animation = animationsByView.get(view);
        // A cached instance is reused only while it is still the view's current animation; if
        // another animation replaced it, a new one is created and attached.
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            animationsByView.put(view, animation);
        }
        return animation;
    }

    private ViewTransformAnimation(View view) {
        // Zero duration with fill-after keeps the transformation applied permanently rather than
        // playing it over time.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            applyMatrix(t.getMatrix(), view);
        }
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            // Old bounds must be captured before the value changes, or invalidateParent would miss
            // the area the view is leaving.
            captureBounds();
            this.scaleX = scaleX;
            invalidateParent();
        }
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            captureBounds();
            this.scaleY = scaleY;
            invalidateParent();
        }
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            captureBounds();
            this.translationX = translationX;
            invalidateParent();
        }
    }

    private void invalidateParent() {
        final View view = viewRef.get();
        if (view != null) {
            final View parent = (View) view.getParent();
            if (parent != null) {
                RectF rect = newRect;
                computeBounds(rect, view);
                rect.union(oldRect);
                // Floor and ceil widen the float rect outward, so partly covered edge pixels are
                // redrawn too.
                parent.invalidate((int) Math.floor(rect.left),
                        (int) Math.floor(rect.top),
                        (int) Math.ceil(rect.right), (int) Math.ceil(rect.bottom));
            }
        }
    }

    private void captureBounds() {
        final View view = viewRef.get();
        if (view != null) {
            computeBounds(oldRect, view);
        }
    }

    public void setAlpha(float alpha) {
        // Alpha does not move the view, so only the view itself is invalidated.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getTranslationX() {
        return translationX;
    }

    private void computeBounds(RectF rect, View view) {
        // Maps the untransformed view rect through the current transform, then shifts it from view
        // to parent coordinates using left and top.
        rect.set(0, 0, view.getWidth(), view.getHeight());
        Matrix m = matrix;
        m.reset();
        applyMatrix(m, view);
        m.mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());
        // A negative scale flips the edges, so they are swapped back into order.
        if (rect.right < rect.left) {
            final float f = rect.left;
            rect.left = rect.right;
            rect.right = f;
        }
        if (rect.bottom < rect.top) {
            final float f = rect.top;
            rect.top = rect.bottom;
            rect.bottom = f;
        }
    }

    private void applyMatrix(Matrix m, View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        final boolean hasPivot = this.hasPivot;
        // Without an explicit pivot the center is used: a 100×60 view pivots at (50, 30).
        final float pX = hasPivot ? pivotX : w / 2f;
        final float pY = hasPivot ? pivotY : h / 2f;
        float rX = rotationX;
        float rY = rotationY;
        float rZ = rotationZ;
        if ((rX != 0) || (rY != 0) || (rZ != 0)) {
            Camera camera = this.camera;
            // save and restore keep the camera's rotations from accumulating across calls.
            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ);
            camera.getMatrix(m);
            camera.restore();
            // Moves the pivot to the origin before rotating and back afterwards, so the rotation
            // turns around the pivot.
            m.preTranslate(-pX, -pY);
            m.postTranslate(pX, pY);
        }

        float sX = scaleX;
        float sY = scaleY;
        if ((sX != 1.0f) || (sY != 1.0f)) {
            m.postScale(sX, sY);
            // Shifts back so the pivot stays fixed: w 100, pX 50, sX 2 gives -(0.5) × 100 = -50,
            // and point 50 scales to 100, then moves back to 50.
            final float sPX = -(pX / w) * ((w * sX) - w);
            final float sPY = -(pY / h) * ((h * sY) - h);
            m.postTranslate(sPX, sPY);
        }

        m.postTranslate(translationX, translationY);
    }
}
