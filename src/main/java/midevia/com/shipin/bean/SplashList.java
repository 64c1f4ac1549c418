/*
 * Gson wrapper; getItems returns null if the JSON lacks items.
 */
package midevia.com.shipin.bean;

import java.util.List;

/** The server's splash list: {"items":[{"url":...}]}. */
public class SplashList {
    private List<SplashImage> items;

    public List<SplashImage> getItems() {
        return items;
    }

}
