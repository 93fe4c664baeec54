// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    boolean isReady();

    MediationAdEcpmInfo getShowEcpm();

    void destroy();
}
