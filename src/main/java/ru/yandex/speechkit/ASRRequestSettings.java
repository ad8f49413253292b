/*
 * Holds the options for a speech recognition request, produced through the nested Builder. The
 * Builder starts from fixed defaults, takes overrides through chained setters, and converts each
 * duration into milliseconds or seconds as it stores it. build then copies every value into the
 * package-private constructor. A built object only exposes its values through getters, so later
 * Builder changes never reach it.
 */
package ru.yandex.speechkit;

import java.util.concurrent.TimeUnit;

public class ASRRequestSettings {

    /**
     * All fields are final and set once in the constructor; none is validated, so nulls and
     * out-of-range numbers are kept exactly as given.
     */
    private final Language language;
    private final OnlineModel onlineModel;
    private final SoundFormat soundFormat;
    private final boolean disableAntimat;
    /**
     * Already in milliseconds here, because the Builder converts from any TimeUnit before calling
     * the constructor.
     */
    private final long silenceBetweenUtterancesMs;
    private final boolean enablePunctuation;
    private final boolean enableMusicRecognition;
    private final int encodingBitrate;
    private final int encodingComplexity;
    private final float newEnergyWeight;
    private final boolean vadEnabled;
    private final boolean finishAfterFirstUtterance;
    private final long recordingTimeoutMs;
    private final long inactiveTimeoutMs;
    private final long reachabilityTimeoutMs;
    /**
     * Unlike the other durations this one is held in seconds, matching the TimeUnit.SECONDS
     * conversion in setMusicRecognitionTimeout.
     */
    private final long musicRecognitionTimeoutSec;
    private final int soundCacheLength;
    private final boolean waitForConnection;

    /**
     * Package-private, so code outside this package gets instances only from Builder.build. The
     * argument order must match that call exactly; several neighbouring parameters share a type
     * (boolean, long), so a swapped pair would still compile.
     */
    ASRRequestSettings(
            final Language language,
            final OnlineModel onlineModel,
            final SoundFormat soundFormat,
            final boolean disableAntimat,
            final long silenceBetweenUtterancesMs,
            final boolean enablePunctuation,
            final boolean enableMusicRecognition,
            final int encodingBitrate,
            final int encodingComplexity,
            final float newEnergyWeight,
            final boolean vadEnabled,
            final boolean finishAfterFirstUtterance,
            final long recordingTimeoutMs,
            final long inactiveTimeoutMs,
            final long reachabilityTimeoutMs,
            final long musicRecognitionTimeoutSec,
            final int soundCacheLength,
            final boolean waitForConnection) {

        this.language = language;
        this.onlineModel = onlineModel;
        this.soundFormat = soundFormat;
        this.disableAntimat = disableAntimat;
        this.silenceBetweenUtterancesMs = silenceBetweenUtterancesMs;
        this.enablePunctuation = enablePunctuation;
        this.enableMusicRecognition = enableMusicRecognition;
        this.encodingBitrate = encodingBitrate;
        this.encodingComplexity = encodingComplexity;
        this.newEnergyWeight = newEnergyWeight;
        this.vadEnabled = vadEnabled;
        this.finishAfterFirstUtterance = finishAfterFirstUtterance;
        this.recordingTimeoutMs = recordingTimeoutMs;
        this.inactiveTimeoutMs = inactiveTimeoutMs;
        this.reachabilityTimeoutMs = reachabilityTimeoutMs;
        this.musicRecognitionTimeoutSec = musicRecognitionTimeoutSec;
        this.soundCacheLength = soundCacheLength;
        this.waitForConnection = waitForConnection;
    }

    public Language getLanguage() {
        return language;
    }

    public OnlineModel getOnlineModel() {
        return onlineModel;
    }

    public SoundFormat getSoundFormat() {
        return soundFormat;
    }

    public boolean isDisableAntimat() {
        return disableAntimat;
    }

    public long getSilenceBetweenUtterancesMs() {
        return silenceBetweenUtterancesMs;
    }

    public boolean isEnablePunctuation() {
        return enablePunctuation;
    }

    public boolean isEnableMusicRecognition() {
        return enableMusicRecognition;
    }

    public int getEncodingBitrate() {
        return encodingBitrate;
    }

    public int getEncodingComplexity() {
        return encodingComplexity;
    }

    public float getNewEnergyWeight() {
        return newEnergyWeight;
    }

    public boolean isVadEnabled() {
        return vadEnabled;
    }

    public boolean isFinishAfterFirstUtterance() {
        return finishAfterFirstUtterance;
    }

    public long getRecordingTimeoutMs() {
        return recordingTimeoutMs;
    }

    public long getInactiveTimeoutMs() {
        return inactiveTimeoutMs;
    }

    public long getReachabilityTimeoutMs() {
        return reachabilityTimeoutMs;
    }

    public long getMusicRecognitionTimeoutSec() {
        return musicRecognitionTimeoutSec;
    }

    public int getSoundCacheLength() {
        return soundCacheLength;
    }

    public boolean isWaitForConnection() {
        return waitForConnection;
    }

    /**
     * language and onlineModel are fixed by the constructor; every other field keeps its
     * initializer until a setter overrides it, and the last call before build wins.
     */
    public static final class Builder {

