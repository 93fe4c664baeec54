// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.chain.step;

import com.bytedance.sdk.component.chain.RequestContext;

import java.util.Map;

/** A step that lets the route go on (true) or stops it. */
public interface RouteGuard extends RouteStep {
    boolean handle(Map<String, Object> data, Map<String, Object> extras, RequestContext context);
}
