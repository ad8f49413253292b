/*
 * Hosts a vertical suggest list: a RecyclerView and a shadow inside a rounded frame, plus a
 * background view placed above or below that frame. XML attributes and setters keep settings in
 * fields and in a SuggestState, and rebuildLayout re-adds the children whenever reverse, omnibox
 * position, shadow, word or colour settings change. setProvider must run once before most setters,
 * because it creates the presenter, controller, adapter and delete helper that they forward to.
 * The presenter sends results back through the inner RichMvpView, which fills the adapter and
 * shows or hides the frame. SavedState writes the settings to a Parcel, and onRestoreInstanceState
 * replays them through the same setters.
 */
package com.yandex.suggest.richview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.SearchContext;
import com.yandex.suggest.SuggestFontProvider;
import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.SuggestViewConfiguration;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.adapter.SuggestHighlighter;
import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.ads.AdsConfiguration;
import com.yandex.suggest.div.DivConfiguration;
import com.yandex.suggest.enrichmentcontext.EnrichmentContextConfiguration;
import com.yandex.suggest.fact.FactConfiguration;
import com.yandex.suggest.helpers.SuggestsContainerHelper;
import com.yandex.suggest.image.ssdk.SsdkSuggestImageLoader;
import com.yandex.suggest.image.ssdk.SsdkSuggestImageLoaderBuilder;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.StandaloneWordsSuggest;
import com.yandex.suggest.mvp.RichMvpView;
import com.yandex.suggest.mvp.RichViewPresenter;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.mvp.omniurl.OmniUrlProvider;
import com.yandex.suggest.richnav.RichNavsConfiguration;
import com.yandex.suggest.richview.adapters.BoldQuerySubstringInSuggestHighlighter;
import com.yandex.suggest.richview.adapters.NoHighlightSuggestHighlighter;
import com.yandex.suggest.richview.adapters.arrowstrategy.ArrowShowForInsertableStrategy;
import com.yandex.suggest.richview.adapters.arrowstrategy.CompositeArrowShowStrategy;
import com.yandex.suggest.richview.adapters.arrowstrategy.DeletableArrowHideStrategy;
import com.yandex.suggest.richview.adapters.arrowstrategy.InsertArrowShowStrategy;
import com.yandex.suggest.richview.adapters.arrowstrategy.NoArrowShowStrategy;
import com.yandex.suggest.richview.adapters.arrowstrategy.OmniUrlArrowShowStrategy;
import com.yandex.suggest.richview.adapters.arrowstrategy.ServerSrcArrowHideStrategy;
import com.yandex.suggest.richview.adapters.arrowstrategy.ZeroArrowHideStrategy;
import com.yandex.suggest.richview.adapters.recycler.SourcesItemDecoration;
import com.yandex.suggest.richview.adapters.recycler.SuggestDeleteHelper;
import com.yandex.suggest.richview.adapters.recycler.SuggestRecyclerAdapter;
import com.yandex.suggest.richview.decorations.SuggestRichViewItemDecorationController;
import com.yandex.suggest.richview.view.blur.BlurRoundFrameLayout;
import com.yandex.suggest.richview.view.floating.FloatingLayoutManager;
import com.yandex.suggest.turbo.TurboAppConfiguration;
import com.yandex.suggest.utils.BitwiseUtils;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.suggest.word.WordConfiguration;
import com.yandex.widget.R;

import suggest.ui.listeners.HiddenSuggestMapper;
import suggest.ui.listeners.RecyclerHeightAnimator;
import suggest.ui.listeners.SuggestRichViewLayoutListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Высокоуровневый контроллируемый вид подсказок.
 */
public class SuggestRichView extends LinearLayout {

    /**
     * Child index used by rebuildLayout to insert the background view first, ahead of the frame,
     * when the list is anchored to the bottom.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Shared singleton that becomes the placeholder strategy whenever no hide flag is set in the
     * arrow strategy mask.
     */
    private static final NoArrowShowStrategy NO_ARROW_STRATEGY = NoArrowShowStrategy.getInstance();
    /**
     * Initial highlighter and the fallback for unknown highlight types in setHighlightType.
     */
    private static final SuggestHighlighter DEFAULT_HIGHLIGHTER = BoldQuerySubstringInSuggestHighlighter.getPrefixHighlighter();
    @NonNull
    private final SuggestsAttrsProviderImpl attrsProvider;
    @Nullable
    private SuggestViewConfiguration configuration;
    /**
     * Starts at 0 and is compared with configuration.themeResId, so applyConfiguration skips the
     * theme work when the id has not changed.
     */
    private int themeId;
    /**
     * Limit passed to the presenter. A negative value from XML is reset to 5 in the constructor.
     */
    private int textSuggestsMaxCount = 5;
    private boolean reverse = false;
    /**
     * Together with reverse this decides the bottom anchoring: position 2, or position 0 with
     * reverse set.
     */
    private int omniboxPosition = 0;
    private boolean scrollable = false;
    /**
     * Read once from attributes and applied only as the recycler's bottom padding in the
     * constructor.
     */
    private int bottomPadding;
    private boolean showIcons;
    private boolean showShadow = true;
    /**
     * When set, removing a suggest also animates the recycler height. See the action listener in
     * setProvider.
     */
    private boolean animateRemoval;

    /**
     * Mask handed to SuggestDeleteHelper. It is kept here so save, restore and getDeleteMethods
     * can report it.
     */
    private int deleteMethods = 2;
    /**
     * 0, 1 and 2 select built-in highlighters, 4 means a custom highlighter, and any other value
     * is stored as 2.
     */
    private int highlightType = 2;
    @NonNull
    private SuggestHighlighter suggestHighlighter = DEFAULT_HIGHLIGHTER;
    /**
     * Bit mask decoded by setInsertArrowShowStrategyType. The 0x40000000 bit marks a strategy set
     * directly.
     */
    private int insertArrowShowStrategyType;
    @NonNull
    private InsertArrowShowStrategy insertArrowShowStrategy = NO_ARROW_STRATEGY;

    @NonNull
    private SuggestState state;
    @Nullable
    private RichViewPresenter presenter;
    @Nullable
    private Bundle colorsBundle;
    private boolean autoScrollOnLayout =  true;

