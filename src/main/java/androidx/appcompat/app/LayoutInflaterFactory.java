package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An extra view factory for {@link MoreLayoutInflater}: returns the view for a tag, or null to leave
 * the tag to the next factory and then to AppCompat.
 */
public interface LayoutInflaterFactory {
    /**
     * Asked before AppCompat for every tag; null passes the tag on.
     */
    View onCreateView(View parent, String name, Context context, AttributeSet attrs);
}
