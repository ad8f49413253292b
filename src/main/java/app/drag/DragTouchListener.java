package app.drag;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.widget.R;

/**
 * Touch listener for a recycler view that starts a drag through {@link #itemTouchHelper} when a
 * touch goes down on the view with id {@code R.id.drag_handle} inside an item.
 * It never consumes the events itself.
 *
 * Subclasses decide what happens when the drag ends, see {@link #endDrag(boolean)}.
 *
 */
public abstract class DragTouchListener implements RecyclerView.OnItemTouchListener {

  /**
   * Fixed at construction, so only views with id R.id.drag_handle count as a handle.
   */
  private final int handleId;

  @Nullable
  private ItemTouchHelper itemTouchHelper;

  @Nullable
  private RecyclerView.ViewHolder selectedViewHolder;

  public DragTouchListener() {
    this.handleId = R.id.drag_handle;
  }

  /**
   * @param itemTouchHelper helper that is asked to start the drag of the touched item
   */
  public final void setItemTouchHelper(@Nullable final ItemTouchHelper itemTouchHelper) {
    this.itemTouchHelper = itemTouchHelper;

  }

  @Override
  public final boolean onInterceptTouchEvent(
      @NonNull final RecyclerView recyclerView,
      @NonNull final MotionEvent event) {
    // Without a helper nothing is tracked, so no endDrag call ever comes from this listener.
    if (itemTouchHelper == null) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        selectedViewHolder = null;
        final float x = event.getX();
        final float y = event.getY();
        View child = recyclerView.findChildViewUnder(x, y);
        // The touch point is shifted into the item's coordinates and compared with the handle's
        // bounds, which are relative to the handle's parent. All four edges are inclusive.
        if (child instanceof ViewGroup && child.getId() != handleId) {
          final float localX = x - child.getLeft();
          final float localY = y - child.getTop();
          final View handle = child.findViewById(handleId);
          if (handle != null && localX >= handle.getLeft() && localY >= handle.getTop()
              && localX <= handle.getRight() && localY <= handle.getBottom()) {
            child = handle;
          }
        }
        if (child != null && child.getId() == handleId) {
          final View itemView = recyclerView.findContainingItemView(child);
          // This is null when no item view contains the handle, and the null is still passed on.
          selectedViewHolder = itemView != null ? recyclerView.getChildViewHolder(itemView) : null;
          itemTouchHelper.startDrag(selectedViewHolder);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Reached only after a handle touch selected a holder. It always reports false and clears
        // the selection, so a second up or cancel does nothing.
        if (selectedViewHolder != null) {
          endDrag(false);
          selectedViewHolder = null;
        }
        break;
      default:
        break;
    }
    // Never intercepts, so the RecyclerView and its children keep getting the whole gesture.
    return false;
  }

  @Override
  public final void onTouchEvent(
      @NonNull final RecyclerView recyclerView,
      @NonNull final MotionEvent event) {
  }

  @Override
  public final void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
  }

  /**
   * Called when the drag of an item has ended.
   * @param moved is true if there were any position changes during the drag, false otherwise
   */
  public abstract boolean endDrag(final boolean moved);

}
