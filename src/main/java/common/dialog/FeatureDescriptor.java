/*
 * Describes a named feature whose version can be stored as an int or as a long, and writes it as a
 * parcel with three fields. getVersion picks the effective version. equals, hashCode and toString
 * all use that effective version together with the name, so two descriptors that store the version
 * differently can still compare equal.
 */
package common.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.IntentHelper;
import internal.DebugStrings;
import safeparcel.SafeParcelableBase;

import java.util.Arrays;

public final class FeatureDescriptor extends SafeParcelableBase {
    public static final Parcelable.Creator<FeatureDescriptor> CREATOR = new FeatureDescriptorCreator();
    private final String name;
    @Deprecated
    private final int version;
    private final long versionLong;

    @Override
    public final boolean equals(Object other) {
        boolean equal = false;
        if (other instanceof FeatureDescriptor) {
            FeatureDescriptor descriptor = (FeatureDescriptor) other;
            String name = this.name;
            String otherName = descriptor.name;
            // Names match when both are null or when they are equal.
            if (name != null && name.equals(otherName) || name == null && otherName == null) {
                long version = this.getVersion();
                long otherVersion = descriptor.getVersion();
                if (version == otherVersion) {
                    equal = true;
                }
            }
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        long version = this.getVersion();
        // Uses the same name and effective version as equals, so equal descriptors hash alike.
        Object[] values = new Object[]{this.name, version};
        return Arrays.hashCode(values);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = IntentHelper.beginObjectHeader(parcel);
        String name = this.name;
        IntentHelper.writeString(parcel, 1, name);
        int version = this.version;
        IntentHelper.writeInt(parcel, 2, version);
        // Field 2 carries the raw int, while field 3 carries the effective version from
        // getVersion. Its header 524291 equals 8 << 16 | 3: the payload size in the upper half and
        // field id 3 in the lower half.
        long versionLong = this.getVersion();
        // Header of field 3 with an 8-byte payload
        parcel.writeInt(524291);
        parcel.writeLong(versionLong);
        IntentHelper.endHeaderAt(parcel, header);
    }

    public FeatureDescriptor(long versionLong, int version, String name) {
        this.name = name;
        this.version = version;
        this.versionLong = versionLong;
    }

    /**
     * Gives version 1 through versionLong, with the int set to -1.
     */
    public FeatureDescriptor(String name) {
        this.name = name;
        this.versionLong = 1L;
        this.version = -1;
    }

    public final String getName() {
        return this.name;
    }

    public final long getVersion() {
        long result;
        // A versionLong of -1 means the int is used: (-1L, 3) gives 3, while (5L, 3) gives 5.
        if (this.versionLong == -1L) {
            result = (long) this.version;
        } else {
            result = this.versionLong;
        }

        return result;
    }

    @Override
    public final String toString() {
        DebugStrings.Builder description = DebugStrings.of(this);
        String name = this.name;
        description.add("name", name);
        long version = this.getVersion();
        description.add("version", version);
        return description.toString();
    }
}
