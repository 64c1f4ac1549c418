/*
 * Shows one image inside an inflated layout, choosing by an integer id between a locally tinted
 * drawable and a remotely loaded PNG. The constructor inflates the layout and looks up the
 * ImageView. setImageId then fills it, reading the stored color only at that moment, so setColor
 * must come first for the tint to apply. Non-zero ids go to the shared image loader, which fills
 * the same ImageView.
 */
package com.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.lib_utils.BitmapTinter;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

public class ImageFrameView extends FrameLayout {
    ImageView imageView;
    /**
     * Tint applied only on the id-0 path; it stays 0 until setColor is called.
     */
    private int color;

    // Drawable ids tinted for image id 0
    public int[] placeholderIds = {
            R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai,
            R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai, R.drawable.normal_liuhai,
            R.drawable.normal_liuhai, R.drawable.normal_liuhai,R.drawable.normal_liuhai, R.drawable.normal_liuhai,R.drawable.normal_liuhai
    };

    public ImageFrameView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        try {
            // Inflating with this as root attaches the layout to the frame, so view is the frame
            // itself and the lookup searches the inflated children; if this fails, imageView stays
            // null and setImageId shows nothing.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dj, this);
            imageView = (ImageView) view.findViewById(R.id.n8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setImageId(int index) {
        try {

            if (imageView != null) {
                // Only index 0 reads placeholderIds, so any id that is not 0 never touches the
                // array and cannot go past its end.
                if (index == 0) {
                    try {
                        imageView.setImageBitmap(BitmapTinter.createTintedBitmap(getContext(), placeholderIds[index], color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The remote name is built from the folder prefix, so an id of 7 gives prefix
                    // + "l_7.png"; negative ids take this path too.
                    ImageLoaderFactory.getInstance().display(JniUtils.getSERVERIMAGEUPFOLDERCATEGORY() + "l_" + index + ".png", imageView);
                }
            }
            // Runs even when imageView is null or the tint failed, since the inner catch only
            // logs.
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
