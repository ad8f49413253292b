package com.yandex.suggest.richview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

/**
 * Turbo app icon: the image or its initials, plus a badge for apps found in the history.
 */
public class TurboIconView extends FallbackIconView {

    private View historyIconView;

    public TurboIconView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setHistoryIconVisibility(final boolean visible) {
        if (historyIconView != null) {
            ViewUtils.setVisible(historyIconView, visible);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        historyIconView = findViewById(R.id.suggest_richview_history_icon);
    }
}
