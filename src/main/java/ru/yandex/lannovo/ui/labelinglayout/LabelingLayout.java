/*
 * A FrameLayout that hosts at most one LabelInfoProviderView child and owns a PopupWindow label
 * for it. When that child is added, the layout gives it an adapter whose only content is a
 * reference back to the layout. The child then reads popup, labelOffsetX/Y and popupLabelEnabled
 * directly through package access. The popup sizes itself from a reference text and positions
 * itself relative to an anchor view's screen location. It follows scrolls of that anchor's view
 * tree and hides through a delayed fade.
 */
package ru.yandex.lannovo.ui.labelinglayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.yandex.widget.R;

import java.util.concurrent.TimeUnit;

import labelinfo.LabelInfoAdapter;
import labelinfo.LabelInfoProviderView;
import ru.yandex.lannovo.widget.ext.WidgetAttributes;

public class LabelingLayout extends FrameLayout {

    /**
     * These package-private fields are read directly by LabelInfoProviderSeekBar and
     * SeekBarTouchListener.
     */
    LabelPopup popup;
    int labelOffsetX;
    int labelOffsetY;
    boolean popupLabelEnabled;

    private boolean labelViewAdded;
    private final LabelInfoAdapter labelInfoAdapter = new LayoutLabelInfoAdapter();

