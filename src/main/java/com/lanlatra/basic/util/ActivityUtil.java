package com.lanlatra.basic.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** The Activity behind a Context (a view's context may wrap it). */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /** The Activity that [context] is or wraps; null when there is none. */
    public static Activity getActivity(Context context) {
        // Activity.class, so any Activity subclass matches.
        return findActivity(context, Activity.class);
    }

    /** The Activity of type [cls] that [context] is or wraps; null when there is none. */
    public static <T> T getActivity(Context context, Class<T> cls) {
        return findActivity(context, cls);
    }

    /** Same as {@link #getActivity(Context, Class)}. */
    public static <T> T getActivityFromContext(Context context, Class<T> cls) {
        return findActivity(context, cls);
    }

    /** The first context of type [cls] down the wrappers of [context]; null when there is none. */
    public static <T> T findActivity(Context context, Class<T> cls) {
        Context current = context;
        while (current != null) {
            // The context itself is checked first, so a matching context passed in is returned as
            // is.
            if (cls.isInstance(current)) return cls.cast(current);
            // A context that wraps nothing ends the search.
            if (!(current instanceof ContextWrapper)) return null;
            // A null base context also ends the loop and gives null.
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
