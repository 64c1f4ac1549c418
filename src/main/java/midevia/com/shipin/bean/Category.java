/*
 * Serializable holder of four strings with plain getters and setters; every field stays null until
 * its setter runs.
 */
package midevia.com.shipin.bean;

import java.io.Serializable;

public class Category implements Serializable {
  private static final long serialVersionUID = 1L;

  private String name;
  private String items;
  private String itemsName;
  private String icon;

  public String getIcon() {
    return icon;
  }

  public String getItems() {
    return items;
  }

  public String getItemsName() {
    return itemsName;
  }

  public String getName() {
    return name;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setItems(String items) {
    this.items = items;
  }

  public void setItemsName(String itemsName) {
    this.itemsName = itemsName;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Prints only name (quoted) and items (unquoted); itemsName and icon are left out, so two
   * instances that differ only there print alike.
   */
  @Override public String toString() {
    return "Category{"
        + "name='"
        + name
        + '\''
        + ", items="
        + items
        + '}';
  }
}
