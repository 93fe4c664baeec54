// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.msdk.core.ad.ad.ad;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.model.AdItem;

import java.util.List;

public interface AdLoadCallback {
    void onAdFailed(int code, String msg);

    void onAdsLoaded(List<AdItem> ads);

    void onAdLoaded(AdItem adItem, AdError adError);
}
