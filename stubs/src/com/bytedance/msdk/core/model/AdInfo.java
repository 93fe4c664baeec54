// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.msdk.core.model;

/** One ad source's settings as the SDK's config gives them. */
public interface AdInfo {
    boolean isAdSourceEnabled();

    AdSource getAdSource();

    boolean isPrimaryEnabled();

    int getSecondaryMode();

    int getStatus();

    interface AdSource {
        String getSourceName();
    }
}
