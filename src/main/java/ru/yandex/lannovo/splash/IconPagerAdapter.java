/*
 * A splash notification of type 1; everything else comes from BaseSplashNotification.
 */
package ru.yandex.lannovo.splash;

import android.content.Context;

final class IconPagerAdapter extends BaseSplashNotification {
    IconPagerAdapter(Context context) {
        super(context);
    }

    @Override
    protected final int getNotificationType() {
        return 1;
    }
}
