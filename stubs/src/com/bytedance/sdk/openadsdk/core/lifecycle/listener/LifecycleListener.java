// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.openadsdk.core.lifecycle.listener;

public interface LifecycleListener {
    void onResume();

    void onPause();
}
