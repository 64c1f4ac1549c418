/*
 * Serializable holder of one video entry: an int type, three strings and a landscape flag, with
 * plain accessors and a toString that lists every field.
 */
package midevia.com.shipin.bean;

import java.io.Serializable;

public class VideoItemBean implements Serializable {
  private static final long serialVersionUID = 1L;

  private int type;
  private String videoId;
  private String thumb;
  private String video;
  /**
   * Its getter is isLandscape but its setter is setLandscape, so the property pairs under the name
   * landscape.
   */
  private boolean isLandscape;

  public String getThumb() {
    return thumb;
  }

  public int getType() {
    return type;
  }

  public String getVideo() {
    return video;
  }

  public String getVideoId() {
    return videoId;
  }

  public boolean isLandscape() {
    return isLandscape;
  }

  public void setLandscape(boolean landscape) {
    isLandscape = landscape;
  }

  public void setThumb(String thumb) {
    this.thumb = thumb;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setVideo(String video) {
    this.video = video;
  }

  public void setVideoId(String videoId) {
    this.videoId = videoId;
  }

  @Override public String toString() {
    return "VideoItemBean{"
        + "type="
        + type
        + ", videoId='"
        + videoId
        + '\''
        + ", thumb='"
        + thumb
        + '\''
        + ", video='"
        + video
        + '\''
        + ", isLandscape="
        + isLandscape
        + '}';
  }

  /**
   * Static, so it is called on the class and returns the fixed serialVersionUID of 1.
   */
  public static long getSerialVersionUID() {
    return serialVersionUID;
  }
}
