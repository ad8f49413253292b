/*
 * FrameLayout that draws a floating popup label for at most one child implementing
 * LabelInfoProviderView, registering itself as that child's adapter when the child is added. The
 * child calls showLabel, showLabelAt and hideLabel; showLabelAt turns child-relative coordinates
 * into layout-relative ones, sizes the popup from the measuring text given through setLabelText,
 * and centers the popup horizontally just above the point. hideLabel starts a delayed fade, and
 * the popup is dismissed only if that fade ends without being cancelled; showLabel cancels a
 * pending fade. While shown, the popup follows scrolling through a ViewTreeObserver listener that
 * is added on show and removed on dismiss.
 */
package ru.yandex.searchlib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import ru.yandex.searchlib.util.ViewFinder;
import ru.yandex.searchlib.widget.ext.R;

public class LabelingLayout extends FrameLayout implements LabelInfoAdapter {
    /**
     * Set when the first provider child is added; nothing here clears it, so removing that child
     * still blocks adding another.
     */
    private boolean hasLabelView;

    /**
     * Pixel offsets added to the anchor point; they default to 0 because getDefaultOffset converts
     * 0 dp.
     */
    private int xOffset;
    private int yOffset;

    /**
     * Created in readAttributes, which every constructor reaches.
     */
    @NonNull
    private LabelPopup popup;

    public LabelingLayout(final Context context) {
        this(context, null);
    }

    public LabelingLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelingLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LabelingLayout(final Context context, final AttributeSet attrs, final int defStyleAttr,
                          final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LannovoLabelingElementLayout,
                defStyleAttr, 0);
        try {
            this.xOffset = a.getDimensionPixelSize(
                    R.styleable.LannovoLabelingElementLayout_lannovo_labelXPositionDelta,
                    getDefaultOffset(context)
            );
            this.yOffset = a.getDimensionPixelSize(
                    R.styleable.LannovoLabelingElementLayout_lannovo_labelYPositionDelta,
                    getDefaultOffset(context)
            );
        } finally {
            a.recycle();
        }

