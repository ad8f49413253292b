/*
 * Raw traffic reading with a score, level, description, link and two extra scores, stored under
 * the "traffic" key with an expiry and an end time.
 */
package app.rates;

import androidx.annotation.Nullable;

public final class TrafficInfo extends AbstractTimedData {

    private final int value;
    @Nullable
    private final String level;
    @Nullable
    private final String description;
    @Nullable
    private final String url;
    @Nullable
    private final Double firstScore;
    @Nullable
    private final Double secondScore;

    public TrafficInfo(final int value, @Nullable final String level, @Nullable final String description, @Nullable final String url,
                       @Nullable final Double firstScore, @Nullable final Double secondScore, long expiry, long endTime) {
        // Timing goes to the base, which exposes the expiry and the end time.
        super(expiry, endTime);
        this.value = value;
        this.level = level;
        this.description = description;
        this.url = url;
        this.firstScore = firstScore;
        this.secondScore = secondScore;
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Override
    public final String getKey() {
        return "traffic";
    }

    @Nullable
    public final Double getFirstScore() {
        return this.firstScore;
    }

    public final int getValue() {
        return this.value;
    }

    @Nullable
    public final Double getSecondScore() {
        return this.secondScore;
    }

    @Nullable
    public final String getLevel() {
        return this.level;
    }

    @Override
    public final boolean isValid() {
        // Valid only when the score is within 0 to 10 inclusive and the level is GREEN, YELLOW,
        // RED or GREY in any case. Value 11, a null level or level "blue" fails; value 4 with
        // level "red" passes.
        return (this.value >= 0 && this.value <= 10)
                && InformerTypes.isValidStatus(this.level);
    }

}
