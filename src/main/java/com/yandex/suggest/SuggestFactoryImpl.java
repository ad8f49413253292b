/*
 * Builds suggest model objects (text, navigation, word, turbo-app and application suggests),
 * stamping each one with the referer given at construction. Navigation and turbo-app suggests use
 * the plain text when no display text is given. Application suggests take their label from the
 * package manager, with line breaks flattened to spaces, and yield null instead of throwing when
 * the label cannot be read.
 */
package com.yandex.suggest;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.yandex.suggest.model.ApplicationSuggest;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.model.TextSuggest;
import com.yandex.suggest.model.TurboAppSuggest;
import com.yandex.suggest.model.WordSuggest;
import com.yandex.suggest.model.nav.NavigationSuggestMeta;
import com.yandex.suggest.model.nav.TurboAppSuggestMeta;
import com.yandex.suggest.utils.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class SuggestFactoryImpl {
    /**
     * The flag 8 is Pattern.MULTILINE. Because "\n" fails at a carriage return, "\r\n" is tried
     * next and matches as one unit, so "A\r\nB" becomes "A B", not "A  B".
     */
    static final Pattern newlinePattern = Pattern.compile("(\n|\r\n|\r)", 8);

    protected final String referer;

    public SuggestFactoryImpl(final String referer) {
        this.referer = referer;
    }

    public final TextSuggest createTextSuggest(final String text, final String type, final double weight, final boolean deletable, final boolean insertable) {
        // The search URI is derived from the suggest text itself.
        return new TextSuggest(text, weight, SuggestHelper.makeSearchUri(text), this.referer, type, deletable, insertable);
    }

    public final NavigationSuggest createNavigationSuggest(final String text, final String displayText, final String displayUrl, final String url, final String type, final NavigationSuggestMeta navigationSuggestMeta) {
        // A null displayText falls back to text, and url goes through Uri.parse, so the caller
        // must supply a non-null url.
        return new NavigationSuggest(text, displayText != null ? displayText : text, 0.0d, displayUrl, Uri.parse(url), null, null, this.referer, type, navigationSuggestMeta, -1, false, false);
    }

    public final WordSuggest createWordSuggest(final String text, final double weight, final String type, final int position) {
        return new WordSuggest(text, weight, position, type, this.referer);
    }

    public final TurboAppSuggest createTurboAppSuggest(final String text, final String displayText, final String title, final String url, final String type, final TurboAppSuggestMeta turboAppSuggestMeta, final int position) {
        return new TurboAppSuggest(text, displayText == null ? text : displayText, title, url, this.referer, type, position, turboAppSuggestMeta);
    }

    /**
     * Returns null when the label is null and also for any exception thrown while loading or
     * cleaning it, logging a warning in the second case.
     */
    public final ApplicationSuggest createApplicationSuggest(final ActivityInfo activityInfo, final PackageManager packageManager) {
        try {
            final CharSequence loadLabel = activityInfo.loadLabel(packageManager);
            if (loadLabel == null) {
                return null;
            }
            final String label = loadLabel.toString();
            final Matcher matcher = newlinePattern.matcher(label);
            // find() only tests for a line break; replaceAll resets the matcher and replaces every
            // match, and labels without breaks are passed through unchanged.
            return new ApplicationSuggest(activityInfo, matcher.find() ? matcher.replaceAll(" ") : label, this.referer);
        } catch (Exception e) {
            Log.warn("[SSDK:FactoryImpl]", "Application suggest was not created", e);
            return null;
        }
    }

    public final String getSource() {
        return this.referer;
    }
}
