/*
 * Maps a suggest's numeric type to the short name used in the statistics log.
 */
package com.yandex.suggest.helpers;

import androidx.annotation.NonNull;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.SuggestHelper;

/**
 * Short names of the suggest kinds in the statistics log.
 */
public final class SuggestStatisticsHelper {

    private SuggestStatisticsHelper() {
    }

    @NonNull
    public static String getSuggestType(@NonNull final BaseSuggest suggest) {
        // Types 2, 16, 17 and 18 share the name fact; type 3 is split by server source into
        // history or phrase; any other type keeps its number, so type 5 gives other5.
        switch (suggest.getType()) {
            case 0:
                return "word";
            case 1:
                return "nav";
            case 2:
            case 16:
            case 17:
            case 18:
                return "fact";
            case 3:
                return SuggestHelper.isHistorySource(suggest.getServerSrc()) ? "history" : "phrase";
            case 6:
                return "app";
            default:
                return "other" + suggest.getType();
        }
    }
}
