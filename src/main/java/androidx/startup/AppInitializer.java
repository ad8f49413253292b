/*
 * Builds app startup components in dependency order and caches each result, so one instance
 * creates each component at most once. getInstance lazily makes the shared instance. c starts a
 * walk at ProcessLifecycleInitializer with a fresh in-progress set. a then recurses through each
 * initializer's dependencies while holding the static lock e, so only one walk runs at a time.
 */
package androidx.startup;

import android.content.Context;
import android.os.Trace;

import androidx.core.os.TraceCompat;
import androidx.lifecycle.ProcessLifecycleInitializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class AppInitializer {
    /**
     * Guards both singleton creation and every walk; monitors are reentrant, so the recursive
     * calls in a re-enter it.
     */
    private static final Object e;
    private static volatile AppInitializer sInstance;
    final Context mContext;
    final HashSet b;
    /**
     * Maps an initializer class to the value its create returned; a key here means that component
     * is done.
     */
    final HashMap mInitialized;

    static {
        e = new Object();
    }

    /**
     * Cycle example: A lists B and B lists A. a(A) marks A, a(B) marks B, then a(A) finds A marked
     * and throws; the caller's catch wraps that into StartupException.
     */
    final Object a(Class component, HashSet discovered) {
        synchronized (e){
            boolean tracingEnabled = TraceCompat.isEnabled();
            try {
                if (tracingEnabled) {
                    Trace.beginSection(component.getSimpleName());
                }
                if (discovered.contains(component)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                    throw new IllegalStateException(message);
                } else if (!mInitialized.containsKey(component)) {
                    discovered.add(component);
                    try {
                        Initializer initializer = (Initializer)
                                component.getDeclaredConstructor().newInstance();
                        List<Class> dependencies = initializer.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class clazz : dependencies) {
                                if (!mInitialized.containsKey(clazz)) {
                                    a(clazz, discovered);
                                }
                            }
                        }
                        Object result = initializer.create(mContext);
                        // Unmarking before caching lets a second path, as in a diamond, reach this
                        // component without the in-progress check firing.
                        discovered.remove(component);
                        mInitialized.put(component, result);
                        return result;
                    } catch (Throwable throwable) {
                        throw new StartupException(throwable);
                    }
                } else {
                    return mInitialized.get(component);
                }
            } finally {
                Trace.endSection();
            }
        }
    }

    AppInitializer(Context context) {
        mContext = context.getApplicationContext();
        b = new HashSet();
        mInitialized = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (e) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    public final Object c() {
        HashSet set = new HashSet();
        Class initializer = ProcessLifecycleInitializer.class;
        return a(initializer, set);
    }
}
