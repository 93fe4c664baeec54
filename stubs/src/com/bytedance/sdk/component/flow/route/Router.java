// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request's route graph, from JSON:
 * {"url": request url, "root": node id, "routes": {id: {"url": step url, "next": [ids], "progress": [ids],
 * "result": [ids]}}}. "next" follows a node when it has started, "progress" and "result" when it reports.
 */
public class Router {
    private final String root;
    private final Map<String, JSONObject> nodes = new LinkedHashMap<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();

    public Router(JSONObject graph) {
        this.root = graph.optString("root");
        JSONObject all = graph.optJSONObject("routes");
        if (all == null) return;
        JSONArray names = all.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String id = names.optString(i);
            JSONObject node = all.optJSONObject(id);
            if (node == null) continue;
            nodes.put(id, node);
            routes.put(id, new Route(id, node.optString("url")));
        }
    }

    public Route getRoot() {
        return routes.get(root);
    }

    public List<Route> getNextRoutes(Route route, JSONObject params, Map<String, Object> extras) {
        return edges(route, "next");
    }

    public List<Route> getProgressBranches(Route route, JSONObject params, Map<String, Object> extras) {
        return edges(route, "progress");
    }

    public List<Route> getResultBranches(Route route, JSONObject params, Map<String, Object> extras) {
        return edges(route, "result");
    }

    private List<Route> edges(Route route, String kind) {
        JSONObject node = route == null ? null : nodes.get(route.getId());
        JSONArray ids = node == null ? null : node.optJSONArray(kind);
        if (ids == null) return Collections.emptyList();
        List<Route> list = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            list.add(routes.get(ids.optString(i)));
        }
        return list;
    }
}
