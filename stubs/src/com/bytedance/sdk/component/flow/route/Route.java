// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.route;

/** One node of a route graph: its id in the graph and the url of its step (the host names the step). */
public class Route {
    private final String id;
    private final String url;

    public Route(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
