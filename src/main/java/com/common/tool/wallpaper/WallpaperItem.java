/*
 * getCategoryName and setCategoryName are aliases of getCatName and setCatName over the same
 * catName field. cid stays null unless the three-argument constructor or setCid supplies it.
 * IconDatabase stores items with all three values and rebuilds them the same way.
 */
package com.common.tool.wallpaper;

/** One wallpaper (or edge icon) of a server list: its category, image file and category id. */
public class WallpaperItem {
    private String catName;
    private String image;
    private String cid;

    public WallpaperItem() {
    }

    public WallpaperItem(String catName, String image) {
        this.catName = catName;
        this.image = image;
    }

    public WallpaperItem(String catName, String image, String cid) {
        this.catName = catName;
        this.image = image;
        this.cid = cid;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCategoryName() {
        return catName;
    }

    public void setCategoryName(String categoryName) {
        this.catName = categoryName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
