// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.msdk.core.ad.ad.ad;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.msdk.api.ad.AdListener;
import com.bytedance.msdk.core.model.AdInfo;

public interface AdLoader {
    void loadAd(Context context, Bridge bridge, AdListener adListener, AdInfo adInfo, AdLoadCallback callback);
}
