package ru.yandex.common.clid;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One clid entry: which app (application) holds the clid value of a type for an identity, with the
 * app's version and the time the entry was made. Parcelable, as the clid service hands the list
 * to other apps.
 */
public final class ClidItem implements Parcelable {

    private final String identity;
    private final String type;
    private final String application;
    private final int version;
    private final long time;
    private final String clid;

    public ClidItem(String identity, String type, String application, int version, long time, String clid) {
        this.identity = identity;
        this.type = type;
        this.application = application;
        this.version = version;
        this.time = time;
        this.clid = clid;
    }

    public String getIdentity() {
        return identity;
    }

    public String getType() {
        return type;
    }

    public String getApplication() {
        return application;
    }

    public int getVersion() {
        return version;
    }

    public long getTime() {
        return time;
    }

    public String getClid() {
        return clid;
    }

    /** The entry as one log line. */
    public String toLog() {
        return "ClidItem{" + identity + ", " + type + ", " + application + ", " + version + ", " + time + ", " + clid + "}";
    }

    public static final Parcelable.Creator<ClidItem> CREATOR = new Parcelable.Creator<ClidItem>() {
        @Override
        public ClidItem createFromParcel(Parcel in) {
            return new ClidItem(in.readString(), in.readString(), in.readString(), in.readInt(), in.readLong(), in.readString());
        }

        @Override
        public ClidItem[] newArray(int size) {
            return new ClidItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(identity);
        out.writeString(type);
        out.writeString(application);
        out.writeInt(version);
        out.writeLong(time);
        out.writeString(clid);
    }
}
