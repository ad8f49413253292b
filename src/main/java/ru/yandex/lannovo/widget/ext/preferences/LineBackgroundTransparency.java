/*
 * Maps a transparency level to one of eleven line-background drawables, in steps of ten.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import com.yandex.widget.R;

import app.util2.RangeUtils;

public final class LineBackgroundTransparency {
    private static final int[] transparencyDrawables = new int[] {
            R.drawable.lannovo_widget_informer_line_background_transparency_0,
            R.drawable.lannovo_widget_informer_line_background_transparency_10,
            R.drawable.lannovo_widget_informer_line_background_transparency_20,
            R.drawable.lannovo_widget_informer_line_background_transparency_30,
            R.drawable.lannovo_widget_informer_line_background_transparency_40,
            R.drawable.lannovo_widget_informer_line_background_transparency_50,
            R.drawable.lannovo_widget_informer_line_background_transparency_60,
            R.drawable.lannovo_widget_informer_line_background_transparency_70,
            R.drawable.lannovo_widget_informer_line_background_transparency_80,
            R.drawable.lannovo_widget_informer_line_background_transparency_90,
            R.drawable.lannovo_widget_informer_line_background_transparency_100,
    };

    public static int getTransparencyDrawable(int level) {
        // Integer division picks the step, then clamping keeps the index in 0 to 10. For example,
        // 37 gives 3, 250 gives 25 clamped to 10, and -15 gives -1 clamped to 0.
        int transparencyIndex = RangeUtils.clamp((level - 0) / 10, 0, 10);
        return transparencyDrawables[transparencyIndex];
    }
}
