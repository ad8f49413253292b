/*
 * Supplies two key sets; cached providers filter requests against the secondary set.
 */
package lannovo.trends;

import androidx.annotation.NonNull;

import java.util.Set;

public interface KeySource {

    @NonNull
    Set<String> getPrimaryKeys();

    @NonNull
    Set<String> getSecondaryKeys();

}
