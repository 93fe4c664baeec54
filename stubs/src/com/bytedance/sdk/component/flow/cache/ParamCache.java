// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Params waiting for a request's next hop, one map per request tag (made on first use). */
public class ParamCache {
    private static final ParamCache INSTANCE = new ParamCache();

    private final Map<String, Map<String, Object>> params = new ConcurrentHashMap<>();

    public static ParamCache getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> get(String tag) {
        return params.computeIfAbsent(tag, key -> new HashMap<>());
    }
}
