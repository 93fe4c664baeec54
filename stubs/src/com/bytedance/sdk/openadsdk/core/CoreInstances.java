// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.lifecycle.LifecycleDispatcher;

public final class CoreInstances {
    private static final LifecycleDispatcher LIFECYCLE = new LifecycleDispatcher();

    private CoreInstances() {
    }

    public static LifecycleDispatcher getLifecycleDispatcher() {
        return LIFECYCLE;
    }
}
