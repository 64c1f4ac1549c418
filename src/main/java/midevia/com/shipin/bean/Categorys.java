/*
 * Gson model of a category list; items stays null when the JSON has no items key.
 */
package midevia.com.shipin.bean;

import java.util.List;

/** A server's category list: {"items":[{"name","icon","itemsName","items"}]}. */
public class Categorys {
    private List<Category> items;

    public List<Category> getItems() {
        return items;
    }

    public void setItems(List<Category> items) {
        this.items = items;
    }
}
