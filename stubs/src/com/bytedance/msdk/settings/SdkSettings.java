// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.msdk.settings;

/** The SDK's remote switches; without the SDK's config both are off (0). */
public class SdkSettings {
    private static final SdkSettings INSTANCE = new SdkSettings();

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    public int getPrimarySwitch() {
        return 0;
    }

    public int getSecondarySwitch() {
        return 0;
    }
}
