package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.yandex.searchlib.LaunchActivity;
import ru.yandex.searchlib.LannoVoFacade;
import app.util2.ThemeUtils;

public final class NotificationLinkBuilder extends LinkBuilder implements LannovoLinkBuilder {
    /**
     * Shared by every append and by buildIntent, so parameters added after one buildIntent call
     * appear in the next.
     */
    private final Uri.Builder builder;

    @NonNull
    protected static Uri.Builder baseBuilder() {
        return new Uri.Builder()
                .scheme("lannovo")
                .authority("notification")
                .appendQueryParameter("style", ThemeUtils.mapButtonStyle(LannoVoFacade.getClidInfo().getBarStyle()));
    }

    public NotificationLinkBuilder() {
        // Starts from an empty Uri, so the data has no scheme, authority or path unless added
        // later.
        builder = Uri.EMPTY.buildUpon();
    }

    private NotificationLinkBuilder(@NonNull Uri.Builder uri) {
        builder = uri;
    }

    @NonNull
    public static NotificationLinkBuilder imageSearch() {
        Uri.Builder builder = baseBuilder()
                .path("image_search")
                .appendQueryParameter("source", "image_search_button");
        return new NotificationLinkBuilder(builder);
    }

    @NonNull
    public static NotificationLinkBuilder informer(@NonNull String informerId) {
        // appendEncodedPath inserts informerId without escaping, giving /informer/<id>, so the id
        // must already be URI-safe.
        Uri.Builder builder = baseBuilder()
                .path("informer")
                .appendEncodedPath(informerId);
        return new NotificationLinkBuilder(builder);
    }

    @NonNull
    public static NotificationLinkBuilder search() {
        Uri.Builder builder = baseBuilder()
                .path("search")
                .appendQueryParameter("source", "search_button");
        return new NotificationLinkBuilder(builder);
    }

    @NonNull
    public static NotificationLinkBuilder settings() {
        Uri.Builder builder = baseBuilder()
                .path("settings")
                .appendQueryParameter("source", "settings_button");
        return new NotificationLinkBuilder(builder);
    }

    @NonNull
    public static NotificationLinkBuilder queryContent() {
        Uri.Builder builder = baseBuilder()
                .path("content")
                .appendQueryParameter("source", "query");
        return new NotificationLinkBuilder(builder);
    }

    @NonNull
    public static NotificationLinkBuilder voice() {
        Uri.Builder builder = baseBuilder()
                .path("voice")
                .appendQueryParameter("source", "mic_button");
        return new NotificationLinkBuilder(builder);
    }

    @NonNull
    public static NotificationLinkBuilder contentFeed() {
        // Same "content" path as queryContent, told apart only by source=content.
        Uri.Builder builder = baseBuilder()
                .path("content")
                .appendQueryParameter("source", "content");
        return new NotificationLinkBuilder(builder);
    }

    @NonNull
    public static NotificationLinkBuilder homepage() {
        Uri.Builder builder = baseBuilder()
                .path("homepage");
        return new NotificationLinkBuilder(builder);
    }

    public void setAskForTurnOff(final boolean askForTurnOff) {
        // Only true adds the flag; a repeated call appends it again, since appendQueryParameter
        // never replaces.
        if (askForTurnOff) {
            builder.appendQueryParameter("ask_for_turn_off", Boolean.TRUE.toString());
        }
    }

    public void addTrend(@NonNull String query, @Nullable String meta, @Nullable String type) {
        // An empty query adds nothing, while meta and type are skipped only when null, so empty
        // strings are still appended.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        builder.appendQueryParameter("trend_query", query);
        if (meta != null) {
            builder.appendQueryParameter("trend_meta", meta);
        }
        if (type != null) {
            builder.appendQueryParameter("trend_type", type);
        }
    }

    @Override
    @NonNull
    public final Intent buildIntent(@NonNull Context context) {
        // All parameters ride in the data URI; no extras or flags are set.
        return new Intent(context, LaunchActivity.class).setData(builder.build());
    }

    @Override
    @NonNull
    public LannovoLinkBuilder addParam(@NonNull String key, @NonNull String value) {
        // Appends rather than replaces, so a key can repeat; returns this for chaining.
        builder.appendQueryParameter(key, value);
        return this;
    }
}
