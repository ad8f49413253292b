/*
 * Adapts ItemTouchHelper to a DragCallback, with dragging up and down allowed and swiping off.
 * Each move the helper accepts is passed on as adapter positions and marks that the drag changed
 * the order. When the selected item goes from dragging back to idle, the DragTouchListener gets
 * endDrag with that mark, which is then cleared. Moves are passed on only after setCallback has
 * been given a callback.
 */
package app.drag;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This is an implementation {@link ItemTouchHelper.Callback} with drag enabled and
 * swipe disabled.
 * Before using it, you should specify {@link #setCallback(DragCallback)}.
 *
 */
public final class DragSwipeCallback extends ItemTouchHelper.Callback {

  private final boolean dragEnabled;
  private final boolean swipeEnabled;

  @Nullable
  private final DragTouchListener dragListener;

  @Nullable
  private DragCallback callback;

  // 0 - idle
  private int actionState = 0;

  private boolean moved;

  public DragSwipeCallback(@Nullable final DragTouchListener dragListener) {
    this.dragListener = dragListener;
    dragEnabled = true;
    swipeEnabled = false;
  }

  @Override
  public final int getMovementFlags(
        @NonNull final RecyclerView recyclerView,
        @Nullable final RecyclerView.ViewHolder viewHolder) {
    // up | down
    final int dragFlags = dragEnabled ? 3 : 0;
    // start | end
    final int swipeFlags = swipeEnabled ? 48 : 0;
    // bits 0-7: idle state, bits 8-15: swipe state, bits 16-23: drag state
    return dragFlags << 16 | ((swipeFlags | dragFlags) << 0 | swipeFlags << 8);
  }

  @Override
  public final boolean onMove(
        @NonNull final RecyclerView recyclerView,
        @NonNull final RecyclerView.ViewHolder from,
        @NonNull final RecyclerView.ViewHolder to) {
    if (dragEnabled && callback != null) {
      // Set only while a callback receives the move, so endDrag reports false if moves happened
      // with no callback set.
      moved = true;
      callback.onItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
    }
    return dragEnabled;
  }

  @Override
  public final void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, final int direction) {
    if (swipeEnabled && callback != null) {
      callback.onItemSwiped(viewHolder.getAdapterPosition());
    }
  }

  @Override
  public final void onSelectedChanged(@Nullable final RecyclerView.ViewHolder viewHolder, final int actionState) {
    // drag (2) has turned into idle (0)
    if (dragListener != null && this.actionState == 2
        && actionState == 0) {
      dragListener.endDrag(moved);
      moved = false;
    }
    this.actionState = actionState;
  }

  @Override
  public final int interpolateOutOfBoundsScroll(
        @NonNull final RecyclerView recyclerView, final int flags, final int state,
        final int origSize, final long render) {
    // Passing twice the out-of-bounds distance makes edge auto-scroll respond as if the item were
    // dragged twice as far past the edge.
    return super.interpolateOutOfBoundsScroll(recyclerView, flags, state * 2, origSize, render);
  }

  @Override
  public final boolean isItemViewSwipeEnabled() {
    return swipeEnabled;
  }

  public final void setCallback(@Nullable final DragCallback callback) {
    this.callback = callback;
  }

}
