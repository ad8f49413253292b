/*
 * Maps integer suggest layout types to a container type and to a view holder that inflates and
 * fills one suggest row. getContainerType and createViewHolder switch over the same type numbers;
 * for a type that neither lists, both call Log.error when DebugFlags is enabled and then fall
 * back, to container 0 and an empty holder. The holders that keep view fields here work in two
 * steps: createView inflates the layout named by getLayoutId and caches child views into fields,
 * then bind casts the suggest to its concrete model and writes it into those views, so bind
 * depends on createView having run first. The clipboard holders reuse their parent's createView
 * and bind and change only the layout.
 */
package com.yandex.suggest.richview.adapters.holders;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yandex.suggest.actions.ActionGroupSuggest;
import com.yandex.suggest.adapter.BaseSingleViewHolder;
import com.yandex.suggest.adapter.BaseSuggestViewHolder;
import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.adapter.SuggestViewHolderProvider;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.model.ApplicationSuggest;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.FactSuggest;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.TextSuggest;
import com.yandex.suggest.model.UrlSuggest;
import com.yandex.suggest.model.nav.NavigationSuggestMeta;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.omniurl.OmniUrlSuggest;
import com.yandex.suggest.richview.adapters.holders.navigation.NavigationSuggestViewWrapper;
import com.yandex.suggest.richview.adapters.holders.navigation.PaddingBackgroundColorSpan;
import com.yandex.suggest.richview.view.ThemeAttrsRetriever;
import com.yandex.suggest.utils.Log;
import com.yandex.suggest.utils.StringUtils;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

import debug.DebugFlags;

import app.suggest.listeners.OmniUrlFirstClickListener;
import app.suggest.listeners.OmniUrlSecondClickListener;
import app.suggest.listeners.OmniUrlThirdClickListener;

public class SsdkViewHolderProvider implements SuggestViewHolderProvider {

    @Override
    public final int getContainerType(int suggestLayoutType) {
        // Types group into three results: 0 and 13 give 2, 19 gives 0, and the long list from -1
        // to 22 gives 1. For example, type 6 (application) returns 1, while type 13 (turbo
        // carousel) returns 2.
        switch (suggestLayoutType) {
            case 0:
            case 13:
                return 2;
            case 19:
                return 0;
            case -1:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
            case 12:
            case 14:
            case 16:
            case 17:
            case 18:
            case 20:
            case 22:
                return 1;
            default:
                // An unlisted type such as 7 reaches here and returns 0, the same container as
                // type 19, which createViewHolder also serves with SsdkEmptyViewHolder.
                if (DebugFlags.isEnabled()) {
                    Log.error("[SSDK:SsdkViewHolderProvider]", "Unknown suggest type: " + suggestLayoutType, new IllegalStateException("Unknown suggest type"));
                }
                return 0;
        }
    }

    @Override
    public final BaseSuggestViewHolder createViewHolder(int suggestLayoutType) {
        // Every type listed in getContainerType has a case here, so the two switches agree on
        // which types are known; a type added to one switch should be added to the other.
        switch (suggestLayoutType) {
            case 0:
                return new WordsViewHolder();
            case -1:
                return new GroupTitleViewHolder();

            case 1:
                return new SsdkSingleNavigationViewHolder();
            case 2:
                return new SsdkSingleFactViewHolder();
            case 3:
                return new SsdkSingleTextViewHolder();

            case 8:
                return new SsdkSingleClipboardTextViewHolder();
            case 9:
                return new SsdkSingleClipboardUrlViewHolder();

            case 4:
                return new SsdkSingleUrlViewHolder();

            case 13:
                return new SsdkTurboCarouselViewHolder();
            case 20:
                return new SsdkCarouselViewHolder();

            case 14:
                return new SsdkNiceTurboAppsViewHolder();

            case 6:
                return new SsdkSingleApplicationViewHolder();

            // Both types share one holder class, and the type number is passed to its constructor
            // so that a single class can serve both.
            case 16:
            case 17:
                return new SsdkTranslationViewHolder(suggestLayoutType);
            case 18:
                return new SsdkStocksViewHolder();
            case 19:
                return new SsdkEmptyViewHolder();

            case 12:
                return new SsdkOmniUrlViewHolder();

            case 22:
                return new SsdkActionsViewHolder();
            default:
                // Same rule as in getContainerType(): an unknown type is logged only when debug flags are on, and
                // it still gets an empty holder instead of failing.
                if (DebugFlags.isEnabled()) {
                    Log.error("[SSDK:SsdkViewHolderProvider]", "Unknown suggest type: " + suggestLayoutType, new IllegalStateException("Unknown suggest type"));
                }
                return new SsdkEmptyViewHolder();
        }
    }