    public LabelingLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray array = context.obtainStyledAttributes(attrs, WidgetAttributes.labelAttrs, 0, 0);

        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The default is 0 dp, which converts to 0 px.
            labelOffsetX = array.getDimensionPixelSize(3,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics));

            labelOffsetY = array.getDimensionPixelSize(4,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics));

            // The popup label is on unless attribute 5 is false.
            popupLabelEnabled = array.getBoolean(5, true);
        } finally {
            array.recycle();
        }

        // The popup reads its own background, text size and color from the same attribute set.
        popup = new LabelPopup(this, attrs);
    }

    /**
     * The ViewGroup addView overloads and inflation all funnel into this three-argument form, so
     * every child passes this check.
     */
    @Override
    public final void addView(final View child, final int index,
                              final ViewGroup.LayoutParams params) {
        if (child instanceof LabelInfoProviderView) {
            final LabelInfoProviderView provider = (LabelInfoProviderView) child;
            if (labelViewAdded) {
                throw new IllegalArgumentException(
                    "We already have a LabelInfoProviderView, can only have one");
            }
            labelViewAdded = true;

            // The adapter is handed over before super.addView, so the provider has it before it is
            // attached.
            provider.setLabelInfoAdapter(labelInfoAdapter);
        }
        super.addView(child, index, params);
    }

    public void setLabelTextAppearance(final int resId) {
        TextViewCompat.setTextAppearance(popup.textView, resId);
        // A new text appearance can change the text size, so the next showAt remeasures.
        popup.invalidateSize();
    }

    public void setPopupLabelEnabled(boolean b) {
        // Only checked on the next show or fade. A popup that is already visible is not dismissed
        // here.
        this.popupLabelEnabled = b;
    }

    /** Adapter handed to the label provider; gives it access to this layout and its popup. */
    final class LayoutLabelInfoAdapter implements LabelInfoAdapter {
        /**
         * The only link to the layout; providers cast the adapter to this class to reach it.
         */
        final LabelingLayout labelingLayout = LabelingLayout.this;
    }

    // Popup that shows the label text above the label provider view
    static final class LabelPopup extends PopupWindow {

        /**
         * The conversion is millis to millis, so the values are 500 ms of delay and 500 ms of
         * fade. The label is gone about one second after release.
         */
        private static final long fadeDelayMs = TimeUnit.MILLISECONDS.toMillis(500);
        private static final long fadeDurationMs = TimeUnit.MILLISECONDS.toMillis(500);

        private final ViewTreeObserver.OnScrollChangedListener scrollListener
            = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                // Recomputes the screen position from the saved offsets. A width and height of -1
                // tell PopupWindow.update to keep the current size.
                updatePosition(offsetX, offsetY, -1, -1);
            }
        };
        final TextView textView;
        /**
         * The reference text used for sizing, set through setLabelText. A null value means the
         * current text is measured instead.
         */
        private CharSequence labelText;
        private boolean sizeValid;
        /**
         * Relative to the anchor's top-left corner, and reused when the anchor scrolls.
         */
        int offsetX;
        int offsetY;

        private View anchor;
        /**
         * Reused so that scroll updates allocate nothing.
         */
        private final int[] locationBuffer = new int[2];

        private ObjectAnimator fadeAnimator;
        /**
         * Shared by every fade animator. Animator calls onAnimationEnd after onAnimationCancel, so
         * the flag separates a cancel from a natural end. Only a natural end dismisses the popup,
         * and alpha is reset to 1 in both cases so the next show is opaque.
         */
        private final Animator.AnimatorListener fadeListener = new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    LabelPopup.this.fade(false);
                }
                cancelled = false;
                textView.setAlpha(1.0f);
            }
        };

        LabelPopup(final ViewGroup parent, final AttributeSet attrs) {
            super();

            final Context context = parent.getContext();

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against the parent to get layout params, but not attached to it.
            textView = (TextView) inflater
                .inflate(R.layout.lannovo_widget_text_view, parent, false);

            TypedArray array =
                context.obtainStyledAttributes(attrs, WidgetAttributes.labelAttrs, 0, 0);

            try {
                if (array.hasValue(0)) {
                    textView.setBackground(array.getDrawable(0));
                }

                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // The fallback is 14 sp in pixels, clamped to at least 1.
                int textSize = array.getDimensionPixelSize(2,
                    Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                        metrics)));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                textView.setTextColor(array.getColor(1, Color.BLACK));
            } finally {
                array.recycle();
            }

            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setMaxLines(1);
            textView.setTypeface(Typeface.SANS_SERIF);
            textView.setVisibility(GONE);
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // With clipping off, the popup may extend past the screen edges.
            setClippingEnabled(false);
            setAnimationStyle(android.R.style.Animation);
            setContentView(textView);
        }

        /**
         * A true argument starts a delayed fade-out, creating a new animator unless the current
         * one reports isRunning. A false argument cancels any fade, hides the text and dismisses
         * the popup.
         */
        public final void fade(final boolean fadeOut) {
            if (fadeOut) {
                if (fadeAnimator == null || !fadeAnimator.isRunning()) {
                    fadeAnimator = ObjectAnimator.ofFloat(textView, View.ALPHA, 1.0f, 0.0f);
                    fadeAnimator.addListener(fadeListener);
                    fadeAnimator.setStartDelay(fadeDelayMs);
                    fadeAnimator.setDuration(fadeDurationMs);
                    fadeAnimator.start();
                }
            } else {
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                    fadeAnimator = null;
                }

                textView.setVisibility(INVISIBLE);
                // The dismiss override also unhooks the scroll listener.
                dismiss();
            }
        }

        public final void showAt(final View anchor, final int x, final int y,
                                 final CharSequence text) {
            textView.setText(text);

            // With a reference label, the size is computed once and then kept until setLabelText
            // or invalidateSize clears sizeValid, so the width stays steady as digits change. With
            // no reference label, the current text is remeasured on every call.
            if (labelText == null || !sizeValid) {
                CharSequence labelTextForMeasurement = labelText != null ? labelText : text;
                CharSequence oldText = textView.getText();
                // The text is swapped only for measuring and is restored to oldText, the text set
                // just above.
                textView.setText(labelTextForMeasurement);
                textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

                int w;
                int h;

                final Layout layout = textView.getLayout();

                if (layout != null) {
                    Drawable bg = textView.getBackground();

                    int maxLineWidth = 0;
                    // Width is the widest line rounded up, plus the compound paddings, and at
                    // least the background's minimum width. Example: a 37.2 px line becomes 38,
                    // and with paddings 8 + 8 the width is 54.
                    for (int i = 0; i < layout.getLineCount(); i++) {
                        maxLineWidth = Math.max(maxLineWidth,
                            (int) Math.ceil(layout.getLineWidth(i)));
                    }
                    w = Math.max(bg == null ? 0 : bg.getMinimumWidth(),
                        textView.getCompoundPaddingLeft() + maxLineWidth
                            + textView.getCompoundPaddingRight());

                    h = Math.max(bg == null ? 0 : bg.getMinimumHeight(),
                        textView.getCompoundPaddingTop()
                            + layout.getLineTop(layout.getLineCount())
                            + textView.getCompoundPaddingBottom());
                } else {
                    // Used when the TextView has no Layout after measuring.
                    w = textView.getMeasuredWidth();
                    h = textView.getMeasuredHeight();
                }

                setWidth(w);
                setHeight(h);

                textView.setText(oldText);
                sizeValid = true;
            }

            // These return the size last given to setWidth/setHeight.
            final int scaledW = getWidth();
            final int scaledH = getHeight();

            // Centers the popup on x and puts its bottom edge at y. Example: x 120 and width 54
            // give offsetX 93, and y 40 and height 30 give offsetY 10.
            offsetX = x - scaledW / 2;
            offsetY = y - scaledH;

            if (isShowing() && this.anchor != null) {
                // Already showing, so it is moved in place and keeps its current anchor.
                updatePosition(offsetX, offsetY, scaledW, scaledH);
            } else {
                setWidth(scaledW);
                setHeight(scaledH);
                this.anchor = anchor;
                final ViewTreeObserver observer = anchor.getViewTreeObserver();
                if (observer != null) {
                    // Removing the listener first prevents a duplicate registration when the popup
                    // is shown again on the same tree.
                    observer.removeOnScrollChangedListener(scrollListener);
                    observer.addOnScrollChangedListener(scrollListener);
                }
                this.anchor.getLocationOnScreen(locationBuffer);
                // Offsets relative to the anchor are turned into screen coordinates for
                // showAtLocation.
                final int absX = offsetX + locationBuffer[0];
                final int absY = offsetY + locationBuffer[1];
                showAtLocation(this.anchor, Gravity.TOP | Gravity.LEFT, absX, absY);
            }
        }

        /**
         * Cancelling fires the listener's cancel and end callbacks. Those skip dismissal and
         * restore alpha to 1, so a pending fade is abandoned.
         */
        public final void showImmediately() {
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
                fadeAnimator = null;
            }
            textView.setVisibility(VISIBLE);
        }

        public final void invalidateSize() {
            sizeValid = false;
        }

        public final void setLabelText(final CharSequence text) {
            // text must not be null. Equal text keeps the current size and avoids remeasuring.
            if (!text.equals(labelText)) {
                labelText = text;
                sizeValid = false;
            }
        }

        @Override
        public final void dismiss() {
            super.dismiss();
            if (anchor != null) {
                final ViewTreeObserver observer = anchor.getViewTreeObserver();
                if (observer != null) {
                    observer.removeOnScrollChangedListener(scrollListener);
                }
                // With no anchor, updatePosition does nothing until the next showAt.
                anchor = null;
            }
        }

        final void updatePosition(final int offsetX, final int offsetY, final int width,
                                  final int height) {
            // Stores the offsets so that later scroll updates reuse them.
            if (anchor == null) {
                return;
            }
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            anchor.getLocationOnScreen(locationBuffer);
            update(offsetX + locationBuffer[0], offsetY + locationBuffer[1], width, height);
        }
    }
}
