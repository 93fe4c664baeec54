/*
 * Base for drawables that fill shapes with one anti-aliased Paint owned here; subclasses reach it
 * through getPaint, while alpha and colour filter are applied to it and trigger a redraw.
 */
package app.widget.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A drawable that draws with one Paint of its own; alpha and colour filter go to that paint.
 */
public abstract class BasePaintDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BasePaintDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    @NonNull
    public Paint getPaint() {
        return paint;
    }

    @Override
    public void setAlpha(int alpha) {
        // Setting the alpha it already has causes no redraw.
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the paint's alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
