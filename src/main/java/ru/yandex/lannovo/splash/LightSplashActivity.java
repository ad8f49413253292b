/*
 * Light-themed splash screen that waits for the preview container's first layout. It then captures
 * the wallpaper region behind the container and sets it as that container's rounded-corner
 * background. If the capture fails, the error is reported and the preview keeps the background
 * from its layout.
 */
package ru.yandex.lannovo.splash;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yandex.widget.R;

import app.util2.RoundedDrawable;
import app.util2.ViewUtils2;
import app.util2.WallpaperUtils;

public class LightSplashActivity extends SplashActivity {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View preview = ViewUtils2.findActivityView(this, R.id.preview_container);
        // The capture needs the preview's final size and position on screen, so it runs once, on
        // the first global layout.
        ViewUtils2.runOnceOnGlobalLayout(preview, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Bitmap bitmap = null;
                try {
                    bitmap = WallpaperUtils.captureWallpaperFragment(preview);
                } catch (WallpaperUtils.WallpaperCropException e) {
                    // A failed crop is only reported; bitmap stays null and the background below
                    // is not replaced.
                    getStatistics().reportError(e.getMessage(), e);
                }
                if (bitmap != null) {
                    final Resources res = getResources();
                    BitmapDrawable background = new BitmapDrawable(res, bitmap);
                    final int radius = res.getDimensionPixelSize
                            (R.dimen.lannovo_splashscreen_corner_radius_light);
                    // Wraps the wallpaper bitmap so its corners are rounded by the light
                    // corner-radius dimension.
                    preview.setBackground(new RoundedDrawable(background, radius));
                }
            }
        });
        ViewUtils2.lockPortraitIfNeeded(this);
    }

    @Override
    final int getLayoutResId() {
        return R.layout.lannovo_splashscreen_light;
    }
}
