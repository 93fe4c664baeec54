/*
 * Holds the state of one route step: its params, shared extras, data parsed from the route url,
 * and up to two interceptors whose listeners and reporters it notifies. start() resolves the route
 * url to a host and parses the url into data, reporting the url, params and extras on the way. It
 * then either cancels through a set Cancellable or hands itself to the Dispatcher under that host.
 * The dispatch callback maps success to onStart and error to onFailure on each interceptor's
 * listener, while notifyResult and notifyProgress are public entry points. Every notification
 * reaches the request interceptor before the fallback one.
 */
package com.bytedance.sdk.component.chain;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.component.dispatch.Dispatcher;
import com.bytedance.sdk.component.flow.util.JsonParser;
import com.bytedance.sdk.component.flow.api.Cancellable;
import com.bytedance.sdk.component.flow.api.CompletionCallback;
import com.bytedance.sdk.component.flow.api.Interceptor;
import com.bytedance.sdk.component.flow.api.Listener;
import com.bytedance.sdk.component.flow.api.Reporter;
import com.bytedance.sdk.component.flow.route.Route;

import g.j.b.a.a.b;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * a request context
 */
public class RequestContext {

    public JSONObject params;
    /**
     * Null until parseResponse finds a JSON object in the resolved url; each successful parse
     * replaces it with a new map.
     */
    public Map<String, Object> data;
    public Map<String, Object> extras;
    /**
     * setInterceptor puts a ChainRequest here and any other interceptor in fallbackInterceptor;
     * either may be null.
     */
    public Interceptor requestInterceptor;
    public Interceptor fallbackInterceptor;
    public Route route;
    public String tag;
    public Cancellable cancellable;
    /**
     * Host of the resolved url with any path or port cut off; it is the key the Dispatcher looks
     * steps up by.
     */
    public String host;
    public String resolvedUrl;
    /**
     * Type 2 contexts come from the StringBuilder constructor; resolveUrl then uses the existing
     * resolvedUrl instead of reading a route.
     */
    public int type = 1;

    public RequestContext(Route route, JSONObject params, Map<String, Object> extras) {
        this.route = route;
        this.params = params;
        this.extras = extras;
    }

    public RequestContext(StringBuilder urlBuilder, JSONObject params, Map<String, Object> extras) {
        this.type = 2;
        this.params = params;
        this.extras = extras;
    }

