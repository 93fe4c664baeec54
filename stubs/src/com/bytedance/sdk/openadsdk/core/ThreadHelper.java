// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.openadsdk.core;

import android.os.Handler;
import android.os.Looper;

public final class ThreadHelper {
    private static volatile Handler main;

    private ThreadHelper() {
    }

    public static Handler mainHandler() {
        if (main == null) main = new Handler(Looper.getMainLooper());
        return main;
    }
}
