/*
 * Read-only Gson model of a wallpaper group. type stays the raw string and is not checked against
 * live or static; absent keys leave null fields.
 */
package midevia.com.shipin.bean;

import java.util.List;

/** One live wallpaper group: {"title","icon","type":"live|static","items":[ids]}. */
public class LiveWallpaper {
    private String title;
    private String icon;
    private String type;
    private List<String> items;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public List<String> getItems() {
        return items;
    }
}
