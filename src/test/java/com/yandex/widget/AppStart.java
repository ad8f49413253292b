/*
 * Runs the app under Robolectric with native graphics. It starts StandinServer on the port from
 * the system property standin.port, 47815 by default, and resolves this package's launcher
 * activity. It then opens each activity the previous one started, up to five. It prints the
 * visible texts of the last screen and draws its decor view into a 1080x1920 PNG. The finally
 * block stops the server even when an activity fails to start.
 */
package com.yandex.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.StandinServer;

/**
 * The start command (README): runs the app as a phone would, under Robolectric. The manifest's
 * Application starts, then the launcher activity; each activity that it goes on to start opens
 * in turn. Prints what the last screen shows and saves it as target/screen.png. Not part of the
 * test run: `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads a system property, e.g. -Dstandin.port=50000, and falls back to
        // 47815 when the property is absent or not a number.
        StandinServer server = StandinServer.start(Integer.getInteger("standin.port", 47815));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            // found.get(0) requires at least one launcher activity in the package; with none it
            // throws IndexOutOfBoundsException.
            Intent intent = launcher.setClassName(RuntimeEnvironment.getApplication(),
                    found.get(0).activityInfo.name);
            Activity activity = null;
            // The loop ends when no further activity was started, when the next intent names no
            // component, or after five hops, which bounds activities that keep starting each
            // other.
            for (int hop = 0; intent != null && intent.getComponent() != null && hop < 5; hop++) {
                System.out.println("[start] " + intent.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>)
                        Class.forName(intent.getComponent().getClassName());
                // setup drives the activity through its start-up lifecycle, and idling the main
                // looper runs queued work, so an activity started from posted code is also picked
                // up.
                activity = Robolectric.buildActivity(cls, intent).setup().get();
                ShadowLooper.idleMainLooper();
                intent = shadowOf(activity).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            printTexts(root, "");
            // EXACTLY specs give the tree the same 1080x1920 size as the bitmap before it is
            // drawn.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; if target does not exist,
            // FileOutputStream throws.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start] screen saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first, skipping a view and all its children when it is not VISIBLE, and
     * prints each non-empty TextView. indent is passed down unchanged, so every line has the same
     * prefix.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen] " + indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
