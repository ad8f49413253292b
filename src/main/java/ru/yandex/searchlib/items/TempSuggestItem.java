/*
 * Wraps a Suggest object as a placeholder list item that draws nothing, has no intent and does not
 * lead to results.
 */
package ru.yandex.searchlib.items;

import android.content.Intent;
import android.view.View;

import ru.yandex.searchlib.lamesearch.SearchActivity;
import ru.yandex.searchlib.search.suggest.Suggest;

public class TempSuggestItem extends SearchItem {

	private final Suggest mSuggest;

	public TempSuggestItem(Suggest suggest) {
		mSuggest = suggest;
	}

	public Suggest getSuggest() {
		return mSuggest;
	}

	@Override
	public int getItemType() {
		return 1;
	}

	@Override
	public void drawView(SearchActivity activity, View view) {}

	@Override
	public Intent getIntent() {
		// Callers that launch items must handle this null intent.
		return null;
	}

	@Override
	public boolean proceedsToSerp() {
		return false;
	}
}
