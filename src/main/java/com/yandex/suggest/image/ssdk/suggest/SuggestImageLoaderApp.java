/*
 * Loads an installed app's icon for application suggests. loadImage and canLoadImage apply the
 * same test: an ApplicationSuggest with a non-null package name. So canLoadImage is true exactly
 * when loadImage returns a real Request instead of EMPTY. The Request looks up the icon through
 * PackageManager only when executed, and reports success or failure to the listener before
 * returning.
 */
package com.yandex.suggest.image.ssdk.suggest;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.yandex.suggest.image.Cancellable;
import com.yandex.suggest.image.Cancellables;
import com.yandex.suggest.image.ImageLoadingException;
import com.yandex.suggest.image.SuggestImageBuilder;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.model.ApplicationSuggest;
import com.yandex.suggest.model.BaseSuggest;

public class SuggestImageLoaderApp
    implements SuggestImageLoader
{
    private static class Request
        implements SuggestImageLoaderRequest
    {

        private final PackageManager packageManager;
        private final String packageName;

        @Override
        public final Cancellable execute(Listener listener)
        {
            try
            {
                // If the package is not installed by the time execute runs, getApplicationIcon
                // throws NameNotFoundException, which is wrapped and sent to the listener as a
                // loading error.
                Drawable drawable = packageManager.getApplicationIcon(packageName);
                listener.onImageLoaded((new SuggestImageBuilder()).build(drawable));
            }
            catch (PackageManager.NameNotFoundException e)
            {
                listener.onImageLoadingError(new ImageLoadingException(e));
            }
            // Loading has finished by now, so there is nothing for the caller to cancel.
            return Cancellables.NO_OP;
        }

        Request(PackageManager packagemanager, String s)
        {
            packageManager = packagemanager;
            packageName = s;
        }
    }


    private final PackageManager packageManager;

    public SuggestImageLoaderApp(PackageManager packagemanager)
    {
        packageManager = packagemanager;
    }

    @Override
    public final SuggestImageLoaderRequest loadImage(BaseSuggest basesuggest)
    {
        ApplicationSuggest applicationsuggest;
        String s;
        if (basesuggest instanceof ApplicationSuggest)
        {
            applicationsuggest = (ApplicationSuggest)basesuggest;
        } else
        {
            applicationsuggest = null;
        }
        if (applicationsuggest != null)
        {
            s = applicationsuggest.getPackageName();
        } else
        {
            s = null;
        }
        // Example: an ApplicationSuggest whose package name is null, or any non-application
        // suggest, falls through to EMPTY.
        if (s != null)
        {
            return new Request(packageManager, s);
        } else
        {
            return SuggestImageLoaderRequest.EMPTY;
        }
    }

    @Override
    public final boolean canLoadImage(BaseSuggest basesuggest)
    {
        ApplicationSuggest applicationsuggest;
        String s;
        if (basesuggest instanceof ApplicationSuggest)
        {
            applicationsuggest = (ApplicationSuggest)basesuggest;
        } else
        {
            applicationsuggest = null;
        }
        if (applicationsuggest != null)
        {
            s = applicationsuggest.getPackageName();
        } else
        {
            s = null;
        }
        // Must stay in step with loadImage, so that a suggest reported as loadable never gets the
        // EMPTY request.
        return s != null;
    }
}
