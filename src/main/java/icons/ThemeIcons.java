package icons;

import androidx.annotation.Nullable;

/**
 * Weather icon addresses carry their theme as one path folder (.../light/code.png); this gives the
 * address of the same icon in another theme.
 */
public final class ThemeIcons {

    private static final String[] THEMES = {"light", "dark"};

    private ThemeIcons() {
    }

    /**
     * @return the address for the theme, or null when the address names no theme folder
     */
    @Nullable
    public static String forTheme(@Nullable String url, String theme) {
        if (url == null) {
            return null;
        }
        for (String known : THEMES) {
            final String folder = "/" + known + "/";
            final int at = url.lastIndexOf(folder);
            if (at >= 0) {
                return url.substring(0, at) + "/" + theme + "/" + url.substring(at + folder.length());
            }
        }
        return null;
    }
}
