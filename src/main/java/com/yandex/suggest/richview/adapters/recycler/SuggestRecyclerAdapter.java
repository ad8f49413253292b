/*
 * Feeds suggest rows to a RecyclerView: setSuggests turns a SuggestsContainer into a flat list of
 * AdapterItem through AdapterItemConstructor, and each item's suggest type becomes the
 * RecyclerView view type. onCreateViewHolder asks the SuggestViewHolderProvider for a holder of
 * that type, inflates it in a theme-wrapped context and wraps it in a container picked by the
 * holder's container type. onBindViewHolder pushes the adapter-wide display state (delete style,
 * shortcuts, arrow mode and strategy, highlighter) into single-suggest containers before binding,
 * and the setters for that state notify the RecyclerView so rows rebind. Inflation failures go to
 * the RichViewPresenter and end in an empty holder or a hidden row.
 */
package com.yandex.suggest.richview.adapters.recycler;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.InflateExceptionLogger;
import com.yandex.suggest.SsdkInflateException;
import com.yandex.suggest.SuggestFontProvider;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.adapter.BaseHorizontalViewHolder;
import com.yandex.suggest.adapter.BaseSingleViewHolder;
import com.yandex.suggest.adapter.BaseSuggestViewHolder;
import com.yandex.suggest.adapter.SuggestHighlighter;
import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.adapter.SuggestViewHolderProvider;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.ssdk.SsdkSuggestImageLoader;
import com.yandex.suggest.mvp.RichViewPresenter;
import com.yandex.suggest.richview.adapters.adapteritems.AdapterItem;
import com.yandex.suggest.richview.adapters.adapteritems.AdapterItemConstructor;
import com.yandex.suggest.richview.adapters.arrowstrategy.CompositeArrowShowStrategy;
import com.yandex.suggest.richview.adapters.arrowstrategy.InsertArrowShowStrategy;
import com.yandex.suggest.richview.adapters.holders.GroupTitleViewHolder;
import com.yandex.suggest.richview.adapters.holders.SsdkViewHolderProvider;
import com.yandex.suggest.richview.horizontal.SuggestDiffCallbackProvider;
import com.yandex.suggest.richview.view.floating.HasFloatingViewHolder;
import com.yandex.suggest.utils.Assert;
import com.yandex.suggest.utils.FontsInflater;

import java.util.List;

public class SuggestRecyclerAdapter extends RecyclerView.Adapter implements HasFloatingViewHolder {

    private final SuggestFontProvider fontProvider;
    @NonNull
    private final SuggestImageLoader imageLoader;
    /**
     * May be null; it is handed unchanged to every holder's createView and to single-suggest
     * containers.
     */
    private final SuggestViewActionListener actionListener;
    private final SuggestsAttrsProvider attrsProvider;
    @NonNull
    private final InflateExceptionLogger exceptionLogger;
    /**
     * Null until setSuggests gets a non-null container, and again after setSuggests with null;
     * getItemCount reports 0 while it is null.
     */
    @Nullable
    private List<AdapterItem> items;

    private boolean shortcutsEnabled;

    /**
     * Delete style handed to each single-suggest container through setDeleteState at bind time.
     */
    private int style = 0;

    @Nullable
    private SuggestHighlighter highlighter;

    @Nullable
    private InsertArrowShowStrategy arrowStrategy;

    @Nullable
    private String query;
    /**
     * The same provider also backs itemConstructor, so the types of built items and the holders
     * created for them come from one source.
     */
    @NonNull
    private SuggestViewHolderProvider viewHolderProvider;
    @NonNull
    private AdapterItemConstructor itemConstructor;

    public SuggestRecyclerAdapter(@NonNull final SuggestFontProvider fontProvider,
                                  @Nullable final SuggestHighlighter highlighter,
                                  @NonNull final SuggestViewHolderProvider viewHolderProvider,
                                  @NonNull final SsdkSuggestImageLoader imageLoader,
                                  @NonNull final SuggestsAttrsProvider attrsProvider,
                                  @Nullable final SuggestViewActionListener actionListener,
                                  final boolean shortcutsEnabled,
                                  @Nullable final InsertArrowShowStrategy arrowStrategy,
                                  @NonNull final SuggestDiffCallbackProvider diffUtilsProvider,
                                  @NonNull final RichViewPresenter richViewPresenter) {
        this.fontProvider = fontProvider;
        this.highlighter = highlighter;
        this.imageLoader = imageLoader;
        this.attrsProvider = attrsProvider;
        this.actionListener = actionListener;
        this.shortcutsEnabled = shortcutsEnabled;
        this.arrowStrategy = arrowStrategy;
        this.exceptionLogger = richViewPresenter;
        this.viewHolderProvider = viewHolderProvider;
        itemConstructor = new AdapterItemConstructor(viewHolderProvider);
    }

