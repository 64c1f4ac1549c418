/*
 * Stores the context, unit resource id and listener for the network wrappers, then calls createAd
 * before any subclass constructor body runs.
 */
package app.ads.core;

import android.content.Context;

public abstract class AbstractAd implements FullAd{

    protected Context context;
    protected int adUnitResId;
    protected AdListener listener;

    public AbstractAd(Context context, int adUnitResId, AdListener listener) {
        this.context = context;
        this.adUnitResId = adUnitResId;
        this.listener = listener;
        createAd();
    }

    protected abstract void createAd();
}
