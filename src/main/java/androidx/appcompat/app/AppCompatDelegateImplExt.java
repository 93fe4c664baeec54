package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * AppCompat's delegate (package-private, hence this package) with a {@link MoreLayoutInflater}:
 * every view the activity inflates is first offered to the added factories, then to AppCompat,
 * and then passed with its attributes to the added handlers.
 */
public class AppCompatDelegateImplExt extends AppCompatDelegateImpl implements MoreLayoutInflater {

    /**
     * Tried in this order for a tag with no dot; the first package that holds the class gives the
     * view.
     */
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    /**
     * Kept in the order added, with no duplicates; the first factory to return a view wins.
     */
    private final List<LayoutInflaterFactory> factories = new ArrayList<>();
    private final List<OnViewAfterHandler> handlers = new ArrayList<>();

    public AppCompatDelegateImplExt(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
    }

    @Override
    public void addLayoutInflaterFactory(LayoutInflaterFactory factory) {
        // Equality is by equals; a factory added twice keeps its first place.
        if (!factories.contains(factory)) {
            factories.add(factory);
        }
    }

    @Override
    public void addOnViewAfterHandler(OnViewAfterHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        // Factories go before AppCompat, so one may take even the tags AppCompat would swap for
        // its own widgets.
        for (LayoutInflaterFactory factory : factories) {
            view = factory.onCreateView(parent, name, context, attrs);
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            view = super.createView(parent, name, context, attrs);
        }
        if (view == null && !handlers.isEmpty()) {
            // AppCompat leaves plain and custom views to LayoutInflater; they are created here so
            // the handlers see them too.
            view = createPlainView(name, context, attrs);
        }
        // Handlers run even when no view could be made, so each must accept a null view.
        for (OnViewAfterHandler handler : handlers) {
            if (handler.handle(parent, view, name, context, attrs)) {
                break;
            }
        }
        return view;
    }

    private View createPlainView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A dotted name is a full class name and is tried once with no prefix.
        String[] prefixes = name.indexOf('.') == -1 ? PREFIXES : new String[]{null};
        for (String prefix : prefixes) {
            try {
                // The overload that takes the context exists only from Q (API 29).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return inflater.createView(context, name, prefix, attrs);
                }
                return inflater.createView(name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // try the next package; an unknown class is left to LayoutInflater's own error
            }
        }
        // No package held the class; the handlers then get a null view.
        return null;
    }
}