        // The popup reads the same styleable again for the label's background, size and color.
        popup = new LabelPopup(this, attrs, defStyleAttr);
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        if (child instanceof LabelInfoProviderView) {
            final LabelInfoProviderView infoProviderView = (LabelInfoProviderView) child;
            if (hasLabelView) {
                // The exception comes before super.addView, so the second provider child is never
                // attached.
                throw new IllegalArgumentException("We already have a LabelInfoProviderView, "
                        + "can only have one");
            }
            hasLabelView = true;
            // The adapter is set before the child is attached; LabelInfoProviderSeekBar sends its
            // measuring text right away.
            infoProviderView.setLabelInfoAdapter(this);
        }
        super.addView(child, index, params);
    }

    @Override
    public final void showLabel() {
        LabelPopup labelPopup = popup;
        // Cancelling stops a fade left from an earlier hideLabel from dismissing the popup during
        // a new touch; VISIBLE undoes the GONE or INVISIBLE set elsewhere.
        labelPopup.cancelFade();
        labelPopup.label.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showLabelAt(final View anchor, final int x, final int y,
                                  @NonNull final CharSequence labelText) {
        // The anchor is a direct child, so its left and top are in this layout's coordinates, e.g.
        // left 16, x 40 and offset 0 give dx 56.
        int dx = anchor.getLeft() + x + xOffset;
        int dy = anchor.getTop() + y + yOffset;

        LabelPopup labelPopup = popup;
        // The current value is set first; measuring below swaps the measuring text in only for a
        // moment.
        labelPopup.label.setText(labelText);

        // Measuring runs only when no measuring text is stored or it has changed; with none
        // stored, the current value is measured instead.
        if (labelPopup.labelText == null || !labelPopup.textValid) {
            CharSequence measureLabelText = labelPopup.labelText != null ? labelPopup.labelText
                    : labelText;
            CharSequence oldText = labelPopup.label.getText();
            labelPopup.label.setText(measureLabelText);
            int width;
            int height;
            // Zero specs are UNSPECIFIED in both dimensions, which lets the text lay out at its
            // natural size so a Layout is available.
            labelPopup.label.measure(0, 0);
            final Layout layout = labelPopup.label.getLayout();
            if (layout != null) {
                Drawable bkg = labelPopup.label.getBackground();
                int w = 0;
                // The widest line is rounded up; the label is single-line, so this is normally one
                // line.
                for (int line = 0; line < layout.getLineCount(); line++) {
                    w = Math.max(w, (int) Math.ceil(layout.getLineWidth(line)));
                }

                w += labelPopup.label.getCompoundPaddingLeft()
                        + labelPopup.label.getCompoundPaddingRight();

                // The background's minimum size wins when larger, e.g. text 30 plus padding 8
                // gives 38, but a background minimum of 48 gives 48.
                width = Math.max(bkg != null ? bkg.getMinimumWidth() : 0, w);

                int h;
                // The top of the line after the last is the total text height.
                h = layout.getLineTop(layout.getLineCount()) +
                        labelPopup.label.getCompoundPaddingTop()
                        + labelPopup.label.getCompoundPaddingBottom();

                height = Math.max(bkg != null ? bkg.getMinimumHeight() : 0, h);
            } else {
                // Without a Layout the plain measured size is used.
                width = labelPopup.label.getMeasuredWidth();
                height = labelPopup.label.getMeasuredHeight();
            }
            labelPopup.setWidth(width);
            labelPopup.setHeight(height);
            // The value text is restored so the measuring text is never what the user sees.
            labelPopup.label.setText(oldText);
            // The size stays cached until setLabelText supplies different text.
            labelPopup.textValid = true;
        }
        int width = labelPopup.getWidth();
        int height = labelPopup.getHeight();
        // The popup is centered on dx with its bottom at dy, e.g. dx 56 and width 40 give x 36,
        // and dy 100 and height 30 give y 70.
        int popupX = dx - width / 2;
        int popupY = dy - height;
        // A popup already showing is moved and resized; otherwise it is opened with the cached
        // size relative to this layout.
        if (labelPopup.isShowing() && labelPopup.anchor != null) {
            labelPopup.updatePosition(popupX, popupY, width, height);
        } else {
            labelPopup.setWidth(width);
            labelPopup.setHeight(height);
            labelPopup.showAt(this, popupX, popupY);
        }
    }


    @Override
    public final void hideLabel() {
        // true starts the delayed fade, as documented on setShown; the popup is dismissed only
        // when that fade finishes.
        popup.setShown(true);
    }

    @Override
    public final void setLabelText(@NonNull final CharSequence labelText) {
        LabelPopup labelPopup = popup;
        // Equal text keeps the cached size; only new text marks it for measuring again.
        if (!labelText.equals(labelPopup.labelText)) {
            labelPopup.labelText = labelText;
            labelPopup.textValid = false;
        }
    }

    private static int getDefaultOffset(@NonNull final Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, context.getResources().getDisplayMetrics());
    }

    private static final class LabelPopup extends PopupWindow {

        /**
         * The fade starts 500 ms after the hide and lasts 500 ms.
         */
        private static final long showDelayMs = TimeUnit.MILLISECONDS.toMillis(500);
        private static final long fadeDurationMs = TimeUnit.MILLISECONDS.toMillis(500);

        final TextView label;
        private Animator fadeAnimator;

        private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                // On scroll the stored offsets are applied again to the anchor's new screen
                // location; -1 tells PopupWindow.update to keep the width and height.
                updatePosition(anchorX, anchorY, -1, -1);
            }
        };

        /**
         * Reused buffer for getLocationOnScreen.
         */
        private final int[] location = new int[2];
        private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag tells a cancel from a finished
            // fade; it is reset on every end.
            private boolean cancelled = false;

            @Override
            public final void onAnimationCancel(final Animator animation) {
                cancelled = true;
            }

            @Override
            public final void onAnimationEnd(final Animator animation) {
                if (!cancelled) {
                    setShown(false);
                }
                cancelled = false;
                // Alpha goes back to opaque so the next show is not faded.
                label.setAlpha(1f);
            }
        };

        /**
         * Non-null only between showAt and dismiss, while the scroll listener is registered.
         */
        View anchor;
        int anchorX;
        int anchorY;
        /**
         * Measuring text set through setLabelText; textValid says whether the popup size already
         * matches it.
         */
        @Nullable CharSequence labelText;
        boolean textValid;

        @SuppressWarnings("deprecation")
        LabelPopup(@NonNull ViewGroup parent, AttributeSet attrs, int defStyleAttr) {
            Context context = parent.getContext();
            label = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.lannovo_widget_text_view, parent, false);
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.LannovoLabelingElementLayout, defStyleAttr, 0);
            try {
                if (a.hasValue(R.styleable.LannovoLabelingElementLayout_lannovo_labelBackground)) {
                    ViewFinder.setBackground(label, a.getDrawable(
                                    R.styleable.LannovoLabelingElementLayout_lannovo_labelBackground)
                    );
                }
                // Default text size is 14 sp converted to pixels, at least 1.
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        a.getDimensionPixelSize(
                                R.styleable.LannovoLabelingElementLayout_lannovo_labelTextSize,
                                Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                                        context.getResources().getDisplayMetrics()))
                        )
                );

                // Default text color is opaque black.
                label.setTextColor(a.getColor(
                        R.styleable.LannovoLabelingElementLayout_lannovo_labelTextColor, 0xFF000000
                ));
            } finally {
                a.recycle();
            }
            label.setGravity(Gravity.CENTER);
            label.setSingleLine();
            label.setMaxLines(1);
            label.setTypeface(Typeface.SANS_SERIF);
            // The label stays hidden until showLabel makes it visible.
            label.setVisibility(View.GONE);
            label.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            );

            // With clipping off, the popup may extend past the screen edges.
            setClippingEnabled(false);
            setAnimationStyle(android.R.style.Animation);
            setContentView(label);
        }

        @Override
        public final void dismiss() {
            super.dismiss();
            // The scroll listener is removed so a dismissed popup no longer follows scrolling.
            if (anchor != null) {
                ViewTreeObserver observer = anchor.getViewTreeObserver();
                if (observer != null) {
                    observer.removeOnScrollChangedListener(scrollListener);
                }
                anchor = null;
            }
        }

        /**
         * With {@code true} fades the label out after a delay and then hides it,
         * with {@code false} hides it at once.
         */
        public final void setShown(boolean shown) {
            if (shown) {
                // A fade that is already running is left alone, not restarted.
                if (fadeAnimator == null || !fadeAnimator.isRunning()) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(label, View.ALPHA, 1f, 0f);
                    animator.addListener(animatorListener);
                    fadeAnimator = animator;
                    fadeAnimator.setStartDelay(showDelayMs);
                    fadeAnimator.setDuration(fadeDurationMs);
                    fadeAnimator.start();
                }
            } else {
                // Hiding at once cancels any fade, hides the label and dismisses the popup.
                cancelFade();
                label.setVisibility(View.INVISIBLE);
                dismiss();
            }
        }

        final void showAt(@NonNull final View anchor, final int x, final int y) {
            this.anchor = anchor;
            this.anchorX = x;
            this.anchorY = y;

            ViewTreeObserver observer = anchor.getViewTreeObserver();
            if (observer != null) {
                // Removing before adding keeps the listener registered once across repeated calls.
                observer.removeOnScrollChangedListener(scrollListener);
                observer.addOnScrollChangedListener(scrollListener);
            }

            // x and y are relative to the anchor and are turned into screen coordinates by adding
            // its on-screen location.
            anchor.getLocationOnScreen(location);
            int dx = location[0] + x;
            int dy = location[1] + y;

            super.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, dx, dy);
        }

        final void updatePosition(final int x, final int y, final int width, final int height) {
            // Calls are ignored unless the popup was opened through showAt.
            if (anchor != null) {
                anchorX = x;
                anchorY = y;

                anchor.getLocationOnScreen(location);
                super.update(location[0] + x, location[1] + y, width, height);
            }
        }

        final void cancelFade() {
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
                // Cleared so the next setShown(true) builds a fresh animator.
                fadeAnimator = null;
            }
        }
    }
}
