/*
 * A suggestion shown as an example query, whose title is rendered as HTML after trimming. It keeps
 * the URL handling and intent of SuggestSearchItem but reports item type 0.
 */
package ru.yandex.searchlib.items;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import ru.yandex.searchlib.R;
import ru.yandex.searchlib.lamesearch.SearchActivity;
import ru.yandex.searchlib.search.HistoryRecord;

public class ExampleSearchItem extends SuggestSearchItem {

	public ExampleSearchItem() {

	}

	public ExampleSearchItem(String description) {
		this(description, null);
	}

	public ExampleSearchItem(String description, String url) {
		super(description, url);
	}

	@Override
	public void drawView(SearchActivity activity, View view) {
		TextView description = (TextView) view.findViewById(R.id.text);
		description.setText(Html.fromHtml(getTitle().trim()));
	}

	@Override
	public HistoryRecord prepareForHistory() {
		// The record names SuggestSearchItem rather than this class, while the JSON comes from
		// this item's own serialization.
		return new HistoryRecord(SuggestSearchItem.class.getName(), this.serializeToJSON(), new Date());
	}

	@Override
	public int getItemType() {
		return 0;
	}
}
