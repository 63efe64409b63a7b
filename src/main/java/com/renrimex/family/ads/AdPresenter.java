/*
 * Wraps one AdConfig for display and reporting inside a view container. bindView attaches the
 * container and an attach listener. reset builds a fresh touch handler through renderAd and starts
 * the elapsed timer and view bounds. onExposed and onClicked return JSON payloads built from that
 * state, counting each show and click in AdPrefs. allowRequest checks and counts the request
 * quota, and the report methods send errors or load counts through AdErrorSender. Most methods do
 * nothing, or return "" or true, when context or adData is null.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.core.PxContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPresenter implements AdProduct {
    /**
     * Rebuilt by each reset: renderAd destroys the old one and replaces it, and bindView points it
     * at a new container.
     */
    public TouchHandler touchHandler;
    public AdConfig adData;
    /**
     * Last result of touchHandler.onClick, kept across clicks.
     */
    public TouchPoint clickInfo;
    /**
     * Created from the container in reset. onExposed reads it for w, h, lx and ly.
     */
    public ViewBounds viewBounds;
    /**
     * Started in reset. Its elapsed time goes into the click payload as "et".
     */
    public ElapsedTimer timer;
    public View.OnAttachStateChangeListener attachListener;
    /**
     * Value from setData, passed to the touch handler factory on the next render.
     */
    public Object extraData;
    public ViewGroup container;
    public int slotType;
    public Context context;

    public AdPresenter(Context context, int slotType, AdConfig adInfo) {
        this.context = context;
        this.slotType = slotType;
        this.adData = adInfo;
    }

    /**
     * Expects adData to be non-null; reset checks this before calling. Any earlier touch handler is
     * destroyed first, so each render starts from a fresh one.
     */
    private void renderAd() {
        if (this.touchHandler != null) {
            this.touchHandler.destroy();
            this.touchHandler = null;
        }
        AdConfig adInfo = this.adData;
        int threshold = adInfo.primaryThreshold;
        // Each threshold is checked separately. When AdPrefs allows it, the matching flag on the
        // shared AdConfig becomes 1, and the touch handler receives that AdConfig. A threshold of
        // zero or less leaves the flag as it was.
        if (threshold > 0 && this.context != null && AdPrefs.isAllowed(this.context, adInfo.placementId, adInfo.unitId, threshold)) {
            this.adData.primaryFlag = 1;
        }
        int secondThreshold = this.adData.secondaryThreshold;
        if (secondThreshold > 0 && this.context != null && AdPrefs.isAllowed(this.context, this.adData.placementId, this.adData.unitId, secondThreshold)) {
            this.adData.secondaryFlag = 1;
        }
        // slotType 2 looks up index type "0" and any other slot type looks up "2". load later
        // reads index type "1".
        String indexType = "0";
        if (this.slotType != 2) {
            indexType = "2";
        }
        int indexOfHour = HourlyCache.getInstance().indexOfHour(this.context, this.adData.placementId, indexType);
        this.touchHandler = com.renrimex.family.core.AdRenderFactory.createTouchHandler(this.slotType, this.container, this.adData, indexOfHour, this.extraData);
    }

    /**
     * Moves the presenter to a new container. The attach listener and the PxContainer binding are
     * removed from the old container before the new one gets them, so only the current container
     * reports attach changes. A null view is ignored.
     */
    @Override
    public void bindView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            if (this.attachListener == null) {
                this.attachListener = new AttachListener(this);
            }
            if (this.container != null) {
                this.container.removeOnAttachStateChangeListener(this.attachListener);
                if (this.container instanceof PxContainer) {
                    ((PxContainer) this.container).unbind();
                }
            }
            this.container = viewGroup;
            if (this.container instanceof PxContainer) {
                // PxContainer settings are copied from adData only when it is present. reset later
                // switches the mode to showMode.
                if (this.adData != null) {
                    ((PxContainer) this.container).setMode(this.adData.bindMode);
                    ((PxContainer) this.container).setAdId(this.adData.placementId);
                    ((PxContainer) this.container).setExtra(this.adData.extra);
                }
            }
            this.container.addOnAttachStateChangeListener(this.attachListener);
            if (this.touchHandler != null) {
                // A touch handler that already exists moves its click handling to the new container.
                // Otherwise the next reset builds the touch handler against this container.
                this.touchHandler.bindClickView(this.container);
            }
        }
    }

    @Override
    public void destroy() {
        if (this.touchHandler != null) {
            this.touchHandler.destroy();
        }
    }

    /**
     * Returns the click payload, or "" without counting when the container, context or adData is
     * absent. Each successful call also runs AdPrefs.countAdClick.
     */
    @Override
    public String onClicked() {
        ViewGroup viewGroup = this.container;
        if (viewGroup != null && this.context != null) {
            AdConfig adInfo = this.adData;
            if (adInfo == null) {
                return "";
            }
            if ((viewGroup instanceof PxContainer) && adInfo.clickMode == 0) {
                ((PxContainer) viewGroup).markClicked();
            }
            // Time of the last recorded show for this placement. "ct" below is the number of
            // milliseconds since then.
            long showTime = ShowTimeCache.getInstance().getShowTime(this.context, this.adData.placementId);
            // With no touch handler, clickInfo keeps the value from an earlier click.
            if (this.touchHandler != null) {
                this.clickInfo = this.touchHandler.onClick();
            }
            // Both states fall back to 0 when there is no click info.
            int visibleState = this.clickInfo == null ? 0 : this.clickInfo.getVisibleState();
            int completeState = this.clickInfo == null ? 0 : this.clickInfo.getCompleteState();
            int clickRate = this.adData.clickRate;
            // "ncr" is 1 only for a positive clickRate that passes isHitPercent. isClickSampled
            // reads this key back.
            int clickHit = (clickRate <= 0 || this.context == null || !AdPrefs.isHitPercent(clickRate)) ? 0 : 1;
            // Coordinates appear only with click info, and "oc" and "soc" only with a touch
            // handler, so the payload's keys vary. "ncr" and "ct" are written unconditionally.
            JSONObject json = new JSONObject();
            try {
                if (this.clickInfo != null) {
                    json.put("x", this.clickInfo.getVisibleWidth());
                }
                if (this.clickInfo != null) {
                    json.put("y", this.clickInfo.getVisibleHeight());
                }
                if (this.clickInfo != null) {
                    json.put("px", this.clickInfo.getVisibleRatioWidth());
                }
                if (this.clickInfo != null) {
                    json.put("py", this.clickInfo.getVisibleRatioHeight());
                }
                if (this.touchHandler != null) {
                    json.put("oc", visibleState);
                }
                json.put("ncr", clickHit);
                if (this.touchHandler != null) {
                    json.put("soc", completeState);
                }
                if (this.timer != null) {
                    json.put("et", this.timer.elapsedMillis());
                }
                json.put("ct", System.currentTimeMillis() - showTime);
            } catch (Exception ignored) {
            }
            // Counted even if a put failed and left the payload partial.
            AdPrefs.countAdClick(this.context, this.adData.placementId, this.adData.unitId);
            return json.toString();
        }
        return "";
    }

    /**
     * Returns the exposure payload, or "" without counting when context or adData is missing.
     * "nsr" is read back by isShowSampled.
     */
    @Override
    public String onExposed() {
        int showHit;
        Context context = this.context;
        if (context != null) {
            AdConfig adInfo = this.adData;
            if (adInfo != null) {
                int showRate = adInfo.showRate;
                // Example: showRate 0 gives nsr 0 without calling isHitPercent. A positive rate
                // gives 1 only when isHitPercent accepts it.
                if (showRate <= 0 || context == null || !AdPrefs.isHitPercent(showRate)) {
                    showHit = 0;
                } else {
                    showHit = 1;
                }
                JSONObject json = new JSONObject();
                try {
                    if (this.viewBounds != null) {
                        json.put("w", this.viewBounds.getWidth());
                    }
                    if (this.viewBounds != null) {
                        json.put("h", this.viewBounds.getHeight());
                    }
                    if (this.viewBounds != null) {
                        json.put("lx", this.viewBounds.getLeft());
                    }
                    if (this.viewBounds != null) {
                        json.put("ly", this.viewBounds.getTop());
                    }
                    json.put("nsr", showHit);
                    json.put("la", ActivityTracker.getInstance().getCurrentActivityName());
                } catch (Exception ignored) {
                }
                // The show is counted even if a put failed.
                AdPrefs.countShow(this.context, this.adData.placementId, this.adData.unitId);
                return json.toString();
            }
        }
        return "";
    }

    /**
     * Switches the touch handler to type 1 and refreshes its hourly index with type "1". Nothing
     * is fetched here.
     */
    @Override
    public void load() {
        Context context = this.context;
        if (context != null) {
            AdConfig adInfo = this.adData;
            if (adInfo != null) {
                if (this.touchHandler != null) {
                    this.touchHandler.setType(1);
                }
                int indexOfHour = HourlyCache.getInstance().indexOfHour(context, adInfo.placementId, "1");
                if (this.touchHandler != null) {
                    this.touchHandler.setIndex(indexOfHour);
                }
            }
        }
    }

    /**
     * Reads back the "ncr" flag written by onClicked. Malformed JSON, including "", counts as not
     * sampled.
     */
    @Override
    public boolean isClickSampled(String json) {
        boolean result = false;
        try {
            if (new JSONObject(json).optInt("ncr", 0) == 1) {
                result = true;
            }
            return result;
        } catch (JSONException ignored) {
            return false;
        }
    }

    // Reports a rate-limit error instead of requesting when the request cap is reached
    @Override
    public boolean allowRequest() {
        if (this.context != null) {
            AdConfig adInfo = this.adData;
            if (adInfo != null) {
                if (!AdPrefs.isWithinRateLimit(this.context, adInfo.placementId, adInfo.unitId)) {
                    new AdErrorSender(null, this.adData, "").send(this.context, 0, 1006, "\u52a0\u8f7d\u9519\u8bef: \u89e6\u53ca\u6700\u5927\u8bf7\u6c42\u4e0a\u9650");
                    return false;
                }
                // Within the limit, the request event goes out first and then the request is
                // counted once.
                new RequestEvent(this.container, this.adData, "").send(this.context);
                AdPrefs.countRequest(this.context, this.adData.placementId, this.adData.unitId);
                return true;
            }
        }
        // Without a context or adData, the request is allowed with no counting or reporting.
        return true;
    }

    /**
     * Applies the same parsing rule as isClickSampled, to the "nsr" key.
     */
    @Override
    public boolean isShowSampled(String json) {
        boolean result = false;
        try {
            if (new JSONObject(json).optInt("nsr", 0) == 1) {
                result = true;
            }
            return result;
        } catch (JSONException ignored) {
            return false;
        }
    }

    @Override
    public void reportError(int code, String message) {
        if (this.context != null) {
            AdConfig adInfo = this.adData;
            if (adInfo != null) {
                new AdErrorSender(null, adInfo, "").send(this.context, 0, code, message);
            }
        }
    }

    @Override
    public void reset() {
        if (!(this.container == null || this.context == null || this.adData == null)) {
            renderAd();
            if (this.container instanceof PxContainer) {
                ((PxContainer) this.container).setMode(this.adData.showMode);
            }
            this.timer = new ElapsedTimer();
            this.viewBounds = new ViewBounds(this.container);
        }
    }

    @Override
    public void setData(Object data) {
        this.extraData = data;
    }

    /**
     * The count travels as an AdErrorSender event with code 0 and an empty message.
     */
    @Override
    public void reportLoadCount(int count) {
        if (this.context != null) {
            AdConfig adInfo = this.adData;
            if (adInfo != null) {
                new AdErrorSender(null, adInfo, "").send(this.context, count, 0, "");
            }
        }
    }
}
