/*
 * Builds a routed request from a url, an optional route definition JSON, params, extras and a
 * preparer, then walks the route graph registered for that url. execute() first gives the preparer
 * the request itself. With status 2 it starts a single prepared context directly; otherwise it
 * looks up the Router for the url and handles its root route. Each handled route becomes a new
 * RequestContext tagged with the url and carrying this request as its interceptor; after it
 * starts, the routes the router returns as next are handled recursively with the same extras map.
 * The listener made here answers progress and result notifications by handling the branches the
 * router reports for the current route.
 */
package com.bytedance.sdk.component.chain;

import android.text.TextUtils;

import com.bytedance.sdk.component.flow.api.Interceptor;
import com.bytedance.sdk.component.flow.api.Listener;
import com.bytedance.sdk.component.flow.api.Preparer;
import com.bytedance.sdk.component.flow.api.Reporter;
import com.bytedance.sdk.component.flow.route.Route;
import com.bytedance.sdk.component.flow.route.RouteRegistry;
import com.bytedance.sdk.component.flow.route.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 执行实现类
 */
public class ChainRequest implements Interceptor {
    /**
     * Set only on the status 2 path, where the constructor builds it and execute starts it
     * directly.
     */
    public RequestContext context;
    public JSONObject params;
    public Map<String, Object> extras;
    public String url;
    /**
     * Status 2 means a direct context run; any other value goes through the route registry by url.
     * Copied from Builder.type, which the Builder constructor sets to 1.
     */
    public int status = 1;
    public Preparer preparer;

    public static class Builder {
        public String url;
        public JSONObject routeJson;
        public JSONObject params;
        public Map<String, Object> extras;
        public int type = 1;
        /**
         * Read only when type is 2, where it is handed to the RequestContext constructor.
         */
        public StringBuilder urlBuilder;
        public Preparer preparer;

        /**
         * create a new request
         *
         * @param url route url
         */
        public Builder(String url) {
            this.url = url;
            this.type = 1;
        }

        /**
         * On the url path, build() registers this JSON with RouteRegistry, so the router exists
         * before execute looks it up.
         */
        public Builder setRouteJson(JSONObject routeJson) {
            this.routeJson = routeJson;
            return this;
        }

        public Builder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder setExtras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * this calls before request send
         *
         * @param preparer preparer
         * @return builder
         */
        public Builder setPreparer(Preparer preparer) {
            // The preparer receives the request in execute and each context just before it starts.
            this.preparer = preparer;
            return this;
        }

        public ChainRequest build() {
            return new ChainRequest(this);
        }
    }

    /**
     * create listener for interceptor
     *
     * @return listener
     */
    @Override
    public Listener createListener() {
        // A new listener is returned on every call, and RequestContext asks for one on each
        // notification, so no listener state survives between events; onFailure and onStart do
        // nothing.
        return new Listener() {
            @Override
            public void onProgress(RequestContext context, Map<String, Object> extras) {
                Route route = context.getRoute();
                // 获取到该请求的所有分支
                List<Route> branches = RouteRegistry.INSTANCE.getRouter(url).getProgressBranches(route, context.getParams(), extras);
                for (Route item : branches) {
                    handleRoute(ChainRequest.this, item, extras);
                }
            }

            @Override
            public void onFailure(RequestContext context, String msg) {

            }

            @Override
            public void onResult(RequestContext context, Map<String, Object> extras) {
                Route route = context.getRoute();
                // Same lookup as progress, but for result branches.
                List<Route> branches = RouteRegistry.INSTANCE.getRouter(url).getResultBranches(route, context.getParams(), extras);
                for (Route item : branches) {
                    handleRoute(ChainRequest.this, item, extras);
                }
            }

            @Override
            public void onStart(RequestContext context) {

            }
        };
    }

    @Override
    public Reporter createReporter() {
        // RequestContext checks every reporter for null, so this interceptor never reports.
        return null;
    }

    /**
     * Static forwarder used by the listener; the raw Map is passed on to the instance method
     * unchecked.
     */
    private static void handleRoute(ChainRequest request, Route route, Map extras) {
        request.handleRoute(route, extras);
    }

    /**
     * 创建一个实例，包路由参数
     */
    private ChainRequest(Builder builder) {
        // Type 2 builds the context now and skips registration; otherwise the url is kept and any
        // route JSON is registered at build time rather than at execute.
        this.status = builder.type;
        if (builder.type == 2) {
            this.context = new RequestContext(builder.urlBuilder, builder.params, builder.extras);
            this.status = 2;
        } else {
            this.url = builder.url;
            if (builder.routeJson != null) {
                RouteRegistry.INSTANCE.register(builder.routeJson);
            }
        }

        this.params = builder.params;
        this.extras = builder.extras;
        this.preparer = builder.preparer;
    }

    /**
     * 分发一个请求
     */
    public void execute() {
        if (this.preparer != null) {
            preparer.prepare(this);
        }

        // This path never consults the url or the registry.
        if (this.status == 2) {
            if (preparer != null) {
                preparer.prepare(context);
            }
            context.start();
            return;
        }

        // A null or empty url, or no router for it, makes execute return with no callback.
        if (TextUtils.isEmpty(this.url)) {
            return;
        }

        Router router = RouteRegistry.INSTANCE.getRouter(this.url);
        if (router == null) {
            return;
        }

        Route route = router.getRoot();
        // extras may still be null here; handleRoute then creates a map.
        handleRoute(route, extras);
    }

    private void handleRoute(Route route, Map<String, Object> extras) {
        if (route == null) {
            return;
        }

        // Because recursion passes this local on, every successor of this route shares the one new
        // map.
        if (extras == null) {
            extras = new HashMap<>();
        }
        // Each route gets its own context, but params and extras are the same objects across the
        // whole walk.
        RequestContext context = new RequestContext(route, this.params, extras);
        context.setTag(this.url);
        // A ChainRequest lands in the request-interceptor slot, so listener and reporter calls
        // from the context come back to this request.
        context.setInterceptor(this);
        if (this.preparer != null) {
            preparer.prepare(context);
        }
        context.start();

        // 获取到其串联的事件，然后继续执行
        Router router = RouteRegistry.INSTANCE.getRouter(this.url);
        // Successors are asked for only after start() returns, so anything the dispatch put into
        // the shared extras is visible here. Null entries are skipped, and recursion is
        // depth-first: a successor's whole subtree runs before its next sibling.
        List<Route> nodes = router.getNextRoutes(route, context.getParams(), extras);
        for (Route item : nodes) {
            if (item == null) {
                continue;
            }
            handleRoute(item, extras);
        }
    }
}
