// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.openadsdk.core.callback;

public interface RenderResultListener {
    void onFail(int code, String msg);

    void onSuccess(long costTime);
}
