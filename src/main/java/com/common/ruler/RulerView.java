/*
 * Builds a ruler UI inside a given RelativeLayout: the constructor inflates one of two layouts
 * depending on isHorizontal, adds it to the container and sets up a TextSwitcher whose click
 * toggles between centimetres and inches. updateImages must run before any toggle, because it
 * finds the two ImageViews, creates the RulerRenderer and fills the primary image with the cm
 * bitmap and the secondary with the inch bitmap. Changing units cross-fades the two images with a
 * ValueAnimator. dimenMode (0 cm, 1 inch) is read from and written to the application's
 * preferences under "prev_dimen_mode".
 */
package com.common.ruler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

public class RulerView extends RulerBase {

    public RelativeLayout container;
    private ViewGroup rulerLayout = null;
    private TextSwitcher unitSwitcher = null;
    private ImageView primaryImage = null;
    private ImageView secondaryImage = null;
    private RulerRenderer renderer;
    /**
     * Passed to RulerRenderer as its direction.
     */
    private int orientation = 0;
    private int dimenMode = 0; // 0 = cm, 1 = inch
    /**
     * Set when the orientation or the inch flag changes; cleared once updateImages has redrawn.
     */
    private boolean needsRedraw = false;
    /**
     * The running cross-fade, replaced by each fade and cleared only when a started one is ended.
     */
    private ValueAnimator animator = null;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private ViewSwitcher.ViewFactory textViewFactory;

