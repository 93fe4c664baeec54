/*
 * Base for ad loaders: loadAd stores the bridge, listener, ad info and callback, then hands
 * control to the subclass's initAd. Subclasses report results through reportFail, reportAds or
 * reportSuccess, and each forwards to the stored callback only when one is set.
 */
package com.bytedance.msdk.core.ad.ad.base;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.ad.AdListener;
import com.bytedance.msdk.core.ad.ad.ad.AdLoadCallback;
import com.bytedance.msdk.core.ad.ad.ad.AdLoader;
import com.bytedance.msdk.core.model.AdInfo;
import com.bytedance.msdk.model.AdItem;
import com.bytedance.msdk.settings.SdkSettings;

import java.util.List;

public abstract class BaseAd implements AdLoader {
    public AdListener adListener;

    public Bridge bridge;
    public AdInfo adInfo;
    public AdLoadCallback callback;

    /**
     * Returns an empty string unless the ad info exists, its source is enabled and a source object
     * is present.
     */
    public String getAdSourceName() {
        if (adInfo != null && adInfo.isAdSourceEnabled() && adInfo.getAdSource() != null) {
            return adInfo.getAdSource().getSourceName();
        }
        return "";
    }

    /**
     * 广告加载逻辑开始入口，在此方法初始化变量
     */
    @Override
    public final void loadAd(Context context, Bridge bridge, AdListener adListener, AdInfo adInfo, AdLoadCallback callback) {
        // If any argument is null, nothing is stored and initAd is not called, so no callback ever
        // fires for this load.
        if (bridge != null && adListener != null && adInfo != null && callback != null) {
            this.callback = callback;
            this.adInfo = adInfo;
            this.adListener = adListener;
            this.bridge = bridge;
            initAd(context);
        }
    }

    public abstract void initAd(Context context);

    public boolean isAllowed() {
        // all four values are read before combining them
        boolean primarySwitchOn = SdkSettings.getInstance().getPrimarySwitch() == 1;
        boolean primaryEnabled = adInfo.isPrimaryEnabled();
        boolean secondarySwitchOn = SdkSettings.getInstance().getSecondarySwitch() == 1;
        boolean secondaryModeOff = adInfo.getSecondaryMode() == 0;
        // Either path suffices: a primary switch of 1 with primary enabled allows loading even
        // when the secondary mode is 2.
        boolean mwNetAllowed = primarySwitchOn && primaryEnabled;
        boolean fNetAllowed = secondarySwitchOn && secondaryModeOff;
        return mwNetAllowed || fNetAllowed;
    }

    public final void reportFail(int code, String message) {
        // Reads the field once into a local, so the null check and the call use the same
        // reference.
        AdLoadCallback callback = this.callback;
        if (callback != null) {
            callback.onAdFailed(code, message);
        }
    }

    public void reportAds(List<AdItem> ads) {
        AdLoadCallback callback = this.callback;
        if (callback != null) {
            callback.onAdsLoaded(ads);
        }
    }

    public void reportSuccess(AdItem adItem, AdError adError) {
        AdLoadCallback callback = this.callback;
        if (callback != null) {
            callback.onAdLoaded(adItem, adError);
        }
    }


    public boolean isAdValid() {
        AdInfo adInfo = this.adInfo;
        if (adInfo != null) {
            int status = adInfo.getStatus();
            // Only statuses 1 and 3 count as valid; a status of 0 or 2, or a null ad info, yields
            // false.
            return status == 1 || status == 3;
        }
        return false;
    }
}
