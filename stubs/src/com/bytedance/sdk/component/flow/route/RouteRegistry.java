// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.route;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The route graphs by request url; registering a url again replaces its graph. */
public class RouteRegistry {
    public static final RouteRegistry INSTANCE = new RouteRegistry();

    private final Map<String, Router> routers = new ConcurrentHashMap<>();

    public void register(JSONObject graph) {
        String url = graph.optString("url");
        if (url.isEmpty()) return;
        routers.put(url, new Router(graph));
    }

    public Router getRouter(String url) {
        return url == null ? null : routers.get(url);
    }
}
