/*
 * Declares two optional getters, alias and tag; either may return null.
 */
package app.delegate;

import androidx.annotation.Nullable;

public interface ExtraInfo {

    @Nullable String getAlias();

    @Nullable String getTag();

}
