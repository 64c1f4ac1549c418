/*
 * Holds one category: id, name and image, plus marked and pinned flags that default to false.
 * CategoryDatabase fills only the three strings and stores neither flag.
 */
package com.common.tool.wallpaper;

public class WallpaperCategory {
    private String catId;
    private String catImage;
    private String catName;
    /**
     * Set through setMarked or through the isHide argument of the five-argument constructor.
     */
    private boolean marked = false;
    /**
     * Has no setter, so only the five-argument constructor can make it true.
     */
    private boolean pinned = false;

    public String getCatId() {
        return this.catId;
    }

    public String getCatImage() {
        return this.catImage;
    }

    public String getCatName() {
        return this.catName;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isMarked() {
        return this.marked;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }


    public void setMarked(boolean marked) {
        this.marked = marked;
    }


    public WallpaperCategory() {
    }

    public WallpaperCategory(String catId, String catName, String catImage) {
        this.catId = catId;
        this.catImage = catImage;
        this.catName = catName;
    }

    public WallpaperCategory(String catId, String catName, String catImage, boolean isHide, boolean isPinned) {
        this.catId = catId;
        this.catImage = catImage;
        this.catName = catName;
        this.marked = isHide;
        this.pinned = isPinned;
    }
}
