/*
 * Draws a rectangle whose fill, and an optional outline, change color with the drawable's state,
 * using either one corner radius or four separate ones. All settings live in a ShapeState.
 * parseAttributes or inflate fills it from attributes, and drawables built through
 * getConstantState share it until mutate copies it. Setters write into that state and reset cached
 * values (currentColor, strokeColor, shapeDirty, boundsDirty). draw recomputes whatever was reset,
 * then paints through drawShape and drawStroke. onStateChange re-resolves both colors whenever the
 * view state changes.
 */
package app.widget.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlatra.basic.R;

import app.widget.util.ColorUtils;
import shared.novel.basic.util.ObjectUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CornerShapeDrawable extends BasePaintDrawable {

    /**
     * Configuration shared with every drawable made from getConstantState; mutate replaces it with
     * a private copy.
     */
    public ShapeState state;

    /**
     * Cached result of getAlphaColor, valid for the input held in lastColor.
     */
    public int alphaColor = 0;

    /**
     * Resolved fill color; 0 means "not resolved", so draw calls resolveColor again, and a fill
     * that resolves to transparent is re-resolved on each draw.
     */
    public int currentColor = 0;

    /**
     * Copy of the bounds that all drawing uses; draw refreshes it while boundsDirty is set.
     */
    public final RectF rect = new RectF();

    /**
     * Set by onBoundsChange and setRadii; only the per-corner path branch of drawShape clears it,
     * after rebuilding the path.
     */
    public boolean boundsDirty = true;

    /**
     * -1 until first computed; then 1 = plain rectangle, 2 = uniform round rect, 3 = per-corner
     * path.
     */
    public int shapeType = -1;

    public boolean shapeDirty = true;

    /**
     * Makes mutate copy the state at most once.
     */
    public boolean mutated = false;

    public Path path;      //圆角路径

    /**
     * Eight values in the x/y-pair-per-corner layout that Path.addRoundRect expects, expanded from
     * the four corner radii.
     */
    public float[] radii;

    /**
     * Resolved stroke color; null means either unresolved or no stroke, and draw then calls
     * resolveStrokeColor.
     */
    public Integer strokeColor;

    /**
     * Input of the last getAlphaColor call; starting at MIN_VALUE makes the first call with any
     * other color compute.
     */
    public int lastColor = Integer.MIN_VALUE;

    /**
     * Used by ShapeState.newDrawable, so the new drawable shares the given state object.
     */
    public CornerShapeDrawable(@NonNull ShapeState state) {
        this.state = state;
    }

    public CornerShapeDrawable() {
        state = new ShapeState();
    }

    /**
     * Memoizes ColorUtils.offsetColor with the state's colorOff, recomputing only when the input
     * color differs from the previous call's.
     */
    public final int getAlphaColor(int color) {
        if (lastColor != color) {
            alphaColor = ColorUtils.offsetColor(color, ShapeState.getColorOff(state));
            lastColor = color;
        }
        return alphaColor;
    }

    /**
     * Returns null when the attributes define neither a fill nor a stroke.
     */
    public static CornerShapeDrawable fromAttributes(Context context, AttributeSet attrs) {
        return parseAttributes(context, null, null, attrs, null);
    }

    /**
     * Builds a drawable from the CommonDrawable attributes, or updates base in place when one is
     * given, as inflate does.
     */
    public static CornerShapeDrawable parseAttributes(Context context, Resources.Theme theme, Resources resources, AttributeSet attrs, CornerShapeDrawable base) {

        // A non-null context reads through its theme. Without a context, a theme is used if
        // given, otherwise the resources, which must then be non-null.
        @SuppressLint("Recycle") TypedArray t = context != null ? context.obtainStyledAttributes(attrs, R.styleable.CommonDrawable) : theme == null
                ? resources.obtainAttributes(attrs, R.styleable.CommonDrawable)
                : theme.obtainStyledAttributes(attrs, R.styleable.CommonDrawable, 0, 0);
        ColorStateList fillColor = t.getColorStateList(R.styleable.CommonDrawable_cmColor);
        int pressedColor;
        int noEnabledColor;
        int selectedColor;
        // A stateful cmColor selector already covers the states, so the separate pressed, disabled
        // and selected attributes are not read; MIN_VALUE marks each as unset.
        if (fillColor != null && fillColor.isStateful()) {
            pressedColor = Integer.MIN_VALUE;
            noEnabledColor = Integer.MIN_VALUE;
            selectedColor = Integer.MIN_VALUE;
        } else {
            pressedColor = t.getColor(R.styleable.CommonDrawable_cmPressedColor, Integer.MIN_VALUE);
            noEnabledColor = t.getColor(R.styleable.CommonDrawable_cmNoEnabledColor, Integer.MIN_VALUE);
            selectedColor = t.getColor(R.styleable.CommonDrawable_cmSelectedColor, Integer.MIN_VALUE);
        }
        float strokeWidth = t.getDimension(R.styleable.CommonDrawable_cmStrokeWidth, 0);
        ColorStateList strokeColor = t.getColorStateList(R.styleable.CommonDrawable_cmStrokeColor);
        // A fill counts as set if cmColor or any one state color is given. A stroke needs both a
        // positive width and a color.
        boolean setSolid = fillColor != null || !(pressedColor == Integer.MIN_VALUE && noEnabledColor == Integer.MIN_VALUE && selectedColor == Integer.MIN_VALUE);
        boolean setStroke = strokeWidth > 0 && strokeColor != null;
        // With neither, no drawable is created and null is returned, even when base is non-null.
        CornerShapeDrawable group = setSolid || setStroke ? (base == null ? new CornerShapeDrawable() : base) : null;
        if (group != null) {
            // An absent cmColor becomes a transparent list, so resolveColor always has a base
            // color to start from.
            if (fillColor == null) {
                fillColor = ColorStateList.valueOf(0);
            }
            ShapeState.setFillColor(group.state, fillColor);
            ShapeState.setPressedColor(group.state, pressedColor == Integer.MIN_VALUE ? null : Integer.valueOf(pressedColor));
            ShapeState.setNoEnabledColor(group.state, noEnabledColor == Integer.MIN_VALUE ? null : Integer.valueOf(noEnabledColor));
            ShapeState.setSelectedColor(group.state, selectedColor == Integer.MIN_VALUE ? null : Integer.valueOf(selectedColor));
            ShapeState.setStrokeWidth(group.state, strokeWidth);
            ShapeState.setStrokeColor(group.state, strokeColor);
            ShapeState.setPressable(group.state, t.getBoolean(R.styleable.CommonDrawable_cmPressable, false));
            if (ShapeState.isPressable(group.state)) {
                // cmColorOff is read only for pressable shapes; otherwise colorOff keeps its
                // current value (20 for a new state).
                ShapeState.setColorOff(group.state, t.getInt(R.styleable.CommonDrawable_cmColorOff, ShapeState.getColorOff(group.state)));
            }
            // A positive cmRadius wins over the per-corner attributes. The -1 default sends a
            // missing or zero radius to the four corners, each defaulting to 0.
            float radius = t.getDimension(R.styleable.CommonDrawable_cmRadius, -1);
            if (radius > 0) {
                group.setRadius(radius);
            } else {
                group.setRadii(
                        t.getDimension(R.styleable.CommonDrawable_cmTopLeftRadius, 0),
                        t.getDimension(R.styleable.CommonDrawable_cmTopRightRadius, 0),
                        t.getDimension(R.styleable.CommonDrawable_cmBottomRightRadius, 0),
                        t.getDimension(R.styleable.CommonDrawable_cmBottomLeftRadius, 0)
                );
            }
        }
        // Recycled whether or not a drawable was produced.
        t.recycle();
        return group;
    }

    public void setFillColor(int color) {
        setFillColor(ColorStateList.valueOf(color));
    }

    public ColorStateList getFillColor() {
        return ShapeState.getFillColor(state);
    }

    /**
     * Sets the state's fill list and clears the cached fill so draw or onStateChange resolves it
     * again.
     */
    public void setFillColor(ColorStateList state) {
        ShapeState.setFillColor(this.state, state);
        currentColor = 0; // mark dirty to resolve color later
        
        invalidateSelf();
    }
    
    public float getStrokeWidth() {
        return ShapeState.getStrokeWidth(state);
    }

    /**
     * Only acts on a real change; clearing strokeColor forces re-resolution, since a width of 0 or
     * less means no stroke at all.
     */
    public void setStrokeWidth(int strokeWidth) {
        float old = ShapeState.getStrokeWidth(state);
        if (old != strokeWidth) {
            ShapeState.setStrokeWidth(state, strokeWidth);
            strokeColor = null;
            invalidateSelf();
        }
    }

    public ColorStateList getStrokeColor() {
        return ShapeState.getStrokeColor(state);
    }

    /**
     * Clears the resolved stroke color so the new list is evaluated against the current state on
     * the next draw or state change.
     */
    public void setStrokeColor(ColorStateList state) {
        ShapeState.setStrokeColor(this.state, state);
        strokeColor = null;  // updated later when required
        
        invalidateSelf();
    }
    
    public void setStrokeColor(int color) {
        setStrokeColor(ColorStateList.valueOf(color));
    }

    
    /**
     * Only acts on a change; pressability decides whether pressed states darken or offset colors
     * through getAlphaColor.
     */
    public void setPressable(boolean pressable) {
        if (ShapeState.isPressable(state) != pressable) {
            ShapeState.setPressable(state, pressable);
            currentColor = 0; // mark dirty to resolve color later
            
            invalidateSelf();
        }
    }
    
    public void setRadius(float radius) {
        setRadii(radius, radius, radius, radius);
    }
    
    /**
     * Writes into the state's own radii array in order top-left, top-right, bottom-right,
     * bottom-left, so drawables still sharing an unmutated state see the change. Both flags are
     * set so draw reclassifies the shape and rebuilds the path.
     */
    public void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        final float[] radii = ShapeState.getRadii(state);
        radii[0] = topLeft;
        radii[1] = topRight;
        radii[2] = bottomRight;
        radii[3] = bottomLeft;
        boundsDirty = true;
        shapeDirty = true;
        invalidateSelf();
    }

    /**
     * The per-corner path depends on the bounds, so it must be rebuilt on the next draw.
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundsDirty = true;
    }


    /**
     * True when any setting can make a color depend on state. A disabled or selected color alone
     * is enough, and so is pressability even without a pressed color.
     */
    @Override
    public boolean isStateful() {
        if (ShapeState.getFillColor(state) != null && ShapeState.getFillColor(state).isStateful()) {
            return true;
        }
        if (ShapeState.getNoEnabledColor(state) != null) {
            return true;
        }
        if (ShapeState.getSelectedColor(state) != null) {
            return true;
        }
        if (ShapeState.getStrokeWidth(state) > 0 && ShapeState.getStrokeColor(state) != null && ShapeState.getStrokeColor(state).isStateful()) {
            return true;
        }
        return ShapeState.getPressedColor(state) != null || ShapeState.isPressable(state);
    }

    /**
     * Reads getState(), which Drawable.setState has already updated to stateSet. Returning true
     * only when a resolved color differs avoids needless redraws.
     */
    @Override
    public boolean onStateChange(int[] stateSet) {
        // at runtime, if ColorStateList is stateful, resolve the color
        boolean changed = false;
        final int newColor = resolveColor();
        if (newColor != currentColor) {
            currentColor = newColor;
            changed = true;
        }
        Integer newStrokeColor = resolveStrokeColor();
        if (!ObjectUtils.areEqual(newStrokeColor, strokeColor)) {
            strokeColor = newStrokeColor;
            changed = true;
        }
        if (changed) {
            invalidateSelf(); // only invalidate if there was an actual change
        }
        return changed;
    }

    /**
     * Delegates with no theme, so attributes come from the resources alone.
     */
    @Override
    public void inflate(@NonNull Resources r, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs)
            throws IOException, XmlPullParserException {
        inflate(r, parser, attrs, null);
    }

    @Override
    public void inflate(@NonNull Resources r, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, @Nullable Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // Reuses parseAttributes with this drawable as base; with a null context it reads through
        // the theme if there is one, otherwise through r.
        super.inflate(r, parser, attrs, theme);
        parseAttributes(null, theme, r, Xml.asAttributeSet(parser), this);
    }

    /**
     * Shrinks the canvas about the center so a stroke centered on the edge stays inside the
     * bounds. Example: width 100 and stroke 4 give a scale of 100/104 ≈ 0.96. The canvas is saved
     * here; the caller must restore it.
     */
    public final void scaleCanvas(Canvas canvas) {
        canvas.save();
        float scale;
        scale = rect.width() / (rect.width() + ShapeState.getStrokeWidth(state) * 1.0f);
        float scaley = rect.height() / (rect.height() + ShapeState.getStrokeWidth(state) * 1.0f);
        canvas.scale(scale, scaley, rect.centerX(), rect.centerY());
    }

    /**
     * A stateful fill list decides alone. Otherwise the color starts from the fill's default (0
     * without a fill) and the state array is scanned. An explicit not-enabled state returns the
     * disabled color, selected replaces the base color, and pressed returns the pressed color or,
     * when only pressable, marks the shape as pressed. Example: states {enabled, selected,
     * pressed}, pressable, no pressed color gives getAlphaColor(selectedColor).
     */
    public final int resolveColor() {
        final int[] states = getState();
        int color = 0;
        if (ShapeState.getFillColor(state) != null) {
            if (ShapeState.getFillColor(state).isStateful()) {
                return ShapeState.getFillColor(state).getColorForState(states, ShapeState.getFillColor(state).getDefaultColor());
            } else {
                color = ShapeState.getFillColor(state).getDefaultColor();
            }
        }
        boolean enabled = false;
        boolean isPressed = false;
        for (int s : states) {
            if (s == -android.R.attr.state_enabled && ShapeState.getNoEnabledColor(state) != null) {
                return ShapeState.getNoEnabledColor(state);
            }
            if (s == android.R.attr.state_selected && ShapeState.getSelectedColor(state) != null) {
                color = ShapeState.getSelectedColor(state);
            }
            if (s == android.R.attr.state_enabled) {
                enabled = true;
            }
            if (s == android.R.attr.state_pressed
                    && (ShapeState.getPressedColor(state) != null || ShapeState.isPressable(state))) {
                // A pressed color found here is returned before the disabled check after the loop,
                // so {pressed} without enabled yields the pressed color.
                if (ShapeState.getPressedColor(state) != null) {
                    return ShapeState.getPressedColor(state);
                } else {
                    isPressed = true;
                }
            }
        }

        // A state set that lacks state_enabled counts as disabled when a disabled color exists;
        // that case takes priority over the pressable offset.
        if (!enabled && ShapeState.getNoEnabledColor(state) != null) {
            return ShapeState.getNoEnabledColor(state);
        } else if (isPressed) {
            color = getAlphaColor(color);

        }
        return color;
    }

    /**
     * Returns null when there is no stroke (width 0 or less, or no color list). A stateful list
     * decides by state. A plain color is offset through getAlphaColor while pressed, but only for
     * pressable shapes.
     */
    public final Integer resolveStrokeColor() {
        if (ShapeState.getStrokeWidth(state) <= 0 ||
                ShapeState.getStrokeColor(state) == null) {
            return null;
        }
        final ColorStateList stateList = ShapeState.getStrokeColor(state);
        if (stateList.isStateful()) {
            return stateList.getColorForState(getState(), stateList.getDefaultColor());
        } else {
            int color = stateList.getDefaultColor();
            if (ShapeState.isPressable(state)) {
                for (int s : getState()) {
                    if (s == android.R.attr.state_pressed) {
                        return getAlphaColor(color);
                    }
                }

            }
            return color;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Classifies the shape only after radii change; equal nonzero radii allow a plain
        // drawRoundRect instead of building a path.
        if (shapeDirty || shapeType == -1) {
            final float[] radii = ShapeState.getRadii(state);
            if (radii[0] == radii[1] && radii[1] == radii[2] && radii[2] == radii[3]) {
                if (radii[0] == 0) {
                    shapeType = 1; // no radii -> plain rectangle
                } else {
                    shapeType = 2; // simple round rect, uniform radii
                }
            } else {
                shapeType = 3; // round rect with variant radii
            }
            shapeDirty = false;
        }

        final Paint paint = getPaint();
        // Colors are resolved lazily here as well as in onStateChange, so a drawable drawn before
        // any state change still gets its colors.
        if (currentColor == 0) {
            currentColor = resolveColor();
        }
        if (strokeColor == null) {
            strokeColor = resolveStrokeColor();
        }
        boolean hasStroke = strokeColor != null;
        paint.setColor(currentColor);

        if (boundsDirty) {
            rect.set(getBounds());
        }

        // Fill and stroke both draw inside the scaled canvas, the stroke last so it lies on top.
        // The restore pairs with the save in scaleCanvas, and a transparent fill is skipped
        // entirely.
        if (hasStroke) {
            // stroke path;
            scaleCanvas(canvas);
            if (currentColor != Color.TRANSPARENT) {
                drawShape(paint, canvas);
            }
            drawStroke(paint, canvas);
            canvas.restore();
        } else {
            if (currentColor != Color.TRANSPARENT) {
                drawShape(paint, canvas);
            }
        }
    }

    /**
     * Returns the live state, so drawables made from it share settings until one of them calls
     * mutate.
     */
    @Override
    @Nullable
    public Drawable.ConstantState getConstantState() {
        return state;
    }

    @Override
    public @NonNull
    Drawable mutate() {
        // Copies the state only when the superclass mutate returns this drawable. The copy still
        // shares the ColorStateList objects, but gets its own radii array.
        if (!mutated && super.mutate() == this) {

            state = new ShapeState(state);
            mutated = true;
        }
        return this;
    }

    /**
     * Holds every setting that defines the drawable's look; the static accessors read and write
     * these public fields directly.
     */
    public static class ShapeState extends Drawable.ConstantState {
        public ColorStateList fillColor;
        public boolean pressable;
        public Integer selectedColor;
        public Integer noEnabledColor;
        public Integer pressedColor;
        public float strokeWidth = 0;
        public ColorStateList strokeColor;
        /**
         * Offset passed to ColorUtils.offsetColor for pressed colors of pressable shapes.
         */
        public int colorOff = 20;
        /**
         * Corner radii, top-left, top-right, bottom-right, bottom-left, as setRadii writes them.
         */
        public final float[] radii = new float[4];

        public ShapeState() {
        }

        /**
         * Copies every field; radii are copied element by element because the array field is
         * final.
         */
        public ShapeState(@NonNull ShapeState source) {
            fillColor = source.fillColor;
            pressable = source.pressable;
            selectedColor = source.selectedColor;
            noEnabledColor = source.noEnabledColor;
            pressedColor = source.pressedColor;
            strokeColor = source.strokeColor;
            strokeWidth = source.strokeWidth;
            colorOff = source.colorOff;
            radii[0] = source.radii[0];
            radii[1] = source.radii[1];
            radii[2] = source.radii[2];
            radii[3] = source.radii[3];
        }

        public static ColorStateList getFillColor(ShapeState state) {
            return state.fillColor;
        }

        public static ColorStateList setFillColor(ShapeState state, ColorStateList fillColor) {
            state.fillColor = fillColor;
            return fillColor;
        }

        public static Integer getPressedColor(ShapeState state) {
            return state.pressedColor;
        }

        public static Integer setPressedColor(ShapeState state, Integer pressedColor) {
            state.pressedColor = pressedColor;
            return pressedColor;
        }

        public static Integer getNoEnabledColor(ShapeState state) {
            return state.noEnabledColor;
        }

        public static Integer setNoEnabledColor(ShapeState state, Integer noEnabledColor) {
            state.noEnabledColor = noEnabledColor;
            return noEnabledColor;
        }

        public static Integer getSelectedColor(ShapeState state) {
            return state.selectedColor;
        }

        public static Integer setSelectedColor(ShapeState state, Integer selectedColor) {
            state.selectedColor = selectedColor;
            return selectedColor;
        }

        public static boolean isPressable(ShapeState state) {
            return state.pressable;
        }

        public static boolean setPressable(ShapeState state, boolean pressable) {
            state.pressable = pressable;
            return pressable;
        }

        public static float getStrokeWidth(ShapeState state) {
            return state.strokeWidth;
        }

        public static float setStrokeWidth(ShapeState state, float strokeWidth) {
            state.strokeWidth = strokeWidth;
            return strokeWidth;
        }

        public static ColorStateList getStrokeColor(ShapeState state) {
            return state.strokeColor;
        }

        public static ColorStateList setStrokeColor(ShapeState state, ColorStateList strokeColor) {
            state.strokeColor = strokeColor;
            return strokeColor;
        }

        public static int getColorOff(ShapeState state) {
            return state.colorOff;
        }

        public static int setColorOff(ShapeState state, int colorOff) {
            state.colorOff = colorOff;
            return colorOff;
        }

        public static float[] getRadii(ShapeState state) {
            return state.radii;
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        /**
         * The new drawable shares this state object rather than a copy.
         */
        @Override
        public @NonNull
        Drawable newDrawable() {
            return new CornerShapeDrawable(this);
        }

    }

    /**
     * Draws with the paint as configured, so drawStroke can reuse it for the outline. Only the
     * per-corner branch clears boundsDirty; the fill and stroke in one draw therefore share a
     * single rebuilt path.
     */
    public final void drawShape(Paint paint, Canvas canvas) {
        float[] radii = ShapeState.getRadii(state);
        switch (shapeType) {
            case 1:
                canvas.drawRect(rect, paint);
                break;
            case 2:
                // Clamps the radius to the smaller side. Example: radius 50 on a 100×30 rect gives
                // 30.
                float radius = Math.min(radii[0], Math.min(rect.width(), rect.height()));
                canvas.drawRoundRect(rect, radius, radius, paint);
                break;
            case 3:
                final int type;
                // The path is created on first use and reset only when it already exists and must
                // be rebuilt.
                if (path == null) {
                    type = 0;
                    path = new Path();
                } else {
                    type = 1;
                }
                if (boundsDirty) {
                    if (type == 1) {
                        path.reset();
                    }
                    if (this.radii == null) {
                        this.radii = new float[8];
                    }
                    this.radii[0] = this.radii[1] = radii[0];
                    this.radii[2] = this.radii[3] = radii[1];
                    this.radii[4] = this.radii[5] = radii[2];
                    this.radii[6] = this.radii[7] = radii[3];
                    path.addRoundRect(rect, this.radii, Path.Direction.CCW);
                    boundsDirty = false;
                }
                canvas.drawPath(path, paint);
                break;
        }
    }

    /**
     * Requires a non-null strokeColor (it is unboxed); draw calls this only when one was resolved.
     * The paint goes back to FILL, and draw sets the fill color again before the next use.
     */
    public final void drawStroke(Paint paint, Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(ShapeState.getStrokeWidth(state));
        drawShape(paint, canvas);
        paint.setStyle(Paint.Style.FILL);
    }
}