    /**
     * Turned on and off only by setWordConfiguration. When true, showSuggests also feeds the
     * standalone word view.
     */
    private boolean standaloneWordsEnabled = false;
    @NonNull
    private StandaloneWordsSuggest standaloneWordsSuggest = new StandaloneWordsSuggest();
    @NonNull
    private SuggestRecyclerAnimator recyclerAnimator = new SuggestRecyclerAnimator();
    @Nullable
    private SuggestViewActionListener actionListener;
    @Nullable
    private RichViewController controller;
    @Nullable
    private SuggestRecyclerAdapter recyclerAdapter;
    @Nullable
    private SuggestDeleteHelper deleteHelper;
    @Nullable
    private RoundFrameLayout frameView;
    @Nullable
    private BackgroundViewSpecProvider backgroundViewSpecProvider;
    @Nullable
    private BackgroundView backgroundView;
    @Nullable
    private SuggestsLayoutManager layoutManager;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private ShadowView shadowView;
    @Nullable
    private View.OnLayoutChangeListener layoutChangeListener;
    @Nullable
    private SuggestRichViewItemDecorationController itemDecorationController;
    @Nullable
    private SourcesItemDecoration sourcesItemDecoration;
    @Nullable
    private ConstraintLayout suggestConstraintLayout;
    @Nullable
    private WordSuggestsView standaloneWordSuggestView;
    @Nullable
    private BlurRoundFrameLayout standaloneWordSuggestWrapper;

