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
        Informer informer = callback.getAdapter().regions.get(holder.getAdapterPosition());
        callback.getActivity().presenter.onRegionSelected(informer);
    }
}
