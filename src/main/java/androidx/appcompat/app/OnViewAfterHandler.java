package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Runs on each view right after {@link MoreLayoutInflater} created it, with the tag's attributes;
 * returning true stops the handlers after this one.
 */
public interface OnViewAfterHandler {
    /**
     * view is null when nothing could create the tag.
     */
    boolean handle(View parent, View view, String name, Context context, AttributeSet attrs);
}
