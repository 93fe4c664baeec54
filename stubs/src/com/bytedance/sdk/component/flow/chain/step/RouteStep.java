// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.chain.step;

/** A step that the Dispatcher runs for a route's host. */
public interface RouteStep {
}
