/*
 * Suggest for an activity described by an ActivityInfo. The label goes up as the text, with zero
 * weight, no server source, id -1, and neither deletable nor insertable. Equality adds the
 * activity's package and class names to the base fields, so two suggests for the same activity
 * with the same label and source compare equal even when their ActivityInfo objects differ.
 */
package com.yandex.suggest.model;

import android.content.pm.ActivityInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * An installed application whose label matches the query; opening it starts the activity.
 */
public class ApplicationSuggest extends IntentSuggest {

    @NonNull
    private final ActivityInfo activityInfo;

    public ApplicationSuggest(@NonNull final ActivityInfo activityInfo,
                              @Nullable final String label, @Nullable final String sourceType) {
        super(label, 0.0d, sourceType, null, -1, false, false);
        this.activityInfo = activityInfo;
    }

    @Override
    public int getType() {
        // A fixed type code shared by every instance of this class.
        return 6;
    }

    @NonNull
    public final ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    @Nullable
    public final String getPackageName() {
        return activityInfo.packageName;
    }

    @Override
    protected String describeFields() {
        return super.describeFields() + ", mPackage=" + activityInfo.packageName
                + ", mActivity=" + activityInfo.name;
    }

    @Override
    public boolean equals(final Object o) {
        // The cast runs only after super.equals has returned true, which requires o to have
        // exactly this class, so the cast cannot fail.
        return super.equals(o)
                && Objects.equals(activityInfo.packageName, ((ApplicationSuggest) o).activityInfo.packageName)
                && Objects.equals(activityInfo.name, ((ApplicationSuggest) o).activityInfo.name);
    }

    @Override
    public int hashCode() {
        // Mixes in the same two names that equals compares, so equal suggests keep equal hashes.
        return Objects.hash(super.hashCode(), activityInfo.packageName, activityInfo.name);
    }
}
