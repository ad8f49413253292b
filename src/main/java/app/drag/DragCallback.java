package app.drag;

/**
 * Receives item moves and swipes reported by {@link DragSwipeCallback}.
 *
 */
public interface DragCallback {

  /**
   * Called when DND moved Item from/to position.
   * @param from position
   * @param to position
   */
  void onItemMoved(int from, int to);

  /**
   * Called when an item was swiped.
   * @param position of the swiped item
   */
  void onItemSwiped(int position);
}
