/*
 * Wraps a BitmapDrawable in a plain Drawable and forwards drawing, sizing, state, level, alpha,
 * colour filter, tint and hotspot calls to it. Tint, hotspot and auto-mirror calls go through
 * DrawableCompat so they work on older platform levels. Bounds reach the delegate only through
 * onBoundsChange, so setting bounds on the wrapper is what positions the bitmap.
 */
package app.util2;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

class WrappedBitmapDrawable extends Drawable {

    /**
     * Typed as Drawable, though the constructor only accepts a BitmapDrawable. Visual state such
     * as alpha, filter and tint is stored here, not in the wrapper.
     */
    private final Drawable delegate;

    WrappedBitmapDrawable(final BitmapDrawable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void draw(@androidx.annotation.NonNull final Canvas canvas) {
        delegate.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return delegate.getChangingConfigurations();
    }

    /**
     * Returns the delegate's current drawable, which for a bitmap is the delegate itself, not this
     * wrapper.
     */
    @Override
    public Drawable getCurrent() {
        return delegate.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return delegate.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return delegate.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return delegate.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return delegate.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return delegate.getOpacity();
    }

    /**
     * Fills padding from the delegate; the return says whether the delegate has padding.
     */
    @Override
    public boolean getPadding(@androidx.annotation.NonNull final Rect padding) {
        return delegate.getPadding(padding);
    }

    @Override
    public int[] getState() {
        return delegate.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return delegate.getTransparentRegion();
    }

    /**
     * Below API 19, DrawableCompat has no auto-mirror support, so this reports false and
     * setAutoMirrored has no effect.
     */
    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(delegate);
    }

    @Override
    public boolean isStateful() {
        return delegate.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        delegate.jumpToCurrentState();
    }

    /**
     * Skips super, because Drawable.setBounds has already stored the wrapper's own bounds before
     * this callback. Only the delegate still needs them.
     */
    @Override
    protected void onBoundsChange(@androidx.annotation.NonNull final Rect bounds) {
        delegate.setBounds(bounds);
    }

    /**
     * The delegate's answer becomes the result of setLevel on the wrapper, telling the caller
     * whether the appearance changed.
     */
    @Override
    protected final boolean onLevelChange(int level) {
        return delegate.setLevel(level);
    }

    @Override
    public void setAlpha(final int alpha) {
        delegate.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(final boolean mirrored) {
        DrawableCompat.setAutoMirrored(delegate, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        delegate.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(@Nullable final ColorFilter colorFilter) {
        delegate.setColorFilter(colorFilter);
    }

    @Override
    public void setDither(final boolean dither) {
        delegate.setDither(dither);
    }

    @Override
    public void setFilterBitmap(final boolean filter) {
        delegate.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(final float x, final float y) {
        DrawableCompat.setHotspot(delegate, x, y);
    }

    @Override
    public void setHotspotBounds(final int left, final int top, final int right, final int bottom) {
        DrawableCompat.setHotspotBounds(delegate, left, top, right, bottom);
    }

    /**
     * Bypasses Drawable.setState, so the wrapper's own stored state is not updated. getState reads
     * the delegate instead, so callers still see the applied state.
     */
    @Override
    public boolean setState(@androidx.annotation.NonNull int[] stateSet) {
        return delegate.setState(stateSet);
    }

    @Override
    public void setTint(final int tintColor) {
        DrawableCompat.setTint(delegate, tintColor);
    }

    @Override
    public void setTintList(@Nullable final ColorStateList tint) {
        DrawableCompat.setTintList(delegate, tint);
    }

    @Override
    public void setTintMode(final PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(delegate, tintMode);
    }

    @Override
    public boolean setVisible(final boolean visible, final boolean restart) {
        // Returns true if either the wrapper's or the delegate's visibility changed. Because ||
        // short-circuits, the delegate is called only when the wrapper's own visibility was
        // unchanged.
        return super.setVisible(visible, restart) || delegate.setVisible(visible, restart);
    }

}
