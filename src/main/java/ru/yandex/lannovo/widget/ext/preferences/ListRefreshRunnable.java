/*
 * Posted after a drop to fully rebind the adapter it holds.
 */
package ru.yandex.lannovo.widget.ext.preferences;

final class ListRefreshRunnable implements Runnable {
    final ElementListAdapter owner;

    ListRefreshRunnable(ElementListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyDataSetChanged();
    }
}
