/*
 * Plain bean filled through setters; the strings start null and version starts at 0 until set.
 */
package com.game.app.model;

/**
 * A game code package offered for download: the game's name, the kind of code, its version and
 * where to fetch it with the md5 it must have.
 */
public class GameExtraData {
    private String name;
    private String type;
    private int version;
    private String md5;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * The md5 is kept exactly as given; nothing here checks it against downloaded data.
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
