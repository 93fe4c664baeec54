/*
 * Stand-in for the image viewer library's download target (a repackaged big-image pager, not served by a
 * registry): receives the file Glide downloaded; the image's copy in ImageCache and its progress come from
 * ProgressGlideModule, which sees the image's address and bytes.
 */
package app.base.core.preview.loader;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class FileTarget extends CustomTarget<File> {

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
