/*
 * Shared state for ad loaders: the loaded ads, the error, and the finished and timedOut flags that
 * decide whether a result is still delivered. Subclasses fill successAds or error and then call
 * callback.onResult. onTimeout settles the error and, for a SingleAdLoader, reports the outcome
 * through reporter.
 */
package com.renrimex.family.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告加载
 */

public abstract class BaseAdLoader {
    public Context context;
    /**
     * Starts as true, so a fresh loader already counts as done for isDone().
     */
    public boolean finished = true;
    public boolean timedOut = false;
    public List<AdTracker> adList = new ArrayList<>();
    public List<AdTracker> successAds = new ArrayList<>();
    public Map<String, BaseAdLoader> subLoaders = new HashMap<>();
    public AdCallback callback;
    public int timeout = 3000;
    public int sortType = 0;
    public int adCount = 0;
    public AdActionListener listener;
    public int priority = 0;
    public AdErrorSender reporter;
    public AdErrorInfo error;
    public IntRange config;
    public BaseAdLoader(Context context,AdCallback callback ) {
        this.callback = callback;
        this.context = context;
    }

    public void setListener(AdActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Also called after a normal result, since ContainerAd calls it in onResult, so error 1002 is
     * only created when there are no ads and no earlier error. Only a SingleAdLoader reports: on
     * success it sends the ad count with code 0, otherwise count 0 with the error's code and
     * message.
     */
    public void onTimeout() {
        timedOut = true;
        if (successAds.size() < 1 && error == null) {
            error = new AdErrorInfo(1002, "加载超时!");
        }
        if (this instanceof SingleAdLoader) {
            if (successAds.size() > 0) {
                if (reporter != null) {
                    reporter.send(context, successAds.size(), 0, "");
                }
                return;
            }

            if (reporter != null) {
                // error cannot be null here, because with no ads the step above has already filled
                // it.
                reporter.send(context, 0, error.getCode(), error.getMessage());
            }
            return;
        }
    }

    public abstract void onLoad(Object data);

    public abstract String getAdType();

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<AdTracker> getAdList() {
        return successAds;
    }

    /**
     * Returns a new list, so callers may change it without touching successAds; the instanceof
     * check drops only null entries.
     */
    public List<AdTracker> getSuccessAds() {
        List<AdTracker> result = new ArrayList<>();
        if (successAds.size() > 0) {
            for (AdTracker tracker : successAds) {
                if (tracker instanceof AdTracker) {
                    result.add(tracker);
                }
            }
        }
        return result;
    }

    public AdErrorInfo getError() {
        return error;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isDone() {
        return finished || timedOut;
    }

    public void setAdCount(int count) {
        adCount = count;
    }

    public void clearAds() {
        successAds.clear();
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Releases sub-loaders recursively, then drops callback and context. A reply that arrives
     * later then meets a null context in ApiAdLoader.loadFromText and is ignored.
     */
    public void release() {
        for (String key : subLoaders.keySet()) {
            BaseAdLoader loader = subLoaders.get(key);
            if ((loader instanceof BaseAdLoader)) {
                loader.release();
            }
        }
        callback = null;
        context = null;
    }
}
