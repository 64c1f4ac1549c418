/*
 * Gson wrapper of country entries; getItems returns null when the JSON lacks items.
 */
package midevia.com.shipin.bean;

import java.util.List;

/** The country server map kept in pref "SLMap": {"items":[{"name","server"}]}. */
public class CountryServers {
    private List<CountryServer> items;

    public List<CountryServer> getItems() {
        return items;
    }
}