    public SuggestRichView(final Context context, final AttributeSet attrs) {
        // Uses the rich view style attribute as the default style, so themes can style every
        // instance.
        super(context, attrs, R.attr.suggest_richViewStyle);

        attrsProvider = new SuggestsAttrsProviderImpl();
        // Default colour theme until applyConfiguration sets another one.
        attrsProvider.setThemeResId(R.style.Suggest_RichViewColor_Default);
        // Created before attributes are read, because the clear button and search history flags go
        // straight into it.
        state = new SuggestState();
        setSaveEnabled(true);

        // force is false, so these defaults fill in only the attributes the theme does not already
        // define.
        context.getTheme().applyStyle(R.style.Suggest_DefaultStyles_SuggestRichView, false);

        // Values missing from both the layout and the theme fall back to the Widget style, then to
        // the field initializers passed as defaults.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SuggestRichView, R.attr.suggest_richViewStyle, R.style.Suggest_Widget_SuggestRichView);
        try {
            reverse = ta.getBoolean(5, reverse);
            scrollable = ta.getBoolean(6, scrollable);
            autoScrollOnLayout = ta.getBoolean(0, autoScrollOnLayout);
            showIcons = ta.getBoolean(9, showIcons);
            // No presenter exists yet, so setFactConfiguration stores the result in state.
            // setProvider later passes it to the presenter.
            setShowFactSuggests(ta.getBoolean(7, getFactConfiguration().isEnabled()));
            textSuggestsMaxCount = ta.getInteger(13, textSuggestsMaxCount);

            showShadow = ta.getBoolean(10, showShadow);
            highlightType = ta.getInteger(3, 2);
            deleteMethods = ta.getInteger(1, 2);
            insertArrowShowStrategyType = ta.getInteger(4, 0);
            bottomPadding = ta.getDimensionPixelSize(12, bottomPadding);
            state.setClearButtonEnabled(ta.getBoolean(15, false));
            state.setShowSearchHistory(ta.getBoolean(8, true));

            itemDecorationController = readDecorationController(ta);
        } finally {
            // Recycled in finally so the TypedArray is released even if parsing skipped decorator
            // types throws.
            ta.recycle();
        }

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        attrsProvider.setDensity(dm.density);

        // Zero is kept, and only negative values fall back to 5.
        if (textSuggestsMaxCount < 0) {
            textSuggestsMaxCount = 5;
        }

        // Calls the superclass directly because this class's own setOrientation always throws.
        super.setOrientation(LinearLayout.VERTICAL);

        layoutManager = new SuggestsLayoutManager(attrsProvider);
        layoutManager.setScrollable(scrollable);

        // Built with the same attributes and style, so XML styling also reaches the recycler.
        recyclerView = new RecyclerView(context, attrs, R.attr.suggest_richViewStyle);
        recyclerView.setId(R.id.suggest_richview_main_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // The item count changes with every query, so the recycler's size may change with its
        // contents.
        recyclerView.setHasFixedSize(false);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setPadding(0, 0, 0, bottomPadding);

        // lets the list scroll in only one direction per gesture
        final SingleScrollDirectionEnforcer scrollDirectionEnforcer = new SingleScrollDirectionEnforcer(0);
        recyclerView.addOnItemTouchListener(scrollDirectionEnforcer);
        recyclerView.addOnScrollListener(scrollDirectionEnforcer);

        // Example: omniboxPosition 0 with reverse true gives true, so no item animator is set. The
        // removal height animation in setProvider then never runs, because it needs a non-null
        // animator.
        final boolean isBottom = omniboxPosition == 2 || omniboxPosition == 0 && reverse;
        recyclerView.setItemAnimator(isBottom ? null : new DefaultItemAnimator());

        shadowView = new ShadowView(context, attrs);
        shadowView.setShadowEnabled(showShadow);

        frameView = new RoundFrameLayout(context, attrs, R.attr.suggest_richViewStyle);
        frameView.setVisibility(GONE); // hide until query typed
        frameView.setId(R.id.suggest_richview_frame_view);
        // The frame stays transparent, so colour comes from the recycler and background view set
        // in applyConfiguration.
        frameView.setBackgroundColor(Color.TRANSPARENT);

        backgroundViewSpecProvider = new BackgroundViewSpecProvider(context);
        backgroundView = new BackgroundView(context, attrs);
        backgroundView.setId(R.id.suggest_richview_background_view);
        // The background view only absorbs empty space and clicks, so accessibility services skip
        // it.
        backgroundView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        setBackgroundColor(Color.TRANSPARENT);

        // Decorations are applied before any adapter exists. They depend only on the recycler and
        // the attrs provider.
        itemDecorationController.applyDecorations(recyclerView, attrsProvider);

        // Re-running these setters builds the highlighter and arrow strategy from the values just
        // read, before setProvider hands them to the adapter.
        setHighlightType(highlightType);
        setInsertArrowShowStrategyType(insertArrowShowStrategyType);

        // Adds the frame and background as children for the first time.
        rebuildLayout();
    }

    public static void measureHeights(final SuggestRichView richView) {
        final View frameView = richView.frameView;
        if (frameView != null && frameView.getVisibility() != GONE) {
            frameView.getHeight();
        }
        final View wrapper = richView.standaloneWordSuggestWrapper;
        if (wrapper != null && wrapper.getVisibility() != GONE) {
            wrapper.getHeight();
        }
        richView.getSuggestConstraintLayout().getHeight();
        // the measured heights are not consumed; this always fails
        throw new NullPointerException();
    }

    /**
     * Detaches every child and adds them back in the order the current settings require. Every
     * caller except the constructor follows it with requestLayout, because the InLayout methods do
     * not request a layout pass themselves.
     */
    private void rebuildLayout() {
        // cleanup
        removeAllViewsInLayout();

        layoutManager.setReverseLayout(reverse);

        // Before setProvider the adapter is still null, so the recycler has no adapter.
        recyclerView.setAdapter(recyclerAdapter);

        // The recycler and shadow are still children of the frame. Adding a view that already has
        // a parent throws IllegalStateException, so they are removed first.
        frameView.removeAllViewsInLayout();
        frameView.addView(recyclerView);
        // Added after the recycler so the shadow draws above the list.
        frameView.addView(shadowView);

        // Default params for a vertical LinearLayout, so the frame wraps its content height.
        addViewInLayout(frameView, getChildCount(), generateDefaultLayoutParams());

        // Height 0 with weight 1 makes the background take all height the frame leaves free.
        final LayoutParams childLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        childLayoutParams.weight = 1;

        final boolean isBottom = omniboxPosition == 2 || omniboxPosition == 0 && reverse;
        shadowView.setAnchoredToBottom(isBottom);
        backgroundView.setBottom(isBottom);
        // Example: with isBottom true the background goes to index 0 and the frame ends up below
        // it. Otherwise it is appended after the frame.
        addViewInLayout(backgroundView, !isBottom ? getChildCount() : DEFAULT_INDEX, childLayoutParams);
    }

    /**
     * Children such as the recycler, which has an id, neither save nor restore their own state.
     * Everything restored comes from SavedState.
     */
    @Override
    protected final void dispatchSaveInstanceState(final SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected final void dispatchRestoreInstanceState(final SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * Only one listener is kept. The previous one is detached from the recycler, and the new one
     * sees the recycler's layout changes, not this view's.
     */
    @Override
    public final void addOnLayoutChangeListener(@NonNull final OnLayoutChangeListener listener) {
        recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        this.layoutChangeListener = listener;
        recyclerView.addOnLayoutChangeListener(listener);
    }

    @Override
    public final void removeOnLayoutChangeListener(@NonNull final OnLayoutChangeListener listener) {
        recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
    }

    public final void scrollToTop() {
        // Called after each suggest update while autoScrollOnLayout is true.
        recyclerView.scrollToPosition(0);
    }

    @NonNull
    public AdsConfiguration getAdsConfiguration() {
        return state.getAdsConfiguration();
    }

    public void setAdsConfiguration(@NonNull final AdsConfiguration adsConfiguration) {
        // Throws IllegalStateException before setProvider. An equal configuration is dropped
        // before it reaches the presenter.
        requirePresenter(presenter);
        if (adsConfiguration.equals(state.getAdsConfiguration())) {
            return;
        }
        presenter.setAdsConfiguration(adsConfiguration);
    }

    public void setAnimateRemoval(final boolean animateRemoval) {
        this.animateRemoval = animateRemoval;
    }

    public void setAutoScrollOnLayout(final boolean autoScrollOnLayout) {
        this.autoScrollOnLayout = autoScrollOnLayout;
    }

    public SuggestViewConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * The configuration is stored even when the theme is unchanged. Theme work runs only when
     * themeResId differs from the last applied id.
     */
    public final void applyConfiguration(@NonNull final SuggestViewConfiguration configuration) {
        this.configuration = configuration;
        if (configuration.themeResId == themeId) {
            return;
        }
        themeId = configuration.themeResId;
        final SuggestsAttrsProviderImpl attrsProvider = this.attrsProvider;
        attrsProvider.setThemeResId(themeId);

        // Background colour comes from the new theme, with transparent when the theme does not set
        // it. Background view and recycler get the same colour.
        final int bgColor = ThemeAttrsRetriever.from(getContext(), themeId).getColor(1, Color.TRANSPARENT);
        backgroundView.setColor(bgColor);
        recyclerView.setBackgroundColor(bgColor);

        // Setting the adapter again makes the recycler drop and rebind its view holders with the
        // new theme. The layout manager state is saved around it so the scroll position survives.
        final Parcelable layoutManagerState = layoutManager.onSaveInstanceState();
        recyclerView.setAdapter(recyclerAdapter);
        layoutManager.onRestoreInstanceState(layoutManagerState);
        itemDecorationController.applyDecorations(recyclerView, attrsProvider);

        if (standaloneWordsEnabled) {
            getStandaloneWordSuggestWrapper().removeAllViews();
            // Cleared so getStandaloneWordSuggestView inflates a new view through a
            // ContextThemeWrapper with the new theme. It is then refilled from the cached
            // standalone words.
            standaloneWordSuggestView = null;
            getStandaloneWordSuggestView().addSuggests(
                    standaloneWordsSuggest.getSuggests(),
                    standaloneWordsSuggest.getQuery(),
                    actionListener);
            getStandaloneWordSuggestWrapper().addView(getStandaloneWordSuggestView());
        }
    }

    public RichViewController getController() {
        // The controller exists only after setProvider.
        if (controller == null) {
            throw new IllegalStateException("Call setProvider(SuggestProvider) before getController()");
        }
        return controller;
    }

    public void setOmniboxPosition(final int position) {
        if (omniboxPosition == position) {
            return;
        }
        omniboxPosition = position;

        // Position 0 is resolved by reverse, giving 2 when reverse is set and 1 otherwise. Any
        // other position is passed unchanged. Example: position 0 with reverse false sends 1.
        attrsProvider.setOmniboxPosition(omniboxPosition == 0 ? (reverse ? 2 : 1) : omniboxPosition);

        final boolean isBottom = omniboxPosition == 2 || omniboxPosition == 0 && reverse;
        // Uses the same bottom rule as the constructor, so changing the position can add or remove
        // the item animator.
        recyclerView.setItemAnimator(isBottom ? null : new DefaultItemAnimator());

        rebuildLayout();
        requestLayout();
    }

    public void setProvider(@NonNull final SuggestProvider provider) {
        // The controller doubles as the marker that setProvider already ran.
        if (controller != null) {
            throw new IllegalStateException("setProvider() must be called once for one view");
        }
        // The presenter shares this view's SuggestState and reports back through InnerRichMvpView.
        // The settings collected so far are pushed to it right after.
        presenter = new RichViewPresenter(provider, state, new InnerRichMvpView());
        presenter.setMaxSuggests(textSuggestsMaxCount);
        presenter.setAdsConfiguration(state.getAdsConfiguration());
        presenter.setRichNavsConfiguration(state.getRichNavsConfiguration());
        presenter.setFactConfiguration(state.getFactConfiguration());
        controller = new RichViewController(presenter);

        final SuggestViewHolderProviderCompatFactory viewHolderProviderFactory = new SuggestViewHolderProviderCompatFactory();
        actionListener = new SuggestViewActionListener() {
            @Override
            public final void onSuggestAction(final BaseSuggest suggest, final SuggestPosition position, final int action) {
                // actions 1 and 2 remove the suggest from the list
                if (action == 2 || action == 1) {
                    // The height animation runs only when an item animator exists and the list
                    // cannot scroll either way, meaning every row fits.
                    if (animateRemoval) {
                        final RecyclerView recycler = recyclerView;
                        final RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position.getRow());
                        Integer itemHeight = null;
                        if (holder != null && holder.itemView != null) {
                            itemHeight = holder.itemView.getMeasuredHeight();
                        }
                        if (itemHeight != null && recycler.getItemAnimator() != null
                                && !recycler.canScrollVertically(-1) && !recycler.canScrollVertically(1)) {
                            final int measuredHeight = recycler.getMeasuredHeight();
                            // Pins the current height so removing the row does not shrink the
                            // recycler at once. Example: measured 600 and row 100 animate from 600
                            // to 500, starting after the remove duration and lasting the move
                            // duration.
                            recycler.getLayoutParams().height = measuredHeight;
                            final ValueAnimator heightAnimator = ValueAnimator.ofInt(measuredHeight, measuredHeight - itemHeight);
                            heightAnimator.setDuration(recycler.getItemAnimator().getMoveDuration());
                            heightAnimator.setStartDelay(recycler.getItemAnimator().getRemoveDuration());
                            heightAnimator.addUpdateListener(new RecyclerHeightAnimator(recycler, measuredHeight, itemHeight));
                            heightAnimator.addListener(new SuggestRecyclerAnimator.RemovalEndListener(recycler));
                            heightAnimator.start();
                        }
                    }
                    // The row is removed locally before the presenter hears of it. The frame hides
                    // once the last row is gone.
                    recyclerAdapter.removeItem(position.getRow());
                    ViewUtils.setVisible(frameView, recyclerAdapter.getItemCount() > 0);
                }
                // Every action reaches the presenter, including the removing ones handled above.
                presenter.onSuggestAction(suggest, position, action);
            }
        };

        // The provider must implement SuggestProviderInternal. Any other provider causes a
        // ClassCastException here.
        final SuggestProviderInternal providerInternal = (SuggestProviderInternal) provider;
        // configuration may still be null here if applyConfiguration has not run yet.
        final SsdkSuggestImageLoaderBuilder imageLoaderBuilder = new SsdkSuggestImageLoaderBuilder(getContext(), configuration, providerInternal);
        imageLoaderBuilder.withFaviconLoader();
        imageLoaderBuilder.withAppIconLoader();
        imageLoaderBuilder.withFactImageLoader();
        imageLoaderBuilder.withTurboAppIconLoader();
        imageLoaderBuilder.withDivImageLoader();
        imageLoaderBuilder.withAttrsProvider(attrsProvider);
        final SsdkSuggestImageLoader imageLoader = imageLoaderBuilder.build();
        final SuggestFontProvider fontProvider = providerInternal.getParameters().fontProvider;

        // The adapter takes the current highlighter, view holder providers, arrow strategy and
        // icon flag. Later setters push changes to it only once controller is set.
        recyclerAdapter = new SuggestRecyclerAdapter(
                fontProvider,
                suggestHighlighter,
                viewHolderProviderFactory.create(configuration),
                imageLoader,
                attrsProvider,
                actionListener,
                showIcons,
                insertArrowShowStrategy,
                null,
                presenter);
        recyclerView.setAdapter(recyclerAdapter);

        // Attaches to the recycler and takes the mask collected so far. Later changes go through
        // setDeleteMethods.
        deleteHelper = new SuggestDeleteHelper(getContext(), recyclerView);
        deleteHelper.setDeleteMode(deleteMethods);

        // A search context already in the state, such as one restored before the provider arrived,
        // restarts input at once.
        final SearchContext searchContext = state.getSearchContext();
        if (searchContext != null && !controller.isInputStarted()) {
            controller.startInput(searchContext);
        }
    }

    /**
     * The listener is called through the spec provider's dispatchClick, not directly. Passing null
     * clears it.
     */
    public void setBackgroundClickListener(@Nullable final OnClickListener listener) {
        final BackgroundViewSpecProvider provider = backgroundViewSpecProvider;
        final OnClickListener wrappedListener = listener == null ? null
                : v -> BackgroundViewSpecProvider.dispatchClick(provider, listener, v);
        backgroundView.setOnClickListener(wrappedListener);
    }

    /**
     * Same wrapping as the click listener, using dispatchTouch. Null clears it.
     */
    public void setBackgroundTouchListener(@Nullable final OnTouchListener listener) {
        final BackgroundViewSpecProvider provider = backgroundViewSpecProvider;
        final OnTouchListener wrappedListener = listener == null ? null
                : (v, event) -> BackgroundViewSpecProvider.dispatchTouch(provider, listener, v, event);
        backgroundView.setOnTouchListener(wrappedListener);
    }

    public void setBackgroundType(final int backgroundMode) {
        backgroundView.setMode(backgroundMode);
    }

    public void setFloatingViewExtraOffset(final int offset) {
        // Layout is requested only when the attrs provider reports that the offset changed.
        if (attrsProvider.setFloatingViewExtraOffset(offset)) {
            requestLayout();
        }
    }

    @Override
    public void setOrientation(final int orientation) {
        // The orientation is fixed at vertical. The constructor sets it through the superclass.
        throw new IllegalStateException("Custom orientation disabled");
    }

    @NonNull
    public TurboAppConfiguration getTurboAppConfiguration() {
        return state.getTurboAppConfiguration();
    }

    public void setTurboAppConfiguration(@NonNull final TurboAppConfiguration turboAppConfiguration) {
        // Unlike the ads and rich nav setters, there is no equality check, so every call reaches
        // the presenter.
        requirePresenter(presenter);
        presenter.setTurboAppConfiguration(turboAppConfiguration);
    }

    @NonNull
    public FactConfiguration getFactConfiguration() {
        return state.getFactConfiguration();
    }

    /**
     * Works before setProvider by storing the value in state, which setProvider later passes to
     * the presenter.
     */
    public void setFactConfiguration(@NonNull final FactConfiguration factConfiguration) {
        if (presenter != null) {
            presenter.setFactConfiguration(factConfiguration);
        } else {
            state.setFactConfiguration(factConfiguration);
        }
    }

    @NonNull
    public RichNavsConfiguration getRichNavsConfiguration() {
        return state.getRichNavsConfiguration();
    }

    public void setRichNavsConfiguration(@NonNull final RichNavsConfiguration richNavsConfiguration) {
        requirePresenter(presenter);
        if (richNavsConfiguration.equals(state.getRichNavsConfiguration())) {
            return;
        }
        presenter.setRichNavsConfiguration(richNavsConfiguration);
    }

    /**
     * Requires the presenter. The max line count goes to the attrs provider so word rows can read
     * it.
     */
    public void setWordConfiguration(@NonNull final WordConfiguration configuration) {
        requirePresenter(presenter);
        presenter.setWordConfiguration(configuration);

        final int maxLines = configuration.getMaxLines();
        attrsProvider.setWordSuggestsMaxLines(maxLines);

        // The blur radius is applied only when the standalone flag flips. A radius change alone
        // leaves the wrapper unchanged.
        if (configuration.isShowStandaloneWordSuggest() != standaloneWordsEnabled) {
            standaloneWordsEnabled = configuration.isShowStandaloneWordSuggest();
            getStandaloneWordSuggestWrapper().setBlurRadius(configuration.getStandaloneBlurRadius());
        }
        // The layout is rebuilt even when nothing changed.
        rebuildLayout();
        requestLayout();
    }

    public void setEnrichmentContextConfiguration(@NonNull final EnrichmentContextConfiguration enrichmentContextConfiguration) {
        requirePresenter(presenter);
        presenter.setEnrichmentConfiguration(enrichmentContextConfiguration);
    }

    public void setDivConfiguration(@NonNull final DivConfiguration divConfiguration) {
        requirePresenter(presenter);
        presenter.setDivConfiguration(divConfiguration);
    }

    @Deprecated
    public void setWordSuggestsScrollable(final boolean wordSuggestsScrollable) {
    }

    @Deprecated
    public void setShowHistory(final boolean showHistory) {
        requirePresenter(presenter);
        presenter.setRichNavsEnabled(showHistory);
    }

    @Deprecated
    public void setWordSuggestsMaxLines(final int maxLines) {
    }

    /**
     * Copies the current fact configuration and changes only its enabled flag, so other fact
     * settings survive.
     */
    @Deprecated
    public void setShowFactSuggests(final boolean showFactSuggests) {
        final FactConfiguration.Builder builder = FactConfiguration.newBuilder(getFactConfiguration());
        builder.setEnabled(showFactSuggests);
        setFactConfiguration(builder.build());
    }

    @Deprecated
    public void setWriteHistory(final boolean writeHistory) {
        requirePresenter(presenter);
        presenter.setSuggestsEnabled(writeHistory);
    }

    public void setOmniUrlProvider(@Nullable final OmniUrlProvider omniUrlProvider) {
        requirePresenter(presenter);
        presenter.initOmniUrlController();
    }

    /**
     * Requires the presenter even when the value is unchanged. Unlike the constructor, a negative
     * value is passed on unchanged.
     */
    public void setTextSuggestsMaxCount(final int textSuggestsMaxCount) {
        requirePresenter(presenter);
        if (this.textSuggestsMaxCount == textSuggestsMaxCount) {
            return;
        }
        this.textSuggestsMaxCount = textSuggestsMaxCount;
        presenter.setMaxSuggests(textSuggestsMaxCount);
    }

    /**
     * Before setProvider the flag is only stored, and setProvider reads it when it builds the
     * adapter.
     */
    public void setShowIcons(final boolean showIcons) {
        this.showIcons = showIcons;
        if (controller != null) {
            recyclerAdapter.setShortcutsEnabled(showIcons);
        }
    }

    /**
     * Same steps as setOmniboxPosition: the resolved position, item animator and child order all
     * depend on reverse.
     */
    public void setReverse(final boolean reverse) {
        if (this.reverse == reverse) {
            return;
        }
        this.reverse = reverse;

        attrsProvider.setOmniboxPosition(omniboxPosition == 0 ? (reverse ? 2 : 1) : omniboxPosition);

        final boolean isBottom = omniboxPosition == 2 || omniboxPosition == 0 && reverse;
        recyclerView.setItemAnimator(isBottom ? null : new DefaultItemAnimator());

        rebuildLayout();
        requestLayout();
    }

    /**
     * The layout manager alone decides vertical scrolling, so only the recycler needs a new
     * layout.
     */
    public void setScrollable(final boolean scrollable) {
        if (this.scrollable != scrollable) {
            this.scrollable = scrollable;
            layoutManager.setScrollable(scrollable);
            recyclerView.requestLayout();
        }
    }

    /**
     * Attribute 14 is a comma-separated list of integers. Example: "1,3" gives {1, 3}, while null
     * gives an empty set. Any text parseInt rejects, such as "1, 3" with a space, throws
     * NumberFormatException.
     */
    private static SuggestRichViewItemDecorationController readDecorationController(final TypedArray ta) {
        final String skippedTypes = ta.getString(14);
        Set<Integer> skippedDecoratorTypes = Collections.emptySet();
        if (skippedTypes != null) {
            final String[] decoratorTypes = skippedTypes.split(",");
            skippedDecoratorTypes = new HashSet<>(decoratorTypes.length);
            for (final String skippedType : decoratorTypes) {
                skippedDecoratorTypes.add(Integer.parseInt(skippedType));
            }
        }
        // The two flags default to true and false when the attributes are absent.
        final SuggestRichViewItemDecorationController.State state = new SuggestRichViewItemDecorationController.State(
                ta.getBoolean(11, true),
                ta.getBoolean(2, false),
                skippedDecoratorTypes
        );
        return new SuggestRichViewItemDecorationController(state);
    }

    /**
     * Replaces the custom decorations and reapplies the whole set to the recycler at once.
     */
    public void setCustomItemDecorations(@Nullable final List<? extends RecyclerView.ItemDecoration> list) {
        itemDecorationController.setDecorations(list);
        itemDecorationController.applyDecorations(recyclerView, attrsProvider);
    }

    /**
     * Requires setProvider. The old sources decoration is removed before the new bundle's
     * decoration is added, so only one is attached at a time.
     */
    public void setCustomSourcesColorsBundle(@Nullable final Bundle colorsBundle) {
        if (controller == null) {
            throw new IllegalStateException("Call setProvider(SuggestProvider) before");
        }
        if (this.colorsBundle == colorsBundle) {
            return;
        }
        if (sourcesItemDecoration != null) {
            recyclerView.removeItemDecoration(sourcesItemDecoration);
        }
        this.colorsBundle = colorsBundle;
        if (colorsBundle != null) {
            sourcesItemDecoration = new SourcesItemDecoration(colorsBundle);
            recyclerView.addItemDecoration(sourcesItemDecoration);
        }

        rebuildLayout();
        requestLayout();
    }

    /**
     * Requires setProvider, because the delete helper is created there. The field is updated after
     * the helper.
     */
    public void setDeleteMethods(final int methodMask) {
        if (controller == null) {
            throw new IllegalStateException("Call setProvider(SuggestProvider) before");
        }
        if (methodMask == deleteMethods) {
            return;
        }
        deleteHelper.setDeleteMode(methodMask);

        deleteMethods = methodMask;
    }

    public int getDeleteMethods() {
        return deleteMethods;
    }

    public int getHighlightType() {
        return highlightType;
    }

    /**
     * The stored type is set first, then corrected for unknown values. Example: 7 ends as type 2
     * with the prefix highlighter, and 1 selects the substring highlighter.
     */
    public void setHighlightType(final int highlightType) {
        this.highlightType = highlightType;
        // 4 keeps a highlighter set through setSuggestHighlighter()
        if (highlightType == 4) {
            return;
        }
        SuggestHighlighter suggestHighlighter;
        switch (highlightType) {
            case 0:
                suggestHighlighter = NoHighlightSuggestHighlighter.instance;
                break;
            case 1:
                suggestHighlighter = BoldQuerySubstringInSuggestHighlighter.getSubstringHighlighter();
                break;
            case 2:
                suggestHighlighter = BoldQuerySubstringInSuggestHighlighter.getPrefixHighlighter();
                break;
            default:
                this.highlightType = 2;
                suggestHighlighter = DEFAULT_HIGHLIGHTER;
        }
        this.suggestHighlighter = suggestHighlighter;
        if (controller != null) {
            recyclerAdapter.setHighlighter(suggestHighlighter);
        }
    }

    /**
     * Marking type 4 makes getHighlightType report a custom highlighter and makes
     * setHighlightType(4) keep it.
     */
    public void setSuggestHighlighter(@NonNull final SuggestHighlighter suggestHighlighter) {
        this.highlightType = 4;
        this.suggestHighlighter = suggestHighlighter;
        if (controller != null) {
            recyclerAdapter.setHighlighter(suggestHighlighter);
        }
    }

    public int getInsertArrowShowStrategyType() {
        return insertArrowShowStrategyType;
    }

    /**
     * Flag 1 takes precedence and ignores flags 2, 4 and 8. Otherwise each set flag adds a hide
     * strategy. Example: 6 combines the zero and server-source strategies, and 0 selects
     * NoArrowShowStrategy.
     */
    public void setInsertArrowShowStrategyType(final int insertArrowShowStrategyType) {
        this.insertArrowShowStrategyType = insertArrowShowStrategyType;
        // 0x40000000 marks a custom strategy
        if (BitwiseUtils.hasFlag(insertArrowShowStrategyType, 1073741824)) {
            return;
        }
        InsertArrowShowStrategy strategy;

        if (BitwiseUtils.hasFlag(insertArrowShowStrategyType, 1)) {
            strategy = ArrowShowForInsertableStrategy.getInstance();
        } else {
            List<InsertArrowShowStrategy> strategyList = new ArrayList<>();
            if (BitwiseUtils.hasFlag(insertArrowShowStrategyType, 2)) {
                strategyList.add(ZeroArrowHideStrategy.getZeroInstance());
            }
            if (BitwiseUtils.hasFlag(insertArrowShowStrategyType, 4)) {
                strategyList.add(ServerSrcArrowHideStrategy.getServerSrcInstance());
            }
            if (BitwiseUtils.hasFlag(insertArrowShowStrategyType, 8)) {
                strategyList.add(DeletableArrowHideStrategy.getDeletableInstance());
            }
            if (strategyList.isEmpty()) {
                strategy = NoArrowShowStrategy.getInstance();
            } else {
                strategy = new CompositeArrowShowStrategy(strategyList);
            }
        }
        setInsertArrowShowStrategyInner(strategy);
    }

    public void setInsertArrowShowStrategy(@NonNull final InsertArrowShowStrategy strategy) {
        // Records the custom marker, so a later setInsertArrowShowStrategyType with that bit, as
        // on restore, leaves this strategy in place.
        this.insertArrowShowStrategyType = 1073741824;
        setInsertArrowShowStrategyInner(strategy);
    }

    /**
     * Every strategy, including a custom one, becomes the last of three members of a composite,
     * after the insertable and omni URL strategies.
     */
    private void setInsertArrowShowStrategyInner(@NonNull final InsertArrowShowStrategy strategy) {
        final CompositeArrowShowStrategy compositeStrategy =
                new CompositeArrowShowStrategy(Arrays.asList(ArrowShowForInsertableStrategy.getInstance(), new OmniUrlArrowShowStrategy(), strategy));
        this.insertArrowShowStrategy = compositeStrategy;
        if (controller != null) {
            recyclerAdapter.setArrowStrategy(compositeStrategy);
        }
    }

    public int getTextSuggestsMaxCount() {
        return textSuggestsMaxCount;
    }

    /**
     * The shadow view is toggled, then the layout is rebuilt.
     */
    public void setShowShadow(final boolean show) {
        if (this.showShadow == show) {
            return;
        }
        this.showShadow = show;
        shadowView.setShadowEnabled(show);
        rebuildLayout();
        requestLayout();
    }

    public void setSuggestViewContainerConfiguration(@NonNull final SuggestViewContainerConfiguration configuration) {
        // no container configuration reaches the spec provider; this always fails
        throw new NullPointerException("config");
    }

    /**
     * Saves the live SuggestState instance together with the view settings and the attrs provider
     * state, in the argument order SavedState expects.
     */
    @Override
    protected final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new SavedState(
                superState,
                state,
                showIcons,
                itemDecorationController.getState(),
                deleteMethods,
                colorsBundle,
                scrollable,
                autoScrollOnLayout,
                insertArrowShowStrategyType,
                attrsProvider.getState()
        );
    }

    @Override
    protected final void onRestoreInstanceState(final Parcelable partialState) {
        // Assumes the Parcelable came from onSaveInstanceState. Any other type causes a
        // ClassCastException.
        final SavedState savedState = (SavedState) partialState;
        super.onRestoreInstanceState(savedState.getSuperState());
        state = savedState.getState();
        if (presenter != null) {
            // The presenter, if it exists, is given the restored state. The view's own state field
            // is replaced in either case.
            presenter.applyState(savedState.getState());
        }
        setShowIcons(savedState.isShowIcons());
        // setDeleteMethods and setCustomSourcesColorsBundle throw when setProvider has not run, so
        // the provider must be set before the framework restores this view.
        setDeleteMethods(savedState.getDeleteMethods());
        setCustomSourcesColorsBundle(savedState.getColorsBundle());
        setScrollable(savedState.isScrollable());
        setAutoScrollOnLayout(savedState.isAutoScrollOnLayout());
        setInsertArrowShowStrategyType(savedState.getInsertArrowShowStrategyType());
        final SuggestsAttrsProviderImpl.SuggestsAttrsProviderState attrsState = savedState.attrsState;
        attrsProvider.restoreState(attrsState);

        // Decorations are reapplied only when updateState reports a change.
        if (itemDecorationController.updateState(savedState.decorationState)) {
            itemDecorationController.applyDecorations(recyclerView, attrsProvider);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (controller != null) {
            // Input is ended with an empty query each time the view leaves the window, provided
            // setProvider ran.
            controller.finishInput("");
        }
    }

    /**
     * Guard shared by setters that forward straight to the presenter.
     */
    private static void requirePresenter(@Nullable RichViewPresenter p) {
        if (p == null) {
            throw new IllegalStateException("Call setProvider() before");
        }
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The background is shown only when the height is not WRAP_CONTENT. params must not be
        // null, because its height is read.
        ViewUtils.setVisible(backgroundView, params.height != LayoutParams.WRAP_CONTENT);
    }

    private WordSuggestsView getStandaloneWordSuggestView() {
        if (standaloneWordSuggestView == null) {
            // Inflates through the current theme, and passes the constraint layout only to
            // generate layout params without attaching. The attrs provider is applied once, right
            // after inflation.
            final Context context = new ContextThemeWrapper(getContext(), attrsProvider.getThemeResId());
            standaloneWordSuggestView = (WordSuggestsView) LayoutInflater.from(context).inflate(R.layout.suggest_richview_word_suggests_item, suggestConstraintLayout, false);
            standaloneWordSuggestView.applyAttrsProvider(attrsProvider);
        }
        return standaloneWordSuggestView;
    }

    private BlurRoundFrameLayout getStandaloneWordSuggestWrapper() {
        if (standaloneWordSuggestWrapper == null) {
            // Created once with blur set up against the constraint layout. Clickable is false, so
            // touches are not consumed here.
            standaloneWordSuggestWrapper = new BlurRoundFrameLayout(getContext());
            standaloneWordSuggestWrapper.setBackgroundColor(Color.TRANSPARENT);
            standaloneWordSuggestWrapper.setId(R.id.suggest_richview_words_item_standalone_wrapper);
            standaloneWordSuggestWrapper.setClickable(false);
            standaloneWordSuggestWrapper.setupWith(getSuggestConstraintLayout());
        }
        return standaloneWordSuggestWrapper;
    }

    private ConstraintLayout getSuggestConstraintLayout() {
        if (suggestConstraintLayout == null) {
            suggestConstraintLayout = new ConstraintLayout(getContext());
            suggestConstraintLayout.setBackgroundColor(Color.TRANSPARENT);
            suggestConstraintLayout.setId(R.id.suggest_richview_constraint_wrapper);
            // The global layout listener is registered only once, when the layout is first
            // created.
            suggestConstraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new SuggestRichViewLayoutListener(this));
        }
        return suggestConstraintLayout;
    }

    /**
     * Receives presenter callbacks. Only showSuggests does work, and the loading, hidden and
     * keyboard events are ignored.
     */
    class InnerRichMvpView implements RichMvpView {

        @Override
        public final void onSuggestsLoading() { }

        @Override
        public final void onSuggestsHidden() { }

        @Override
        public final void onKeyboardShown() { }

        @Override
        public final void onKeyboardHidden() { }

        @Override
        public final void showSuggests(@NonNull final String query, @Nullable final SuggestsContainer suggests) {
            // The background colour follows the new container, including a null one.
            backgroundViewSpecProvider.updateColor(suggests);

            if (standaloneWordsEnabled) {
                SuggestsContainer wordSuggestContainer = null;
                if (suggests != null) {
                    // With standalone words on, a builder copy of the container is used, so the
                    // standalone words and the adapter share that copy rather than the presenter's
                    // object.
                    wordSuggestContainer = new SuggestsContainer.Builder(suggests).build();
                }
                standaloneWordsSuggest.update(wordSuggestContainer, new HiddenSuggestMapper());
                getStandaloneWordSuggestView().addSuggests(standaloneWordsSuggest.getSuggests(), standaloneWordsSuggest.getQuery(), actionListener);
                // The word view is hidden when no standalone words remain.
                ViewUtils.setVisible(getStandaloneWordSuggestView(), !standaloneWordsSuggest.getSuggests().isEmpty());
                recyclerAdapter.setSuggests(query, wordSuggestContainer);
                // Invalidated so the blur wrapper redraws over the updated list.
                getStandaloneWordSuggestWrapper().invalidate();
            } else {
                recyclerAdapter.setSuggests(query, suggests);
            }
            // Visibility comes from the presenter's container. An empty or null container hides
            // the frame.
            ViewUtils.setVisible(frameView, !SuggestsContainerHelper.isEmpty(suggests));

            if (autoScrollOnLayout) {
                scrollToTop();
            }
        }
    }

    /**
     * The write order in writeToParcel must match the read order in the Parcel constructor field
     * by field: state, icons, decoration, delete mask, bundle, scrollable, auto scroll, arrow
     * mask, attrs.
     */
    private static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
        private final boolean showIcons;
        private final int deleteMethods;
        @Nullable
        private final Bundle colorsBundle;
        @NonNull
        private final SuggestState state;
        @NonNull
        private final SuggestRichViewItemDecorationController.State decorationState;
        private final boolean scrollable;
        private final boolean autoScrollOnLayout;
        private final int insertArrowShowStrategyType;
        @NonNull
        private final SuggestsAttrsProviderImpl.SuggestsAttrsProviderState attrsState;

        SavedState(final Parcel in) {
            super(in);
            state = in.readParcelable(SuggestState.class.getClassLoader());
            // Booleans travel as one byte each, 1 for true and 0 for false.
            showIcons = in.readByte() != 0;
            decorationState = in.readParcelable(SuggestRichViewItemDecorationController.State.class.getClassLoader());
            deleteMethods = in.readInt();
            // readBundle without a class loader, matching writeBundle in writeToParcel.
            colorsBundle = in.readBundle();
            scrollable = in.readByte() != 0;
            autoScrollOnLayout = in.readByte() != 0;
            insertArrowShowStrategyType = in.readInt();
            attrsState = in.readParcelable(SuggestsAttrsProviderImpl.SuggestsAttrsProviderState.class.getClassLoader());
        }

        SavedState(final Parcelable superState,
                   @NonNull final SuggestState state,
                   final boolean showIcons,
                   @NonNull final SuggestRichViewItemDecorationController.State decorationState,
                   final int deleteMethods,
                   @Nullable final Bundle colorsBundle,
                   final boolean scrollable,
                   final boolean autoScrollOnLayout,
                   final int insertArrowShowStrategyType,
                   @NonNull final SuggestsAttrsProviderImpl.SuggestsAttrsProviderState attrsState) {
            super(superState);
            this.state = state;
            this.showIcons = showIcons;
            this.decorationState = decorationState;
            this.deleteMethods = deleteMethods;
            this.colorsBundle = colorsBundle;
            this.scrollable = scrollable;
            this.autoScrollOnLayout = autoScrollOnLayout;
            this.insertArrowShowStrategyType = insertArrowShowStrategyType;
            this.attrsState = attrsState;
        }

        @NonNull
        final SuggestState getState() {
            return state;
        }

        final boolean isShowIcons() {
            return showIcons;
        }

        final int getDeleteMethods() {
            return deleteMethods;
        }

        @Nullable
        final Bundle getColorsBundle() {
            return colorsBundle;
        }

        public final boolean isAutoScrollOnLayout() {
            return autoScrollOnLayout;
        }

        public final int getInsertArrowShowStrategyType() {
            return insertArrowShowStrategyType;
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(state, flags);
            dest.writeByte((byte) (showIcons ? 1 : 0));
            dest.writeParcelable(decorationState, flags);
            dest.writeInt(deleteMethods);
            dest.writeBundle(colorsBundle);
            dest.writeByte((byte) (scrollable ? 1 : 0));
            dest.writeByte((byte) (autoScrollOnLayout ? 1 : 0));
            dest.writeInt(insertArrowShowStrategyType);
            dest.writeParcelable(attrsState, flags);
        }

        public final boolean isScrollable() {
            return scrollable;
        }
    }

    /**
     * Vertical scrolling follows a flag toggled by setScrollable, and horizontal scrolling is
     * never allowed.
     */
    private static class SuggestsLayoutManager extends FloatingLayoutManager {
        private boolean scrollEnabled = false;

        SuggestsLayoutManager(@NonNull final SuggestsAttrsProvider attrsProvider) {
            super(attrsProvider);
        }

        /**
         * Reports the flag set by setScrollable(); false until setScrollable(true) or the
         * scrollable attribute enables it.
         */
        @Override
        public final boolean canScrollVertically() {
            return scrollEnabled;
        }

        @Override
        public final boolean canScrollHorizontally() {
            return false;
        }

        /**
         * Only stores the flag. SuggestRichView.setScrollable requests the recycler layout that
         * makes it take effect.
         */
        public final void setScrollable(final boolean scrollable) {
            this.scrollEnabled = scrollable;
        }
    }
}
