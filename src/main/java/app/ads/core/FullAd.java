/*
 * Common contract AdLoader uses to query, show and release each network's interstitial.
 */
package app.ads.core;

public interface FullAd {
    void destroy();

    boolean isLoaded();

    boolean show();

}
