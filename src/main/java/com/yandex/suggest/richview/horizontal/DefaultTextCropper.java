/*
 * Wraps non-empty text in one EllipsizeLineSpan over its whole length; null or empty text is
 * returned as is.
 */
package com.yandex.suggest.richview.horizontal;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.yandex.suggest.richview.view.TextCropper;

class DefaultTextCropper implements TextCropper {
    @Override
    public final CharSequence crop(CharSequence text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new EllipsizeLineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
