/*
 * Checks, under Robolectric, that the provider registered for the lastNews authority opens a file
 * in the app cache's lastNews folder for reading and refuses every other request with
 * FileNotFoundException. The single test writes a real file into the cache and turns its absolute
 * path into a content URI. It then opens that URI through the application's ContentResolver, so
 * the provider must be set up before any resolver call.
 */
package ru.yandex.searchlib.informers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The cached news images are served read-only, and nothing outside their folder is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's WidgetApplication is not in the build yet
public class LastNewsImagesProviderTest {

    /**
     * uriOf and setupContentProvider both use this value, so the resolver routes every URI in the
     * test to the provider under test.
     */
    private static final String AUTHORITY = "com.yandex.widget.lastnews";

    private static Uri uriOf(File file) {
        // The file's full path becomes the URI path, for example /…/cache/lastNews/news1.png; File
        // keeps ".." segments as written, so the climbing case reaches the provider with its dot
        // segments intact.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY).path(file.getPath()).build();
    }

    private static File write(File dir, String name, String text) throws Exception {
        // Creates the lastNews folder before writing; the result is ignored because the folder may
        // already exist.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void servesOnlyTheCachedNewsImagesForReading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(LastNewsImagesProvider.class, AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        File image = write(new File(app.getCacheDir(), "lastNews"), "news1.png", "image-bytes");

        // (not closed: closing a descriptor needs java.io opened to Robolectric, which the build does not do)
        ParcelFileDescriptor fd = resolver.openFileDescriptor(uriOf(image), "r");
        // The written text "image-bytes" is 11 bytes in UTF-8, so a matching stat size shows the
        // descriptor refers to that file.
        assertEquals(image.length(), fd.getStatSize());

        File secret = write(app.getFilesDir(), "secret.txt", "private");
        // Each entry must throw FileNotFoundException: one lies outside the folder, one climbs two
        // levels out of lastNews toward files/secret.txt, and one is inside the folder but was
        // never written.
        File[] refused = {
                secret,                                                      // outside the folder
                new File(new File(app.getCacheDir(), "lastNews"), "../../files/secret.txt"), // climbing out
                new File(new File(app.getCacheDir(), "lastNews"), "missing.png"),            // not cached
        };
        for (File file : refused) {
            try {
                resolver.openFileDescriptor(uriOf(file), "r");
                fail("served " + file);
            } catch (FileNotFoundException expected) {
                // refused
            }
        }
        try {
            // Mode "w" on the very file just served for "r" must also fail, so this refusal comes
            // from the mode and not from the path.
            resolver.openFileDescriptor(uriOf(image), "w");
            fail("opened for writing");
        } catch (FileNotFoundException expected) {
            // read-only
        }
    }
}
