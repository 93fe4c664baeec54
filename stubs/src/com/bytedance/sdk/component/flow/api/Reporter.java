// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.api;

import com.bytedance.sdk.component.chain.RequestContext;

import org.json.JSONObject;

import java.util.Map;

public interface Reporter {
    void report(String url, RequestContext context);

    void report(JSONObject params, RequestContext context);

    void report(Map<String, Object> extras, RequestContext context);
}
