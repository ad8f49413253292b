/*
 * Holds the fixed display settings of a suggest view, which can only be filled through its
 * Builder: the chained setters collect values and build() copies them into the final fields.
 * Anything left unset keeps its default, theme id 0 and null renderers.
 */
package com.yandex.suggest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.widget.R;

import searchui.SuggestIconRenderer;
import searchui.SuggestTextRenderer;

/**
 * How a SuggestRichView draws its rows: the colour theme and the app's icon and text renderers.
 * 0 as theme keeps the view's current one.
 */
public final class SuggestViewConfiguration {

    public final int themeResId;

    @Nullable
    public final SuggestIconRenderer iconRenderer;

    @Nullable
    public final SuggestTextRenderer textRenderer;

    /**
     * Package-private, so outside code gets instances only from Builder.build(), which copies the
     * builder's current values.
     */
    SuggestViewConfiguration(final Builder builder) {
        themeResId = builder.themeResId;
        iconRenderer = builder.iconRenderer;
        textRenderer = builder.textRenderer;
    }

    public static final class Builder {
        /**
         * Stays 0 unless setDefaultTheme() is called, since no setter takes an arbitrary theme id.
         */
        private int themeResId;
        private SuggestIconRenderer iconRenderer;
        private SuggestTextRenderer textRenderer;

        @NonNull
        public Builder setDefaultTheme() {
            themeResId = R.style.Suggest_RichViewColor_Default;
            return this;
        }

        @NonNull
        public Builder setIconRenderer(@Nullable final SuggestIconRenderer iconRenderer) {
            this.iconRenderer = iconRenderer;
            return this;
        }

        @NonNull
        public Builder setTextRenderer(@Nullable final SuggestTextRenderer textRenderer) {
            this.textRenderer = textRenderer;
            return this;
        }

        @NonNull
        public SuggestViewConfiguration build() {
            return new SuggestViewConfiguration(this);
        }
    }
}
