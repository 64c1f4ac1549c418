/*
 * Silent-mode indicator. The constructor creates a VolumeController and caches isSilentMode in
 * silentOn. onAttachedToWindow queries the controller again and shows the on or off icon. The
 * nested listener picks the icon from the cached flag when an animation ends and then starts its
 * stored animation.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.common.tool.ControlCode.control.VolumeController;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.love_edge8.R;

public class SilentActionView extends ImageViewClickAnimation {

	public Context context;
	public VolumeController silentController;
	public boolean silentOn = false;

	public SilentActionView(Context context) {
		super(context);
		init(context);
	}

	public SilentActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SilentActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		silentController = new VolumeController(context);
		// Snapshot at construction. It is public so other code can update it before
		// SilentAnimationListener reads it.
		silentOn = silentController.isSilentMode();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
        // Queries the controller again, so the icon matches the current mode on each attach rather
        // than the constructor snapshot.
        if (silentController != null) {
			if (silentController.isSilentMode()) {
				setImageResource(R.drawable.action_silent_on);
			} else {
				setImageResource(R.drawable.action_silent);
			}
        } else {
	        setImageResource(R.drawable.action_silent);
        }
	}


	/**
	 * On animation end it sets the icon from view.silentOn and starts the stored animation. If
	 * that animation carries this listener, it restarts on every end.
	 */
	public static class SilentAnimationListener implements Animation.AnimationListener {

		Animation animation;
		SilentActionView view;

		public SilentAnimationListener(SilentActionView silentButtonManager, Animation loadAnimation) {
			animation = loadAnimation;
			view = silentButtonManager;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			try {
				// Uses the cached flag, not a fresh query, so silentOn must be updated before the
				// animation ends.
				if (view.silentOn) {
					view.setImageResource(R.drawable.action_silent_on);
				} else {
					view.setImageResource(R.drawable.action_silent);
				}

				view.startAnimation(this.animation);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

}
