package com.cloud.www;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stands in for the native OpenGL "3D water" wallpaper view of the edge screen, whose renderer
 * library is not available. It shows the wallpaper bitmap it is given, plainly, without the water
 * effect; touches that would ripple the water are ignored.
 */
public class GL2JNIView extends ImageView {

    /** Supplies the wallpaper bitmap the water surface is drawn over. */
    public interface GetBackgroundInterface {
        Bitmap getBitmap();
    }

    /** Kept for the renderer, which would ask it for the wallpaper; the plain view is given it. */
    private GetBackgroundInterface backgroundInterface;

    public GL2JNIView(Context context) {
        super(context);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGetBackgroundInterface(GetBackgroundInterface backgroundInterface) {
        this.backgroundInterface = backgroundInterface;
    }

    public void setBitmap(Bitmap bitmap, int width, int height) {
        setImageBitmap(bitmap);
    }

    public void processEvent(MotionEvent event) {
    }
}
