/*
 * Drives SingleViewHolderContainer with a real holder inflated from the text-suggest layout, an
 * image loader that never loads, and a listener that records each suggest and action type. bind
 * wraps a suggest in a SingleAdapterItem and binds it with query "wea" at position (0, 0, 0). One
 * test checks the cross is visible for one suggest, then records the action types across a delete,
 * a click and a rebind. The other checks the cross is hidden for a different suggest and the
 * delete state is cleared.
 */
package com.yandex.suggest.richview.adapters.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.TextSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.adapters.adapteritems.SingleAdapterItem;
import com.yandex.suggest.richview.adapters.holders.BaseSingleViewHolderWithNetworkIcon;
import com.yandex.suggest.richview.view.SuggestsAttrsProviderImpl;
import com.yandex.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A suggest row of the popup list: the delete cross follows the suggest's deletability, and after
 * a delete the row reports nothing more until it is bound again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SingleViewHolderContainerTest {

    /**
     * Filled by the listener in call order; JUnit makes a new test instance per test, so each test
     * starts with empty lists.
     */
    private final List<Integer> actions = new ArrayList<>();
    private final List<BaseSuggest> suggests = new ArrayList<>();
    private BaseSingleViewHolderWithNetworkIcon<TextSuggest> holder;
    private SingleViewHolderContainer<TextSuggest> container;

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        // The anonymous subclass only supplies the layout to inflate.
        holder = new BaseSingleViewHolderWithNetworkIcon<TextSuggest>() {
            @Override
            protected int getLayoutId() {
                return R.layout.suggest_richview_text_suggest_item;
            }
        };
        final SuggestViewActionListener listener = (suggest, position, actionType) -> {
            suggests.add(suggest);
            actions.add(actionType);
        };
        // The same listener goes to the holder and to the container, so actions from either end up
        // in the same two lists.
        holder.createView(LayoutInflater.from(context), new SuggestsAttrsProviderImpl(), new FrameLayout(context), listener);
        // canLoadImage returns false and loadImage returns the EMPTY request, so binding never
        // starts an image load.
        final SuggestImageLoader noImages = new SuggestImageLoader() {
            @Override
            public boolean canLoadImage(final BaseSuggest suggest) {
                return false;
            }

            @Override
            public SuggestImageLoaderRequest loadImage(final BaseSuggest suggest) {
                return SuggestImageLoaderRequest.EMPTY;
            }
        };
        container = new SingleViewHolderContainer<>(holder, listener, noImages);
        // Sets delete state 2 before any bind; the second test expects binding its suggest to
        // reset this to 0.
        container.setDeleteState(2);
    }

    private void bind(final TextSuggest suggest) {
        final SingleAdapterItem<BaseSuggest> item = new SingleAdapterItem<>();
        item.setSuggest(suggest);
        container.bindItem(item, "wea", new SuggestPosition(0, 0, 0));
    }

    @Test
    public void historySuggestShowsCrossAndDeleteClosesTheRowUntilRebound() {
        final TextSuggest history = new TextSuggest("weather", 1.0, null, "Pers", "Pers", true, true);
        bind(history);
        // The cross is looked up through the container's itemView, the view the holder inflated.
        assertEquals(View.VISIBLE, container.itemView.findViewById(R.id.suggest_richview_cross).getVisibility());

        holder.deleteSuggest(0, 2);
        holder.getView().performClick();
        // Exactly one action, 2, is recorded across the delete and the click, and the suggest
        // given with it is the bound one.
        assertEquals(List.of(2), actions);
        assertSame(history, suggests.get(0));

        // After rebinding the same suggest, the click is reported again, now adding 3 to the list.
        bind(history);
        holder.getView().performClick();
        assertEquals(List.of(2, 3), actions);
    }

    @Test
    public void serverSuggestHidesCrossAndClearsDeleteState() {
        bind(new TextSuggest("weather today", 1.0, null, "Online", "Online", false, true));
        assertEquals(View.GONE, container.itemView.findViewById(R.id.suggest_richview_cross).getVisibility());
        assertEquals(0, container.getDeleteState());
    }
}
