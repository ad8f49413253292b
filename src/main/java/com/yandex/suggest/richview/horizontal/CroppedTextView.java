/*
 * TextView capped at two lines with an end ellipsis that sends every text through a cropper before
 * display, with DefaultTextCropper as the fallback.
 */
package com.yandex.suggest.richview.horizontal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yandex.suggest.richview.view.TextCropper;

/**
 * Text view limited to two lines.
 */
class CroppedTextView extends TextView {

    private TextCropper textCropper;

    public CroppedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        // Created lazily because the TextView constructor can call setText before this field is
        // initialized.
        if (textCropper == null) {
            textCropper = new DefaultTextCropper();
        }
        super.setText(textCropper.crop(text), type);
    }

    /**
     * Applies from the next setText; null makes that call fall back to the default.
     */
    final void setTextCropper(TextCropper textCropper) {
        this.textCropper = textCropper;
    }
}
