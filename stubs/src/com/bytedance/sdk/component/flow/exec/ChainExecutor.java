// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.exec;

import com.bytedance.sdk.component.flow.chain.step.RouteStep;

import java.util.Map;

/** Runs steps as they are: a step keeps its own type (guard or filter) and gets its data through handle(). */
public class ChainExecutor {
    private static final ChainExecutor INSTANCE = new ChainExecutor();

    public static ChainExecutor getInstance() {
        return INSTANCE;
    }

    public RouteStep wrap(RouteStep step) {
        return step;
    }

    public void bind(RouteStep step, Map<String, Object> params) {
    }
}
