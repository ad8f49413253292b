/*
 * Builds and fills one horizontal row of word suggests. createView must run first: it inflates the
 * words view, applies styling and picks the root. After that, bind hands each suggest list and
 * position to that view together with the action listener. When the view asks for wrapped items,
 * the row sits inside a horizontal scroller with its scroll bar hidden.
 */
package com.yandex.suggest.richview.adapters.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import com.yandex.suggest.adapter.BaseHorizontalViewHolder
import com.yandex.suggest.adapter.SuggestViewActionListener
import com.yandex.suggest.adapter.SuggestsAttrsProvider
import com.yandex.suggest.model.BaseSuggest
import com.yandex.suggest.mvp.SuggestPosition
import com.yandex.suggest.richview.view.WordSuggestsView
import com.yandex.widget.R

class WordsViewHolder : BaseHorizontalViewHolder<BaseSuggest>() {
    /**
     * lateinit, so calling bind before createView throws.
     */
    private lateinit var wordSuggestsView: WordSuggestsView

    override fun createView(inflater: LayoutInflater,
                            attrsProvider: SuggestsAttrsProvider,
                            parent: ViewGroup,
                            actionListener: SuggestViewActionListener) {
        super.createView(inflater, attrsProvider, parent, actionListener)

        wordSuggestsView = inflater.inflate(R.layout.suggest_richview_word_suggests_item, parent, false) as WordSuggestsView
        wordSuggestsView.applyAttrsProvider(attrsProvider)
        var itemRoot: ViewGroup = wordSuggestsView
        if (wordSuggestsView.wrapItems) {
            val wordsScroller = HorizontalScrollView(itemRoot.context)
            wordsScroller.addView(itemRoot)
            wordsScroller.isHorizontalScrollBarEnabled = false
            itemRoot = wordsScroller
        }
        // rootView is the scroller when wrapping, else the words view itself.
        rootView = itemRoot
    }

    override fun bind(inputQuery: String?, suggestItems: List<BaseSuggest>, position: SuggestPosition) {
        super.bind(inputQuery, suggestItems, position)
        wordSuggestsView.addSuggests(suggestItems, position, actionListener)
    }
}
