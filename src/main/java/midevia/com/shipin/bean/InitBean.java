/*
 * Serializable holder of an int, three booleans and one string, exposed through plain getters and
 * setters with no checks; a fresh instance reads 0, false and null until set.
 */
package midevia.com.shipin.bean;

import java.io.Serializable;

public class InitBean implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * Any int is accepted; no range is enforced here.
   */
  private int whichPinkIcon;
  private boolean peopleEdgeFrist;
  private boolean useS8typeEdgeTrigger;
  /**
   * Stored independently of useS8typeEdgeTrigger; nothing here ties this string to that flag being
   * true.
   */
  private String useS8typeEdgeTriggerPackageName;
  private boolean showWater;

  public String getUseS8typeEdgeTriggerPackageName() {
    return useS8typeEdgeTriggerPackageName;
  }

  public int getWhichPinkIcon() {
    return whichPinkIcon;
  }

  public boolean isPeopleEdgeFrist() {
    return peopleEdgeFrist;
  }

  public boolean isShowWater() {
    return showWater;
  }

  public boolean isUseS8typeEdgeTrigger() {
    return useS8typeEdgeTrigger;
  }

  public void setPeopleEdgeFrist(boolean peopleEdgeFrist) {
    this.peopleEdgeFrist = peopleEdgeFrist;
  }

  public void setShowWater(boolean showWater) {
    this.showWater = showWater;
  }

  public void setUseS8typeEdgeTrigger(boolean useS8typeEdgeTrigger) {
    this.useS8typeEdgeTrigger = useS8typeEdgeTrigger;
  }

  public void setUseS8typeEdgeTriggerPackageName(String useS8typeEdgeTriggerPackageName) {
    this.useS8typeEdgeTriggerPackageName = useS8typeEdgeTriggerPackageName;
  }

  public void setWhichPinkIcon(int whichPinkIcon) {
    this.whichPinkIcon = whichPinkIcon;
  }

  /**
   * Quotes only the string field, so a null there prints as null inside quotes, while the int and
   * booleans print bare.
   */
  @Override public String toString() {
    return "InitBean{"
        + "whichPinkIcon="
        + whichPinkIcon
        + ", peopleEdgeFrist="
        + peopleEdgeFrist
        + ", useS8typeEdgeTrigger="
        + useS8typeEdgeTrigger
        + ", useS8typeEdgeTriggerPackageName='"
        + useS8typeEdgeTriggerPackageName
        + '\''
        + ", showWater="
        + showWater
        + '}';
  }
}
