// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.openadsdk.core.ugeno.listener;

import android.view.View;

import ugeno.engine.lib.core.component.Component;

public interface UgenoRenderCallback {
    void onFail(int code, String msg);

    void onSuccess(Component<View> component);
}
