/*
 * Immutable pair of a nullable Integer value and a label that is never null, because a null label
 * is replaced with the empty string.
 */
package app.rates;

public final class ValueLabel {

    private final Integer value;
    private final String label;

    public ValueLabel(final Integer value, String label) {
        this.value = value;
        if (label == null) {
            label = "";
        }
        this.label = label;
    }

    public final Integer getValue() {
        return this.value;
    }

    public final String getLabel() {
        return this.label;
    }
}
