/*
 * Carries the fields the screens read from one element of the server's data array. Every field is
 * text and has only a getter, so values come from JSON parsing and any field missing from the
 * reply stays null. Each screen reads a subset: login reads token and userName, and the video
 * screen reads the material fields.
 */
package com.lanrilia.nurse.tools;

/**
 * 后台 data 里的一个元素 (Gson 解析), 各界面读取的字段
 */
public class Bean {
    private String content;
    private String name;
    private String contentId;
    private String materialId;
    private String materialName;
    private String materialCover;
    /**
     * The click count is kept as text, not as a number.
     */
    private String materialClickVolume;
    private String scenesName;
    private String materialPreview;
    private String appVersionCode;
    private String appVersionName;
    private String appDownloadUrl;
    private String appDescription;
    private String token;
    private String userName;

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getContentId() {
        return contentId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialCover() {
        return materialCover;
    }

    public String getMaterialClickVolume() {
        return materialClickVolume;
    }

    public String getScenesName() {
        return scenesName;
    }

    public String getMaterialPreview() {
        return materialPreview;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
