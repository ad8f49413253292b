package com.yandex.suggest.image.ssdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.SuggestViewConfiguration;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.ssdk.network.drawable.SsdkDrawableNetworkLoader;
import com.yandex.suggest.image.ssdk.resource.SuggestImageLoaderStatic;
import com.yandex.suggest.image.ssdk.suggest.SuggestImageLoaderApp;
import com.yandex.suggest.image.ssdk.suggest.SuggestImageLoaderFact;
import com.yandex.suggest.image.ssdk.suggest.SuggestImageLoaderNavigation;

import java.util.ArrayList;

/**
 * Puts together the icon loaders of the suggest list, in the order they are asked: the network
 * and app loaders chosen with the with* calls, then the bundled icons of the theme.
 */
public class SsdkSuggestImageLoaderBuilder {

    @NonNull
    private final Context context;
    @NonNull
    private final SuggestViewConfiguration configuration;
    @NonNull
    private final SuggestProviderInternal provider;
    @NonNull
    private final ArrayList<SuggestImageLoader> loaders = new ArrayList<>();
    @Nullable
    private SsdkDrawableNetworkLoader networkLoader;
    @Nullable
    private SuggestImageLoaderNavigation navigationLoader;
    @Nullable
    private SuggestsAttrsProvider attrsProvider;

    public SsdkSuggestImageLoaderBuilder(@NonNull final Context context,
                                         @NonNull final SuggestViewConfiguration configuration,
                                         @NonNull final SuggestProviderInternal provider) {
        this.context = context;
        this.configuration = configuration;
        this.provider = provider;
    }

    @NonNull
    private SsdkDrawableNetworkLoader getNetworkLoader() {
        if (networkLoader == null) {
            networkLoader = new SsdkDrawableNetworkLoader(context.getResources());
        }
        return networkLoader;
    }

    /** The site icons of the navigation suggests. */
    public SsdkSuggestImageLoaderBuilder withFaviconLoader() {
        if (navigationLoader == null) {
            navigationLoader = new SuggestImageLoaderNavigation(getNetworkLoader());
            loaders.add(navigationLoader);
        }
        return this;
    }

    /** The icons of installed applications. */
    public SsdkSuggestImageLoaderBuilder withAppIconLoader() {
        loaders.add(new SuggestImageLoaderApp(context.getPackageManager()));
        return this;
    }

    /** The pictures of the facts. */
    public SsdkSuggestImageLoaderBuilder withFactImageLoader() {
        loaders.add(new SuggestImageLoaderFact(getNetworkLoader()));
        return this;
    }

    /** Turbo apps are navigation suggests: their icons come through the navigation loader. */
    public SsdkSuggestImageLoaderBuilder withTurboAppIconLoader() {
        return withFaviconLoader();
    }

    /** Div rows draw their own content from their data; they need no icon loader. */
    public SsdkSuggestImageLoaderBuilder withDivImageLoader() {
        return this;
    }

    /** The bundled icons, tinted for the theme the attrs provider gives at the time of drawing. */
    public SsdkSuggestImageLoaderBuilder withAttrsProvider(@NonNull final SuggestsAttrsProvider attrsProvider) {
        this.attrsProvider = attrsProvider;
        return this;
    }

    @NonNull
    public SsdkSuggestImageLoader build() {
        final ArrayList<SuggestImageLoader> all = new ArrayList<>(loaders);
        final SuggestsAttrsProvider attrs = attrsProvider;
        all.add(new SuggestImageLoaderStatic(context,
                () -> attrs != null ? attrs.getThemeResId() : configuration.themeResId));
        return new SsdkSuggestImageLoader(all, null);
    }
}
