/*
 * Wraps another drawable, passing bounds and color filter through to it and drawing it at this
 * wrapper's own alpha. The inner alpha is swapped in only around each draw call.
 */
package app.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DrawableWrapper extends Drawable {

    public final Drawable drawable;

    public int alpha = 255;

    public DrawableWrapper(Drawable drawable) {
        this.drawable = drawable;
        // Goes through the superclass directly so the inner drawable is not given back its own
        // bounds.
        super.setBounds(drawable.getBounds());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Drawable.getAlpha exists only from KitKat; on older platforms 255 is assumed and
        // restored after drawing.
        int alpha = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? drawable.getAlpha() : 255;
        drawable.setAlpha(this.alpha);
        drawable.draw(canvas);
        drawable.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        drawable.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        drawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    /**
     * Reported regardless of the wrapped drawable's actual content.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
