/*
 * Holds the mutable display flags for one ad: exposure, visibility, clickability, close button,
 * logo, autoplay and enabled. Every field is public, so it can be set directly as well as through
 * the methods. Some flags have only one-way disable methods, and none of the methods set those
 * flags back to true.
 */
package com.renrimex.family.ads;

/**
 * 广告展示状态标记
 */

public class AdFlags {
    /**
     * Starts false. markExposed is the only method that changes it, and no method clears it.
     */
    public boolean exposed = false;
    public boolean visible = true;
    public boolean clickable = false;
    public boolean showClose = true;
    public boolean showLogo = true;
    public boolean autoPlay = true;
    public boolean enabled = true;

    public void disableEnabled(){
        enabled = false;
    }

    public boolean isEnabled(){
        return enabled;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * One-way: no method restores showClose to true.
     */
    public void disableShowClose() {
        showClose = false;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void disableShowLogo(boolean v) {
        showLogo = false;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAutoPlay(boolean v) {
        autoPlay = v;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void markExposed() {
        exposed = true;
    }

    public boolean isClickable() {
        return clickable;
    }


}
