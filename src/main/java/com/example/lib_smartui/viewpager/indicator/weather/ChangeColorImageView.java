/*
 * Tints its image dark or light and can paint a blurred, offset shadow beneath it. While attached,
 * it is registered as an observer of the CompassSensor singleton. On attach it takes the tint from
 * a shared-preferences flag, and observer updates switch the tint later. colorState records the
 * current tint, and onDraw uses it to pick the shadow color.
 */
package com.example.lib_smartui.viewpager.indicator.weather;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.lib_smartui.R;

import java.util.Observable;
import java.util.Observer;

public class ChangeColorImageView extends ImageView implements Observer{
	private boolean changeColorEnabled;
	/**
	 * Holds 16 when the dark tint is applied and 17 for the light one, the same values as the
	 * preference flag and the update argument.
	 */
	private int colorState;
	private int darkColor;
	private int lightColor;
	private int shadowColor;
	private Paint shadowPaint;
	private boolean shadowsEnabled;

	public ChangeColorImageView(Context context) {
		super(context);
		this.shadowPaint = null;
		this.changeColorEnabled = true;
		this.shadowsEnabled = true;
		initPaint();
	}

	public ChangeColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.shadowPaint = null;
		this.changeColorEnabled = true;
		this.shadowsEnabled = true;
		initPaint();

	}

	public ChangeColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.shadowPaint = null;
		this.changeColorEnabled = true;
		this.shadowsEnabled = true;
		initPaint();
	}
	
	public boolean getChangeColorEnable() {
		return changeColorEnabled;
	}
	
	@Override
	protected void onAttachedToWindow() {
		CompassSensor.getInstance().addObserver(this);
		if (changeColorEnabled) {
			// A stored flag of 16 selects the dark tint; any other value selects the light one,
			// including the default 17 when nothing is stored.
			if (getContext().getSharedPreferences("change.wallpaper.shared.preferences", Context.MODE_PRIVATE).getInt("change.text.flag", 17) == 16) {
				setImageColor(darkColor);
				this.colorState = 16;
			} else {
				setImageColor(lightColor);
				this.colorState = 17;
			}
		}

		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		CompassSensor.getInstance().deleteObserver(this);
		super.onDetachedFromWindow();
	}

	public void onDraw(Canvas canvas) {
		if (shadowsEnabled) {
			Drawable drawable = getDrawable();
			if (drawable instanceof BitmapDrawable) {
				// The shadow contrasts with the tint: a dark image gets a light shadow, and
				// otherwise the shadow color resource is used.
				if (this.colorState == 16) {
					// dark
					this.shadowPaint.setColor(lightColor);
				} else {
					// white
					this.shadowPaint.setColor(shadowColor);
				}
				int save = canvas.getSaveCount();
				canvas.save();
				// Applies the padding offset and image matrix that ImageView uses, so the shadow
				// lines up with the bitmap drawn by super.onDraw; restoreToCount undoes both.
				canvas.translate((float) getPaddingLeft(), (float) getPaddingTop());
				canvas.concat(getImageMatrix());

				try {
					// extractAlpha with the blur-filtered paint yields a softened alpha mask of
					// the bitmap, drawn 2 px to the left in the shadow color under the image that
					// super.onDraw paints next.
					canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap().extractAlpha(this.shadowPaint, null), -2, 0, this.shadowPaint);
				} catch (Exception e) {
					e.printStackTrace();
				}
				canvas.restoreToCount(save);
			}
		}

		super.onDraw(canvas);
	}

	public void setChangeColorEnable(boolean changeColorEnable) {
		// Only stores the flag; the tint changes at the next attach or observer update.
		this.changeColorEnabled = changeColorEnable;
	}

	public void setImageColor(int color) {
		// MULTIPLY scales each pixel channel by the color, so white areas take on the color
		// exactly and darker areas stay darker.
		setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
	}

	public void setShadowsEnabled(boolean shadowsEnabled) {
		this.shadowsEnabled = shadowsEnabled;
		invalidate();
	}

	public void update(Observable p1, final Object arg) {

		// arg is cast to Integer, so notifications must carry an Integer. Observable calls update
		// on the notifying thread, and post moves the recolor onto the view's UI thread.
		if (changeColorEnabled && p1 instanceof CompassSensor.OnOrientationListener && arg != null) {
			post(new Runnable() {

				public void run() {
					if (((Integer) arg).intValue() == 16) {
						setImageColor(darkColor);
						colorState = 16;
					} else {
						setImageColor(lightColor);
						colorState = 17;
					}
				}
			});
		}
	}

	private void initPaint() {
		shadowPaint = new Paint();
		BlurMaskFilter  shadowEmboss = new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL);
		// This red is replaced in onDraw before every shadow is drawn.
		shadowPaint.setColor(Color.parseColor("#ffff0000"));
		shadowPaint.setMaskFilter(shadowEmboss);
		this.colorState = 17;
		darkColor = getResources().getColor(R.color.launcher_text_color_dark);
		lightColor = getResources().getColor(R.color.launcher_text_color_light);
		shadowColor = getResources().getColor(R.color.launcher_text_shadow_color_dark);
	}
}
