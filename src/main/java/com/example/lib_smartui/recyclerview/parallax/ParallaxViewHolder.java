/*
 * Finds its ParallaxImageView once, at construction, and forwards animateImage to it.
 */
package com.example.lib_smartui.recyclerview.parallax;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row that holds a ParallaxImageView, named by getParallaxImageId. */
public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder {
    private ParallaxImageView parallaxImage;

    public ParallaxViewHolder(View itemView) {
        super(itemView);
        // getParallaxImageId runs inside the constructor, before subclass fields are set, so an
        // override must not depend on them.
        View image = itemView.findViewById(getParallaxImageId());
        // If the id is missing or names another view type, the field stays null and animateImage
        // does nothing.
        if (image instanceof ParallaxImageView) {
            parallaxImage = (ParallaxImageView) image;
        }
    }

    public abstract int getParallaxImageId();

    public void animateImage() {
        if (parallaxImage != null) {
            parallaxImage.doTranslate();
        }
    }
}
