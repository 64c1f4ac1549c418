/*
 * Mutable tree of plain objects: a top-level count, a list of ItemsBean and a NavigationBean,
 * where each item holds an AuthorBean, a GradientBean and a tag list. Unlike the other beans here
 * it does not implement Serializable. The nested classes are static, so each can be built without
 * an enclosing instance. Every reference field starts null and every int starts 0, and all of them
 * change only through their setters.
 */
package midevia.com.shipin.bean;

import java.util.List;

public class Ringtone {

  /**
   * Kept as its own field; nothing here keeps it equal to items.size(), so the two can disagree.
   */
  private int item_count;
  /**
   * The setter stores the caller's list reference, so later changes to that list show through
   * getItems.
   */
  private List<ItemsBean> items;
  private NavigationBean navigation;

  public int getItem_count() {
    return item_count;
  }

  public List<ItemsBean> getItems() {
    return items;
  }

  public NavigationBean getNavigation() {
    return navigation;
  }

  public void setItem_count(int item_count) {
    this.item_count = item_count;
  }

  public void setItems(List<ItemsBean> items) {
    this.items = items;
  }

  public void setNavigation(NavigationBean navigation) {
    this.navigation = navigation;
  }

  /**
   * One entry of items; every field is set only through the setters below, with no validation or
   * defaults.
   */
  public static class ItemsBean {
    private String thumb;
    private int category;
    private String share_url;
    private String title;
    /**
     * size, stars, downloads and ctime are plain ints, so any value outside the int range cannot
     * be held here.
     */
    private int size;
    private int stars;
    private AuthorBean author;
    /**
     * Null until setGradient runs; getGradient then returns that same instance.
     */
    private GradientBean gradient;
    private int ctype;
    private String id;
    /**
     * category_label and category_name sit beside the int category with no link kept between them.
     */
    private String category_label;
    private String category_name;
    /**
     * Held as an int, separate from the author's own ctime field.
     */
    private int ctime;
    private int downloads;
    private String dl_preview;
    private String description;
    /**
     * Null until set; null stays distinct from an empty list because nothing substitutes a
     * default.
     */
    private List<String> tags;

    public AuthorBean getAuthor() {
      return author;
    }

    public int getCategory() {
      return category;
    }

    public String getCategory_label() {
      return category_label;
    }

    public String getCategory_name() {
      return category_name;
    }

    public int getCtime() {
      return ctime;
    }

    public int getCtype() {
      return ctype;
    }

    public String getDescription() {
      return description;
    }

    public String getDl_preview() {
      return dl_preview;
    }

    public int getDownloads() {
      return downloads;
    }

    public GradientBean getGradient() {
      return gradient;
    }

    public String getId() {
      return id;
    }

    public String getShare_url() {
      return share_url;
    }

    public int getSize() {
      return size;
    }

    public int getStars() {
      return stars;
    }

    public List<String> getTags() {
      return tags;
    }

    public String getThumb() {
      return thumb;
    }

    public String getTitle() {
      return title;
    }

    public void setAuthor(AuthorBean author) {
      this.author = author;
    }

    public void setCategory(int category) {
      this.category = category;
    }

    public void setCategory_label(String category_label) {
      this.category_label = category_label;
    }

    public void setCategory_name(String category_name) {
      this.category_name = category_name;
    }

    public void setCtime(int ctime) {
      this.ctime = ctime;
    }

    public void setCtype(int ctype) {
      this.ctype = ctype;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public void setDl_preview(String dl_preview) {
      this.dl_preview = dl_preview;
    }

    public void setDownloads(int downloads) {
      this.downloads = downloads;
    }

    public void setGradient(GradientBean gradient) {
      this.gradient = gradient;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setShare_url(String share_url) {
      this.share_url = share_url;
    }

    public void setSize(int size) {
      this.size = size;
    }

    public void setStars(int stars) {
      this.stars = stars;
    }

    public void setTags(List<String> tags) {
      this.tags = tags;
    }

    public void setThumb(String thumb) {
      this.thumb = thumb;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    /**
     * Pair of strings, from and to, with no parsing; their format is not checked.
     */
    public static class GradientBean {
      private String from;
      private String to;

      public String getFrom() {
        return from;
      }

      public String getTo() {
        return to;
      }

      public void setFrom(String from) {
        this.from = from;
      }

      public void setTo(String to) {
        this.to = to;
      }
    }

    /**
     * Author details for one item; age and ctime default to 0 and the strings to null.
     */
    public static class AuthorBean {
      private String id;
      private String name;
      private int ctime;
      private String photo;
      private String gender;
      /**
       * Any int is accepted, including negatives; no range check is made.
       */
      private int age;
      private String country;
      private String profile_url;

      public int getAge() {
        return age;
      }

      public String getCountry() {
        return country;
      }

      public int getCtime() {
        return ctime;
      }

      public String getGender() {
        return gender;
      }

      public String getId() {
        return id;
      }

      public String getName() {
        return name;
      }

      public String getPhoto() {
        return photo;
      }

      public String getProfile_url() {
        return profile_url;
      }

      public void setAge(int age) {
        this.age = age;
      }

      public void setCountry(String country) {
        this.country = country;
      }

      public void setCtime(int ctime) {
        this.ctime = ctime;
      }

      public void setGender(String gender) {
        this.gender = gender;
      }

      public void setId(String id) {
        this.id = id;
      }

      public void setName(String name) {
        this.name = name;
      }

      public void setPhoto(String photo) {
        this.photo = photo;
      }

      public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
      }
    }
  }

  /**
   * Holds available_items, page_size and the all list, each set independently; nothing here
   * derives one from another, e.g. page_size is not computed from the size of all.
   */
  public static class NavigationBean {
    private int available_items;
    private int page_size;
    /**
     * List reference stored as given by setAll, null until then.
     */
    private List<String> all;

    public List<String> getAll() {
      return all;
    }

    public int getAvailable_items() {
      return available_items;
    }

    public int getPage_size() {
      return page_size;
    }

    public void setAll(List<String> all) {
      this.all = all;
    }

    public void setAvailable_items(int available_items) {
      this.available_items = available_items;
    }

    public void setPage_size(int page_size) {
      this.page_size = page_size;
    }
  }
}
