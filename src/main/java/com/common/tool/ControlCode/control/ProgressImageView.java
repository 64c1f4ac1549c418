/*
 * Draws a progress bar inside an ImageView: the progress drawable's level is set from progress
 * divided by max and drawn on top of the image. Constructors read size limits, max, progress and
 * an optional drawable from styled attributes. wrapDrawable rebuilds that drawable so bitmap
 * layers become rounded shader shapes, clipped by level when they sit under a progress or
 * secondary progress id. Each value setter clamps its input and sends a change through
 * postProgressUpdate, which applies the level at once on the creating thread or posts a reusable
 * ProgressUpdater from other threads. onMeasure caches the padding that onSizeChanged and onDraw
 * use later.
 */
package com.common.tool.ControlCode.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.smart.edge_screen_song.R;

@RemoteViews.RemoteView
public class ProgressImageView extends ImageView {
    /**
     * Holds the first bitmap wrapDrawable meets; later bitmaps do not replace it.
     */
    Bitmap cachedBitmap;
    private Drawable currentDrawable;
    private int max;
    int maxHeight;
    int maxWidth;
    int minHeight;
    int minWidth;
    /**
     * A single ProgressUpdater kept for reuse by off-thread updates. It is null while one is
     * queued, and its run() sets it back.
     */
    private ProgressUpdater pendingUpdate;
    /**
     * Copies of the view's padding taken in onMeasure; onDraw and onSizeChanged use these copies,
     * so they hold 0 until the first measure.
     */
    protected int paddingBottom;
    protected int paddingLeft;
    protected int paddingRight;
    protected int paddingTop;
    protected ViewParent parentView;
    private Drawable progressDrawable;
    private int progress;
    private int secondaryProgress;
    /**
     * Id of the thread that built the view; postProgressUpdate compares the current thread against
     * it to choose between applying at once and posting.
     */
    private long threadId;
    /**
     * True only while the constructor applies attribute values; postInvalidate does nothing
     * meanwhile.
     */
    private boolean initializing;

    public ProgressImageView(Context context) {
        this(context, (AttributeSet) null);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public ProgressImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setBackgroundColor(Color.TRANSPARENT);
        threadId = Thread.currentThread().getId();
        max = 100;
        progress = 0;
        secondaryProgress = 0;
        minWidth = 24;
        maxWidth = 48;
        minHeight = 24;
        maxHeight = 48;
        // Each lookup below passes the current field value as its default, so a missing attribute
        // keeps the 24/48 size limits, max 100 and progress 0.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressBar);
        // Set before the setters run, so their postInvalidate calls are dropped while the view is
        // still being built.
        initializing = true;
        Drawable drawable = obtainStyledAttributes.getDrawable(6);
        if (drawable != null) {
            // The top-level drawable is wrapped with clip false; only layers with a progress or
            // secondary progress id inside a LayerDrawable can get clipped.
            setProgressDrawable(wrapDrawable(drawable, false));
        }
        minWidth = obtainStyledAttributes.getDimensionPixelSize(5, minWidth);
        maxWidth = obtainStyledAttributes.getDimensionPixelSize(2, maxWidth);
        minHeight = obtainStyledAttributes.getDimensionPixelSize(4, minHeight);
        maxHeight = obtainStyledAttributes.getDimensionPixelSize(1, maxHeight);
        // max is set first so the progress values that follow are clamped against the attribute's
        // max rather than the default 100.
        setMax(obtainStyledAttributes.getInt(0, max));
        setProgress(obtainStyledAttributes.getInt(3, progress));
        setSecondaryProgress(obtainStyledAttributes.getInt(7, secondaryProgress));
        initializing = false;
        obtainStyledAttributes.recycle();
    }
    
