/*
 * Contract for showing and hiding the bar notification, with an immutable ShowParams value and a
 * builder that fills it. A null packageName means this app. updatePreferences, forceUpdate and
 * runInBackground steer how implementations route the show.
 */
package ru.yandex.lannovo.notification;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface NotificationStrategy {
    @NonNull
    String getId();

    void hide(@NonNull Context context);

    void show(@NonNull Context context, @NonNull ShowParams params);

    final class ShowParams {
        @NonNull
        public static final ShowParams DEFAULT = new ShowParams(null, true, false, false);
        @Nullable
        final String packageName;
        final boolean updatePreferences;
        final boolean forceUpdate;
        final boolean runInBackground;

        ShowParams(@Nullable String packageName, boolean updatePreferences, boolean forceUpdate, boolean runInBackground) {
            this.packageName = packageName;
            this.updatePreferences = updatePreferences;
            this.forceUpdate = forceUpdate;
            this.runInBackground = runInBackground;
        }

        /**
         * Fields start as null and false, so build() on a fresh builder differs from DEFAULT in
         * updatePreferences.
         */
        public static final class ShowParamsBuilder {
            @Nullable
            private String packageName;
            private boolean updatePreferences;
            private boolean forceUpdate;
            private boolean runInBackground;

            final void setPackageName(@Nullable String packageName) {
                this.packageName = packageName;
            }

            @NonNull
            final ShowParams build() {
                // Each build returns a new ShowParams, so later setter calls do not change results
                // already built.
                return new ShowParams(packageName, updatePreferences, forceUpdate, runInBackground);
            }

            final void setForceUpdate(boolean forceUpdate) {
                this.forceUpdate = forceUpdate;
            }

            /**
             * The builder starts with background off; setAfterReboot turns it on.
             */
            final void disableBackground() {
                runInBackground = false;
            }

            /** After a boot the bar is drawn at once, without a scheduled job. */
            final void setAfterReboot() {
                runInBackground = true;
            }

            final void setUpdatePreferences(boolean updatePreferences) {
                this.updatePreferences = updatePreferences;
            }
        }
    }
}
