/*
 * Reads and writes versioned fields on an Android Parcel, framing each field with a size word and
 * an id word. setOutputField opens a field, closeField back-fills its size once the payload is
 * written, and readField skips from header to header using those sizes. j tracks the next header
 * to read, while f and mEnd bound the region. createSubParcel gives a nested reader the same
 * parcel and caches, limited to the current field.
 */
package androidx.versionedparcelable;

import net.StringMap;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

final class VersionedParcelParcel extends VersionedParcel {
    private final Parcel mParcel;
    private final int f;
    private final int mEnd;
    private int j;
    private final String mPrefix;
    /**
     * Maps a field id to the parcel position of its size placeholder, read back by closeField.
     */
    private final SparseIntArray d;
    /**
     * Stays -1 until setOutputField opens a field, so the first closeField does nothing.
     */
    private int mCurrentField;
    private int mFieldId;

    @Override
    protected final void writeCharSequence(CharSequence text) {
        TextUtils.writeToParcel(text, this.mParcel, 0);
    }

    @Override
    public final void writeInt(int val) {
        this.mParcel.writeInt(val);
    }

    @Override
    public final void writeParcelable(Parcelable p) {
        this.mParcel.writeParcelable(p, 0);
    }

    @Override
    public final void writeString(String s) {
        this.mParcel.writeString(s);
    }

    @Override
    public final void closeField() {
        // The size counts header and payload. A field opened at 100 with an 8-byte payload ends at
        // 116, so 16 is written at 100 and the position is restored to 116.
        final int currentField = this.mCurrentField;
        if (currentField >= 0) {
            final int relativePosition = this.d.get(currentField);
            final Parcel parcel = this.mParcel;
            final int position = parcel.dataPosition();
            parcel.setDataPosition(relativePosition);
            parcel.writeInt(position - relativePosition);
            parcel.setDataPosition(position);
        }
    }

    @Override
    public final boolean readBoolean() {
        return this.mParcel.readInt() != 0;
    }

    @Override
    public final byte[] readByteArray() {
        final Parcel parcel = this.mParcel;
        // A negative length, written by writeByteArray for null, gives back null; otherwise
        // Parcel.readByteArray consumes the parcel's own copy of the length and then the bytes.
        final int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        final byte[] bytes = new byte[length];
        parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    protected final CharSequence readCharSequence() {
        Parcel parcel = this.mParcel;
        return (CharSequence) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    // Walks the field headers (size, id) until the requested id or a later one is reached.
    @Override
    public final boolean readField(int fieldId) {
        // Each step reads the header at j, leaves the position just after it so the payload can be
        // read next, and advances j by the stored size to the next header. A match returns without
        // advancing, so asking again for the same id returns true.
        while (true) {
            final int position = this.j;
            final int mEnd = this.mEnd;
            if (position >= mEnd) {
                break;
            }
            else {
                final int mFieldId = this.mFieldId;
                if (mFieldId == fieldId) {
                    return true;
                }
                if (String.valueOf(mFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                    return false;
                }
                Parcel parcel = this.mParcel;
                parcel.setDataPosition(this.j);
                final int size = parcel.readInt();
                this.mFieldId = parcel.readInt();
                this.j += size;
            }
        }
        // Reached when j hits mEnd; if no header was read, mFieldId is still -1.
        return this.mFieldId == fieldId;
    }

    @Override
    public final int readInt() {
        Parcel parcel = this.mParcel;
        return parcel.readInt();
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        final ClassLoader classLoader = VersionedParcelParcel.class.getClassLoader();
        Parcel parcel = this.mParcel;
        return (T) (Parcelable)parcel.readParcelable(classLoader);
    }

    @Override
    public final String readString() {
        Parcel parcel = this.mParcel;
        return parcel.readString();
    }

    @Override
    public final void setOutputField(int fieldId) {
        // The previous field is closed first, so callers need not call closeField between fields;
        // the two ints written below are the size placeholder and the id.
        this.closeField();
        this.mCurrentField = fieldId;
        final SparseIntArray offsets = this.d;
        Parcel parcel = this.mParcel;
        final int dataPosition = parcel.dataPosition();
        offsets.put(fieldId, dataPosition);
        this.writeInt(0);
        this.writeInt(fieldId);
    }

    @Override
    public final void writeBoolean(boolean val) {
        this.mParcel.writeInt((int)(val ? 1 : 0));
    }

    @Override
    public final void writeByteArray(byte[] b) {
        final Parcel parcel = this.mParcel;
        if (b != null) {
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        }
        else {
            parcel.writeInt(-1);
        }
    }

    @Override
    protected final VersionedParcel createSubParcel() {
        final Parcel mParcel = this.mParcel;
        final int dataPosition = mParcel.dataPosition();
        final int mPosition = this.j;
        int mEnd;
        // If no header has been read, j still equals the start and the sub-reader runs to mEnd;
        // otherwise j already points past the current field, so that becomes its end.
        if (mPosition == this.f) {
            mEnd = this.mEnd;
        }
        else {
            mEnd = mPosition;
        }
        final StringBuilder b = new StringBuilder();
        b.append(this.mPrefix);
        b.append("  ");
        return new VersionedParcelParcel(mParcel, dataPosition, mEnd, b.toString(), super.mReadCache, super.mWriteCache, super.mParcelizerCache);
    }

    VersionedParcelParcel(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "", new StringMap<String, Method>(), new StringMap<String, Method>(), new StringMap<String, Class>());
    }

    private VersionedParcelParcel(Parcel p, int mStart, int mEnd, String mPrefix, StringMap<String, Method> readCache, StringMap<String, Method> writeCache, StringMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.d = new SparseIntArray();
        this.mCurrentField = -1;
        this.mFieldId = -1;
        this.mParcel = p;
        this.f = mStart;
        this.mEnd = mEnd;
        this.j = this.f;
        this.mPrefix = mPrefix;
    }
}
