/*
 * Implements TextCropper by returning a SpannableStringBuilder instead of a plain string, so that
 * the EllipsizeLineSpan reaches the view together with the text.
 */
package com.yandex.suggest.richview.horizontal;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.Nullable;

import com.yandex.suggest.richview.view.TextCropper;

import java.util.HashSet;

/* Breaks the trimmed text into two lines at the first space or dot and ellipsizes each line. */
public class TurboAppTextCropper implements TextCropper {

    private static final HashSet<Character> SEPARATORS = new HashSet<>();

    static {
        SEPARATORS.add(' ');
        SEPARATORS.add('.');
    }

    @Override
    public CharSequence crop(@Nullable CharSequence text) {
        // A null input gives a null result, with no span applied.
        if (text == null) {
            return null;
        }

        String string = text.toString().trim();
        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        // The span covers the whole trimmed text. The later replace swaps one character for one,
        // so the length stays the same and the span still covers the whole text.
        ssb.setSpan(new EllipsizeLineSpan(), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int separatorIndex = -1;
        for (int i = 0; i < string.length(); i++) {
            Character character = string.charAt(i);
            if (SEPARATORS.contains(character)) {
                separatorIndex = i;
                break;
            }
        }
        // A separator at index 0 is not replaced, so ".app" stays on one line, while "my.app"
        // becomes "my\napp". Trimming means a leading space never reaches this check.
        if (separatorIndex > 0) {
            ssb.replace(separatorIndex, separatorIndex + 1, "\n");
        }

        return ssb;
    }
}