    public RulerView(Context appContext, Context context, RelativeLayout container, boolean isHorizontal) {
        super(appContext, context);
        long startMillis = System.currentTimeMillis();
        this.container = container;
        loadDimenMode();
        fadeInAnimation = AnimationUtils.loadAnimation(this.appContext, android.R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this.appContext, android.R.anim.fade_out);
        fadeInAnimation.setDuration(100);
        fadeOutAnimation.setDuration(100);
        if (rulerLayout != null) {
            rulerLayout.removeAllViews();
        }
        // Inflated without a parent and then added to the container; the cast requires the
        // layout's root to be a RelativeLayout.
        rulerLayout = (RelativeLayout) LayoutInflater.from(this.appContext).inflate(isHorizontal ? R.layout.hb : R.layout.ha, null, false);
        container.addView((RelativeLayout) rulerLayout);
        unitSwitcher = (TextSwitcher) rulerLayout.findViewById(R.id.gn);
        // setFactory builds the switcher's two TextViews from this; the placeholder text is
        // replaced once setDimenMode sets the unit name.
        textViewFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(RulerView.this.appContext);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RulerView.this.appContext.getResources().getDimension(R.dimen.jz));
                textView.setTypeface(Typeface.SANS_SERIF);
                textView.setText("hello");
                return textView;
            }
        };
        unitSwitcher = (TextSwitcher) rulerLayout.findViewById(R.id.gn);
        // The listener acts only on clicks whose view id matches this switcher's.
        unitSwitcher.setOnClickListener(clickListener);
        unitSwitcher.setFactory(textViewFactory);
        unitSwitcher.setInAnimation(fadeInAnimation);
        unitSwitcher.setOutAnimation(fadeOutAnimation);
    }

    /**
     * Runs on each updateImages call: finds the images, builds a new renderer for the current
     * orientation and reapplies dimenMode; because the mode is unchanged, setDimenMode sets
     * visibility directly instead of fading.
     */
    private void initViews() {
        primaryImage = (ImageView) rulerLayout.findViewById(R.id.qr);
        secondaryImage = (ImageView) rulerLayout.findViewById(R.id.qt);
        renderer = new RulerRenderer(appContext, orientation);
        setDimenMode(dimenMode);
    }

    /**
     * end() jumps to the final value and runs the end listener, so the images settle in their end
     * state before the listeners are removed; an animator that is not started is left in place.
     */
    private void cancelAnimator() {
        if (animator != null && animator.isStarted()) {
            animator.end();
            animator.removeAllListeners();
            animator = null;
        }
    }

    /**
     * Animates from 1 to 0, so primary alpha rises to 1 while secondary falls to 0; at 0.5 both
     * are half visible.
     */
    private void fadeToPrimary() {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(1.0f, 0f);

        // Both images must be visible for the cross-fade to show.
        secondaryImage.setVisibility(View.VISIBLE);
        primaryImage.setVisibility(View.VISIBLE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animationValue = (float) valueAnimator.getAnimatedValue();
                primaryImage.setAlpha(1.0f - animationValue);
                secondaryImage.setAlpha(animationValue);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting alpha to 1 keeps the secondary image opaque when it is later shown
                // without a fade.
                secondaryImage.setVisibility(View.INVISIBLE);
                secondaryImage.setAlpha(1.0f);
                primaryImage.setVisibility(View.VISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    /**
     * Mirror of fadeToPrimary: animates from 0 to 1, then hides the primary image and restores its
     * alpha.
     */
    private void fadeToSecondary() {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(0, 1.0f);

        secondaryImage.setVisibility(View.VISIBLE);
        primaryImage.setVisibility(View.VISIBLE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animationValue = (float) valueAnimator.getAnimatedValue();
                primaryImage.setAlpha(1.0f - animationValue);
                secondaryImage.setAlpha(animationValue);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                primaryImage.setVisibility(View.INVISIBLE);
                primaryImage.setAlpha(1.0f);
                secondaryImage.setVisibility(View.VISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.gn)
                toggleDimenMode();
        }
    };

    /**
     * Swaps 0 and 1; any other mode is left unchanged.
     */
    private void toggleDimenMode() {
        switch (dimenMode) {
            case 0:
                setDimenMode(1);
                break;
            case 1:
                setDimenMode(0);
                break;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("devuser", "====Ruler has been recycled!");
    }

    /**
     * Sets the unit label, then cross-fades if the mode changed or sets visibility directly if
     * not; dimenMode is stored last because the comparison needs the old value. An unknown mode
     * touches no views but is still stored.
     */
    private void setDimenMode(int _mode) {
        switch (_mode) {
            case 0:
                unitSwitcher.setText(appContext.getString(R.string.o0));
                if (dimenMode != _mode) {
                    fadeToPrimary();
                } else {
                    secondaryImage.setVisibility(View.INVISIBLE);
                    primaryImage.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                unitSwitcher.setText(appContext.getString(R.string.o1));
                if (dimenMode != _mode) {
                    fadeToSecondary();
                } else {
                    secondaryImage.setVisibility(View.VISIBLE);
                    primaryImage.setVisibility(View.INVISIBLE);
                }
                break;
        }
        dimenMode = _mode;
    }

    /**
     * The unit setting gives the default (1 for "inch", ignoring case) and a stored
     * "prev_dimen_mode" value overrides it; the cast requires the application object to be an
     * EasyController.
     */
    private void loadDimenMode() {
        String unitSetting = getUnitSetting();
        if (unitSetting != null && unitSetting.equalsIgnoreCase("inch")) {
            dimenMode = 1;
        }
        dimenMode = ((EasyController) appContext.getApplicationContext()).prefs.getInt("prev_dimen_mode", dimenMode);
    }

    /**
     * Draws two new bitmaps on every call; initViews runs again when needsRedraw was set by an
     * orientation change or a changed inch flag.
     */
    public void updateImages(ViewGroup viewGroup) {
        initViews();

        boolean savedInchMode = isInchMode(appContext);
        if (savedInchMode != inchMode) {
            inchMode = savedInchMode;
            needsRedraw = true;
        }
        if (needsRedraw) {
            initViews();
        }
        if (primaryImage != null) {
            primaryImage.setImageBitmap(renderer.drawCmScale());
        }
        if (secondaryImage != null) {
            secondaryImage.setImageBitmap(renderer.drawInchScale());
        }
        // Cleared only after both images are drawn.
        needsRedraw = false;
    }

    public static boolean isInchMode(Context appContext) {
        return false;
    }

    private String getUnitSetting() {
        return null;
    }

    /**
     * Save current ruler mode, cm or inch to SharedPreference
     */
    public void saveDimenMode() {
        try {
            SharedPreferences.Editor editor = ((EasyController) appContext.getApplicationContext()).prefs.edit();
            editor.putInt("prev_dimen_mode", dimenMode);
            // commit writes synchronously on the calling thread.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a running fade and keeps the chosen unit for the next time the ruler is shown.
     */
    public void pause() {
        // Ending the fade first runs its end listener, so visibility matches dimenMode before the
        // mode is saved.
        cancelAnimator();
        saveDimenMode();
    }

    /**
     * Detaching the drawables lets the views drop their bitmaps; the next updateImages draws new
     * ones.
     */
    public void recycleImages() {
        try {
            if (primaryImage != null) {
                primaryImage.setImageDrawable(null);
                primaryImage.destroyDrawingCache();
            }
            if (secondaryImage != null) {
                secondaryImage.setImageDrawable(null);
                secondaryImage.destroyDrawingCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOrientation(int orientation) {
        // Only a changed value flags a redraw; the renderer receives the new direction at the next
        // updateImages, which builds a new renderer.
        if (orientation != this.orientation) {
            this.orientation = orientation;
            needsRedraw = true;
        }
    }
}
