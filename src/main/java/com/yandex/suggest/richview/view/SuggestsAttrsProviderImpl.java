/*
 * Holds the theme, density, omnibox position, floating offset and word-suggest line limit that
 * rows read through SuggestsAttrsProvider. getState copies all of these except density into a
 * Parcelable snapshot, and restoreState writes such a snapshot back, so density keeps its current
 * value across a restore. The arrow mode and the omnibox position are read from the same field.
 */
package com.yandex.suggest.richview.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.yandex.suggest.adapter.SuggestsAttrsProvider;

/**
 * The settings SuggestRichView hands to its rows; {@link #getState()} keeps them across a
 * recreation.
 */
public class SuggestsAttrsProviderImpl implements SuggestsAttrsProvider {

    private int themeResId;
    /**
     * Starts at 1 until set and is not part of the saved state.
     */
    private float density = 1f;
    /**
     * Starts at 1, which is also the arrow mode until a position is set.
     */
    private int omniboxPosition = 1;
    private int floatingViewExtraOffset;
    /**
     * Zero until set.
     */
    private int wordSuggestsMaxLines;

    @Override
    public int getThemeResId() {
        return themeResId;
    }

    public void setThemeResId(final int themeResId) {
        this.themeResId = themeResId;
    }

    /**
     * The arrow points at the omnibox, so it flips (2) when the omnibox is below the list.
     */
    @Override
    public int getArrowMode() {
        return omniboxPosition;
    }

    @Override
    public int getOmniboxPosition() {
        return omniboxPosition;
    }

    public void setOmniboxPosition(final int omniboxPosition) {
        this.omniboxPosition = omniboxPosition;
    }

    @Override
    public int getAnchorOffset() {
        return floatingViewExtraOffset;
    }

    /**
     * @return whether the offset changed
     */
    public boolean setFloatingViewExtraOffset(final int offset) {
        // Example: with the offset at 0, setting 0 returns false, while setting 12 stores 12 and
        // returns true.
        if (floatingViewExtraOffset == offset) {
            return false;
        }
        floatingViewExtraOffset = offset;
        return true;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(final float density) {
        this.density = density;
    }

    public int getWordSuggestsMaxLines() {
        return wordSuggestsMaxLines;
    }

    public void setWordSuggestsMaxLines(final int maxLines) {
        this.wordSuggestsMaxLines = maxLines;
    }

    public SuggestsAttrsProviderState getState() {
        return new SuggestsAttrsProviderState(themeResId, omniboxPosition, floatingViewExtraOffset, wordSuggestsMaxLines);
    }

    /**
     * A null state leaves every field unchanged.
     */
    public void restoreState(final SuggestsAttrsProviderState state) {
        if (state == null) {
            return;
        }
        themeResId = state.themeResId;
        omniboxPosition = state.omniboxPosition;
        floatingViewExtraOffset = state.floatingViewExtraOffset;
        wordSuggestsMaxLines = state.wordSuggestsMaxLines;
    }

    /**
     * A snapshot of four ints. Its fields are package-private, so restoreState reads them
     * directly.
     */
    public static class SuggestsAttrsProviderState implements Parcelable {
        final int themeResId;
        final int omniboxPosition;
        final int floatingViewExtraOffset;
        final int wordSuggestsMaxLines;

        SuggestsAttrsProviderState(final int themeResId, final int omniboxPosition,
                                   final int floatingViewExtraOffset, final int wordSuggestsMaxLines) {
            this.themeResId = themeResId;
            this.omniboxPosition = omniboxPosition;
            this.floatingViewExtraOffset = floatingViewExtraOffset;
            this.wordSuggestsMaxLines = wordSuggestsMaxLines;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The write order must match the reads in CREATOR and the constructor's argument
            // order: theme, position, offset, max lines.
            dest.writeInt(themeResId);
            dest.writeInt(omniboxPosition);
            dest.writeInt(floatingViewExtraOffset);
            dest.writeInt(wordSuggestsMaxLines);
        }

        public static final Creator<SuggestsAttrsProviderState> CREATOR = new Creator<SuggestsAttrsProviderState>() {
            @Override
            public SuggestsAttrsProviderState createFromParcel(final Parcel in) {
                // Java evaluates arguments left to right, so the four reads fill the constructor
                // parameters in the order writeToParcel wrote them.
                return new SuggestsAttrsProviderState(in.readInt(), in.readInt(), in.readInt(), in.readInt());
            }

            @Override
            public SuggestsAttrsProviderState[] newArray(final int size) {
                return new SuggestsAttrsProviderState[size];
            }
        };
    }
}