    /**
     * Returned for type 19 and for any unknown type; it adds nothing to the base createView and
     * keeps the base layout and binding.
     */
    public static class SsdkEmptyViewHolder extends BaseSingleViewHolder {
        @Override
        public final void createView(LayoutInflater layoutInflater,
                                   SuggestsAttrsProvider attrsProvider,
                                   ViewGroup parent, SuggestViewActionListener listener) {
            super.createView(layoutInflater, attrsProvider, parent, listener);
        }
    }

    public static class SsdkActionsViewHolder extends BaseSingleViewHolder {

        @Override
        public final void createView(LayoutInflater layoutInflater, SuggestsAttrsProvider attrsProvider, ViewGroup parent,
                           SuggestViewActionListener listener) {
            super.createView(layoutInflater, attrsProvider, parent, listener);
            TextView primaryButton = (TextView)ViewUtils.findViewById(rootView, R.id.primary_button);
        }

        @Override
        public final void bind(String itemTitleToDisplay, BaseSuggest item, SuggestPosition position) {
            // The cast requires the item to be an ActionGroupSuggest; any other suggest type fails
            // here with ClassCastException before the base bind runs.
            ActionGroupSuggest baseSuggest = (ActionGroupSuggest) item;
            super.bind(itemTitleToDisplay, baseSuggest, position);

            SsdkActionsViewHolder.this.rootView.setOnClickListener(null);

            throw new NullPointerException();
        }

        @Override
        protected final int getLayoutId() {
            return R.layout.suggest_richview_actions_suggest_item;
        }

    }

    public static class SsdkOmniUrlViewHolder extends BaseSingleViewHolder {
        /**
         * The three action buttons are found once in createView and keep their click listeners
         * across later binds.
         */
        protected ImageView copyButton;
        protected ImageView shareButton;
        protected ImageView insertButton;

        /**
         * These three static methods forward a button press to the holder's action listener, using
         * the currently bound suggest and position and a distinct action code for each button: 4
         * for copy, 5 for share, 6 for insert.
         */
        public static void onCopyClicked(SsdkOmniUrlViewHolder holder) {
            holder.actionListener.onSuggestAction(holder.getSuggest(), holder.getPosition(), 4);
        }

        public static void onShareClicked(SsdkOmniUrlViewHolder holder) {
            holder.actionListener.onSuggestAction(holder.getSuggest(), holder.getPosition(), 5);
        }

        public static void onInsertClicked(SsdkOmniUrlViewHolder holder) {
            holder.actionListener.onSuggestAction(holder.getSuggest(), holder.getPosition(), 6);
        }

