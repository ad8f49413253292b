package com.yandex.suggest.richview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Animation helpers of the suggest list.
 */
class SuggestRecyclerAnimator {

    /**
     * Ends a removal height animation: the list wraps its content again.
     */
    static final class RemovalEndListener extends AnimatorListenerAdapter {
        private final RecyclerView recyclerView;

        RemovalEndListener(final RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            final ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(layoutParams);
        }
    }
}
