/*
 * Takes a URI only when its show_bar query parameter is true, and then schedules a notification
 * update; otherwise it returns false so other handlers can take the URI.
 */
package app.deeplink;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

public final class ShowBarUriHandler implements UriHandler {

    private final ru.yandex.searchlib.NotificationUpdater bar;

    @Override
    public final boolean handle(final Context context, final Uri uri, final Bundle bundle) {
        if (uri.getBooleanQueryParameter("show_bar", false)) {
            this.bar.scheduleUpdate();
            return true;
        }
        return false;
    }

    public ShowBarUriHandler(@NonNull final ru.yandex.searchlib.NotificationUpdater bar) {
        this.bar = bar;
    }
}
