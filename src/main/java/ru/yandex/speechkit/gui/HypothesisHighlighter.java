/*
 * Finds the character positions at which hypotheses differ from one another, so they can be shown
 * in bold. findDifferences compares every pair of list indices and collects, per index, the
 * positions returned by hypothesesDifferences. That method compares two lowercased strings
 * position by position, using a locale taken from the configured recognition language.
 */
package ru.yandex.speechkit.gui;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ru.yandex.speechkit.Language;
import settings.SpeechSettings;

final class HypothesisHighlighter {

    static SparseArray<Set<Integer>> findDifferences(ArrayList<String> hypotheses) {
        SparseArray<Set<Integer>> differences = new SparseArray<>();

        for (int i = 0; i < hypotheses.size(); i++) {
            // j starts at i, so each string is also compared with itself; equal strings return an
            // empty result and add nothing.
            for (int j = i; j < hypotheses.size(); j++) {
                String s1 = hypotheses.get(i);
                String s2 = hypotheses.get(j);
                List<List<Integer>> result = hypothesesDifferences(s1, s2);
                // An empty result means one string was empty or both were equal ignoring case;
                // only a two-element result carries positions.
                if (result.size() == 2) {
                    Set<Integer> u1 = differences.get(i);
                    Set<Integer> u2 = differences.get(j);

                    if (u1 == null) {
                        u1 = new HashSet<>();
                    }

                    if (u2 == null) {
                        u2 = new HashSet<>();
                    }

                    // Both sets get the same indices, since each mismatch is recorded at the same
                    // position in both strings.
                    u1.addAll(result.get(0));
                    u2.addAll(result.get(1));

                    differences.put(i, u1);
                    differences.put(j, u2);
                }
            }
        }

        return differences;
    }

    private static List<List<Integer>> hypothesesDifferences(String s1, String s2) {
        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
            return new ArrayList<>(0);
        }
        int differ = 0;
        s1 = s1.toLowerCase(currentLocale());
        s2 = s2.toLowerCase(currentLocale());

        if (s1.equals(s2)) {
            return new ArrayList<>(0);
        }

        List<Integer> p1 = new ArrayList<>(s1.length());
        List<Integer> p2 = new ArrayList<>(s2.length());
        int minLen = s1.length();
        if (s2.length() < minLen) {
            minLen = s2.length();
        }

        // Scans only up to the shorter length and records at most 6 mismatches. Example: "cat"
        // against "cart" compares 3 characters and records index 2; the extra "t" is never marked.
        for (int i = 0; i < minLen && differ < 6; i++) {
            if (s1.charAt(i) != s2.charAt(i)) {
                p1.add(i);
                p2.add(i);
                differ++;
            }
        }

        final List<List<Integer>> result = new ArrayList<>(2);
        result.add(p1);
        result.add(p2);
        return result;
    }

    /**
     * Maps the four named languages to fixed locales; any other language gets a Locale built from
     * its value string.
     */
    private static Locale currentLocale() {
        SpeechSettings s = SpeechSettings.getInstance();
        Language lang = s.getLanguage();
        if (lang.equals(Language.RUSSIAN)) {
            return new Locale("ru");
        } else if (lang.equals(Language.ENGLISH)) {
            return Locale.US;
        } else if (lang.equals(Language.TURKISH)) {
            return new Locale("tr");
        } else if (lang.equals(Language.UKRAINIAN)) {
            return new Locale("uk");
        }

        return new Locale(lang.getValue());
    }
}
