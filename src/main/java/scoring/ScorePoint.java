/*
 * Immutable time and value pair with value equality: distinct points are equal only when both
 * fields compare equal with ==, so 0.0 matches -0.0 and two distinct points with NaN values never
 * match. The class check excludes null and every other type.
 */
package scoring;

public final class ScorePoint {
    public final long time;
    public final double value;

    @Override
    public final boolean equals(Object object) {
        boolean equal;
        boolean result = true;
        if (this == object) {
            return true;
        }
        if (object != null && object.getClass() == ScorePoint.class) {
            ScorePoint other = (ScorePoint)object;
            equal = this.time == other.time && this.value == other.value ? result : false;
            return equal;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0 so that points equal under == share a hash.
        return 31 * Long.hashCode(this.time) + Double.hashCode(this.value + 0.0);
    }

    public ScorePoint(long time, double value) {
        this.time = time;
        this.value = value;
    }
}