    /**
     * parse data from the resolved url
     *
     * @param data url
     */
    private void parseResponse(String data) {
        // The raw url is reported before parsing, so reporters see it even when it yields no JSON.
        reportUrl(data);
        JSONObject json = JsonParser.parse(data);
        // A null parse leaves data as it was and skips reporting params.
        if (json == null) {
            return;
        }

        reportParams();

        // Empty keys are dropped; string values are passed through resolveTemplate and anything
        // else is stored as is. Example: with params set, "${x}" is evaluated while "abc" stays
        // "abc".
        Iterator<String> iterator = json.keys();
        this.data = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object value = json.opt(key);

            if (value instanceof String) {
                value = resolveTemplate((String) value, params);
            }
            this.data.put(key, value);
        }
    }

    /**
     * Each interceptor gets a fresh listener and the same data map; for a ChainRequest this
     * handles the result branches of this context's route.
     */
    public void notifyResult(Map<String, Object> data) {
        if (requestInterceptor != null) {
            Listener listener = requestInterceptor.createListener();
            if (listener != null) {
                listener.onResult(this, data);
            }
        }

        if (fallbackInterceptor != null) {
            Listener listener = fallbackInterceptor.createListener();
            if (listener != null) {
                listener.onResult(this, data);
            }
        }
    }

    /**
     * The request interceptor's listener receives this context's extras, while the fallback's
     * receives the data argument.
     */
    public void notifyProgress(Map<String, Object> data) {
        if (requestInterceptor != null) {
            Listener listener = requestInterceptor.createListener();
            if (listener != null) {
                listener.onProgress(this, extras);
            }
        }

        if (fallbackInterceptor != null) {
            Listener listener = fallbackInterceptor.createListener();
            if (listener != null) {
                listener.onProgress(this, data);
            }
        }
    }

    /**
     * set tag
     *
     * @param tag tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * get tag
     *
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    public Route getRoute() {
        return this.route;
    }

    public Interceptor getRequestInterceptor() {
        return requestInterceptor;
    }

    /**
     * A second interceptor of the same kind overwrites the first.
     */
    public void setInterceptor(Interceptor interceptor) {
        if (interceptor instanceof ChainRequest) {
            this.requestInterceptor = interceptor;
        } else {
            this.fallbackInterceptor = interceptor;
        }
    }

    public void setCancellable(Cancellable cancellable) {
        this.cancellable = cancellable;
    }

    /**
     * start this request
     */
    public void start() {
        // Url resolution, parsing and reporting run before the cancellable check, so they happen
        // even when the request is then cancelled instead of dispatched.
        prepareForPost();
        if (this.cancellable != null) {
            this.cancellable.cancel();
            return;
        }
        // If no step is registered for the host, dispatch returns without calling back, so neither
        // onStart nor onFailure fires.
        Dispatcher.getInstance().dispatch(this.host, this, new CompletionCallback() {
            @Override
            public void onError() {
                onFailure(RequestContext.this);
            }

            @Override
            public void onSuccess() {
                onStart(RequestContext.this);
            }
        });
    }

    private void prepareForPost() {
        resolveUrl();
        reportExtras();
    }

    private static void onStart(RequestContext context) {
        context.notifyStart();
    }

    private static void onFailure(RequestContext context) {
        context.notifyFailure();
    }

    private void resolveUrl() {
        // A non-type-2 context without a route returns before host or data are set.
        if (this.type != 2) {
            if (route == null) {
                return;
            }
            this.resolvedUrl = this.route.getUrl();
        }

        // get host
        if (!TextUtils.isEmpty(resolvedUrl)) {
            Uri uri = Uri.parse(resolvedUrl);
            this.host = uri.getHost();
        }

        // Trims a host that still carries a path or port: "a.b:80/x" splits to "a.b:80", the colon
        // sits at index 3, and substring(0, 3) gives "a.b".
        if (!TextUtils.isEmpty(host)) {
            host = host.split("/")[0];
            int end = host.indexOf(":");
            if (end == -1) {
                end = host.length();
            }

            host = host.substring(0, end);
        }
        // The whole resolved url, not just a part of it, is handed to the JSON parser.
        parseResponse(resolvedUrl);
    }

    /**
     * report the url
     */
    private void reportUrl(String url) {
        // Each report method asks every interceptor for a fresh reporter and skips null ones; the
        // three differ only in what they report (url, params or extras).
        if (requestInterceptor != null) {
            Reporter reporter = requestInterceptor.createReporter();
            if (reporter != null) {
                reporter.report(url, this);
            }
        }

        if (fallbackInterceptor != null) {
            Reporter reporter = fallbackInterceptor.createReporter();
            if (reporter != null) {
                reporter.report(url, this);
            }
        }
    }

    private void reportParams() {
        if (requestInterceptor != null) {
            Reporter reporter = requestInterceptor.createReporter();
            if (reporter != null) {
                reporter.report(this.params, this);
            }
        }

        if (fallbackInterceptor != null) {
            Reporter reporter = fallbackInterceptor.createReporter();
            if (reporter != null) {
                reporter.report(this.params, this);
            }
        }
    }

    private void reportExtras() {
        if (requestInterceptor != null) {
            Reporter reporter = requestInterceptor.createReporter();
            if (reporter != null) {
                reporter.report(this.extras, this);
            }
        }

        if (fallbackInterceptor != null) {
            Reporter reporter = fallbackInterceptor.createReporter();
            if (reporter != null) {
                reporter.report(this.extras, this);
            }
        }
    }

    /**
     * Start and failure notifications follow the same order: request interceptor first, then
     * fallback, each with a fresh listener.
     */
    private void notifyStart() {
        if (requestInterceptor != null) {
            Listener listener = requestInterceptor.createListener();
            if (listener != null) {
                listener.onStart(this);
            }
        }

        if (fallbackInterceptor != null) {
            Listener listener = fallbackInterceptor.createListener();
            if (listener != null) {
                listener.onStart(this);
            }
        }
    }

    private void notifyFailure() {
        if (requestInterceptor != null) {
            Listener listener = requestInterceptor.createListener();
            if (listener != null) {
                // Both interceptors receive the same fixed failure message.
                listener.onFailure(this, "打开原子事件失败");
            }
        }
        if (fallbackInterceptor != null) {
            Listener listener = fallbackInterceptor.createListener();
            if (listener != null) {
                listener.onFailure(this, "打开原子事件失败");
            }
        }
    }

    public JSONObject getParams() {
        return this.params;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public Map<String, Object> getData() {
        return this.data;
    }

    /**
     * resolves a "${...}" expression against params, otherwise returns the template itself
     */
    public static Object resolveTemplate(String template, JSONObject params) {
        // Only a template wrapped exactly in "${" and "}" is evaluated; the inner text, such as
        // "a.b" for "${a.b}", goes to b.a and the result's c is applied to params. An empty
        // template, null params or any Throwable during evaluation return the template string
        // unchanged.
        Object res = template;
        if (TextUtils.isEmpty(template) || params == null) {
            return res;
        }
        try {
            if (template.startsWith("${") && template.endsWith("}")) {
                res = b.a(template.substring(2, template.length() - 1)).c(params);
            }

        } catch (Throwable e) {
        }
        return res;
    }
}
