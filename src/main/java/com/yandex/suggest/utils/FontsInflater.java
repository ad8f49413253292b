/*
 * Wraps an inflater so that, after a layout is inflated, the view tree is walked and each TextView
 * gets the provider's typeface for its current style. cloneInContext keeps the same provider, so
 * inflaters derived from this one for other contexts restyle too. onCreateView resolves bare tag
 * names in the framework widget packages.
 */
package com.yandex.suggest.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.SuggestFontProvider;

/**
 * A LayoutInflater that gives every TextView it inflates the typeface of the font provider for
 * that view's style (views keep theirs where the provider has none).
 */
public class FontsInflater extends LayoutInflater {

    @NonNull
    private final SuggestFontProvider fontProvider;

    private FontsInflater(@NonNull final LayoutInflater original, @NonNull final Context context,
                          @NonNull final SuggestFontProvider fontProvider) {
        super(original, context);
        this.fontProvider = fontProvider;
    }

    @NonNull
    public static FontsInflater create(@NonNull final Context context, @NonNull final SuggestFontProvider fontProvider) {
        return new FontsInflater(LayoutInflater.from(context), context, fontProvider);
    }

    @Override
    public LayoutInflater cloneInContext(final Context newContext) {
        // Passes this inflater as the original so that its factories carry over to the clone along
        // with the provider.
        return new FontsInflater(this, newContext, fontProvider);
    }

    @Override
    protected View onCreateView(final String name, final android.util.AttributeSet attrs) throws ClassNotFoundException {
        // the framework widgets, as the default inflater finds them
        for (final String prefix : new String[] {"android.widget.", "android.webkit.", "android.app."}) {
            try {
                // createView throws ClassNotFoundException when the class is not in this package,
                // and the loop then tries the next prefix.
                final View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        // Falls back to the base lookup for names found in none of the three packages.
        return super.onCreateView(name, attrs);
    }

    @Override
    public View inflate(final int resource, @Nullable final ViewGroup root, final boolean attachToRoot) {
        // When attachToRoot is true and a root is given, inflate returns root, so the walk also
        // restyles TextViews that were already in root.
        final View view = super.inflate(resource, root, attachToRoot);
        applyFonts(view);
        return view;
    }

    private void applyFonts(final View view) {
        // TextView subclasses such as Button and EditText match here too. A TextView has no
        // children, so the walk stops at it.
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            final Typeface current = textView.getTypeface();
            // A view without a typeface asks for the NORMAL style.
            final Typeface typeface = fontProvider.getTypeface(current != null ? current.getStyle() : Typeface.NORMAL);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFonts(group.getChildAt(i));
            }
        }
    }
}
