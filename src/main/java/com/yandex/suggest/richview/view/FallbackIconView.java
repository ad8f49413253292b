/*
 * Icon view that shows either an image or a short text fallback, choosing between its two child
 * views. The ids of both children come from required attributes, and onFinishInflate resolves the
 * children themselves. setImage, hideAll and showFallback only switch which child is visible,
 * while setSubstitutionText builds the fallback text from a title. The children are resolved only
 * in onFinishInflate, so these methods must not run before inflation has finished.
 */
package com.yandex.suggest.richview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yandex.suggest.image.SuggestImage;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

/**
 * View for an icon with fallback support.
 * Displays the icon image or, as a fallback, a text made of the initials of the words.
 */
public class FallbackIconView extends FrameLayout {

    //attrs
    private int iconId;

    private int fallbackId;
    //attrs

    //children
    private ImageView iconView;

    private TextView fallbackView;
    //children

    public FallbackIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuggestFallbackIconView, 0, 0);
        try {
            // Attribute index 1 of SuggestFallbackIconView gives the icon child id and index 0
            // gives the fallback child id; 0 means the attribute is missing.
            iconId = a.getResourceId(1, 0);
            fallbackId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
        // Inflating the view fails at once when either child id is missing, so the lookups in
        // onFinishInflate always get a non-zero id.
        if (iconId == 0 || fallbackId == 0) {
            throw new IllegalStateException("iconId and fallbackId attributes must be specified");
        }
    }

    /**
     * The fallback is hidden as well, so after an earlier showFallback only the image remains
     * visible.
     */
    public final void setImage(@NonNull final SuggestImage suggestImage) {
        iconView.setImageDrawable(suggestImage.getDrawable());
        ViewUtils.setVisible(iconView, true);
        ViewUtils.setVisible(fallbackView, false);
    }

    public void setSubstitutionText(@NonNull final String text) {
        final StringBuilder substitutionBuilder = new StringBuilder();
        boolean wordStartCharacter = true;
        // The first letter or digit after any other character starts a word, and the loop stops
        // after two initials. For example "hello world" gives "HW", "e-mail app" gives "EM", "42
        // pies" gives "4P", and text with no letters or digits gives an empty string.
        for (int i = 0; substitutionBuilder.length() < 2 && i < text.length(); ++i) {
            final char character = text.charAt(i);
            if (Character.isLetterOrDigit(character)) {
                if (wordStartCharacter) {
                    substitutionBuilder.append(Character.toUpperCase(character));
                }
                wordStartCharacter = false;
            } else {
                wordStartCharacter = true;
            }

        }
        fallbackView.setText(substitutionBuilder.toString());
    }

    /**
     * Hides both children, so the view stays blank until setImage or showFallback is called.
     */
    public final void hideAll() {
        ViewUtils.setVisible(iconView, false);
        ViewUtils.setVisible(fallbackView, false);
    }

    public final void showFallback() {
        ViewUtils.setVisible(iconView, false);
        ViewUtils.setVisible(fallbackView, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children can only be found once inflation has added them, which is why they are not
        // looked up in the constructor.
        iconView = (ImageView) ViewUtils.findViewById(this, iconId);
        fallbackView = (TextView) ViewUtils.findViewById(this, fallbackId);
    }
}
