/*
 * A plain text query suggestion that either opens a given URL or builds a search URI from its
 * title. The source passed to the URI builder depends on whether the item came from history, from
 * typed input, or from elsewhere.
 */
package ru.yandex.searchlib.items;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.yandex.searchlib.R;
import ru.yandex.searchlib.SearchComponents;
import ru.yandex.searchlib.lamesearch.SearchActivity;
import ru.yandex.searchlib.search.url.SearchUrlBuilder;

/**
 * Podskazka poiskovogo zaprosa: prosto vybrannyj tekst
 * @deprecated
 */
@Deprecated
public class SuggestSearchItem extends SearchItem {
	/**
	 * Defaults to 1 unless the three-argument constructor overrides it.
	 */
	private int mItemType = 1;
	private String voiceQuery = null;
	private boolean isFromInput;

	public SuggestSearchItem() {
	}

	public SuggestSearchItem(String description, boolean fromInput, int itemType) {
		this(description, fromInput);
		this.mItemType = itemType;
	}

	public SuggestSearchItem(String description, boolean fromInput) {
		super(description);
		this.isFromInput = fromInput;
	}

	public SuggestSearchItem(String description, String url) {
		super(description, url);
	}

	public void setVoiceQuery(String voiceQuery) {
		this.voiceQuery = voiceQuery;
	}

	@Override
	public int getItemType() {
		return mItemType;
	}

	@Override
	public void drawView(SearchActivity activity, View view) {
		TextView description = (TextView) view.findViewById(R.id.text);
		if (getUrl() == null) {
			description.setText(getTitle().trim());
		} else {
			// With a URL the title is shown untrimmed inside a dummy link so it looks clickable;
			// the href is never followed here.
			description.setText(Html.fromHtml("<a href=\"#\">" + getTitle() + "</a>"));
		}
	}

	@Override
	public Intent getIntent() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		String url = getUrl();
		if (TextUtils.isEmpty(url)) {
			SearchUrlBuilder builder = SearchComponents.getSearchUrlBuilder();
			// query source: 0 - history, 1 - input, 2 - other
			final int source;
			// isFromHistory is inherited and is checked before isFromInput, so an item flagged
			// both ways reports source 0.
			if (isFromHistory) {
				source = 0;
			} else {
				if (isFromInput) {
					source = 1;
				} else {
					source = 2;
				}
			}

			// Only whether a voice query was set matters here, not its text.
			i.setData(builder.buildSearchUri(getTitle(), voiceQuery != null, source));
		} else {
			if (!(url.startsWith("http:") || url.startsWith("https:"))) {
				url = "http://" + url;
			}
			i.setData(Uri.parse(url));
		}
		return i;
	}

	@Override
	public boolean proceedsToSerp() {
		return true;
	}
}
