/*
 * Builds an explicit LaunchActivity intent flagged NEW_TASK, with no data, so it can be started
 * from a non-Activity context; instances come only from create().
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import ru.yandex.searchlib.LaunchActivity;

public final class NewTaskLaunchBuilder extends LinkBuilder {
    private NewTaskLaunchBuilder() {
    }

    @NonNull
    public static NewTaskLaunchBuilder create() {
        return new NewTaskLaunchBuilder();
    }

    @Override
    @NonNull
    public Intent buildIntent(@NonNull Context context) {
        return new Intent(context, LaunchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
