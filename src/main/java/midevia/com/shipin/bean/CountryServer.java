/*
 * Read-only Gson model with no setters; each field stays null when its JSON key is absent.
 */
package midevia.com.shipin.bean;

/** One entry of the country server map: the country's name and the server that serves it. */
public class CountryServer {
    private String name;
    private String server;

    public String getName() {
        return name;
    }

    public String getServer() {
        return server;
    }
}
