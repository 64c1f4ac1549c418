/*
 * Serializable holder of three strings and a string list, with helpers that copy the list into
 * arrays and refill it from one space-separated string. The constructor starts with empty strings
 * and an empty list.
 */
package midevia.com.shipin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntertainmentData implements Serializable {
  private static final long serialVersionUID = 1L;

  public String key;
  public String type;
  public String main;
  public List<String> value;

  public EntertainmentData() {
    this.key = "";
    this.type = "";
    this.main = "";
    this.value = new ArrayList<>();
  }

  /**
   * Gives one "Entertainment" per item, so three items give three copies; a null list is caught
   * and yields null.
   */
  public String[] getCatName() {
    try {
      String[] len = new String[value.size()];
      int i = 0;
      for (String item : value) {
        len[i] = "Entertainment";
        i++;
      }
      return len;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public String getKey() {
    return key;
  }

  public String getMain() {
    return main;
  }

  public String[] getString() {
    try {
      String[] len = new String[value.size()];
      int i = 0;
      for (String item : value) {
        len[i] = item;
        i++;
      }
      return len;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public String getType() {
    return type;
  }

  public List getValue() {
    return value;
  }

  /**
   * Splits only the first item on single spaces; an empty or null list is caught and yields null.
   */
  public String[] getVideoString() {
    try {
      return value.get(0).split(" ");
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setMain(String main) {
    this.main = main;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setValue(List value) {
    this.value = value;
  }

  @Override public String toString() {
    return "EntertainmentData{"
        + "key='"
        + key
        + '\''
        + ", type='"
        + type
        + '\''
        + ", main='"
        + main
        + '\''
        + ", value="
        + value
        + '}';
  }

  /**
   * Picked over the List overload for a String argument; "a  b" gives [a, , b] because split keeps
   * inner empty tokens, and a null argument throws before the field is replaced, so the old list
   * stays.
   */
  public void setValue(String value) {
    try {
      String[] list = value.split(" ");
      this.value = new ArrayList<>();
      for (String item : list) {
        this.value.add(item);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static long getSerialVersionUID() {
    return serialVersionUID;
  }
}
