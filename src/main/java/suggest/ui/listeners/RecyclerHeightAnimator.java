/*
 * Animation listener that shrinks a RecyclerView from startHeight by heightDelta as the animated
 * fraction goes from 0 to 1, reapplying the layout params on each frame.
 */
package suggest.ui.listeners;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerHeightAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final Integer heightDelta;
    public final RecyclerView recyclerView;
    public final int startHeight;

    public RecyclerHeightAnimator(RecyclerView recyclerView, int startHeight, Integer heightDelta) {
        this.recyclerView = recyclerView;
        this.startHeight = startHeight;
        this.heightDelta = heightDelta;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        RecyclerView recyclerView = this.recyclerView;
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Example: startHeight 600, delta 200 and fraction 0.5 give 600 - 100 = 500; a negative
        // delta grows the view instead, and heightDelta must be non-null because it is unboxed
        // here.
        layoutParams.height = (int) (((float) this.startHeight) - (((float) this.heightDelta.intValue()) * valueAnimator.getAnimatedFraction()));
        recyclerView.setLayoutParams(layoutParams);
    }
}
