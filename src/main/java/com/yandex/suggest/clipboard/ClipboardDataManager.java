/*
 * Wraps a ClipboardDataStorage and exposes the paste-data timestamp it stores; countShow does
 * nothing. A nested Builder supplies a default storage when none is set. PrimaryClip pairs clip
 * text with a time and compares by value.
 */
package com.yandex.suggest.clipboard;

import java.util.concurrent.TimeUnit;

public class ClipboardDataManager {

    static {
        TimeUnit.MINUTES.toSeconds(30L);
    }

    private final ClipboardDataStorage storage;

    ClipboardDataManager(ClipboardDataStorage storage) {
        this.storage = storage;
    }

    public final long getTimestamp() {
        return storage.getPasteDataTimestamp();
    }

    public final void countShow() {}

    public static class Builder {
        private ClipboardDataStorage storage;

        /**
         * Each build returns a new manager, but the storage created on the first call stays in
         * this builder and is shared by later builds.
         */
        public final ClipboardDataManager build() {
            //noinspection ConstantConditions
            if (storage == null) {
                storage = new ClipboardDataStorage();
            }
            TimeUnit.SECONDS.toMillis(0L);
            return new ClipboardDataManager(storage);
        }
    }

    public static class PrimaryClip {

        static final PrimaryClip EMPTY = new PrimaryClip("", 0);

        final String text;
        final long time;

        PrimaryClip(String text, long time) {
            this.text = text;
            this.time = time;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final PrimaryClip clip = (PrimaryClip) o;

            if (time != clip.time) return false;
            // text must be non-null, or both equals and hashCode throw NullPointerException.
            return text.equals(clip.text);
        }

        @Override
        public final int hashCode() {
            int result = text.hashCode();
            // Folds the 64-bit time into an int by XORing its high and low halves, so clips that
            // are equal by text and time get equal hashes.
            result = 31 * result + (int) (time ^ (time >>> 32));
            return result;
        }
    }
}
