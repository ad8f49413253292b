/*
 * Helper routines for the recognition hypothesis list. hypothesesTooLong lays out each
 * hypothesis's normalized text with a StaticLayout at the small text size and the available
 * container width, and reports whether any of them wraps past three lines. removeDots trims
 * strings and drops one final period from each. findDiffIndexes compares every pair of strings
 * character by character, ignoring case in the configured language's locale, and gathers a set of
 * differing positions for each string index.
 */
package ru.yandex.speechkit.gui;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ru.yandex.speechkit.Language;
import ru.yandex.speechkit.R;
import ru.yandex.speechkit.RecognitionHypothesis;
import ru.yandex.speechkit.gui.util.ConfigUtils;

final class HypothesesUtils {

    /**
     * Caps the differing positions recorded for one pair; the scan stops once six mismatches are
     * found.
     */
    private static final int MAX_DIFFS_SYMBOLS_COUNT = 6;
    private static final int COMPARISON_RESULT_SIZE = 2;
    private static final int MAX_HYPOTHESIS_LINE_COUNT = 3;

    private HypothesesUtils() {
        throw new UnsupportedOperationException();
    }

    static boolean hypothesesTooLong(final Activity activity, final RecognitionHypothesis[] hypotheses) {
        final Resources resources = activity.getResources();

        // The text width is the content container width minus the side padding on both edges,
        // since StaticLayout wraps at exactly this width.
        final int hypothesisWidth = UiUtils.getContentContainerWidthInPixels(activity) - resources.getDimensionPixelOffset(R.dimen.ysk_small_text_side_padding) * 2;
        final TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.ysk_small_text_size));
        for (RecognitionHypothesis hypothesis : hypotheses) {
            final StaticLayout mTextLayout = new StaticLayout(hypothesis.getNormalized(), textPaint,
                    hypothesisWidth,
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

            // Returns on the first hypothesis that wraps to four or more lines; an empty array
            // yields false.
            if (mTextLayout.getLineCount() > MAX_HYPOTHESIS_LINE_COUNT) {
                return true;
            }
        }
        return false;
    }

    static List<String> removeDots(final String[] strings) {
        final List<String> hypotheses = new ArrayList<>(strings.length);
        for (final String hypothesis : strings) {
            final String trimmed = hypothesis.trim();
            // Only a period in the last position is cut, and only one: "Hello." becomes "Hello",
            // "a.b" stays, and "Wait..." becomes "Wait..". Trimming first means "Hello. " still
            // loses its period.
            final int dotIndex = trimmed.lastIndexOf(".");
            if (dotIndex >= 0 && dotIndex == trimmed.length() - 1) {
                hypotheses.add(trimmed.substring(0, dotIndex));
            } else {
                hypotheses.add(trimmed);
            }
        }
        return hypotheses;
    }

    static SparseArray<Set<Integer>> findDiffIndexes(final List<String> hypotheses) {
        final SparseArray<Set<Integer>> result = new SparseArray<>();
        for (int i = 0; i < hypotheses.size(); i++) {
            // j starts at i, so each string is also compared with itself. That comparison is equal
            // and returns an empty list, so it adds nothing.
            for (int j = i; j < hypotheses.size(); j++) {
                final List<List<Integer>> comparisonResult = compareTwoHypotheses(hypotheses.get(i), hypotheses.get(j));

                // A two-element result means the strings differ, even when no position in their
                // common length does. For example, "abc" and "abcd" yield two empty lists, which
                // still create empty sets for both indexes.
                if (comparisonResult.size() == COMPARISON_RESULT_SIZE) {
                    Set<Integer> set1 = result.get(i);
                    Set<Integer> set2 = result.get(j);
                    if (set1 == null) {
                        set1 = new HashSet<>();
                    }
                    if (set2 == null) {
                        set2 = new HashSet<>();
                    }
                    // Both lists hold the same positions, and the sets merge them across pairs.
                    // For example, "cat" vs "cut" gives {1} to each; adding "bat" gives every
                    // string {0, 1}.
                    set1.addAll(comparisonResult.get(0));
                    set2.addAll(comparisonResult.get(1));

                    result.put(i, set1);
                    result.put(j, set2);
                }
            }
        }
        return result;
    }

    private static List<List<Integer>> compareTwoHypotheses(final String first, final String second) {
        // Empty or null input and case-insensitive equality both return an empty list, which
        // findDiffIndexes treats as no difference.
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return new ArrayList<>(0);
        }

        // Lowercasing uses the language's locale so that case rules such as the Turkish dotted and
        // dotless i follow that language.
        final String firstRef = first.toLowerCase(getCurrentLocale());
        final String secondRef = second.toLowerCase(getCurrentLocale());
        final boolean areEqual = firstRef.equals(secondRef);
        if (areEqual) {
            return new ArrayList<>(0);
        }

        List<Integer> firstDiffsIndexes = new ArrayList<>(first.length());
        List<Integer> secondDiffsIndexes = new ArrayList<>(second.length());
        final int firstLength = firstRef.length();
        final int secondLength = secondRef.length();
        int diffsCounter = 0;
        // Only positions within the shorter string's length are scanned, so extra trailing
        // characters are never reported.
        for (int i = 0; i < firstLength && i < secondLength && diffsCounter < MAX_DIFFS_SYMBOLS_COUNT; i++) {
            final boolean areDifferent = firstRef.charAt(i) != secondRef.charAt(i);
            if (areDifferent) {
                diffsCounter++;
                firstDiffsIndexes.add(i);
                secondDiffsIndexes.add(i);
            }
        }

        final List<List<Integer>> result = new ArrayList<>(2);
        result.add(firstDiffsIndexes);
        result.add(secondDiffsIndexes);

        return result;
    }

    /**
     * Looks up the configured Language on every call; any language not listed builds a Locale
     * straight from the language's own value.
     */
    private static Locale getCurrentLocale() {
        final Language language = ConfigUtils.getInstance().getLanguage();
        if (language.equals(Language.RUSSIAN)) {
            return new Locale("ru");
        } else if (language.equals(Language.ENGLISH)) {
            return Locale.US;
        } else if (language.equals(Language.TURKISH)) {
            return new Locale("tr");
        } else if (language.equals(Language.UKRAINIAN)) {
            return new Locale("uk");
        } else {
            return new Locale(language.getValue());
        }
    }
}
