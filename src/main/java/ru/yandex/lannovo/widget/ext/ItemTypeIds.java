package ru.yandex.lannovo.widget.ext;

import app.prefs.ResultCodes;

/**
 * Ids for item types 0 to 11, each derived from ResultCodes.DEFAULT_ID by ResultCodes.offsetOf. They
 * are set at class load, not compile time, so they cannot serve as switch case labels.
 */
public final class ItemTypeIds {
    public static final int UPDATE_INFORMERS_STARTED = makeTypeId(0);
    public static final int UPDATE_SPECIFIC_INFORMERS = makeTypeId(1);
    public static final int LINES_CHANGED = makeTypeId(2);
    public static final int UPDATE_TIME = makeTypeId(3);
    public static final int UPDATE_BATTERY = makeTypeId(4);
    public static final int UPDATE_INFORMERS = makeTypeId(5);
    public static final int REQUEST_UPDATE_INFORMERS = makeTypeId(6);
    public static final int APPWIDGET_UPDATE = makeTypeId(7);
    public static final int APPWIDGET_UPDATE_OPTIONS = makeTypeId(8);
    public static final int PREFS_CHANGED = makeTypeId(9);
    public static final int CANCEL_INFORMERS_UPDATE = makeTypeId(10);
    public static final int LOCATION_PERMISSION_GRANTED = makeTypeId(11);

    private static int makeTypeId(int num) {
        return ResultCodes.offsetOf(num, ResultCodes.DEFAULT_ID);
    }
}
