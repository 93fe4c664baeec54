// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int VERTICAL = 1;

    private TTAdConstant() {
    }
}
