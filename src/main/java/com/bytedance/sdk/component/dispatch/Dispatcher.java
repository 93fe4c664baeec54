/*
 * Maps host names to RouteStep implementations and runs the one matching a context's host.
 * register fills the map and dispatch looks up the step. For contexts driven by a ChainRequest,
 * values cached in ParamCache under the interceptor's hash code are first merged into the
 * context's extras, and the step is wrapped by ChainExecutor and bound to the merged data and
 * extras. The step's boolean handle result then chooses onSuccess or onError on the callback. The
 * shared instance is created lazily by getInstance.
 */
package com.bytedance.sdk.component.dispatch;

import com.bytedance.sdk.component.chain.ChainRequest;
import com.bytedance.sdk.component.chain.RequestContext;
import com.bytedance.sdk.component.flow.chain.step.RouteFilter;
import com.bytedance.sdk.component.flow.chain.step.RouteGuard;
import com.bytedance.sdk.component.flow.chain.step.RouteStep;
import com.bytedance.sdk.component.flow.api.CompletionCallback;
import com.bytedance.sdk.component.flow.api.Interceptor;
import com.bytedance.sdk.component.flow.cache.ParamCache;
import com.bytedance.sdk.component.flow.exec.ChainExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求分发器，用于分发一个请求到对应的实现中
 */
public class Dispatcher {
    /**
     * volatile so that the double-checked getInstance never hands out a partly constructed
     * instance.
     */
    public volatile static Dispatcher instance;
    /**
     * One step per host; registering the same host again replaces the earlier step.
     */
    public Map<String, RouteStep> steps;

    public Dispatcher() {
        steps = new HashMap<>();
    }

    public static Dispatcher getInstance() {
        if (instance != null) {
            return instance;
        }

        // The second null check inside the lock stops two racing threads from both creating an
        // instance.
        synchronized (Dispatcher.class) {
            if (instance != null) {
                return instance;
            }

            instance = new Dispatcher();
        }
        return instance;
    }

    /**
     * 将路由注册起来，同时将该请求具备的能力注册起来
     *
     * @param host host
     * @param step 请求
     */
    public void register(String host, RouteStep step) {
        steps.put(host, step);
    }

    /**
     * 分发host对应的请求。
     *
     * @param host     host
     * @param context  context
     * @param callback callback
     */
    public void dispatch(String host, RequestContext context, CompletionCallback callback) {
        // An unknown host returns without any callback, so the caller gets neither success nor
        // error.
        RouteStep step = steps.get(host);
        // 不存在对应实现直接返回
        if (step == null) {
            return;
        }

        // context不存在则回调失败
        if (context == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        Map<String, Object> extras = context.getExtras();
        Interceptor interceptor = context.getRequestInterceptor();
        if (interceptor instanceof ChainRequest) {
            // The cache key is the interceptor's hash code as a decimal string; the cached map is
            // cleared after copying, so its values reach only one dispatch.
            String tag = String.valueOf(interceptor.hashCode());
            Map<String, Object> top = ParamCache.getInstance().get(tag);
            extras.putAll(top);
            top.clear();

            ChainExecutor executor = ChainExecutor.getInstance();
            step = executor.wrap(step);
            // Data is copied first and extras second, so extras win on equal keys: data {k:1} and
            // extras {k:2} give k=2.
            Map<String, Object> params = new HashMap<>();
            params.putAll(context.getData());
            params.putAll(extras);
            executor.bind(step, params);
        }

        // A step that is neither a RouteGuard nor a RouteFilter is never called; res stays false
        // and the callback gets onError.
        boolean res = false;
        if (step instanceof RouteGuard) {
            RouteGuard guard = (RouteGuard) step;
            res = guard.handle(context.getData(), context.getExtras(), context);
        } else if (step instanceof RouteFilter) {
            RouteFilter filter = (RouteFilter) step;
            res = filter.handle(context.getData(), context.getExtras(), context);
        }
        // With no callback the step still ran; only the outcome is dropped.
        if (callback == null) {
            return;
        }
        if (res) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }
}
