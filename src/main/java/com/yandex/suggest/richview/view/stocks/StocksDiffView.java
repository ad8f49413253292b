/*
 * Shows a stock change as its absolute and percent values in one text line, on a background chosen
 * by whether the stock fell or grew. bindDiff picks the background, joins the two values with one
 * space and replaces that space with a SpaceSpan of fixed pixel width.
 */
package com.yandex.suggest.richview.view.stocks;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yandex.suggest.model.fact.StockDiff;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

public final class StocksDiffView extends FrameLayout {
    public StocksDiffView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.suggest_richview_stocks_diff, this);
        diffText = (TextView) ViewUtils.findViewById(this, R.id.suggest_richview_diff_text);
    }

    public void bindDiff(@NonNull StockDiff data) {
        int stateBackgroundRes;

        int state = data.getState();
        // Only states 0 (fall) and 1 (growth) are accepted. Any other value throws
        // IllegalStateException before the view is changed.
        if (state == 0) {
            stateBackgroundRes = R.drawable.suggest_richview_stocks_diff_fall_background;
        } else if (state == 1) {
            stateBackgroundRes = R.drawable.suggest_richview_stocks_diff_growth_background;
        } else {
            throw new IllegalStateException();
        }

        setBackgroundResource(stateBackgroundRes);

        String diffString = data.getAbsolute() + " " + data.getPercent();
        // The joining space sits right after the absolute value. For "+1.5" and "2%" the text is
        // "+1.5 2%" and the span covers index 4 to 5.
        int spaceIndex = data.getAbsolute().length();
        SpannableString spannableString = new SpannableString(diffString);

        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the span does not grow when text is
        // inserted at its edges.
        spannableString.setSpan(new SpaceSpan(spaceWidth), spaceIndex, spaceIndex + 1, 33);
        diffText.setText(spannableString);
    }

    @NonNull
    private final TextView diffText;

    /**
     * This runs after the super constructor, so resources are available. The dimension is
     * converted to whole pixels.
     */
    private final int spaceWidth = getResources().getDimensionPixelSize(R.dimen.suggest_richview_stocks_diff_space);
}
