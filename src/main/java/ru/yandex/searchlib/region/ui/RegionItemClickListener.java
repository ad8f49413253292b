/*
 * On a click on a region row, reads the row's region from the adapter's current list and hands it
 * to the presenter, which ends the activity with it as the result.
 */
package ru.yandex.searchlib.region.ui;

import android.view.View;

import region.model.Informer;

final class RegionItemClickListener implements View.OnClickListener {

    final RegionsActivity.RegionViewHolder holder;
    final RegionsActivity.RegionViewHolder.RegionClickCallback callback;

    RegionItemClickListener(RegionsActivity.RegionViewHolder holder,
                            RegionsActivity.RegionViewHolder.RegionClickCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition gives a negative value when the holder has no bound position. The
        // click is dropped then, since indexing the list with it would throw.
        if (position < 0) {
            return;
        }
        Informer informer = callback.getAdapter().regions.get(position);
        callback.getActivity().presenter.onRegionSelected(informer);
    }
}
