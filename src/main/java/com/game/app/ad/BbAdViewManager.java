/*
 * Each show call first tears down what the previous one left, so at most one native load chain and
 * one banner loader exist at a time. The native path takes two asynchronous steps: a list request
 * for the position picks the first successful own ad, then a material request for that ad yields
 * data that is inflated into a layout and bound by the SDK. nativeAdShowing is the guard shared by
 * every step, which lets late callbacks see that the ad was hidden meanwhile. Banner loading is
 * handed whole to the SDK loader, which fills its container itself.
 */
package com.game.app.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.app.R;
import com.game.app.ad.outer.BbAdParamsObj;
import com.game.app.request.JavascriptRequest;
import com.renrimex.family.ads.AdCacheEntry;
import com.renrimex.family.ads.AdLoader;
import com.renrimex.family.ads.AdTracker;
import com.renrimex.family.ads.ApiAdLoader;
import com.renrimex.family.ads.BannerListenerAdapter;
import com.renrimex.family.ads.NativeAdData;
import com.renrimex.family.ads.NativeAdInfoImpl;
import com.renrimex.family.ads.SimpleAdLoader;
import com.renrimex.family.client.PxActionListener;
import com.renrimex.family.client.PxBannerListener;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxNativeInfo;
import com.renrimex.family.sd.ps.img.CompactImageView;

import java.util.Collections;
import java.util.List;

/**
 * The main screen's ad views, shown through the ad SDK: the native ad in the express container
 * (the position's list, then the material of its first own ad, rendered by the app and bound to
 * the SDK) and the banner in the banner container (the SDK's banner loader). The game hears of
 * each show, or its failure, through JavascriptRequest.
 */
public class BbAdViewManager {

    /**
     * The SDK position ids (the ad server's "p") of the main screen's slots.
     */
    public static final String NATIVE_POSITION_ID = "native-1";
    public static final String BANNER_POSITION_ID = "banner-1";

    private final Activity activity;
    private final FrameLayout expressAdContainer;
    private final FrameLayout bannerAdContainer;

    /**
     * True from a show request until hideNativeAd runs; renderNativeAd and onNativeAdFailed check
     * it, so a callback arriving after hiding is dropped rather than drawn or reported.
     */
    private boolean nativeAdShowing;
    private SimpleAdLoader nativeListLoader;
    private ApiAdLoader nativeAdLoader;
    private PxNativeInfo nativeInfo;
    private AdLoader bannerLoader;

    public BbAdViewManager(Activity activity, FrameLayout expressAdContainer, FrameLayout bannerAdContainer,
                           FrameLayout floatIconAdContainer, ImageView floatIconAdCloseIcon) {
        this.activity = activity;
        this.expressAdContainer = expressAdContainer;
        this.bannerAdContainer = bannerAdContainer;
    }

    public boolean isNativeAdShowing() {
        return nativeAdShowing;
    }

    public void showNativeAd(final BbAdParamsObj paramsObj) {
        // Releases the loaders and bound ad left by an earlier request and empties the container
        // before the new chain starts.
        hideNativeAd();
        nativeAdShowing = true;
        expressAdContainer.setVisibility(View.VISIBLE);
        // The ad type number is passed to both loaders as its decimal string; for example, adType
        // 3 becomes "3".
        final String type = String.valueOf(paramsObj.adType);
        nativeListLoader = new SimpleAdLoader(activity, type, list -> {
            AdTracker own = null;
            // Takes the first successful ad in list order that passes the check below; later own
            // ads are ignored.
            for (AdTracker ad : list.getSuccessAds()) {
                // Only own (api) ads have a material request here.
                if (ad.tracker.sourceType == 1) {
                    own = ad;
                    break;
                }
            }
            // A list with no own ad, including an empty list, counts as a failure and is reported
            // to the game.
            if (own == null) {
                onNativeAdFailed(paramsObj);
                return;
            }
            // The material loader is kept in a field so that hideNativeAd can release it while the
            // request is still pending.
            nativeAdLoader = new ApiAdLoader(activity, type, material -> {
                List<AdTracker> ads = material.getSuccessAds();
                // Only the first material ad is used, and only when it is native data; anything
                // else is treated like no ad.
                if (ads.isEmpty() || !(ads.get(0) instanceof NativeAdData)) {
                    onNativeAdFailed(paramsObj);
                } else {
                    renderNativeAd((NativeAdData) ads.get(0), paramsObj);
                }
            });
            nativeAdLoader.loadAd(own);
        });
        // Starts the chain; the lambda above runs when the list for the native position returns.
        nativeListLoader.onLoad(NATIVE_POSITION_ID);
    }

