/*
 * Shows a translation suggest in one of two layouts, chosen by the int passed to the constructor.
 * createView finds the original, translation and description text views in the inflated layout.
 * bind then fills all three from the suggest's meta, so bind must come after createView.
 */
package com.yandex.suggest.richview.adapters.holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yandex.suggest.adapter.BaseSingleViewHolder;
import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.model.TranslationSuggest;
import com.yandex.suggest.model.fact.TranslationSuggestMeta;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.utils.StringUtils;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

public class SsdkTranslationViewHolder extends BaseSingleViewHolder<TranslationSuggest> {

    /**
     * Used only in getLayoutId(), where it is compared with 17 to choose between two layouts.
     */
    private final int layoutResId;

    protected TextView originalView;
    protected TextView translationView;
    /**
     * Protected and assigned in createView, so they are null until then.
     */
    protected TextView descriptionView;

    public SsdkTranslationViewHolder(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    protected final int getLayoutId() {
        // 17 selects the foreign-to-native layout. Any other value, such as 0, selects
        // native-to-foreign.
        return layoutResId == 17 ? R.layout.suggest_richview_translation_suggest_item_foreign_to_native :
                R.layout.suggest_richview_translation_suggest_item_native_to_foreign;
    }

    @Override
    public final void createView(LayoutInflater inflater, SuggestsAttrsProvider suggestsAttrsProvider, ViewGroup parent, SuggestViewActionListener actionListener) {
        super.createView(inflater, suggestsAttrsProvider, parent, actionListener);
        originalView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_original);
        translationView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_translation);
        descriptionView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_description);
    }

    @Override
    public final void bind(String query, TranslationSuggest suggest, SuggestPosition position) {
        super.bind(query, suggest, position);

        // Set meta
        // SuggestJsonReaderFact fills the meta's fields in this order: query text, translation,
        // transcription, target language.
        TranslationSuggestMeta suggestMeta = suggest.getMeta();
        // getMeta() is used without a null check, so the suggest must carry meta. The description
        // is getOriginal() alone when getLanguage() is empty. Otherwise it is the language, a
        // space, then the original, so language "x" and original "y" give "x y".
        originalView.setText(suggestMeta.getText());
        translationView.setText(suggestMeta.getTranscription());
        // With no transcription only the language is shown. Otherwise the two are joined by one
        // space, e.g. "a" and "b" give "a b".
        descriptionView.setText(StringUtils.isEmpty(suggestMeta.getLanguage()) ?
                suggestMeta.getOriginal() :
                String.format("%s %s", suggestMeta.getLanguage(), suggestMeta.getOriginal()));
    }
}
