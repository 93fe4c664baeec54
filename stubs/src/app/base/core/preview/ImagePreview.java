/*
 * Stand-in for the image viewer library's settings (a repackaged big-image pager, not served by a registry):
 * the options the comic reader reads, with the library's defaults, and the pages it shows, whose origin
 * button shows while a page's origin image is not the one shown and is not cached.
 */
package app.base.core.preview;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.base.core.preview.bean.ImageInfo;
import app.base.core.preview.loader.ImageCache;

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
    private int progressLayoutId = View.NO_ID;
    private OnOriginProgressListener progressListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private List<ImageInfo> imageInfoList = new ArrayList<>();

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

    /** The pages shown, in order. */
    public ImagePreview setImageInfoList(List<ImageInfo> list) {
        imageInfoList = list != null ? list : new ArrayList<>();
        return this;
    }

    /** Whether the origin-image button shows for the page at [index]: its origin image is not the one shown and not cached. */
    public boolean isShowOriginButton(int index) {
        if (index < 0 || index >= imageInfoList.size()) return false;
        ImageInfo info = imageInfoList.get(index);
        String origin = info.getOriginUrl();
        return origin != null && !origin.equalsIgnoreCase(info.getThumbnailUrl()) && ImageCache.getCacheFile(null, origin) == null;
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
