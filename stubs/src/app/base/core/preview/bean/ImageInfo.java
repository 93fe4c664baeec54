/*
 * Stand-in for the image viewer library's image (a repackaged big-image pager, not served by a registry): the
 * thumbnail (the image shown) and the origin (full size) address.
 */
package app.base.core.preview.bean;

public class ImageInfo {

    private String thumbnailUrl;
    private String originUrl;

    public ImageInfo(String thumbnailUrl, String originUrl) {
        this.thumbnailUrl = thumbnailUrl;
        this.originUrl = originUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }
}
