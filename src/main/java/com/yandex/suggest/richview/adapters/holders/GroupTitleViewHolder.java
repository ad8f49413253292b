/*
 * Shows a group heading row. createView inflates the group-title layout and finds its title view,
 * and setTitle writes into that view, so setTitle must only be called after createView.
 */
package com.yandex.suggest.richview.adapters.holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yandex.suggest.adapter.BaseSuggestViewHolder;
import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.widget.R;

public class GroupTitleViewHolder extends BaseSuggestViewHolder {

    private TextView titleView;

    @Override
    protected final int getLayoutId() {
        return R.layout.suggest_richview_group_title_item;
    }

    @Override
    public final void createView(LayoutInflater inflater, SuggestsAttrsProvider suggestsAttrsProvider, ViewGroup parent, SuggestViewActionListener actionListener) {
        super.createView(inflater, suggestsAttrsProvider, parent, actionListener);
        titleView = (TextView) rootView.findViewById(R.id.suggest_richview_title);
    }

    @Override
    public final int getContainerType() {
        // Every title row reports the same fixed container type, -1.
        return -1;
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }
}
