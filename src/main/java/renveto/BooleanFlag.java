package renveto;

/**
 * Boolean values carried as the strings "yes" and "no".
 */
public enum BooleanFlag {
    // region Entries
    TRUE("yes"),
    FALSE("no");
    // endregion

    // region Properties
    private final String value;
    // endregion

    // region Methods
    BooleanFlag(String flag) {
        this.value = flag;
    }

    public final String getValue() {
        return this.value;
    }

    // endregion
}