    private void renderNativeAd(NativeAdData data, final BbAdParamsObj paramsObj) {
        // The ad was hidden while loading, so the data is released here because nothing else will
        // own it.
        if (!nativeAdShowing) {
            data.release();
            return;
        }
        // Wrapping the data lets the SDK track exposure and errors for the view bound below. The
        // listener reports exposure as a successful show and an error as a failed one; clicks are
        // not reported.
        nativeInfo = new NativeAdInfoImpl(new AdCacheEntry(data));
        nativeInfo.setNativeActionListener(new PxActionListener() {
            @Override
            public void onClick() {
            }

            @Override
            public void onExposure() {
                JavascriptRequest.Companion.getInstance().onSdkAdShow(true, null, paramsObj);
            }

            @Override
            public void onError(PxError error) {
                JavascriptRequest.Companion.getInstance().onSdkAdShow(false, null, paramsObj);
            }
        });
        // Inflated with no parent. The view returned by bindAdView is what goes into the
        // container, with the whole layout as its one clickable view.
        ViewGroup adView = (ViewGroup) View.inflate(activity, R.layout.bb_native_ad, null);
        ((TextView) adView.findViewById(R.id.native_ad_title)).setText(nativeInfo.getTitle());
        // getMainCover is the ad's image url (the material's imageUrl)
        ((CompactImageView) adView.findViewById(R.id.native_ad_image)).setImageUrl(nativeInfo.getMainCover());
        ((TextView) adView.findViewById(R.id.native_ad_desc)).setText(nativeInfo.getDesc());
        expressAdContainer.addView(nativeInfo.bindAdView(adView, Collections.<View>singletonList(adView)));
    }

    private void onNativeAdFailed(BbAdParamsObj paramsObj) {
        // Reports once per request: hideNativeAd clears the flag, so a second failure for the same
        // request is ignored.
        if (nativeAdShowing) {
            hideNativeAd();
            JavascriptRequest.Companion.getInstance().onSdkAdShow(false, null, paramsObj);
        }
    }

    public void hideNativeAd() {
        // Cleared first, so any callback from the old chain that still arrives sees the ad as
        // hidden.
        nativeAdShowing = false;
        if (nativeListLoader != null) {
            nativeListLoader.release();
            nativeListLoader = null;
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.release();
            nativeAdLoader = null;
        }
        if (nativeInfo != null) {
            nativeInfo.destroy();
            nativeInfo = null;
        }
        // The container is emptied and collapsed even when nothing was loaded, so calling this
        // twice is harmless.
        expressAdContainer.removeAllViews();
        expressAdContainer.setVisibility(View.GONE);
    }

    public void showBanner(final BbAdParamsObj paramsObj) {
        // Destroys any earlier banner loader, so only one loader reports to the game.
        hideBanner();
        bannerAdContainer.setVisibility(View.VISIBLE);
        // The SDK loader draws into bannerAdContainer itself; only presentation and failure are
        // passed on to the game, and received and clicked events are dropped.
        bannerLoader = new AdLoader(activity, BANNER_POSITION_ID, 0, bannerAdContainer,
                new BannerListenerAdapter(new PxBannerListener() {
                    @Override
                    public void onAdPresented() {
                        JavascriptRequest.Companion.getInstance().onSdkAdShow(true, null, paramsObj);
                    }

                    @Override
                    public void onClicked() {
                    }

                    @Override
                    public void onAdReceived() {
                    }

                    @Override
                    public void onAdFailed(PxError error) {
                        JavascriptRequest.Companion.getInstance().onSdkAdShow(false, null, paramsObj);
                    }
                }));
        bannerLoader.load();
    }

    public void hideBanner() {
        if (bannerLoader != null) {
            // Dropping the reference tells a repeat call to hideBanner or showBanner that nothing
            // is left to destroy.
            bannerLoader.destroy();
            bannerLoader = null;
        }
        bannerAdContainer.removeAllViews();
        bannerAdContainer.setVisibility(View.GONE);
    }
}
