/*
 * On each click, reads the activity's current query text and submits it to the activity's
 * presenter, tagged as coming from the search button.
 */
package ru.yandex.lannovo.search;

import android.view.View;

final class SearchButtonListener implements View.OnClickListener {

    final SearchPopupActivity activity;

    SearchButtonListener(SearchPopupActivity searchPopup) {
        activity = searchPopup;
    }

    @Override
    public final void onClick(View v) {
        ((SearchSuggestController) activity.presenter).submitQuery(activity.queryEditText.getText().toString(), "search_button");
    }
}
