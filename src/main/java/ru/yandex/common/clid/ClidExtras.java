/*
 * Reads and writes clid values as Intent string extras named "clid_" plus a source name. getClids
 * gathers the values for the five fixed source keys into a map.
 */
package ru.yandex.common.clid;

import android.content.Intent;

import net.StringMap;

public final class ClidExtras {
    /**
     * getClids reads back only these keys; a clid stored under any other name is ignored there.
     */
    private static final String[] sourceKeys = new String[]{"startup", "bar", "widget", "application", "label"};

    public static String getClid(Intent intent, String what) {
        return intent.getStringExtra("clid_" + what);
    }

    static void putClid(Intent into, String what, String clid) {
        into.putExtra("clid_" + what, clid);
    }

    /**
     * Returns null, not an empty map, when none of the keys has a value. The map is created on the
     * first hit and is sized for all five keys, so it never grows.
     */
    public static StringMap<String> getClids(Intent intent) {
        String clid;
        StringMap<String> result = null;
        for (String source : sourceKeys) {
            clid = getClid(intent, source);
            if (clid != null) {
                if (result == null) {
                    result = new StringMap<String>(sourceKeys.length);
                }
                result.put(source, clid);
            }
        }
        return result;
    }
}
