/*
 * Immutable value of three strings that is compared and hashed by all three fields.
 */
package lannovo.storage;

@SuppressWarnings("WeakerAccess")
public final class StringTriple {
    public final String first;
    public final String second;
    public final String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StringTriple that = (StringTriple) o;

        // first and second are dereferenced without a null check, so both must be non-null; only
        // third may be null, and a null third equals only another null third.
        if (!first.equals(that.first)) {
            return false;
        }
        if (!second.equals(that.second)) {
            return false;
        }
        return third != null ? third.equals(that.third) : that.third == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual 31 multiplier; a null third adds 0, which keeps hashCode consistent with
        // equals.
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }
}
