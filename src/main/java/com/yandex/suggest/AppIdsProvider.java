package com.yandex.suggest;

import androidx.annotation.Nullable;

/**
 * The app's ids that the suggest server knows the user by.
 */
public interface AppIdsProvider {
    @Nullable
    String getUuid();

    @Nullable
    String getDeviceId();

    /** Fixed ids given once (none by default). */
    class ConstAppIdsProvider implements AppIdsProvider {
        @Nullable
        private final String uuid;
        @Nullable
        private final String deviceId;

        public ConstAppIdsProvider() {
            this(null, null);
        }

        public ConstAppIdsProvider(@Nullable final String uuid, @Nullable final String deviceId) {
            this.uuid = uuid;
            this.deviceId = deviceId;
        }

        @Nullable
        @Override
        public String getUuid() {
            return uuid;
        }

        @Nullable
        @Override
        public String getDeviceId() {
            return deviceId;
        }
    }
}
