/*
 * Immutable position of a suggest: index in the container, row and column, plus a section index
 * and offset that are -1 unless given. Equality and hashing use only the first three, so positions
 * that differ only in section data count as equal.
 */
package com.yandex.suggest.mvp;

public class SuggestPosition {
    /**
     * Marks an unknown position, with -1 in all five fields.
     */
    public static final SuggestPosition UNDEFINED = new SuggestPosition(-1, -1, -1);

    /**
     * Position of the Suggest in container
     */
    private final int positionInContainer;

    /**
     * Row of the Suggest
     */
    private final int row;

    /**
     * Column of the Suggest
     */
    private final int column;

    private final int sectionIndex;

    private final int sectionOffset;

    /**
     * Builds a position without section data, with section index and offset set to -1.
     */
    public SuggestPosition(final int positionInContainer, final int row, final int column) {
        this(positionInContainer, row, column, -1, -1);
    }

    public SuggestPosition(final int positionInContainer, final int row, final int column, final int sectionIndex, final int sectionOffset) {
        this.positionInContainer = positionInContainer;
        this.row = row;
        this.column = column;
        this.sectionIndex = sectionIndex;
        this.sectionOffset = sectionOffset;
    }

    public final int getColumn() {
        return column;
    }

    public final int getPositionInContainer() {
        return positionInContainer;
    }

    public final int getRow() {
        return row;
    }

    /**
     * The getClass comparison means a subclass instance is never equal to a plain SuggestPosition.
     * The section fields are not compared.
     */
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final SuggestPosition position = (SuggestPosition) o;

        if (positionInContainer != position.positionInContainer) {
            return false;
        }
        if (row != position.row) {
            return false;
        }
        if (column != position.column) {
            return false;
        }

        return true;
    }

    /**
     * Combines the three compared fields with the factor 31. Example: (1, 2, 3) gives
     * 31*(31*1+2)+3 = 1026.
     */
    @Override
    public final int hashCode() {
        int result;
        result = positionInContainer;
        result = 31 * result + row;
        result = 31 * result + column;
        return result;
    }

    @Override
    public final String toString() {
        // Shows only container position, row and column, not the section fields.
        return "SuggestPosition{PositionInContainer=" + positionInContainer + ", Row=" + row + ", Column=" + column + "}";
    }
}
