/*
 * Loads a drawable resource with the context theme, tints it when a tint is set, and reports the
 * result to the listener before execute returns. Because the work is already done, the returned
 * Cancellable is the no-op one.
 */
package com.yandex.suggest.image.ssdk.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.yandex.suggest.image.Cancellable;
import com.yandex.suggest.image.Cancellables;
import com.yandex.suggest.image.ImageLoadingException;
import com.yandex.suggest.image.SuggestImageBuilder;
import com.yandex.suggest.image.SuggestImageLoaderRequest;

class SuggestImageLoaderStaticRequest
    implements SuggestImageLoaderRequest
{
    private final Context context;
    private final int iconResId;
    private final TintProvider tintProvider;

    SuggestImageLoaderStaticRequest(Context context1, TintProvider tintprovider, int i)
    {
        context = context1;
        tintProvider = tintprovider;
        iconResId = i;
    }

    @Override
    public final Cancellable execute(SuggestImageLoaderRequest.Listener listener)
    {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), iconResId, context.getTheme());
        if (drawable != null)
        {
            int i = tintProvider.getTintColor();
            // 0x80000000 is the "no tint" value returned by the tint providers; with it the
            // drawable keeps its own colors.
            if (i != 0x80000000)
            {
                // mutate() gives this drawable its own state, so setting the tint does not recolor
                // other drawables loaded from the same resource.
                drawable = DrawableCompat.wrap(drawable.mutate());
                DrawableCompat.setTint(drawable, i);
            }
        }
        if (drawable != null)
        {
            listener.onImageLoaded((new SuggestImageBuilder()).build(drawable));
        } else
        {
            // A resource that resolves to null is reported as a loading error rather than as an
            // empty image.
            listener.onImageLoadingError(new ImageLoadingException());
        }
        return Cancellables.NO_OP;
    }
}