    @UiThread
    public final void setSuggests(final String query, final SuggestsContainer container) {
        // A null container clears the list; the whole data set is reported changed because no
        // diffing is done here.
        this.items = (container != null) ? itemConstructor.buildItems(container) : null;
        notifyDataSetChanged();
        this.query = query;
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,
                                       final int position) {
        final BaseSuggestViewHolderContainer baseSuggestViewHolderContainer = (BaseSuggestViewHolderContainer) holder;
        // items is not null here, because getItemCount is 0 while it is null and so no position is
        // bound.
        final AdapterItem item = items.get(position);

        // The adapter-wide state is read on every bind, which is why the setters below only need
        // to trigger a rebind for a change to reach visible rows.
        if (baseSuggestViewHolderContainer.getViewType() == 0) {
            final SingleViewHolderContainer singleViewHolderContainer = (SingleViewHolderContainer) baseSuggestViewHolderContainer;

            singleViewHolderContainer.setDeleteState(style);
            singleViewHolderContainer.setHasImage(shortcutsEnabled);
            // The arrow is flipped only when the attrs provider's arrow mode is 2.
            singleViewHolderContainer.setArrowFlipped(attrsProvider.getArrowMode() == 2);
            singleViewHolderContainer.setArrowStrategy(arrowStrategy);
            singleViewHolderContainer.setHighlighter(highlighter);
        }
        try {
            ((BaseSuggestViewHolderContainer) holder).bindItem(item, query, item.getPosition());
        } catch (final InflateException e) {
            // A failed bind is wrapped with the row's context and reported through
            // exceptionLogger, which the constructor set to the RichViewPresenter; the row is then
            // set to GONE so it takes no space.
            final SsdkInflateException ssdkInflateException = new SsdkInflateException(e, baseSuggestViewHolderContainer.itemView.getContext());
            ((RichViewPresenter) exceptionLogger).onInflateException(ssdkInflateException);
            baseSuggestViewHolderContainer.itemView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                            final int viewType) {
        final SuggestViewActionListener actionListener = this.actionListener;
        final SuggestsAttrsProvider attrsProvider = this.attrsProvider;

        // Holder views are inflated with the attrs provider's theme laid over the parent's
        // context, and FontsInflater applies fonts from fontProvider.
        final Context context = new ContextThemeWrapper(parent.getContext(), attrsProvider.getThemeResId());
        final FontsInflater inflater = FontsInflater.create(context, fontProvider);

        BaseSuggestViewHolder provided = viewHolderProvider.createViewHolder(viewType);

        // A provider that returns no holder is flagged through Assert.fail, and an empty holder is
        // used in its place.
        if (provided == null) {

            Assert.fail("Holder must not be null!");
            provided = new SsdkViewHolderProvider.SsdkEmptyViewHolder();
        }

        try {
            provided.createView(inflater, attrsProvider, parent, actionListener);
        } catch (final InflateException e) {
            final SsdkInflateException ssdkInflateException = new SsdkInflateException(e, parent.getContext());
            ((RichViewPresenter) exceptionLogger).onInflateException(ssdkInflateException);
            provided = new SsdkViewHolderProvider.SsdkEmptyViewHolder();
            provided.createView(inflater, attrsProvider, parent, actionListener);
        }

        // The holder's container type picks the wrapper, and each cast below only succeeds if the
        // holder has the matching class.
        final int adapterType = provided.getContainerType();
        final SuggestImageLoader imageLoader = this.imageLoader;
        BaseSuggestViewHolderContainer adapterViewHolder;

        // -1: group title, 1: single suggest, 2: horizontal group
        switch (adapterType) {
            case -1:
                adapterViewHolder = new GroupTitleViewHolderContainer((GroupTitleViewHolder) provided, imageLoader);
                break;
            case 1:
                adapterViewHolder = new SingleViewHolderContainer((BaseSingleViewHolder) provided, actionListener, imageLoader);
                break;
            case 2:
                adapterViewHolder = new HorizontalViewHolderContainer((BaseHorizontalViewHolder) provided, imageLoader);
                break;
            default:
                // Any container type other than -1, 1 or 2 ends creation with an exception.
                throw new IllegalStateException("Wrong view holder container type!");
        }

        return adapterViewHolder;
    }

    @Override
    public final void onViewRecycled(@NonNull final RecyclerView.ViewHolder holder) {
        ((BaseSuggestViewHolderContainer) holder).onRecycle();
    }

    public final void removeItem(final int position) {
        // A position outside the list, or any call while items is null, is flagged and leaves the
        // list unchanged; for example, position 5 with 3 items gives "Invalid suggest deletion in
        // position: 5, items total: 3".
        if (items == null || items.size() <= position || position < 0) {
            final String msg = "Invalid suggest deletion in position: " + position + ", items total: " + ((items == null) ? 0 : items.size());
            Assert.fail(msg);
            return;
        }
        // Removes from the list built by setSuggests in place and reports a single removal, so
        // only that row animates out.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public final int getStyle() {
        return style;
    }

    public final void setStyle(final int style) {
        // Only a real change rebinds; notifyItemRangeChanged over all items reruns
        // onBindViewHolder, which reads style, without changing the structure.
        if (this.style != style) {
            this.style = style;
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public final void setArrowStrategy(final CompositeArrowShowStrategy arrowStrategy) {
        // Identity comparison: passing the same strategy object again does nothing.
        if (this.arrowStrategy != arrowStrategy) {
            this.arrowStrategy = arrowStrategy;
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public final void setShortcutsEnabled(final boolean shortcutsEnabled) {
        if (this.shortcutsEnabled != shortcutsEnabled) {
            this.shortcutsEnabled = shortcutsEnabled;
            // Shortcuts and highlighter changes report the whole data set changed rather than a
            // range change.
            notifyDataSetChanged();
        }
    }

    public final void setHighlighter(final SuggestHighlighter highlighter) {
        if (this.highlighter != highlighter) {
            this.highlighter = highlighter;
            notifyDataSetChanged();
        }
    }

    @Override
    public final boolean isFloatingItem(final int position) {
        // The null check comes first because getItemViewType reads items directly; a floating item
        // is one whose view type is 13.
        return items != null && getItemViewType(position) == 13;
    }

    @Override
    public final int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public final int getItemViewType(final int position) {
        // Requires a non-null list and a position below getItemCount.
        return items.get(position).getSuggestType();
    }
}
