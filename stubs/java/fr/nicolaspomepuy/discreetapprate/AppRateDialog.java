package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RatingBar;

/**
 * Stands in for the DiscreetAppRate rating dialog, which no Maven repository serves. It asks for
 * one to five stars; a high rating goes to {@link OnRatingListener#onPositiveRating}, a low one to
 * {@link OnRatingListener#onNegativeRating}, which dismisses the dialog itself. Once rated, the
 * answer is kept so {@link #checkAndShow()} does not ask again.
 */
public class AppRateDialog {

    public interface OnRatingListener {
        void onPositiveRating(int rating);

        void onNegativeRating(int rating, AppRateDialog dialog);
    }

    private static final String PREFS = "discreet_app_rate";
    private static final String KEY_RATED = "rated";

    private final Activity activity;
    private final SharedPreferences prefs;
    private OnRatingListener listener;
    private boolean strict;
    private int rating = 5;
    private AlertDialog dialog;

    private AppRateDialog(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppRateDialog newInstance(Activity activity) {
        return new AppRateDialog(activity);
    }

    /** The stars shown when the dialog opens. */
    public AppRateDialog setRating(int rating) {
        this.rating = rating;
        return this;
    }

    /** Strict: only five stars count as a positive rating; otherwise four do as well. */
    public AppRateDialog setStrict(boolean strict) {
        this.strict = strict;
        return this;
    }

    public AppRateDialog setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
        return this;
    }

    /** True once the user has answered the dialog. */
    public boolean isRated() {
        return prefs.getBoolean(KEY_RATED, false);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Shows the dialog unless the user has already rated. */
    public void checkAndShow() {
        if (!isRated()) {
            show();
        }
    }

    public void show() {
        if (activity.isFinishing() || isShowing()) {
            return;
        }
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setRating(rating);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setView(ratingBar)
                .setPositiveButton(android.R.string.ok, (d, which) -> rate((int) ratingBar.getRating()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    private void rate(int stars) {
        prefs.edit().putBoolean(KEY_RATED, true).apply();
        if (listener == null) {
            return;
        }
        if (stars >= (strict ? 5 : 4)) {
            listener.onPositiveRating(stars);
        } else {
            listener.onNegativeRating(stars, this);
        }
    }
}
