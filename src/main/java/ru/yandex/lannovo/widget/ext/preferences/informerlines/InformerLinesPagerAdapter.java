/*
 * Pager adapter that creates one fragment per InformerLinesTab, with page titles resolved from
 * string resources once in the constructor. It remembers the fragment most recently made primary
 * so callers can reach the visible page, and it asks the container to lay out again after every
 * update.
 */
package ru.yandex.lannovo.widget.ext.preferences.informerlines;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

final class InformerLinesPagerAdapter extends FragmentPagerAdapter {
    private final List<InformerLinesTab> tabs;
    private final String[] titles;

    private Fragment currentFragment;

    public InformerLinesPagerAdapter(FragmentManager fragmentManager,
                                     Resources resources,
                                     List<InformerLinesTab> tabs) {
        super(fragmentManager);
        this.tabs = tabs;

        // Titles are resolved once, so getPageTitle is an array lookup. The tabs list must keep
        // its size afterwards, because getCount reads the list itself.
        titles = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            titles[i] = resources.getString(tabs.get(i).getTitleResId());
        }
    }

    @Override
    public final Fragment getItem(int position) {
        return tabs.get(position).createFragment();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public final int getCount() {
        return tabs.size();
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // Forces the pager container to lay out again after every batch of page changes.
        container.requestLayout();
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // currentFragment stays null until the first setPrimaryItem call.
        currentFragment = (Fragment) object;
    }

    public final Fragment getCurrentFragment() {
        return currentFragment;
    }
}
