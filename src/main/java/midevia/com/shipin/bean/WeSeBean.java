/*
 * Serializable pair of strings, head and key; the no-argument constructor leaves both null, while
 * the two-argument one sets them in that order.
 */
package midevia.com.shipin.bean;

import java.io.Serializable;

public class WeSeBean implements Serializable {
  private static final long serialVersionUID = 1L;

  private String head;
  private String key;

  public WeSeBean() {
  }

  public String getHead() {
    return this.head;
  }

  public String getKey() {
    return this.key;
  }

  public void setHead(String head) {
    this.head = head;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public WeSeBean(String head, String key) {
    this.head = head;
    this.key = key;
  }

  public static long getSerialVersionUID() {
    return serialVersionUID;
  }
}
