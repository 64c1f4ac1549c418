/*
 * Shows a compass panel whose card image turns to follow the heading reported by a CompassSensor.
 * inflateView builds the layout, creates the sensor with this view as its listener, and schedules
 * the sensor start and the rotation animation; attachTo re-inflates the panel and adds it to a
 * container. Sensor callbacks only store targetAzimuth and the direction label and post text
 * updates through the handler. A repeating ValueAnimator calls updateRotation every frame to ease
 * displayedAzimuth toward the target and rotate the card. Touches, pause, restart and release
 * start or stop the sensor and the animator, and the panel also shows a title and coordinate texts
 * taken from AppHelper's static fields.
 */
package com.common.tools.compass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.ruler.RulerBase;
import com.example.lib_utils.BitmapTinter;
import com.fenvilin.love_edge8.R;

import android.animation.ValueAnimator;
import image.loader.core.ImageLoaderFactory;

public class CompassView extends RulerBase implements CompassSensor.OnOrientationListener, View.OnTouchListener {
    public static final String[] DIRECTIONS;
    ValueAnimator animator;
    CompassSensor compassSensor;
    /**
     * Heading currently drawn on the card, kept in [0, 360) by updateRotation; it trails
     * targetAzimuth.
     */
    private float displayedAzimuth;
    private String degreeSuffix;
    /**
     * Bound to the thread that constructs the view; sensor callbacks and delayed starts go through
     * it so that view updates are made off the sensor thread.
     */
    private final Handler handler;
    ViewGroup rootView;
    /**
     * Rotation updates run only while this is not 2; the constructor sets it to 1.
     */
    private int state;
    /**
     * Latest heading from the sensor; updateRotation may shift it by 360 to take the short way
     * round.
     */
    private float targetAzimuth;
    private ImageView indicatorView;
    private ImageView cardView;
    private TextView directionView;
    private TextView angleView;
    public RelativeLayout parentLayout;
    private String angleText;
    private String directionText;
    private TextView titleView;
    private TextView latitudeView;
    private TextView longitudeView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs when the view is garbage collected.
        Log.d("dev0101", "====CompassView has been recycled!");
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(view == null) {
            return false;
        } else {
            // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL, so the compass
            // freezes while a finger is down and resumes when it lifts; returning false leaves the
            // touch unconsumed.
            switch(event.getAction()) {
                case 0:
                    this.stopRotation();
                    this.compassSensor.stop();
                    break;
                case 1:
                case 3:
                    this.compassSensor.start();
                    this.startRotation();
            }

            return false;
        }
    }

    void setCardImage(ImageView imageView, String imageName) {
        // Loads the compass_background drawable through the image loader.
        int backgroundRes = com.fenvilin.love_edge8.R.drawable.compass_background;
        ImageLoaderFactory.getInstance().loadImage(imageView, backgroundRes);
    }

    public CompassView(final Context context, final Context context2, RelativeLayout parentLayout) {
        super(context, context2);
        this.state = 1;
        this.handler = new Handler();
        this.animator = null;
        this.parentLayout = parentLayout;
        this.appContext = context;
        // These resource strings show in the angle and direction text views until the first sensor
        // reading replaces them.
        this.angleText = context.getResources().getString(R.string.ce);
        this.directionText = context.getResources().getString(R.string.ds);
        // Casts the application object to EasyController; the display counter in inflateView is
        // kept in these preferences.
        prefs = ((EasyController)context.getApplicationContext()).prefs;
        prefsEditor = ((EasyController)context.getApplicationContext()).prefsEditor;
    }
    
    private void updateText() {
        // Truncates to whole degrees, so 123.7 shows as 123 followed by degreeSuffix.
        this.angleText = (int)this.displayedAzimuth + this.degreeSuffix;
        if (this.angleView != null) {
            this.angleView.setText(this.angleText);
        }
        if (this.directionView != null) {
            this.directionView.setText(this.directionText);
        }
    }

    // Eases the displayed azimuth towards the target, taking the short way across 0/360
    private void updateRotation() {
        try {
            // With displayed 350 and target 10 the gap is 340, so the target becomes 370 and the
            // gap -20; the step below then moves displayed to 351 instead of swinging back through
            // 180.
            float n = this.displayedAzimuth - this.targetAzimuth;
            if (Math.abs(n) > 300.0f) {
                if (n < 0.0f) {
                    this.targetAzimuth -= 360.0f;
                    n = this.displayedAzimuth - this.targetAzimuth;
                }
                else {
                    this.targetAzimuth += 360.0f;
                    n = this.displayedAzimuth - this.targetAzimuth;
                }
            }
            // Each frame closes 5% of the remaining gap, so the card slows as it nears the target.
            this.displayedAzimuth -= n * 0.05f;
            if (this.displayedAzimuth < 0.0f) {
                this.displayedAzimuth += 360.0f;
            }
            else if (this.displayedAzimuth >= 360.0f) {
                this.displayedAzimuth -= 360.0f;
            }
            // The card is rotated by the negative azimuth, so a sum near zero means it already
            // shows this value and the redraw is skipped.
            if (Math.abs(this.cardView.getRotation() + this.displayedAzimuth) < 0.1f) {
                return;
            }
            this.cardView.setRotation(-this.displayedAzimuth);
            this.cardView.invalidate();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startRotation() {
        // A stopped animator is started again and a running one is left alone; a new animator is
        // built only when the field is null.
        if (this.state != 2) {
            if (this.animator != null && !this.animator.isRunning()) {
                this.animator.start();
            }
            else {
                try {
                    // Repeat mode 1 is RESTART and count -1 is INFINITE; the animated value is
                    // never read, so the animator only provides a per-frame tick for
                    // updateRotation.
                    if (this.animator == null) {
                        (this.animator = ValueAnimator.ofFloat(0.0f, 1.0f)).setRepeatMode(1);
                        this.animator.setRepeatCount(-1);
                        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                                if (CompassView.this.state != 2) {
                                    CompassView.this.updateRotation();
                                }
                            }
                        });
                        this.animator.start();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void stopRotation() {
        // Cancelling keeps the animator object, so startRotation can start it again.
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
    }

    public void inflateView(final Context context) {
        // Any earlier sensor is stopped before a new one replaces it, so it stops delivering
        // events.
        if (this.compassSensor != null) {
            this.compassSensor.stop();
        }
        this.compassSensor = new CompassSensor(context);
        this.compassSensor.setOnOrientationListener(this);
        if (this.rootView != null) {
            this.rootView.removeAllViews();
        }
        final LayoutInflater from = LayoutInflater.from(this.appContext);
        // Drops any delayed start still pending from an earlier inflate or restart.
        this.handler.removeCallbacksAndMessages(null);
        final ViewGroup viewGroup = this.rootView = (RelativeLayout) from.inflate(R.layout.c4, null, false);
        final RelativeLayout relativeLayout = (RelativeLayout)viewGroup.findViewById(R.id.hk);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
        // Places the container 15% of the way down the screen, for example 300 px on a 2000 px
        // screen.
        layoutParams.topMargin = (int)(AppHelper.screenHeight * 0.15f);
        relativeLayout.setLayoutParams(layoutParams);
        int showTime = prefs.getInt("compassShowTime", 0);
        // With the defaults 0 and 10 the heart view shows on display counts 0, 10, 20 and so on,
        // and it is hidden whenever AppHelper.isRatePrompted is set.
        int isShow = prefs.getInt("compassHeartFrequent", 10);
        // The heart view is only shown on every n-th display
        if(AppHelper.isRatePrompted || (showTime % isShow) != 0) {
            viewGroup.findViewById(R.id.oe).setVisibility(View.GONE);
        }
        showTime++;
        prefsEditor.putInt("compassShowTime", showTime);
        // The counter goes up on every inflate, whether or not the heart view was shown; commit
        // writes it synchronously.
        prefsEditor.commit();

        this.cardView = (ImageView)viewGroup.findViewById(R.id.hf);
        if (this.cardView != null) {
            try {
                // The new card starts at the last target instead of at zero.
                this.cardView.setRotation(-this.targetAzimuth);
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            this.cardView.invalidate();
        }
        // Built here but not started; the delayed runnable below starts it together with the
        // sensor.
        if (this.animator == null) {
            (this.animator = ValueAnimator.ofFloat(0.0f, 1.0f)).setRepeatMode(1);
            this.animator.setRepeatCount(-1);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    if (CompassView.this.state != 2) {
                        CompassView.this.updateRotation();
                    }
                }
            });
        }
        this.angleView = (TextView)viewGroup.findViewById(R.id.hh);
        if (this.angleView != null) {
            this.angleView.setText(this.angleText);
        }
        this.directionView = (TextView)viewGroup.findViewById(R.id.hi);
        if (this.directionView != null) {
            this.directionView.setText(this.directionText);
        }
        this.indicatorView = (ImageView)viewGroup.findViewById(R.id.he);
        try {
            // The indicator shows a tinted copy of the direction indicator drawable; if that
            // fails, the layout's own image stays.
            final Bitmap tintedBitmap = BitmapTinter.createTintedBitmap(context, R.drawable.edge_ic_quick_tools_compass_direction_indicate, -1);
            if (tintedBitmap != null) {
                this.indicatorView.setImageBitmap(tintedBitmap);
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
        // Set before the sensor starts, so it is ready when onOrientation's posted updateText
        // builds the angle text.
        this.degreeSuffix = this.appContext.getString(2131755171);
        // Sensor and animation start 500 ms after inflating; release() or another inflateView
        // cancels this start if it is still pending.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CompassView.this.compassSensor.start();
                CompassView.this.startRotation();
            }
        }, 500L);
        this.titleView = (TextView)this.rootView.findViewById(R.id.cu);
        this.latitudeView = (TextView)this.rootView.findViewById(R.id.uc);
        this.longitudeView = (TextView)this.rootView.findViewById(R.id.uf);
        // The title uses contentTitle, falls back to contentSubtitle, and is hidden when both are
        // null or empty.
        if (AppHelper.contentTitle == null || AppHelper.contentTitle.isEmpty()) {
            if (AppHelper.contentSubtitle == null || AppHelper.contentSubtitle.isEmpty()) {
                this.titleView.setVisibility(View.GONE);
            }
            else {
                this.titleView.setText(AppHelper.contentSubtitle);
            }
        }
        else {
            this.titleView.setText(AppHelper.contentTitle);
        }
        this.titleView.setTextColor(AppHelper.edgeTextColor);
        this.latitudeView.setTextColor(AppHelper.edgeTextColor);
        this.longitudeView.setTextColor(AppHelper.edgeTextColor);
        ((TextView)this.rootView.findViewById(R.id.ub)).setTextColor(AppHelper.edgeTextColor);
        ((TextView)this.rootView.findViewById(R.id.ue)).setTextColor(AppHelper.edgeTextColor);
        // The value in AppHelper.cacheDirectory is parsed as a double and shown through
        // Location.convert in FORMAT_MINUTES (degrees:minutes) form, or as raw text if it doesn't
        // parse; when it is null or empty, its label ub is hidden along with it.
        if (AppHelper.cacheDirectory == null || AppHelper.cacheDirectory.isEmpty()) {
            this.latitudeView.setVisibility(View.GONE);
            this.rootView.findViewById(R.id.ub).setVisibility(View.GONE);
        }
        else {
            try {
                this.latitudeView.setText(Location.convert(Double.parseDouble(AppHelper.cacheDirectory), 1));
            }
            catch (Exception ex4) {
                this.latitudeView.setText("" + AppHelper.cacheDirectory);
            }
        }
        // Same handling for the longitude text, taken from AppHelper.downloadUrl, with the label
        // ue.
        if (AppHelper.downloadUrl == null || AppHelper.downloadUrl.isEmpty()) {
            this.longitudeView.setVisibility(View.GONE);
            this.rootView.findViewById(R.id.ue).setVisibility(View.GONE);
        }
        else {
            try {
                this.longitudeView.setText(Location.convert(Double.parseDouble(AppHelper.downloadUrl), 1));
            }
            catch (Exception ex5) {
                this.longitudeView.setText("" + AppHelper.downloadUrl);
            }
        }
    }
    
    /**
     * Starts the sensor and rotation again after 10 ms; before inflateView has created a sensor,
     * the runnable does nothing.
     */
    public void restart() {
        try {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (CompassView.this.compassSensor != null) {
                            CompassView.this.compassSensor.start();
                            CompassView.this.startRotation();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 10L);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Stops the animation and sensor and drops pending callbacks; nulling the animator makes the
     * next startRotation build a new one.
     */
    public void release() {
        try {
            this.stopRotation();
            this.compassSensor.stop();
            this.handler.removeCallbacksAndMessages(null);
            this.animator = null;
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    public void attachTo(final ViewGroup viewGroup) {
        // Clears every child of the panel's old parent, not only rootView, before re-inflating.
        if (this.rootView != null && this.rootView.getParent() != null) {
            ((ViewGroup)this.rootView.getParent()).removeAllViews();
        }
        // inflateView replaces rootView with a new layout, which has no parent yet and is added
        // below.
        this.inflateView(this.appContext);
        if (this.rootView != null && this.rootView.getParent() == null) {
            viewGroup.addView(this.rootView);
        }
        if (this.cardView != null) {
            this.setCardImage(this.cardView, "card_point.png");
            this.cardView.setRotation(-this.targetAzimuth);
            this.cardView.invalidate();
        }
        // The animator starts now, but the sensor starts only with inflateView's delayed runnable,
        // so the card holds the previous target until then.
        this.startRotation();
    }

    @Override
    public void onOrientation(final float targetAzimuth, final String s) {
        // Runs on the sensor's background thread, so only fields are set here and the text views
        // are updated on the handler's thread.
        this.targetAzimuth = targetAzimuth;
        this.directionText = s;
        // Text is posted only when the whole-degree value differs, so displayed 45.9 with target
        // 45.2 posts nothing; the card rotation follows through the animator either way.
        if ((int)this.displayedAzimuth != (int)targetAzimuth) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    CompassView.this.updateText();
                }
            });
        }
    }
    
    static {
        // The same nine labels as CompassSensor.DIRECTIONS, with N repeated at the end.
        DIRECTIONS = new String[] { "N", "NE", "E", "SE", "S", "SW", "W", "NW", "N" };
    }
    
    /**
     * Stops the animation and drops the animator but leaves the sensor registered.
     */
    public void pause() {
        try {
            this.stopRotation();
            this.animator = null;
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    public void setLayoutVisibility(final int visibility) {
        final RelativeLayout relativeLayout = (RelativeLayout)this.parentLayout.findViewById(R.id.hl);
        // 0 is View.VISIBLE and 8 is View.GONE: showing attaches the panel to parentLayout if the
        // hl container isn't there yet, hiding acts only when it exists, and any other value is
        // ignored.
        if (visibility == 0) {
            if (relativeLayout != null) {
                relativeLayout.setVisibility(visibility);
            }
            else {
                this.attachTo(this.parentLayout);
            }
        }
        else if (relativeLayout != null && visibility == 8) {
            relativeLayout.setVisibility(visibility);
        }
    }
}
