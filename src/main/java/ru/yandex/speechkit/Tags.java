/*
 * Holds two string lists, tags and experiments, in a Parcelable form. CREATOR rebuilds it from a
 * Parcel, and writeToParcel writes the lists back in the same order.
 */
package ru.yandex.speechkit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

public final class Tags
        implements Parcelable {
    public static final Creator CREATOR = new Creator() {

        @Override
        public final Object createFromParcel(final Parcel source) {
            return new Tags(source);
        }

        @Override
        public final Object[] newArray(final int size) {
            return new Tags[size];
        }
    };
    /**
     * Filled only by the Parcel constructor. The getters return new LinkedList copies, so changing
     * a returned list does not change these.
     */
    private LinkedList tags = new LinkedList();
    private LinkedList experiments = new LinkedList();

    /**
     * Reads tags before experiments, matching writeToParcel; changing the order on only one side
     * would swap the two lists.
     */
    public Tags(final Parcel in) {
        in.readStringList(tags);
        in.readStringList(experiments);
    }

    public LinkedList getExperiments() {
        return new LinkedList(experiments);
    }

    public LinkedList getTags() {
        return new LinkedList(tags);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Tags{");
        sb.append("tags='").append(tags).append("'");
        sb.append("experiments=").append(experiments);
        sb.append("'}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeStringList(tags);
        dest.writeStringList(experiments);
    }

}
