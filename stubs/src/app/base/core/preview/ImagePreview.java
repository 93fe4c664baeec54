package app.base.core.preview;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the image viewer library's settings (a repackaged big-image pager, not served by a registry):
 * the options the comic reader reads, with the library's defaults.
 */
public class ImagePreview {

    /** Told when an origin image's progress view shows progress and when it is done. */
    public interface OnOriginProgressListener {
        void onProgress(View parentView, int progress);

        void onFinish(View parentView);
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private boolean dragCloseEnabled = true;
    private boolean dragUpCloseEnabled = true;
    private boolean showDownloadButton = true;
    private boolean showCloseButton = false;
    private boolean showIndicator = true;
    private boolean showOriginButton = false;
    private int progressLayoutId = View.NO_ID;
    private OnOriginProgressListener progressListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public void setDragCloseEnabled(boolean enabled) {
        dragCloseEnabled = enabled;
    }

    public void setDragUpCloseEnabled(boolean enabled) {
        dragUpCloseEnabled = enabled;
    }

    public boolean isShowDownloadButton() {
        return showDownloadButton;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    /** Whether the origin-image button shows for the page at [index]. */
    public boolean isShowOriginButton(int index) {
        return showOriginButton;
    }

    public void setShowOriginButton(boolean show) {
        showOriginButton = show;
    }

    public int getProgressLayoutId() {
        return progressLayoutId;
    }

    public OnOriginProgressListener getProgressListener() {
        return progressListener;
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }
}