        private final Language language;
        private final OnlineModel onlineModel;
        /**
         * Defaults when no setter is called: OPUS audio at 24000 bitrate, punctuation and VAD on,
         * finishing after the first utterance, a 20000 ms recording timeout, and 5000 ms inactive
         * and reachability timeouts.
         */
        private SoundFormat soundFormat = SoundFormat.OPUS;
        private boolean disableAntimat = false;
        private long silenceBetweenUtterancesMs = 0;
        private boolean enablePunctuation = true;
        private boolean enableMusicRecognition = false;
        private int encodingBitrate = 24000;
        private int encodingComplexity = 0;
        private float newEnergyWeight = 0.9f;
        private boolean vadEnabled = true;
        private boolean finishAfterFirstUtterance = true;
        private long recordingTimeoutMs = 20000;
        private long inactiveTimeoutMs = 5000;
        private long reachabilityTimeoutMs = 5000;
        /**
         * This default is stored straight into the seconds field; only values given to
         * setMusicRecognitionTimeout go through a TimeUnit conversion.
         */
        private long musicRecognitionTimeoutSec = 14000;
        /**
         * Passed through to the settings unchanged; nothing shown here interprets -1.
         */
        private int soundCacheLength = -1;
        private boolean waitForConnection = false;

        /**
         * Neither required value is null-checked; a null is carried into the built settings and
         * returned by its getters.
         */
        public Builder(final Language language, final OnlineModel onlineModel) {
            this.language = language;
            this.onlineModel = onlineModel;
        }

        /**
         * Each call makes a new object from the Builder's current values, so one Builder can
         * produce several variants with setter calls between builds.
         */
        public final ASRRequestSettings build() {
            return new ASRRequestSettings(
                    language,
                    onlineModel,
                    soundFormat,
                    disableAntimat,
                    silenceBetweenUtterancesMs,
                    enablePunctuation,
                    enableMusicRecognition,
                    encodingBitrate,
                    encodingComplexity,
                    newEnergyWeight,
                    vadEnabled,
                    finishAfterFirstUtterance,
                    recordingTimeoutMs,
                    inactiveTimeoutMs,
                    reachabilityTimeoutMs,
                    musicRecognitionTimeoutSec,
                    soundCacheLength,
                    waitForConnection);
        }

        /**
         * Passing null replaces the OPUS default with null, and build does not check it.
         */
        public final Builder setSoundFormat(final SoundFormat soundFormat) {
            this.soundFormat = soundFormat;
            return this;
        }

        public final Builder setDisableAntimat(final boolean disableAntimat) {
            this.disableAntimat = disableAntimat;
            return this;
        }

        /**
         * TimeUnit.convert truncates toward zero: 1500 microseconds becomes 1 ms and 2 SECONDS
         * becomes 2000. Values too large for a long saturate at Long.MAX_VALUE rather than
         * wrapping.
         */
        public final Builder setSilenceBetweenUtterancesMs(final long duration, final TimeUnit unit) {
            this.silenceBetweenUtterancesMs
                    = TimeUnit.MILLISECONDS.convert(duration, unit);
            return this;
        }

        public final Builder setEnablePunctuation(final boolean enablePunctuation) {
            this.enablePunctuation = enablePunctuation;
            return this;
        }

        public final Builder setEnableMusicRecognition(final boolean enableMusicRecognition) {
            this.enableMusicRecognition = enableMusicRecognition;
            return this;
        }

        /**
         * Stored as given; no setter in this Builder checks ranges, so zero or negative numbers
         * reach the settings unchanged.
         */
        public final Builder setEncodingBitrate(final int encodingBitrate) {
            this.encodingBitrate = encodingBitrate;
            return this;
        }

        public final Builder setEncodingComplexity(final int encodingComplexity) {
            this.encodingComplexity = encodingComplexity;
            return this;
        }

        public final Builder setNewEnergyWeight(final float newEnergyWeight) {
            this.newEnergyWeight = newEnergyWeight;
            return this;
        }

        public final Builder setVadEnabled(final boolean vadEnabled) {
            this.vadEnabled = vadEnabled;
            return this;
        }

        public final Builder setFinishAfterFirstUtterance(final boolean finishAfterFirstUtterance) {
            this.finishAfterFirstUtterance = finishAfterFirstUtterance;
            return this;
        }

        /**
         * Same conversion as the silence setter; setRecordingTimeoutMs(30, TimeUnit.SECONDS)
         * stores 30000.
         */
        public final Builder setRecordingTimeoutMs(final long duration, final TimeUnit unit) {
            this.recordingTimeoutMs = TimeUnit.MILLISECONDS.convert(duration, unit);
            return this;
        }

        public final Builder setInactiveTimeoutMs(final long duration, final TimeUnit unit) {
            this.inactiveTimeoutMs = TimeUnit.MILLISECONDS.convert(duration, unit);
            return this;
        }

        /**
         * Stores milliseconds even though the method name drops the Ms suffix.
         */
        public final Builder setReachabilityTimeout(final long duration, final TimeUnit unit) {
            this.reachabilityTimeoutMs = TimeUnit.MILLISECONDS.convert(duration, unit);
            return this;
        }

        /**
         * Converts to whole seconds and drops any fraction: 14500 milliseconds becomes 14 and 999
         * milliseconds becomes 0.
         */
        public final Builder setMusicRecognitionTimeout(final long duration, final TimeUnit unit) {
            this.musicRecognitionTimeoutSec = TimeUnit.SECONDS.convert(duration, unit);
            return this;
        }

        /**
         * Any int is accepted, including negatives.
         */
        public final Builder setSoundCacheLength(final int soundCacheLength) {
            this.soundCacheLength = soundCacheLength;
            return this;
        }

        public final Builder setWaitForConnection(final boolean waitForConnection) {
            this.waitForConnection = waitForConnection;
            return this;
        }
    }
}
