package app.common.core.ui;

import android.content.Context;

import com.lanlatra.basic.util.LifeHandler;

/**
 * A host that posts lifecycle-bound tasks and shows loading and error states. Java, so that
 * Kotlin implementers (ViewAssistant and its screens) read getContext() as the property context.
 */
public interface LoadingController {

    LifeHandler getLifeHandler();

    boolean post(Runnable runnable);

    boolean postDelayed(Runnable runnable, long time);

    void showLoading(Object arg);

    void hideLoading(Object arg);

    void showError(Throwable t, Object arg);

    Context getContext();
}
