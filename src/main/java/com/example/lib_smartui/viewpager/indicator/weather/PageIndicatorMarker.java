/*
 * Holds two stacked ChangeColorImageView children, found by the ids active and inactive once
 * inflation finishes. Crossfading their alpha and scale shows the marker as active or inactive.
 */
package com.example.lib_smartui.viewpager.indicator.weather;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.lib_smartui.R;

public class PageIndicatorMarker extends FrameLayout {
	private ChangeColorImageView activeImage;
	private ChangeColorImageView inactiveImage;

	public PageIndicatorMarker(Context context) {
		this(context, null);
	}

	public PageIndicatorMarker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageIndicatorMarker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * With isSetImmediately, running animations are cancelled first so they cannot later overwrite
	 * the final values; otherwise both images animate over 175 ms.
	 */
	void setActive(boolean isSetImmediately) {
		if (isSetImmediately) {
			this.activeImage.animate().cancel();
			this.activeImage.setAlpha(1);
			this.activeImage.setScaleX(1);
			this.activeImage.setScaleY(1);
			this.inactiveImage.animate().cancel();
			this.inactiveImage.setAlpha(0);
		} else {
			this.activeImage.animate().alpha(1).scaleX(1).scaleY(1).setDuration(175).start();
			this.inactiveImage.animate().alpha(0).setDuration(175).start();
		}
	}

	/**
	 * The inactive state hides the active image and shrinks it to half size, so setActive grows it
	 * back to full size as it fades in.
	 */
	void setInactive(boolean isSetImmediately) {
		if (isSetImmediately) {
			this.inactiveImage.animate().cancel();
			this.inactiveImage.setAlpha(1);
			this.activeImage.animate().cancel();
			this.activeImage.setAlpha(0);
			this.activeImage.setScaleX(0.5f);
			this.activeImage.setScaleY(0.5f);
		} else {
			this.inactiveImage.animate().alpha(1).setDuration(175).start();
			this.activeImage.animate().alpha(0).scaleX(0.5f).scaleY(0.5f).setDuration(175).start();
		}
	}

	protected void onFinishInflate() {
		this.activeImage = (ChangeColorImageView) findViewById(R.id.active);
		this.inactiveImage = (ChangeColorImageView) findViewById(R.id.inactive);
	}


	public void setChangeColorEnable(boolean enable) {
		// The null checks let these setters run even when the images were not found.
		// setImageResources has no such check and needs both images present.
		if (this.activeImage != null) {
			this.activeImage.setChangeColorEnable(enable);
		}

		if (this.inactiveImage != null) {
			this.inactiveImage.setChangeColorEnable(enable);
		}
	}

	public void setShadowEnable(boolean isShowEnable) {
		if (this.activeImage != null) {
			this.activeImage.setShadowsEnabled(isShowEnable);
		}

		if (this.inactiveImage != null) {
			this.inactiveImage.setShadowsEnabled(isShowEnable);
		}
	}

	void setImageResources(int activeImgResrourceID, int inactiveImgResourceId) {
		Resources resource = getResources();
		this.activeImage.setImageDrawable(resource.getDrawable(activeImgResrourceID));
		this.inactiveImage.setImageDrawable(resource.getDrawable(inactiveImgResourceId));
	}

}
