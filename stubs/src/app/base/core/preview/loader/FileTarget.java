package app.base.core.preview.loader;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/** Stand-in for the image viewer library's download target: receives the downloaded file of an image. */
public class FileTarget extends CustomTarget<File> {

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
