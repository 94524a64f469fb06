// Replacement for the update dialog library's UiConfig, which no registry here serves: it only
// holds the value it is given.
package model;

public class UiConfig {
    private String uiType;

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}
