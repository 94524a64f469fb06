/*
 * Holds the columns shared by viewing-history rows and favorite rows, saved by LitePal through
 * LitePalSupport; Collection and History add no fields of their own.
 */
package com.lanrilia.nurse.sql;

import org.litepal.crud.LitePalSupport;

/**
 * 观看历史与收藏共有的字段
 */
public class Record extends LitePalSupport {
    /**
     * Material id of the video; rows are looked up and deleted with "ids = ?".
     */
    private String ids;
    private String name;
    private String img;
    /**
     * Formatted date-time text with minute precision, not a numeric timestamp.
     */
    private String time;
    /**
     * Can be empty when the video screen received no direction.
     */
    private String direction;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
