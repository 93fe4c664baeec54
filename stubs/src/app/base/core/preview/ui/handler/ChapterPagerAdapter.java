package app.base.core.preview.ui.handler;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the image viewer library's page handler: the viewer's messages, run on the main thread. */
public class ChapterPagerAdapter extends Handler {

    public ChapterPagerAdapter(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