        @Override
        public final void createView(LayoutInflater layoutInflater,
                      SuggestsAttrsProvider mAttrsProvider,
                      ViewGroup parent, SuggestViewActionListener listener) {
            super.createView(layoutInflater, mAttrsProvider, parent, listener);
            TextView titleView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_title);
            TextView subtitleView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_subtitle);
            copyButton = (ImageView) ViewUtils.findViewById(rootView, R.id.suggest_richview_copy);
            shareButton = (ImageView) ViewUtils.findViewById(rootView, R.id.suggest_richview_share);
            insertButton = (ImageView) ViewUtils.findViewById(rootView, R.id.suggest_richview_insert);
            // Each listener is built with this holder rather than with a suggest, so a click acts
            // on whatever suggest is bound when the click happens, not the one bound when the view
            // was created.
            copyButton.setOnClickListener(new OmniUrlFirstClickListener(SsdkOmniUrlViewHolder.this));
            shareButton.setOnClickListener(new OmniUrlSecondClickListener(SsdkOmniUrlViewHolder.this));
            insertButton.setOnClickListener(new OmniUrlThirdClickListener(SsdkOmniUrlViewHolder.this));
            mAttrsProvider.getThemeResId();
        }

        @Override
        public final void bind(String itemTitleToDisplay, BaseSuggest item, SuggestPosition position) {
            // The item must be an OmniUrlSuggest; the cast throws for any other suggest type.
            final OmniUrlSuggest omniUrlSuggest = (OmniUrlSuggest) item;
            super.bind(itemTitleToDisplay, omniUrlSuggest, position);
            throw new NullPointerException();
        }

        @Override
        protected final int getLayoutId() {
            return R.layout.suggest_richview_omniurl_item;
        }
    }

    /**
     * Shows an installed application's icon and its highlighted name.
     */
    public static class SsdkSingleApplicationViewHolder extends BaseSingleViewHolder {
        protected TextView titleView;
        protected ImageView iconView;

        @Override
        public final void bind(String itemTitleToDisplay, BaseSuggest item, SuggestPosition position) {
            final ApplicationSuggest application = (ApplicationSuggest) item;
            super.bind(itemTitleToDisplay, application, position);
            // If the package lookup fails, the exception is swallowed and the icon view is
            // cleared. The title is still set.
            try {
                // The icon is looked up through the package manager by the suggest's package name
                // each time the holder is bound.
                Drawable icon = rootView.getContext().getPackageManager().getApplicationIcon(application.getPackageName());
                iconView.setImageDrawable(icon);
            } catch (Exception ignored) {
                // Clearing the image also keeps an icon from an earlier bind from staying on
                // screen.
                iconView.setImageDrawable(null);
            }
            // highlight() is given the display title and the suggest text and marks the title
            // inside the text.
            titleView.setText(highlight(itemTitleToDisplay, application.getText()));
        }

        @Override
        public final void createView(LayoutInflater layoutInflater,
                                   SuggestsAttrsProvider attrsProvider,
                                   ViewGroup parent, SuggestViewActionListener listener) {
            super.createView(layoutInflater, attrsProvider, parent, listener);
            titleView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_title);
            iconView = (ImageView) ViewUtils.findViewById(rootView, R.id.suggest_richview_app_icon);
        }

        @Override
        protected final int getLayoutId() {
            return R.layout.suggest_richview_app_suggest_item;
        }
    }

    public static class SsdkSingleUrlViewHolder extends BaseSingleViewHolder {

        protected TextView titleView;

        @Override
        public final void bind(String itemTitleToDisplay, BaseSuggest item, SuggestPosition position) {
            super.bind(itemTitleToDisplay, (UrlSuggest) item, position);
            // The title is the display url, not the display title passed in, set as plain text without
            // highlight().
            titleView.setText(((UrlSuggest) item).getDisplayUrl());
        }

        /**
         * Left non-final so SsdkSingleClipboardUrlViewHolder can swap the layout while keeping
         * this class's final createView and bind.
         */
        @Override
        protected int getLayoutId() {
            return R.layout.suggest_richview_url_what_you_type_item;
        }

        @Override
        public final void createView(LayoutInflater layoutInflater,
                                   SuggestsAttrsProvider attrsProvider,
                                   ViewGroup parent, SuggestViewActionListener listener) {
            super.createView(layoutInflater, attrsProvider, parent, listener);
            titleView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_title);
        }
    }

    /**
     * Only the layout differs from SsdkSingleUrlViewHolder, so the clipboard layout must also
     * contain a view with id suggest_richview_title, or createView leaves titleView without a view
     * and bind has nothing to write to.
     */
    public static class SsdkSingleClipboardUrlViewHolder extends SsdkSingleUrlViewHolder {

        @Override
        protected final int getLayoutId() {
            return R.layout.suggest_richview_clipboard_url_suggest_item;
        }
    }

    /**
     * Like the clipboard URL holder, this reuses the text holder's createView and bind, so its
     * layout must provide suggest_richview_title.
     */
    public static class SsdkSingleClipboardTextViewHolder extends SsdkSingleTextViewHolder {

        @Override
        protected final int getLayoutId() {
            return R.layout.suggest_richview_clipboard_text_suggest_item;
        }

    }

    public static class SsdkSingleTextViewHolder extends BaseSingleViewHolder {

        protected TextView titleView;

        @Override
        public final void bind(String itemTitleToDisplay, BaseSuggest item, SuggestPosition position) {
            final TextSuggest textSuggest = (TextSuggest) item;
            super.bind(itemTitleToDisplay, textSuggest, position);
            // The highlighted text is rebuilt on every bind from the current display title, so the
            // same suggest text can show different highlights as the display title changes.
            titleView.setText(highlight(itemTitleToDisplay, textSuggest.getText()));
        }


        @Override
        public final void createView(LayoutInflater layoutInflater,
                                   SuggestsAttrsProvider attrsProvider,
                                   ViewGroup parent, SuggestViewActionListener listener) {
            super.createView(layoutInflater, attrsProvider, parent, listener);
            titleView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_title);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.suggest_richview_text_suggest_item;
        }
    }

    /**
     * Extends the network-icon base without a type argument, so bind takes a BaseSuggest and casts
     * it to FactSuggest itself.
     */
    public static class SsdkSingleFactViewHolder extends BaseSingleViewHolderWithNetworkIcon {

        protected TextView titleView;
        protected TextView subtitleView;

        @Override
        public final void bind(String itemTitleToDisplay, BaseSuggest item, SuggestPosition position) {
            final FactSuggest factSuggest = (FactSuggest) item;
            super.bind(itemTitleToDisplay, factSuggest, position);
            // The title comes from getDescription() and the subtitle from getText(). The display title passed in is
            // not used for either.
            titleView.setText(factSuggest.getDescription());
            subtitleView.setText(factSuggest.getText());
        }

        @Override
        public final void createView(LayoutInflater layoutInflater,
                                   SuggestsAttrsProvider attrsProvider,
                                   ViewGroup parent, SuggestViewActionListener listener) {
            super.createView(layoutInflater, attrsProvider, parent, listener);
            titleView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_title);
            subtitleView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_subtitle);
        }

        @Override
        protected final int getLayoutId() {
            return R.layout.suggest_richview_fact_suggest_item;
        }
    }


    /**
     * bind and createView are not final here, unlike most holders in this file, so subclasses can
     * extend the navigation row; the generic base lets bind take a NavigationSuggest directly.
     */
    public static class SsdkSingleNavigationViewHolder extends BaseSingleViewHolderWithNetworkIcon<NavigationSuggest> {

        protected TextView titleView;
        protected TextView subtitleView;

        protected TextView shieldAdsView;
        // infographical shields
        protected View shieldVerifyView;
        protected View shieldTurboView;
        protected View shieldYaServiceView;
        // clarifying shields
        protected TextView shieldAgeView;
        protected TextView shieldRatingTextView;
        protected View shieldRatingGroup;
        protected View installButton;

        protected TextView warningView;

        /**
         * Format templates read from string resources once in createView and filled per bind with
         * the age type or rating.
         */
        protected String shieldAgeTemplate;
        protected String shieldRatingTemplate;

        /**
         * Taken from the parent in createView and used in bind to read the warning shift
         * dimension.
         */
        protected Resources resources;

        @Override
        public void bind(String itemTitle, final NavigationSuggest item, SuggestPosition position) {
            super.bind(itemTitle, item, position);
            // The title is the suggest's own text; the itemTitle argument is passed only to the
            // base bind.
            titleView.setText(item.getText());
            // Without a display URL the subtitle is hidden and the title gets the no-URL style;
            // with one, the title gets the regular style and the subtitle shows the URL.
            boolean hasUrl = !StringUtils.isEmpty(item.getDisplayUrl());
            ViewUtils.setVisible(subtitleView, hasUrl);
            if (!hasUrl) {
                // setTextAppearance(int) is only available from API 23, so older devices use the
                // variant that takes a Context. The style is set on every bind, so a recycled view
                // does not keep the other style.
                if (Build.VERSION.SDK_INT < 23) {
                    titleView.setTextAppearance(titleView.getContext(), R.style.Suggest_TextAppearance_Navigation_NoUrlTitle);
                } else {
                    titleView.setTextAppearance(R.style.Suggest_TextAppearance_Navigation_NoUrlTitle);
                }
            } else {
                if (Build.VERSION.SDK_INT < 23) {
                    titleView.setTextAppearance(titleView.getContext(), R.style.Suggest_TextAppearance_Navigation_Title);
                } else {
                    titleView.setTextAppearance(R.style.Suggest_TextAppearance_Navigation_Title);
                }
                // The subtitle text is only written when it is visible; when hidden, it keeps the
                // text of an earlier bind, which does not show.
                subtitleView.setText(item.getDisplayUrl());
            }

            // Each shield's visibility comes from a single flag on the wrapper, and each is set on
            // every bind, so no shield stays visible from an earlier suggest.
            NavigationSuggestViewWrapper wrapper = new NavigationSuggestViewWrapper(item);
            ViewUtils.setVisible(shieldAdsView, wrapper.isHelperSuggest());
            ViewUtils.setVisible(shieldVerifyView, wrapper.isVerified());
            ViewUtils.setVisible(shieldYaServiceView, wrapper.hasYaServiceTag());
            ViewUtils.setVisible(shieldTurboView, wrapper.hasTurboTag());
            ViewUtils.setVisible(installButton, wrapper.isAppAd());

            String metaType = wrapper.getMetaType();
            // The age shield shows only when the meta type is non-null and the formatted template
            // is non-empty.
            String metaShield = metaType != null ? String.format(shieldAgeTemplate, metaType) : null;
            boolean hasAgeRestriction = !TextUtils.isEmpty(metaShield);
            ViewUtils.setVisible(shieldAgeView, hasAgeRestriction);
            if (hasAgeRestriction) {
                shieldAgeView.setText(metaShield);
            }

            // The rating group shows only when the wrapper returns a rating, and its text is the
            // shown rating placed into the rating template.
            NavigationSuggestMeta.Rating rating = wrapper.getRating();
            boolean hasRating = rating != null;
            ViewUtils.setVisible(shieldRatingGroup, hasRating);
            if (hasRating) {
                shieldRatingTextView.setText(String.format(shieldRatingTemplate, rating.getShownRating()));
            }

            // The warning block runs only when the meta title is non-null; otherwise the view is
            // hidden and its old text is left in place.
            String warning = wrapper.getMetaTitle();
            boolean hasWarning = warning != null;
            ViewUtils.setVisible(warningView, hasWarning);
            if (hasWarning) {
                // isSingle and showAlternative are both true only when the meta count is 0. With a
                // count of 0, the warning is limited to one line on a transparent background; with
                // a count of 3, for example, it may wrap without limit and uses a color read from
                // the current theme, with 0 as the default.
                final boolean isSingle = wrapper.getMetaCount() == 0;
                warningView.setMaxLines(isSingle ? 1 : Integer.MAX_VALUE);
                final boolean showAlternative = wrapper.getMetaCount() == 0;
                int color = showAlternative ? Color.TRANSPARENT : ThemeAttrsRetriever.from(warningView.getContext(), attrsProvider.getThemeResId()).getColor(15, 0);
                // If the view still holds a SpannableString from an earlier bind, all of its spans
                // are removed before new text is set.
                SpannableString spannable = warningView.getText() instanceof SpannableString ?
                        (SpannableString) warningView.getText() : null;
                if (spannable != null) {
                    final Object[] spans = spannable.getSpans(0, spannable.length(), Object.class);
                    for (Object span : spans) {
                        spannable.removeSpan(span);
                    }
                }
                // The same pixel shift is used for the shadow radius and for the background span's
                // padding. The shadow color is transparent, so the shadow itself is not drawn.
                int shift = resources.getDimensionPixelSize(R.dimen.suggest_richview_navigation_warning_shift);
                warningView.setShadowLayer(shift, 0, 0, Color.TRANSPARENT);
                spannable = new SpannableString(warning);
                // The background span covers the whole warning string, from 0 to its length.
                spannable.setSpan(new PaddingBackgroundColorSpan(color, shift), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                warningView.setText(spannable);
            }
        }

        @Override
        public void createView(LayoutInflater layoutInflater,
                                   SuggestsAttrsProvider attrsProvider,
                                   ViewGroup parent, SuggestViewActionListener listener) {

            // The base createView has to run first, since every lookup below searches rootView.
            // resources is assigned last, and bind needs it for the warning shift.
            super.createView(layoutInflater, attrsProvider, parent, listener);
            titleView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_title);
            subtitleView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_subtitle);
            shieldAgeView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_shield_age);
            shieldAgeTemplate = rootView.getContext().getString(R.string.suggest_richview_shield_age_template);
            warningView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_warning);
            shieldAdsView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_shield_ads);
            shieldRatingGroup = ViewUtils.findViewById(rootView, R.id.suggest_richview_shield_rating_group);
            shieldRatingTextView = (TextView) ViewUtils.findViewById(rootView, R.id.suggest_richview_shield_rating_text);
            shieldRatingTemplate = rootView.getContext().getString(R.string.suggest_richview_shield_rating_template);
            // Looked up with rootView.findViewById directly rather than through ViewUtils, unlike
            // the other views.
            installButton = rootView.findViewById(R.id.suggest_richview_install_button);
            // The lookups for the verify, turbo and Ya-service shields sit in a separate protected
            // method that subclasses can override.
            initShieldViews();
            resources = parent.getResources();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.suggest_richview_navigation_suggest_item;
        }

        /**
         * Finds the three icon shields. This runs from createView after the other views are cached
         * and before resources is set.
         */
        protected void initShieldViews() {
            shieldVerifyView = ViewUtils.findViewById(rootView, R.id.suggest_richview_shield_verify);
            shieldTurboView = ViewUtils.findViewById(rootView, R.id.suggest_richview_shield_turbo);
            shieldYaServiceView = ViewUtils.findViewById(rootView, R.id.suggest_richview_shield_yaservice);
        }
    }
}
