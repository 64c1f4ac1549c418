/*
 * Gson model; url stays null when the entry lacks it.
 */
package midevia.com.shipin.bean;

/** One splash picture of the server's splash list. */
public class SplashImage {
    private String url;

    public String getUrl() {
        return url;
    }

}
