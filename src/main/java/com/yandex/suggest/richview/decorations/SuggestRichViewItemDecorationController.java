/*
 * Installs item decorations on a suggest RecyclerView, either a list the caller supplies or a
 * default built from State: a typed divider decoration when separateInTypes is set, otherwise
 * group spacing. applyDecorations first strips every decoration from the view, so it has to be
 * called again after setDecorations, or after updateState returns true, for the change to show.
 * State is Parcelable, writing the two flags and then the size and elements of the type set;
 * updateState changes it in place.
 */
package com.yandex.suggest.richview.decorations;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.widget.R;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SuggestRichViewItemDecorationController {
    /**
     * The one State object for this controller; updateState changes its fields rather than
     * replacing it, so anyone holding the result of getState sees the updates.
     */
    @NonNull
    private final State state;
    @Nullable
    private List<? extends RecyclerView.ItemDecoration> decorations;

    public SuggestRichViewItemDecorationController(@NonNull final State state) {
        this.state = state;
    }

    @NonNull
    public final State getState() {
        return state;
    }

    public final void applyDecorations(@NonNull final RecyclerView rv, @NonNull final SuggestsAttrsProvider suggestsAttrsProvider) {
        // Removes every decoration on the view, including ones added elsewhere, before adding this
        // controller's.
        removeAllDecorations(rv);
        final List<? extends RecyclerView.ItemDecoration> decorations = this.decorations;
        if (decorations == null) {
            final State state = this.state;
            final RecyclerView.ItemDecoration decoration;
            if (state.getSeparateInTypes()) {
                decoration = new InTypesDividerItemDecoration(state.getSeparateZeroType(),
                        state.getDividersInTypes(),
                        suggestsAttrsProvider.getThemeResId());
            } else {
                // The gap size comes from a dimension resource and is converted to whole pixels.
                final int spacing = rv.getResources().getDimensionPixelOffset(R.dimen.suggest_richview_groups_spacing);
                decoration = new GroupsSpacingDecoration(spacing);
            }
            rv.addItemDecoration(decoration);

            return;
        }
        for (final RecyclerView.ItemDecoration decoration : decorations) {
            rv.addItemDecoration(decoration);
        }
    }

    /**
     * Returns true when the caller needs to call applyDecorations again. For example, a new state
     * whose flags match and whose type set holds the same numbers compares equal by Set.equals, so
     * the result is false unless a custom list was installed.
     */
    public final boolean updateState(@NonNull final State newState) {
        final boolean newSeparateInTypes = newState.getSeparateInTypes();
        final boolean newSeparateZeroType = newState.getSeparateZeroType();
        final Set<Integer> newDividersInTypes = newState.getDividersInTypes();

        final List<? extends RecyclerView.ItemDecoration> decorations = this.decorations;
        final State currentState = this.state;

        // Custom decorations are always dropped; default ones only when the state changes
        final boolean shouldUpdate = decorations != null
                || currentState.getSeparateInTypes() != newSeparateInTypes
                || currentState.getSeparateZeroType() != newSeparateZeroType
                || !currentState.getDividersInTypes().equals(newDividersInTypes);

        if (!shouldUpdate) {
            return false;
        }

        // Dropping the custom list makes the next applyDecorations build the default decoration
        // again.
        this.decorations = null;
        currentState.setSeparateInTypes(newSeparateInTypes);
        currentState.setSeparateZeroType(newSeparateZeroType);
        // The new state's set is stored as the same object, not a copy.
        currentState.setDividersInTypes(newDividersInTypes);

        return true;
    }

    public final void setDecorations(final List<? extends RecyclerView.ItemDecoration> decorations) {
        this.decorations = decorations;
    }

    private static void removeAllDecorations(@NonNull final RecyclerView rv) {
        // Always removes index 0 until none remain, because indices shift after each removal.
        while (rv.getItemDecorationCount() > 0) {
            rv.removeItemDecorationAt(0);
        }
    }

    public static final class State implements Parcelable {
        public static final Parcelable.Creator<State> CREATOR = new Creator();
        private boolean separateInTypes;
        private boolean separateZeroType;
        @NonNull
        private Set<Integer> dividersInTypes;

        public State(final boolean separateInTypes, final boolean separateZeroType, @NonNull final Set<Integer> dividersInTypes) {
            this.separateInTypes = separateInTypes;
            this.separateZeroType = separateZeroType;
            this.dividersInTypes = dividersInTypes;
        }

        @NonNull
        public final Set<Integer> getDividersInTypes() {
            return dividersInTypes;
        }

        public final void setDividersInTypes(@NonNull final Set<Integer> inDividers) {
            dividersInTypes = inDividers;
        }

        public final boolean getSeparateInTypes() {
            return separateInTypes;
        }

        public final void setSeparateInTypes(final boolean in) {
            separateInTypes = in;
        }

        public final boolean getSeparateZeroType() {
            return separateZeroType;
        }

        public final void setSeparateZeroType(final boolean in) {
            separateZeroType = in;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(final Parcel out, final int flags) {
            // Booleans are written as 1 or 0 and read back as any non-zero value; createFromParcel
            // must read the fields in this same order.
            out.writeInt(separateInTypes ? 1 : 0);
            out.writeInt(separateZeroType ? 1 : 0);

            final Set<Integer> dividersInTypes = this.dividersInTypes;
            // The size is written before the elements so the reader knows how many ints follow.
            int dividersSize = dividersInTypes.size();
            out.writeInt(dividersSize);
            for (final Integer value : dividersInTypes) {
                out.writeInt(value);
            }
        }

        public static final class Creator implements Parcelable.Creator<State> {
            @NonNull
            @Override
            public final State createFromParcel(@NonNull final Parcel parcel) {
                final boolean separateInTypes = parcel.readInt() != 0;
                final boolean separateZeroType = parcel.readInt() != 0;

                int size = parcel.readInt();
                // LinkedHashSet keeps the order the values had in the parcel; duplicate values
                // would collapse to one entry.
                final LinkedHashSet<Integer> result = new LinkedHashSet<>(size);

                // Reads exactly size ints, the count written by writeToParcel.
                for (int i = 0; i != size; i++) {
                    final int value = parcel.readInt();
                    result.add(value);
                }

                return new State(separateInTypes, separateZeroType, result);
            }

            @NonNull
            @Override
            public final State[] newArray(final int size) {
                return new State[size];
            }
        }
    }
}
