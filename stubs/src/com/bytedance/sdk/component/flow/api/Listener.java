// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.api;

import com.bytedance.sdk.component.chain.RequestContext;

import java.util.Map;

public interface Listener {
    void onProgress(RequestContext context, Map<String, Object> extras);

    void onFailure(RequestContext context, String msg);

    void onResult(RequestContext context, Map<String, Object> extras);

    void onStart(RequestContext context);
}
