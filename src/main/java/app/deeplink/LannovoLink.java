/*
 * Builds deep-link intents aimed at LaunchActivity, using uris with the scheme and widget
 * authority set in baseBuilder. Each factory method starts from baseBuilder, sets a path and the
 * widgetId parameter, and wraps the builder. addParam and withParam append to that same mutable
 * builder, and buildIntent builds the uri at call time, so parameters added before the call appear
 * in the intent.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import ru.yandex.searchlib.LaunchActivity;

public final class LannovoLink extends LinkBuilder implements LannovoLinkBuilder {
    private final Uri.Builder builder;

    @Override
    public final LannovoLinkBuilder addParam(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    @Override
    public Intent buildIntent(Context context) {
        Uri uri = builder.build();
        // Setting the class makes the intent explicit, so only LaunchActivity receives the uri.
        return new Intent(context, LaunchActivity.class).setData(uri);
    }

    private LannovoLink(Uri.Builder builder) {
        this.builder = builder;
    }

    public static LannovoLink homepage(int widgetId) {
        Uri.Builder builder = baseBuilder()
                .path("homepage")
                .appendQueryParameter("widgetId", String.valueOf(widgetId));
        return new LannovoLink(builder);
    }

    /**
     * informerId is added with appendEncodedPath, so it is not escaped and must already be a valid
     * path segment; informer(5, "a") gives path /informer/a with widgetId=5.
     */
    public static LannovoLink informer(int widgetId, String informerId) {
        Uri.Builder builder = baseBuilder()
                .path("informer")
                .appendEncodedPath(informerId)
                .appendQueryParameter("widgetId", String.valueOf(widgetId));
        return new LannovoLink(builder);
    }

    public static LannovoLink searchUi(int widgetId) {
        Uri.Builder builder = baseBuilder()
                .path("searchUi")
                .appendQueryParameter("widgetId", String.valueOf(widgetId));
        return new LannovoLink(builder);
    }

    public static LannovoLink settings(int widgetId) {
        Uri.Builder builder = baseBuilder()
                .path("settings")
                .appendQueryParameter("widgetId", String.valueOf(widgetId));
        return new LannovoLink(builder);
    }

    /**
     * Shares the searchUi path with searchUi and differs only by the trend_query, trend_type and
     * optional trend_meta parameters, which TrendSearchAction reads back.
     */
    public static LannovoLink trendSearchUi(int widgetId, String query, @Nullable String trendId, String type) {
        Uri.Builder builder = baseBuilder()
                .path("searchUi")
                .appendQueryParameter("widgetId", String.valueOf(widgetId))
                .appendQueryParameter("trend_query", query)
                .appendQueryParameter("trend_type", type);
        if (trendId != null) {
            builder.appendQueryParameter("trend_meta", trendId);
        }
        return new LannovoLink(builder);
    }

    public static LannovoLink voiceUi(int widgetId) {
        Uri.Builder builder = baseBuilder()
                .path("voiceUi")
                .appendQueryParameter("widgetId", String.valueOf(widgetId));
        return new LannovoLink(builder);
    }

    /**
     * buildUpon starts a new builder from the uri, so later appends leave the passed Uri
     * untouched.
     */
    public static LannovoLink fromUri(Uri uri) {
        return new LannovoLink(uri.buildUpon());
    }

    public static Uri.Builder baseBuilder() {
        return new Uri.Builder().scheme("lannovo").authority("widget");
    }

    public final LannovoLinkBuilder withParam(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }
}
