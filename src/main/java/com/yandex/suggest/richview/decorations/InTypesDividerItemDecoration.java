/*
 * Divider decoration whose pairing rule separates two neighbouring rows when either one has type 0
 * and separateZeroType is set, or when both share a type listed in separatedTypes.
 */
package com.yandex.suggest.richview.decorations;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import java.util.Set;

public final class InTypesDividerItemDecoration extends DividerItemDecoration {
    private final boolean separateZeroType;

    @NonNull
    private final Set<Integer> separatedTypes;

    @Override
    protected final boolean shouldSeparate(final int firstType, final int secondType) {
        // For example, with the set {3}, types 3 and 3 separate while 3 and 4 do not, unless one
        // of them is 0 and separateZeroType is set.
        boolean should = false;
        if (separateZeroType && (firstType == 0 || secondType == 0)) {
            should = true;
        } else if (firstType == secondType && separatedTypes.contains(firstType)) {
            should = true;
        }

        return should;
    }

    public InTypesDividerItemDecoration(final boolean separateZeroType,
                                           @NonNull final Set<Integer> separateInTypes,
                                           @StyleRes final int styleResId) {
        super(styleResId);
        this.separateZeroType = separateZeroType;
        this.separatedTypes = separateInTypes;
    }
}