    /**
     * Runs the same steps as the two-argument constructor, also passing a default style attribute
     * to ImageView.
     */
    public ProgressImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setBackgroundColor(Color.TRANSPARENT);
        threadId = Thread.currentThread().getId();
        max = 100;
        progress = 0;
        secondaryProgress = 0;
        minWidth = 24;
        maxWidth = 48;
        minHeight = 24;
        maxHeight = 48;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressBar);
        initializing = true;
        Drawable drawable = obtainStyledAttributes.getDrawable(6);
        if (drawable != null) {
            setProgressDrawable(wrapDrawable(drawable, false));
        }
        minWidth = obtainStyledAttributes.getDimensionPixelSize(5, minWidth);
        maxWidth = obtainStyledAttributes.getDimensionPixelSize(2, maxWidth);
        minHeight = obtainStyledAttributes.getDimensionPixelSize(4, minHeight);
        maxHeight = obtainStyledAttributes.getDimensionPixelSize(1, maxHeight);
        setMax(obtainStyledAttributes.getInt(0, max));
        setProgress(obtainStyledAttributes.getInt(3, progress));
        setSecondaryProgress(obtainStyledAttributes.getInt(7, secondaryProgress));
        initializing = false;
        obtainStyledAttributes.recycle();
    }
    
    private void applyLevel(int layerId, int value, boolean fromUser) {
        // The fraction is 0 when max is 0 or less. For example, max 100 and value 25 give 0.25, so
        // the level set below is 2500 of the drawable level range of 10000.
        float f = this.max <= 0 ? 0.0f : ((float) value) / ((float) this.max);
        Drawable drawable = this.currentDrawable;
        if (drawable != null) {
            Drawable target;
            // In a LayerDrawable only the layer with the given id is leveled; if there is no such
            // layer, the whole drawable gets the level.
            if (drawable instanceof LayerDrawable) {
                target = ((LayerDrawable) drawable).findDrawableByLayerId(layerId);
            } else {
                target = drawable;
            }
            if (target == null) {
                target = drawable;
            }
            target.setLevel((int) (10000.0f * f));
        }
        // Only primary progress reaches onProgressChanged; secondary progress only redraws.
        if (layerId == android.R.id.progress) {
            invalidate();
            onProgressChanged(f, fromUser);
            return;
        }
        invalidate();
    }
    
    private void postProgressUpdate(int layerId, int value, boolean fromUser) {
        try {
            // On the creating thread the level is applied at once; from any other thread it is
            // posted to the view's message queue.
            if (this.threadId == Thread.currentThread().getId()) {
                applyLevel(layerId, value, fromUser);
            } else if (this.pendingUpdate != null) {
                ProgressUpdater updater = this.pendingUpdate;
                this.pendingUpdate = null;
                updater.layerId = layerId;
                updater.value = value;
                updater.fromUser = fromUser;
                post(updater);
            } else {
                post(new ProgressUpdater(layerId, value, fromUser));
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Rebuilds a progress drawable for this view. Layers are wrapped recursively, and only the two
     * ids passed by the setters get the clip treatment (clip true).
     */
    private Drawable wrapDrawable(Drawable drawable, boolean clip) {
        Drawable drawable2;
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            Drawable[] drawableArr = new Drawable[numberOfLayers];
            for (int i = 0; i < numberOfLayers; i++) {
                int id = layerDrawable.getId(i);
                drawableArr[i] = wrapDrawable(layerDrawable.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            // Layer ids are copied onto the new LayerDrawable so that applyLevel can still find
            // layers by id.
            LayerDrawable wrappedLayers = new LayerDrawable(drawableArr);
            for (int i2 = 0; i2 < numberOfLayers; i2++) {
                wrappedLayers.setId(i2, layerDrawable.getId(i2));
            }
            drawable2 = wrappedLayers;
        } else if (drawable instanceof StateListDrawable) {
            // A StateListDrawable is kept as it is.
            drawable2 = drawable;
        } else if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Only the first bitmap is kept.
            if (cachedBitmap == null) {
                cachedBitmap = bitmap;
            }
            ShapeDrawable shapeDrawable = new ShapeDrawable(getDrawableShape());
            // The bitmap repeats horizontally and clamps vertically inside the rounded rectangle
            // from getDrawableShape.
            shapeDrawable.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
            drawable2 = shapeDrawable;
            // The ClipDrawable shows a part of the shape in proportion to its level, which
            // applyLevel sets.
            if (clip) {
                drawable2 = new ClipDrawable(drawable2, 3, 1);
            }
            return drawable2;
        } else {
            // Other drawables, including non-bitmap layers that were marked for clipping, come
            // back unchanged.
            drawable2 = drawable;
        }
        return drawable2;
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        // Pushes the view's drawable state to the progress drawable, but only when that drawable
        // reacts to state.
        if (this.progressDrawable != null && this.progressDrawable.isStateful()) {
            this.progressDrawable.setState(drawableState);
        }
    }
    
    Drawable getCurrentDrawable() {
        return this.currentDrawable;
    }
    
    Shape getDrawableShape() {
        // Eight radii (x and y for each of four corners), all 5 pixels; a new shape is built on
        // each call.
        return new RoundRectShape(new float[]{5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f}, null, null);
    }
    
    @ViewDebug.ExportedProperty
    public int getMax() {
        try {
            return this.max;
        } catch (Exception e) {
            return 0;
        }
    }
    
    @ViewDebug.ExportedProperty
    public int getProgress() {
        try {
            return this.progress;
        } catch (Exception e) {
            return 0;
        }
    }
    
    public Drawable getProgressDrawable() {
        return this.progressDrawable;
    }
    
    @ViewDebug.ExportedProperty
    public int getSecondaryProgress() {
        try {
            return this.secondaryProgress;
        } catch (Exception e) {
            return 0;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = this.currentDrawable;
        if (drawable != null) {
            canvas.save();
            // The drawable is shifted by the padding cached in onMeasure, uses the bounds set in
            // onSizeChanged, and is drawn over whatever ImageView drew.
            canvas.translate((float) this.paddingLeft, (float) this.paddingTop);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            this.paddingLeft = getPaddingLeft();
            this.paddingTop = getPaddingTop();
            this.paddingRight = getPaddingRight();
            this.paddingBottom = getPaddingBottom();
            Drawable drawable = this.currentDrawable;
            if (drawable != null) {
                // Each side is the intrinsic size clamped to the min and max limits. For example,
                // minWidth 24, maxWidth 48 and intrinsic width 100 give 48, and an intrinsic width
                // of -1 gives 24; padding is added afterwards.
                int max = Math.max(this.minWidth, Math.min(this.maxWidth, drawable.getIntrinsicWidth()));
                int max2 = Math.max(this.minHeight, Math.min(this.maxHeight, drawable.getIntrinsicHeight()));
                int i = max + (this.paddingLeft + this.paddingRight);
                int i2 = max2 + (this.paddingTop + this.paddingBottom);
                // resolveSize lets the parent's measure spec limit or override the wanted size.
                setMeasuredDimension(resolveSize(i, widthMeasureSpec), resolveSize(i2, heightMeasureSpec));
                return;
            }
            // Without a progress drawable, or after any exception, ImageView measures as usual.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    /**
     * Hook for subclasses, called from applyLevel with the fraction of max for primary progress
     * only; empty here.
     */
    public void onProgressChanged(float f, boolean z) {
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // The cast expects state produced by onSaveInstanceState. Values go back through the
        // setters, so they are clamped to the current max and applied to the drawable.
        ProgressSavedState progressSavedState = (ProgressSavedState) parcelable;
        super.onRestoreInstanceState(progressSavedState.getSuperState());
        setProgress(progressSavedState.progress);
        setSecondaryProgress(progressSavedState.secondaryProgress);
    }
    
    @Override
    public Parcelable onSaveInstanceState() {
        ProgressSavedState progressSavedState = new ProgressSavedState(super.onSaveInstanceState());
        progressSavedState.progress = progress;
        progressSavedState.secondaryProgress = secondaryProgress;
        return progressSavedState;
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        // Drawable bounds are the new size minus the cached padding. For example, width 200 with
        // 10 pixels of padding on each side gives a bounds width of 180.
        int i5 = (i - this.paddingRight) - this.paddingLeft;
        int i6 = (i2 - this.paddingBottom) - this.paddingTop;
        if (this.progressDrawable != null) {
            this.progressDrawable.setBounds(0, 0, i5, i6);
        }
    }
    
    @Override
    public void postInvalidate() {
        // Skips the redraw request while the constructor is applying attributes.
        if (!this.initializing) {
            super.postInvalidate();
        }
    }
    
    public void setMax(int max) {
        // A negative max becomes 0, which makes applyLevel use a fraction of 0.
        if (max < 0) {
            max = 0;
        }
        try {
            if (max != this.max) {
                this.max = max;
                postInvalidate();
                // Lowering max below progress pulls progress down to it. The progress level is
                // applied again in every case, because the fraction changes even when progress
                // does not.
                if (this.progress > max) {
                    this.progress = max;
                }
                postProgressUpdate(android.R.id.progress, this.progress, false);
            }
        } catch (Exception e) {
        }
    }
    
    public void setProgress(int progress) {
        try {
            setProgressInternal(progress, false);
        } catch (Exception e) {
        }
    }
    
    public void setProgressDrawable(Drawable drawable) {
        // The view becomes the drawable's callback, and maxHeight grows to the drawable's minimum
        // height so that onMeasure does not clamp below it.
        if (drawable != null) {
            drawable.setCallback(this);
            int minimumHeight = drawable.getMinimumHeight();
            if (this.maxHeight < minimumHeight) {
                this.maxHeight = minimumHeight;
                requestLayout();
            }
        }
        this.progressDrawable = drawable;
        // After this call both fields point at the same drawable. No level is applied here, so the
        // new drawable keeps the level it already had.
        this.currentDrawable = drawable;
        postInvalidate();
    }
    
    public void setSecondaryProgress(int progress) {
        // The value is clamped to 0..max; for example, max 100 and input 150 store 100. An
        // unchanged value skips the update.
        if (progress < 0) {
            progress = 0;
        }
        try {
            if (progress > this.max) {
                progress = this.max;
            }
            if (progress != this.secondaryProgress) {
                this.secondaryProgress = progress;
                postProgressUpdate(android.R.id.secondaryProgress, this.secondaryProgress, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void setVisibility(int i) {
        // Only forwards a visibility value that differs from the current one.
        if (getVisibility() != i) {
            super.setVisibility(i);
        }
    }
    
    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Accepting the progress drawable lets its invalidation callbacks redraw this view.
        return drawable == this.progressDrawable || super.verifyDrawable(drawable);
    }

    /**
     * Parcels progress, then secondary progress, after the superclass state; the parcel
     * constructor must read them in that same order.
     */
    static class ProgressSavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new ProgressSavedState(parcel, (byte) 0);
            }

            @Override
            public final Object[] newArray(int i) {
                return new ProgressSavedState[i];
            }
        };
        int progress;
        int secondaryProgress;

        private ProgressSavedState(Parcel parcel) {
            super(parcel);
            this.progress = parcel.readInt();
            this.secondaryProgress = parcel.readInt();
        }

        ProgressSavedState(Parcel parcel, byte b) {
            this(parcel);
        }

        ProgressSavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            parcel.writeInt(this.progress);
            parcel.writeInt(this.secondaryProgress);
        }
    }
    
    /**
     * Runnable that carries one level update through the view's queue; after applying the level it
     * hands itself back through pendingUpdate for reuse.
     */
    final class ProgressUpdater implements Runnable {
        boolean fromUser;
        int layerId;
        int value;
        
        ProgressUpdater(int layerId, int value, boolean fromUser) {
            this.layerId = layerId;
            this.value = value;
            this.fromUser = fromUser;
        }
        
        @Override
        public final void run() {
            ProgressImageView.this.applyLevel(this.layerId, this.value, this.fromUser);
            ProgressImageView.this.pendingUpdate = this;
        }
    }
    
    /**
     * The value is clamped to 0..max; with max 100, -5 becomes 0 and 130 becomes 100. A clamped
     * value equal to the current progress does nothing, so repeated calls do not redraw.
     */
    final void setProgressInternal(int progress, boolean fromUser) {
        try {
            if (progress < 0) {
                progress = 0;
            } else if (progress > this.max) {
                progress = this.max;
            }
            if (progress != this.progress) {
                this.progress = progress;
                postProgressUpdate(android.R.id.progress, this.progress, fromUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
