/*
 * Plain data holder for a favourite row, read by the favourites page through its getters.
 */
package com.common.tool.wallpaper;

/** A wallpaper the user added to Favourites: its row id, category name and image. */
public class FavoriteItem {
    /**
     * Left at 0 by both constructors; it changes only through setId.
     */
    private int id;
    private String imageCatName;
    private String imageUrl;

    /**
     * Leaves every field empty, to be filled through the setters.
     */
    public FavoriteItem() {
    }

    public FavoriteItem(String imageCatName, String imageUrl) {
        this.imageCatName = imageCatName;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageCatName() {
        return imageCatName;
    }

    public void setImageCatName(String imageCatName) {
        this.imageCatName = imageCatName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
