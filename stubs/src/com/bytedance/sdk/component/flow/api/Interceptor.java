// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.api;

public interface Interceptor {
    Listener createListener();

    Reporter createReporter();
}
