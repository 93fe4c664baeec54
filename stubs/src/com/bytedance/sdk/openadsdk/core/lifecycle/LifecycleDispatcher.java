// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.openadsdk.core.lifecycle;

import com.bytedance.sdk.openadsdk.core.lifecycle.listener.LifecycleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Passes the ad screen's resume and pause on to every registered listener (held weakly). */
public class LifecycleDispatcher implements LifecycleListener {
    private final Map<LifecycleListener, Boolean> listeners = Collections.synchronizedMap(new WeakHashMap<>());

    public void register(LifecycleListener listener) {
        listeners.put(listener, Boolean.TRUE);
    }

    @Override
    public void onResume() {
        for (LifecycleListener listener : snapshot()) listener.onResume();
    }

    @Override
    public void onPause() {
        for (LifecycleListener listener : snapshot()) listener.onPause();
    }

    private List<LifecycleListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.keySet());
        }
    }
}
