/*
 * A ViewGroup that stacks an expandable view at the top, a content view starting contentOffset
 * pixels below it, and a round expand button centred on the border between them. contentOffset is
 * a capped collapsed height when collapsed, the full measured height when expanded, and a value
 * interpolated from the ExpandAnimator progress while animating. ChildViewRegistry records which
 * of the three roles each added child fills, and the custom measure and layout apply only once all
 * three are present. toggle starts the animator; each animation frame requests a layout, and the
 * animator's end listener settles expandState. The state survives view recreation through
 * ExpandableSavedState.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yandex.widget.R;

import ru.yandex.lannovo.widget.ext.WidgetAttributes;

public class ExpandableViewContainer extends ViewGroup {
    private final ChildViewRegistry childRegistry = new ChildViewRegistry();
    /**
     * Pixel limit, taken as a percentage of the real screen height, above which the expandable
     * view is shown collapsed.
     */
    private final int maxNotExpandableScreenHeight;
    /**
     * If the collapsed height would already be at least this percent of the full height,
     * collapsing is skipped.
     */
    private final float maxExpandableSelfPercent;
    /**
     * Speed in dp per millisecond, used to turn the remaining distance into an animation duration.
     */
    private final float expandSpeed;
    private final ExpandAnimator expandAnimator;

    /**
     * Each role view is set by ChildViewRegistry.addChild and stays null until a child with that
     * role is added.
     */
    View.OnClickListener expandClickListener;
    View expandableView;
    View contentView;
    View expandButton;

    /**
     * Both heights stay -1 until the first complete measure; toggle treats -1 as unknown and then
     * switches state without animating.
     */
    private int collapsedHeight = -1;
    private int fullHeight = -1;
    /**
     * Distance from the top of the expandable view to where the content view starts, kept between
     * collapsedHeight and fullHeight.
     */
    private int contentOffset;
    int expandState = 0; //0 is collapsed, 1 is expanding, 2 is expanded and 3 is collapsing

    public ExpandableViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Indices below follow the expandableAttrs order: 0 speed, 1 self percent, 2 screen
        // percent.
        TypedArray a = context.obtainStyledAttributes(attrs, WidgetAttributes.expandableAttrs, 0, 0);
        try {
            float maxNotExpandableScreenPercent = a.getFloat(2, 15);
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            // Example: a real screen height of 2000 px with the default 15 gives 300 px.
            maxNotExpandableScreenHeight = (int) (size.y / 100f * maxNotExpandableScreenPercent);

            maxExpandableSelfPercent = a.getFloat(1, 85);

            expandSpeed = a.getFloat(0, 0.3f);
        } finally {
            a.recycle();
        }

        // The button is registered here, before any XML children, so an XML child of type 2 would
        // throw as a second button.
        createExpandButton();

        // This must come after createExpandButton, because the animator rotates expandButton.
        expandAnimator = new ExpandAnimator(expandButton);
    }

    /**
     * Reads the measured width, so the child must already have been measured.
     */
    private static int getChildWidth(View child) {
        ExpandableLayoutParams params = (ExpandableLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
    }

    /**
     * Returns the child's measured height plus its vertical margins, after measuring it with
     * heightUsed pixels already taken.
     */
    private int measureChildHeight(View child, int widthMeasureSpec, int heightMeasureSpec, int heightUsed) {
        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, heightUsed);
        final ExpandableLayoutParams p = (ExpandableLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + p.topMargin + p.bottomMargin;
    }

    private void createExpandButton() {
        Context context = getContext();
        // Passing this as the parent only supplies layout params; the button is not attached by
        // the inflate call.
        FloatingActionButton fab = (FloatingActionButton) LayoutInflater.from(context).inflate(
                R.layout.lannovo_widget_expand_button, this, false);
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle runs before the outer listener, so that listener already sees the new
                // target state.
                toggle();
                if (expandClickListener != null) {
                    expandClickListener.onClick(v);
                }
            }
        });
        ViewGroup.LayoutParams fabLp = fab.getLayoutParams();
        ExpandableLayoutParams lp;
        // Falls back to WRAP_CONTENT params of type 2 when the inflated layout gives none;
        // otherwise the width and height are copied, with the type forced to 2 so the registry
        // files the view as the button.
        if (fabLp == null) {
            lp = new ExpandableLayoutParams();
        } else {
            lp = new ExpandableLayoutParams(fabLp, 2);
        }
        // addViewInLayout bypasses the overridden addView, so the registry is fed directly on the
        // next line.
        addViewInLayout(fab, -1, lp);
        childRegistry.addChild(fab, lp);
    }

    public void setExpandButtonClickListener(OnClickListener expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    public final void toggle() {
        // True in states 0 and 3, collapsed or collapsing, and in that case the code expands.
        boolean expandedOrExpanding = expandState == 0 || expandState == 3;
        // Animating needs both heights from a complete measure and a real difference between them.
        boolean needAnimate = collapsedHeight != -1 && fullHeight != -1 && collapsedHeight != fullHeight;

        if (needAnimate) {
            int heightDifference = fullHeight - collapsedHeight;
            float from;
            float rotateFrom = expandButton.getRotation();
            float rotateTo;
            int targetState;

            if (expandedOrExpanding) {
                // When the button already has a positive rotation, as in an interrupted collapse,
                // it turns back to 180; otherwise it turns to -180.
                if (rotateFrom > 0) {
                    rotateTo = 180;
                } else {
                    rotateTo = -180;
                }
                targetState = 1;
                // The start fraction reflects how far contentOffset has already moved. Example:
                // collapsed 300 and full 900 give 0 at offset 300, and an offset of 600 gives 0.5.
                from = (float) (contentOffset - collapsedHeight) / heightDifference;
            } else {
                rotateTo = 0;
                targetState = 3;
                // Example: a fully expanded offset of 900 gives 0, so the collapse starts from the
                // beginning.
                from = (float) (fullHeight - contentOffset) / heightDifference;
            }

            expandAnimator.setRotationRange(from, rotateFrom, rotateTo);
            // The expression gives the pixels still to travel. Example: from 0.5 and a difference
            // of 600 leave 300 px; at density 2 that is 150 dp, and 150 / 0.3 gives 500 ms.
            long duration = (long) (Math.round(Math.abs((int) (from * heightDifference) - heightDifference)
                    / getResources().getDisplayMetrics().density) / expandSpeed);
            expandAnimator.setDuration(duration);
            // Cancelling fires the end listener, which settles expandState from the old target, so
            // the new expandState has to be assigned after this.
            if (expandAnimator != null && expandAnimator.isRunning()) {
                expandAnimator.cancel();
            }
            expandState = targetState;
            expandAnimator.start(targetState);
        } else {
            // Without an animation, the state jumps straight to expanded (2) or collapsed (0), and
            // the rotation is set to match.
            if (expandedOrExpanding) {
                expandState = 2;
                expandButton.setRotation(180);
            } else {
                expandState = 0;
                expandButton.setRotation(0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until all three roles are filled, the plain ViewGroup measure is used.
        if (childRegistry.isComplete()) {
            collapsedHeight = fullHeight = 0;
            int widthMax = 0;
            int heightMax = 0;
            int width;
            int height;

            // The expandable view is measured with no height used, which gives its full height
            // including margins.
            fullHeight = measureChildHeight(expandableView, widthMeasureSpec, heightMeasureSpec, 0);
            // Example: limit 300, full 900 and self percent 85 give 300 < 765, so the collapsed
            // height is 300; with full 340, 300 >= 289, so collapsing is dropped.
            if (maxNotExpandableScreenHeight < fullHeight) {
                collapsedHeight = maxNotExpandableScreenHeight;
                if (collapsedHeight >= fullHeight / 100f * maxExpandableSelfPercent) {
                    collapsedHeight = fullHeight;
                }
            } else {
                collapsedHeight = fullHeight;
            }

            switch (expandState) {
                case 0:
                    contentOffset = collapsedHeight;
                    break;
                case 1:
                case 3:
                    // The factor runs from the start fraction set in toggle up to 1.
                    float factor = expandAnimator.getProgress();
                    if (expandState == 3) {
                        // Example: factor 0.5 with full 900 and collapsed 300 gives 600 while
                        // collapsing, and also 600 while expanding.
                        contentOffset = (int) (fullHeight - (fullHeight - collapsedHeight) * factor);
                    } else {
                        contentOffset = (int) (collapsedHeight + (fullHeight - collapsedHeight) * factor);
                    }
                    break;
                case 2:
                    contentOffset = fullHeight;
                    break;
            }

            // The content view is measured with contentOffset already counted as used height.
            height = measureChildHeight(contentView, widthMeasureSpec, heightMeasureSpec,
                    contentOffset);
            heightMax = Math.max(heightMax, contentOffset + height);

            // The button is shown only when there is something to expand; GONE also keeps it out
            // of layout.
            if (collapsedHeight != fullHeight) {
                expandButton.setVisibility(VISIBLE);
                // The button's height only matters when it is taller than the bottom of the
                // content.
                height = measureChildHeight(expandButton, widthMeasureSpec, heightMeasureSpec, 0);
                heightMax = Math.max(heightMax, height);
            } else {
                expandButton.setVisibility(GONE);
            }

            width = Math.max(getChildWidth(expandableView), getChildWidth(contentView));
            width = Math.max(width, getChildWidth(expandButton));
            widthMax = Math.max(widthMax, width);

            widthMax += getPaddingLeft() + getPaddingRight();
            heightMax += getPaddingTop() + getPaddingBottom();
            widthMax = Math.max(widthMax, getSuggestedMinimumWidth());
            heightMax = Math.max(heightMax, getSuggestedMinimumHeight());
            setMeasuredDimension(widthMax, heightMax);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!childRegistry.isComplete()) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        ExpandableLayoutParams lp = (ExpandableLayoutParams) expandableView.getLayoutParams();
        int childHeight = expandableView.getMeasuredHeight();
        int childWidth = expandableView.getMeasuredWidth();
        // The expandable view is placed at the top left inside the padding, at its full measured
        // height.
        int childTop = paddingTop + lp.topMargin;
        int childBottom = childTop + childHeight;
        int childLeft = paddingLeft;
        int childRight = childLeft + childWidth;
        expandableView.layout(childLeft, childTop, childRight, childBottom);

        // childTop now marks where the content area begins.
        childTop += contentOffset;
        childWidth = expandButton.getMeasuredWidth();
        childHeight = expandButton.getMeasuredHeight();
        // The button is centred horizontally over the expandable view and vertically on the
        // content border, clamped so it never gets negative coordinates.
        childLeft = Math.max(0, (childRight + childLeft) / 2 - childWidth / 2);
        int buttonTop = Math.max(0, childTop - childHeight / 2);
        childBottom = buttonTop + childHeight;
        childRight = childLeft + childWidth;
        expandButton.layout(childLeft, buttonTop, childRight, childBottom);

        lp = (ExpandableLayoutParams) contentView.getLayoutParams();
        childHeight = contentView.getMeasuredHeight();
        childWidth = contentView.getMeasuredWidth();
        // The content view is placed below the offset, plus its own top margin.
        childTop += lp.topMargin;
        childBottom = childTop + childHeight;
        childLeft = paddingLeft;
        childRight = paddingLeft + childWidth;
        contentView.layout(childLeft, childTop, childRight, childBottom);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other kind are converted with type 0, so such a child would become the
        // expandable view.
        return p instanceof ExpandableLayoutParams
                ? (ExpandableLayoutParams) p : new ExpandableLayoutParams(p, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML children read their role from the container attribute; an unmarked child defaults to
        // 0, the expandable view.
        return new ExpandableLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ExpandableLayoutParams;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The role type lives only in ExpandableLayoutParams, so other params are rejected before
        // the child is attached.
        if (!(params instanceof ExpandableLayoutParams)) {
            throw new IllegalArgumentException("params must be instance of LayoutParams");
        }
        super.addView(child, index, params);
        // Registering sets the role field for the child and throws if that role is already filled.
        childRegistry.addChild(child, (ExpandableLayoutParams) params);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // The saved-state constructor rejects null, so EMPTY_STATE is used when the parent saves
        // nothing.
        if (parcelable == null) {
            parcelable = AbsSavedState.EMPTY_STATE;
        }

        return new ExpandableSavedState(parcelable, expandState);
    }

    @SuppressLint("SwitchIntDef")
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof ExpandableSavedState) {
            ExpandableSavedState eState = (ExpandableSavedState) state;
            super.onRestoreInstanceState(eState.getSuperState());

            // An in-progress state is restored to where it was heading: collapsing (3) becomes
            // collapsed and expanding (1) becomes expanded.
            switch (eState.getExpandState()) {
                case 3:
                case 0:
                    expandState = 0;
                    expandButton.setRotation(0);
                    break;
                case 2:
                case 1:
                default:
                    expandState = 2;
                    expandButton.setRotation(180);
                    break;
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private static final class ExpandableSavedState extends BaseSavedState {
        /**
         * Parcelable needs this to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<ExpandableSavedState> CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel in) {
                return new ExpandableSavedState(in);
            }

            @Override
            public Object[] newArray(int size) {
                return new ExpandableSavedState[size];
            }
        };
        private final int expandState;

        ExpandableSavedState(Parcelable superState, int expandState) {
            super(superState);
            this.expandState = expandState;
        }

        ExpandableSavedState(Parcel in) {
            super(in);
            int pState = in.readInt();
            // Values outside 0 to 3 read from a parcel fall back to collapsed.
            if (pState == 0 || pState == 1 || pState == 2 || pState == 3) {
                expandState = pState;
            } else {
                expandState = 0;
            }
        }

        final int getExpandState() {
            return expandState;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the parent's data, matching the read order in the Parcel constructor.
            out.writeInt(expandState);
        }
    }

    /**
     * Runs the progress value and the button rotation together in one AnimatorSet, so both share
     * the duration that toggle sets.
     */
    private final class ExpandAnimator {
        private final ValueAnimator valueAnimator = new ValueAnimator();
        private final ObjectAnimator rotationAnimator = new ObjectAnimator();
        private final AnimatorSet animatorSet;
        int targetState;

        ExpandAnimator(View target) {
            rotationAnimator.setTarget(target);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(valueAnimator, rotationAnimator);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame triggers onMeasure, which recomputes contentOffset from the new
                    // progress.
                    requestLayout();
                }
            });
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Settles expandState from the target this run was started with; this runs
                    // both on a normal end and after a cancel.
                    int currentState = targetState;
                    if (currentState == 3) {
                        expandState = 0;
                        expandButton.setRotation(0);
                    } else {
                        expandState = 2;
                        expandButton.setRotation(180);
                    }
                }
            });
        }

        final boolean isRunning() {
            return animatorSet.isStarted();
        }

        final void cancel() {
            animatorSet.cancel();
        }

        final void start(int state) {
            // targetState is set before start so the end listener of this run reads it.
            targetState = state;
            animatorSet.start();
        }

        final void setDuration(long duration) {
            animatorSet.setDuration(duration);
        }

        final void setRotationRange(float from, float start, float end) {
            // Progress ends at 1, so an interrupted animation continues from the matching point
            // instead of jumping.
            valueAnimator.setFloatValues(from, 1);
            rotationAnimator.setValues(PropertyValuesHolder.ofFloat(View.ROTATION, start, end));
        }

        final float getProgress() {
            return (float) valueAnimator.getAnimatedValue();
        }
    }

    /**
     * Carries the child's role: 0 for the expandable view, 1 for the content view, 2 for the
     * expand button.
     */
    private static final class ExpandableLayoutParams extends MarginLayoutParams {
        final int type;

        ExpandableLayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
            type = 2;
        }

        ExpandableLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, WidgetAttributes.containerAttrs);
            try {
                int t = a.getInt(0, 0);
                // Only roles 0, 1 and 2 are accepted; any other XML value throws during inflation.
                if (t == 0 || t == 2 || t == 1) {
                    type = t;
                } else {
                    throw new IllegalStateException("Invalid type for child of ExpandableViewContainer (" + t + ")");
                }
            } finally {
                a.recycle();
            }
        }

        ExpandableLayoutParams(ViewGroup.LayoutParams p, int type) {
            // Because p is typed as ViewGroup.LayoutParams, super copies only its width and
            // height.
            super(p);
            this.type = type;
        }
    }

    /**
     * Tracks the filled roles as bits: 1 for the expandable view, 2 for the content view, 4 for
     * the button.
     */
    private final class ChildViewRegistry {
        int flags = 0;

        void addChild(View fab, ExpandableLayoutParams expandableLp) {
            int type = expandableLp.type;
            int flag;
            switch (type) {
                case 0:
                    if (hasFlag(1)) {
                        throw new IllegalArgumentException("Only one expandable view can be added");
                    }
                    flag = 1;
                    expandableView = fab;
                    break;
                case 1:
                    if (hasFlag(2)) {
                        throw new IllegalArgumentException("Only one content view can be added");
                    }
                    flag = 2;
                    contentView = fab;
                    break;
                case 2:
                // Any type other than 0 or 1 is filed as the button.
                default:
                    if (hasFlag(4)) {
                        throw new IllegalArgumentException("Only one expand button can be added");
                    }
                    flag = 4;
                    expandButton = fab;
                    break;
            }
            flags |= flag;

            if (isComplete()) {
                // Moves the button to the end of the child order so it draws over the other two.
                bringChildToFront(expandButton);
            }
        }

        private boolean hasFlag(int mask) {
            return (flags & mask) == mask;
        }

        final boolean isComplete() {
            return hasFlag(1)
                    && hasFlag(2)
                    && hasFlag(4);
        }
    }
}
