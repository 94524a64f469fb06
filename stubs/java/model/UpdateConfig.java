// Replacement for the update dialog library's UpdateConfig, which no registry here serves: it only
// holds the values it is given.
package model;

public class UpdateConfig {
    private boolean checkWifi;
    private boolean needCheckMd5;

    public void setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
        this.needCheckMd5 = needCheckMd5;
    }
}
