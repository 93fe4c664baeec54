package com.lanlatra.basic.util;

import android.app.Activity;
import android.content.Context;

/** The Activity behind a Context, under the names the screens call; the bodies are ActivityUtil's. */
public final class ContextCompat {

    /**
     * A different class from androidx.core's ContextCompat; a file using both needs a qualified
     * name.
     */
    private ContextCompat() {
    }

    public static <T> T getActivity(Context context, Class<T> cls) {
        return ActivityUtil.findActivity(context, cls);
    }

    /**
     * Any Activity; the overloads taking cls match only that type.
     */
    public static Activity getActivityByContext(Context context) {
        return ActivityUtil.getActivity(context);
    }

    public static <T> T getActivityByContext(Context context, Class<T> cls) {
        return ActivityUtil.findActivity(context, cls);
    }

    public static <T> T getActivityFromContext(Context context, Class<T> cls) {
        return ActivityUtil.findActivity(context, cls);
    }
}
