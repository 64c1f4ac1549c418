/*
 * Serializable settings holder: one int, six booleans, three strings and a list of WeSeBean pairs,
 * each read and written through its own accessor with no checks. A fresh instance holds 0, false
 * and null, and unlike Category or InitBean it has no toString.
 */
package midevia.com.shipin.bean;

import java.io.Serializable;
import java.util.List;

public class WeatherBean implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * An int with no unit conversion or range check here; 0 until set.
   */
  private int videoPlayTimeFrequent;//视频每次播放时间
  private String logSelect;
  private boolean gotoNewVip;
  /**
   * The field name starts with get, so its boolean getter reads isGetMusicFromMyServer and its
   * setter setGetMusicFromMyServer.
   */
  private boolean getMusicFromMyServer;
  private boolean videoListShow;
  private boolean videoCompleteAdvert;
  private boolean useCdn;
  private String projectMixpanelTokenPro;
  private boolean playerAndSlideBottombar;
  /**
   * The setter keeps the caller's list reference, not a copy, and the list stays null until set;
   * each WeSeBean in it carries a head and a key.
   */
  private List<WeSeBean> weSeBeanList;
  /**
   * Independent of the key fields inside weSeBeanList; nothing here links the two.
   */
  private String weatherkey;

  public String getLogSelect() {
    return logSelect;
  }

  public String getProjectMixpanelTokenPro() {
    return projectMixpanelTokenPro;
  }

  public int getVideoPlayTimeFrequent() {
    return videoPlayTimeFrequent;
  }

  public List<WeSeBean> getWeSeBeanList() {
    return weSeBeanList;
  }

  public String getWeatherkey() {
    return weatherkey;
  }

  public boolean isGetMusicFromMyServer() {
    return getMusicFromMyServer;
  }

  public boolean isGotoNewVip() {
    return gotoNewVip;
  }

  public boolean isPlayerAndSlideBottombar() {
    return playerAndSlideBottombar;
  }

  public boolean isUseCdn() {
    return useCdn;
  }

  public boolean isVideoCompleteAdvert() {
    return videoCompleteAdvert;
  }

  public boolean isVideoListShow() {
    return videoListShow;
  }

  public void setGetMusicFromMyServer(boolean getMusicFromMyServer) {
    this.getMusicFromMyServer = getMusicFromMyServer;
  }

  public void setGotoNewVip(boolean gotoNewVip) {
    this.gotoNewVip = gotoNewVip;
  }

  public void setLogSelect(String logSelect) {
    this.logSelect = logSelect;
  }

  public void setPlayerAndSlideBottombar(boolean playerAndSlideBottombar) {
    this.playerAndSlideBottombar = playerAndSlideBottombar;
  }

  public void setProjectMixpanelTokenPro(String projectMixpanelTokenPro) {
    this.projectMixpanelTokenPro = projectMixpanelTokenPro;
  }

  public void setUseCdn(boolean useCdn) {
    this.useCdn = useCdn;
  }

  public void setVideoCompleteAdvert(boolean videoCompleteAdvert) {
    this.videoCompleteAdvert = videoCompleteAdvert;
  }

  public void setVideoListShow(boolean videoListShow) {
    this.videoListShow = videoListShow;
  }

  public void setVideoPlayTimeFrequent(int videoPlayTimeFrequent) {
    this.videoPlayTimeFrequent = videoPlayTimeFrequent;
  }

  public void setWeSeBeanList(List<WeSeBean> weSeBeanList) {
    this.weSeBeanList = weSeBeanList;
  }

  public void setWeatherkey(String weatherkey) {
    this.weatherkey = weatherkey;
  }

  /**
   * Static accessor returning the fixed serialVersionUID of 1.
   */
  public static long getSerialVersionUID() {
    return serialVersionUID;
  }
}
