package ru.yandex.searchlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The library is built once a process (LannoVoHolder), but each test gets a new application:
 * a library built by an earlier test is built again for this one, as a new process would, once
 * the work it queued on the shared serial executor has finished.
 */
public final class ThisProcessLibrary {
    private ThisProcessLibrary() {
    }

    /** Lets the work queued so far on the library's serial executor (at start-up: clid load, first
     *  notification preferences sync) finish. */
    public static void awaitQueuedWork() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        CountDownLatch idle = new CountDownLatch(1);
        LannoVoFacade.getExecutor().execute(idle::countDown);
        idle.await(10, TimeUnit.SECONDS);
    }

    /** Lets the work queued so far on the library's background executor (getMainExecutor) finish; false if
     *  it did not within 10 s. */
    public static boolean awaitBackgroundWork() throws InterruptedException {
        CountDownLatch idle = new CountDownLatch(1);
        LannoVoFacade.getMainExecutor().execute(idle::countDown);
        return idle.await(10, TimeUnit.SECONDS);
    }

    public static void buildFor(Application app) throws InterruptedException {
        Object library = ReflectionHelpers.getStaticField(LannoVoHolder.class, "instance");
        if (library != null && ReflectionHelpers.getField(library, "app") != app) {
            // until a round of the executor's work ran nothing on the main looper that could queue more
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            boolean settled = false;
            for (int round = 0; round < 20 && !settled; round++) {
                settled = true;
                CountDownLatch drained = new CountDownLatch(1);
                AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
                for (int i = 0; i < 200 && drained.getCount() > 0; i++) {
                    if (!main.isIdle()) {
                        settled = false;
                        main.idle();
                    }
                    drained.await(50, TimeUnit.MILLISECONDS);
                }
                if (!main.isIdle()) {
                    settled = false;
                    main.idle();
                }
            }
            // Swapped only while the serial executor is idle, holding its lock (execute() and
            // scheduleNext() are synchronized on it): nothing can be queued before the new clid
            // table's load, so no task the old library left behind can wait on that load from
            // the executor's own thread (the old ClidUpdateTask reaches the new table through
            // LannoVoFacade).
            Object serial = AsyncTask.SERIAL_EXECUTOR;
            for (int i = 0; ; i++) {
                synchronized (serial) {
                    if (ReflectionHelpers.getField(serial, "mActive") == null) {
                        ReflectionHelpers.setStaticField(LannoVoHolder.class, "instance", null);
                        app.onCreate();
                        LannoVoFacade.ensureInitialized();
                        return;
                    }
                }
                if (i == 1000) {
                    throw new IllegalStateException("the library's serial executor never went idle");
                }
                if (!main.isIdle()) {
                    main.idle();
                }
                Thread.sleep(10);
            }
        }
    }
}
