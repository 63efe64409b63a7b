/*
 * Carries per-request options as an OkHttp request tag, built by Builder and read by
 * OkHttpRetryIntercept: a retryCount above 0 replaces the interceptor's attempt limit, and
 * impressionId labels its logs. Only impressionId can change after build.
 */
package com.game.component.third.net.okhttp;

import android.text.TextUtils;

public class OkTag {
    private final int netRequestType;
    private final String tag;
    private final int retryCount;
    /**
     * Not set by Builder; it stays null until setImpressionId is called.
     */
    private String impressionId;

    private OkTag(Builder builder) {
        this.netRequestType = builder.netRequestType;
        this.tag = builder.tag;
        this.retryCount = builder.retryCount;
    }

    public int getNetRequestType() {
        return netRequestType;
    }

    public String getTag() {
        return tag;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OkTag okTag = (OkTag) o;

        // Equality and hashCode depend only on tag, so tags with the same string are equal
        // whatever their type, retry count or impression id; two null tags are equal.
        return TextUtils.equals(this.tag, okTag.tag);
    }

    @Override
    public int hashCode() {
        if(this.tag == null){
            return 0;
        }else{
            return this.tag.hashCode();
        }
    }

    public static class Builder{
        private int netRequestType;

        private String tag;

        private int retryCount;

        public Builder setNetRequestType(int netRequestType) {
            this.netRequestType = netRequestType;

            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;

            return this;
        }

        public Builder setRetryCount(int retryCount) {
            // 0 means the interceptor's default; values outside 0–20 fail here rather than at
            // build.
            if (retryCount < 0 || retryCount > 20) {
                throw new IllegalArgumentException("retry count must be between 0 ~ 20");
            }
            this.retryCount = retryCount;
            return this;
        }

        public OkTag build(){
            return new OkTag(this);
        }
    }
}
