/*
 * Stand-in for the image viewer library's page handler (a repackaged big-image pager, not served by a registry):
 * the viewer's messages, run on the main thread.
 */
package app.base.core.preview.ui.handler;

import android.os.Handler;
import android.os.Looper;

public class ChapterPagerAdapter extends Handler {

    public ChapterPagerAdapter(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
