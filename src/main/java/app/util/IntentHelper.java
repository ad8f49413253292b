/*
 * Static helpers for locked UTF-8 file reads and writes, stream copying, Parcel field encoding,
 * boxing of primitive classes, UTM extraction and device-type lookup, plus an instance that
 * answers the Lifecycle and widget listener calls with fixed values. The length-prefixed Parcel
 * writers share one layout: a tag word holding the field id, a length word back-patched once the
 * payload is written, then the payload. beginFieldHeader and endObjectHeader are always called in
 * pairs around a payload, with the position returned by the first passed to the second. The only
 * shared state is the cached device type.
 */
package app.util;

import android.app.Application;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yandex.widget.R;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.yandex.searchlib.LannoVoFacade;

import app.prefs.Lifecycle;

import android.graphics.PointF;

import widget.standalone.WidgetLifecycleListener;

import app.splash.SplashViewFactory;

import app.util2.ThemeUtils;

public class IntentHelper implements Lifecycle, WidgetLifecycleListener {

    /**
     * -1 marks that getDeviceType has not yet read the resource.
     */
    private static int deviceType = -1;

    /**
     * Reads the whole file under a shared lock spanning every byte (0 to Long.MAX_VALUE), so it
     * waits while writeFileUtf8 holds its exclusive lock. Any failure, including a missing file,
     * yields null rather than an exception.
     */
    public static String readFileUtf8(File file) {
        byte[] data;
        RandomAccessFile randomAccessFile = null;
        FileLock lock = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            FileChannel channel = randomAccessFile.getChannel();
            lock = channel.lock(0L, Long.MAX_VALUE, true);
            ByteBuffer byteBuffer = ByteBuffer.allocate((int) file.length());
            channel.read(byteBuffer);
            ((Buffer) byteBuffer).flip();
            // The whole backing array becomes the result, sized from the file length reported when
            // the buffer was allocated.
            data = byteBuffer.array();
        } catch (Throwable t) {
            data = null;
        } finally {
            file.getAbsolutePath();
            // Release and close are guarded separately, so a failure releasing the lock still lets
            // the file be closed.
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (Throwable t) {
                }
            }

            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Throwable t) {
                }
            }
        }
        String result = null;
        // A null from the read path passes straight through as a null result, and a decoding
        // failure also leaves it null.
        if (data != null) {
            try {
                result = new String(data, "UTF-8");
            } catch (Throwable t) {
            }
        }
        return result;
    }

    /**
     * Writes the string as UTF-8 under an exclusive lock. Errors, including a null value, are
     * swallowed, so the caller gets no signal that the write failed.
     */
    public static void writeFileUtf8(File file, String value) {
        FileOutputStream outputStream = null;
        FileChannel channel = null;
        FileLock lock = null;
        try {
            outputStream = new FileOutputStream(file);
            channel = outputStream.getChannel();
            // lock() with no range takes an exclusive lock over the whole file, so it waits while
            // any readFileUtf8 holds its shared lock.
            lock = channel.lock();
            byte[] data = value.getBytes("UTF-8");
            ByteBuffer byteBuffer = ByteBuffer.allocate(data.length);
            byteBuffer.put(data);
            ((Buffer) byteBuffer).flip();
            channel.write(byteBuffer);
            // force(true) also syncs metadata, so content and length reach storage before the lock
            // is released.
            channel.force(true);
        } catch (Throwable t) {
        } finally {
            file.getName();
            if (lock != null && lock.isValid()) {
                try {
                    lock.release();
                } catch (Throwable t) {
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * With a pending cause, a close failure is added to the cause as a suppressed exception instead of being
     * thrown; the same throwable as the cause is not passed. Without a cause, close exceptions
     * propagate.
     */
    public static final void closeAndSuppress(final Closeable closeable, Throwable cause) throws IOException {
        // A null closeable does nothing, with or without a cause.
        if (closeable != null) {
            if (cause != null) {
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    if (cause != closeException) {
                        kotlin.ExceptionsKt.addSuppressed(cause, closeException);
                    }
                }
            } else {
                closeable.close();
            }
        }
    }

    /**
     * Compact field form: the tag keeps the field id in its low half and ORs in 0x40000, which is
     * 4 << 16 and matches the single 4-byte int that follows, so no separate length word or
     * back-patching is needed. The boolean is stored as 1 or 0. The id must fit in 16 bits or it
     * would mix with those high bits.
     */
    public static void writeBoolean(final Parcel parcel, final int className, final boolean value) {
        parcel.writeInt(className | 0x40000);
        parcel.writeInt(value ? 0x1 : 0x0);
    }

    /**
     * Same compact form as writeBoolean, with the int written as is.
     */
    public static void writeInt(final Parcel parcel, final int className, final int value) {
        parcel.writeInt(className | 0x40000);
        parcel.writeInt(value);
    }

    /**
     * A null string writes nothing, so the field is absent rather than encoded as null; every
     * length-prefixed writer here follows this skip rule.
     */
    public static void writeString(Parcel parcel, int parcelableM, String parcelableN) {
        if (parcelableN == null) {
            return;
        }
        int i = beginFieldHeader(parcel, parcelableM);
        parcel.writeString(parcelableN);
        endObjectHeader(parcel, i);
    }

    /**
     * Always uses field id 1, unlike the other writers, which take the id from the caller.
     */
    public static void writeStringList(Parcel p, List stringList) {
        if (stringList == null) {
            return;
        }
        int headerPosition = beginFieldHeader(p, 1);
        p.writeStringList(stringList);
        endObjectHeader(p, headerPosition);
    }

    /**
     * Payload is the element count, then per element either 0 for null or a length-prefixed
     * parcelable written with the given flags.
     */
    public static void writeParcelableArray(Parcel p, int index, Parcelable[] params, int parcelableFlag) {
        if (params == null) {
            return;
        }
        int headerPosition = beginFieldHeader(p, index);
        int length = params.length;
        p.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable object = params[i];
            if (object == null) {
                p.writeInt(0);
            } else {
                writeNestedParcelable(p, object, parcelableFlag);
            }
        }
        endObjectHeader(p, headerPosition);
    }

    /**
     * Same layout as writeParcelableArray but always with flags 0; a non-Parcelable item throws
     * ClassCastException after the header is already written.
     */
    public static void writeParcelableList(Parcel p, int index, List list) {
        if (list == null) {
            return;
        }
        final int headerPosition = beginFieldHeader(p, index);
        int size = list.size();
        p.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable item = (Parcelable) list.get(i);
            if (item == null) {
                p.writeInt(0);
            } else {
                writeNestedParcelable(p, item, 0);
            }
        }
        endObjectHeader(p, headerPosition);
    }

    /**
     * Setting the high 16 bits (0xFFFF0000) marks the long form, and the 0 is a length
     * placeholder. The returned position, just after the placeholder, is what endObjectHeader
     * needs.
     */
    private static int beginFieldHeader(Parcel parcel, int id) {
        parcel.writeInt(id | 0xFFFF0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Back-patches the length as the bytes written since the returned position, stores it 4 bytes
     * before that position, then restores the end position. Example: tag at 100, placeholder at
     * 104, returned 108; a 12-byte payload ends at 120, so 12 goes to 104 and writing resumes at
     * 120.
     */
    private static void endObjectHeader(Parcel parcel, int parcelableM) {
        int i = parcel.dataPosition();
        int i2 = i - parcelableM;
        parcel.setDataPosition(parcelableM - 4);
        parcel.writeInt(i2);
        parcel.setDataPosition(i);
    }

    /**
     * The 1 is a placeholder later overwritten with the byte length of the parcelable's own
     * output, giving each element a length prefix; the position is then moved back to the end.
     */
    private static void writeNestedParcelable(Parcel parcel, Parcelable parcelable, int parcelableFlag) {
        int i = parcel.dataPosition();
        parcel.writeInt(1);
        int startPos = parcel.dataPosition();
        parcelable.writeToParcel(parcel, parcelableFlag);
        int endPos = parcel.dataPosition();
        parcel.setDataPosition(i);
        parcel.writeInt(endPos - startPos);
        parcel.setDataPosition(endPos);
    }

    /**
     * Opens the outer object header with the fixed id 20293; close it with endHeaderAt, passing
     * the returned position after all fields are written.
     */
    public static int beginObjectHeader(final Parcel parcel) {
        return beginFieldHeader(parcel, 20293);
    }

    /**
     * Copies until read returns -1 and returns the total as a long, so counts past the int range
     * are kept. Neither stream is flushed or closed; a negative bufferSize fails at allocation.
     */
    public static final long copyStream(InputStream input, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long bytesCopied = 0L;
        int bytes = input.read(buffer);
        while (bytes >= 0) {
            out.write(buffer, 0, bytes);
            bytesCopied += bytes;
            bytes = input.read(buffer);
        }
        return bytesCopied;
    }

    /**
     * Public form of the back-patch step, paired with beginObjectHeader.
     */
    public static void endHeaderAt(final Parcel parcel, final int headerPosition) {
        endObjectHeader(parcel, headerPosition);
    }

    /**
     * The resource is read only on the first call; later calls return the cached value and ignore
     * their argument.
     */
    public static int getDeviceType(Application application) {
        if (deviceType == -1) {
            // 0 for phones, 1 otherwise
            deviceType = application.getResources().getBoolean(R.bool.lannovo_device_is_phone)
                    ? 0
                    : 1;
        }

        return deviceType;
    }

    /**
     * Maps a primitive class to its wrapper, with void mapping to Void. Other classes are returned
     * unchanged.
     */
    public static final Class toBoxedClass(KClass kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Class javaClass = JvmClassMappingKt.getJavaClass(kClass);
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        switch (javaClass.getName()) {
            case "byte":
                return Byte.class;
            case "short":
                return Short.class;
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            case "boolean":
                return Boolean.class;
            case "char":
                return Character.class;
            case "void":
                return Void.class;
            default:
                return javaClass;
        }
    }

    public static SplashViewFactory createSquaredProvider() {
        LannoVoFacade.ensureInitialized();
        String theme = ThemeUtils.mapButtonStyle("squared");
        // Every mapped style, including unexpected ones, yields a new SplashViewFactory; a null
        // style would throw NullPointerException at this string switch.
        switch (theme) {
            case "squared":
            default:
                return new SplashViewFactory();
        }
    }

    /**
     * Source and medium are kept only when non-empty, while trend is kept whenever non-null, even
     * if empty. Example: utm_source "push", utm_medium "" and utm_trend "" give {utm_source=push,
     * utm_trend=}. A null bundle yields the immutable Collections.emptyMap, so callers must not
     * add to that result.
     */
    public static Map getUtmParams(Bundle dataBundle) {
        if (dataBundle != null) {
            Map<String, String> utm = new net.StringMap<String>(2);
            String param = dataBundle.getString("utm_source");
            if (!TextUtils.isEmpty(param)) {
                utm.put("utm_source", param);
            }

            param = dataBundle.getString("utm_medium");
            if (!TextUtils.isEmpty(param)) {
                utm.put("utm_medium", param);
            }

            param = dataBundle.getString("utm_trend");
            if (param != null) {
                utm.put("utm_trend", param);
            }

            return utm;
        }

        return Collections.emptyMap();
    }

    public static void writeBundle(Parcel p, int index, Bundle bundle) {
        if (bundle == null) {
            return;
        }

        int initialPosition = beginFieldHeader(p, index);
        p.writeBundle(bundle);
        endObjectHeader(p, initialPosition);
    }

    public static void writeStrongBinder(Parcel p, int index, IBinder binder) {
        if (binder == null) {
            return;
        }
        int initialPosition = beginFieldHeader(p, index);
        p.writeStrongBinder(binder);
        endObjectHeader(p, initialPosition);
    }

    public static void writeIntArray(Parcel p, int index, int[] array) {
        if (array == null) {
            return;
        }
        int initialPosition = beginFieldHeader(p, index);
        p.writeIntArray(array);
        endObjectHeader(p, initialPosition);
    }

    /**
     * Unlike array elements, the parcelable's bytes follow the header directly, with no extra
     * presence or length int.
     */
    public static void writeParcelable(Parcel p, int index, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int initialPosition = beginFieldHeader(p, index);
        parcelable.writeToParcel(p, flags);
        endObjectHeader(p, initialPosition);
    }

    /**
     * Fixed answers: supported, unlocked and active; the lifecycle callbacks below do nothing.
     */
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onUpdate() {
    }

    public void updatePosition(float velocityX, float velocityY, PointF widgetPosition) {
        throw null;
    }

    @Override
    public void onEnabled() {
    }

    @Override
    public void onDisabled() {
    }

    @Override
    public void onDestroy() {
    }
}
