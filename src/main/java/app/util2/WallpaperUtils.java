/*
 * Returns the part of the system wallpaper that lies behind a view, scaled to the view's pixel
 * size. The wallpaper is loaded only while storage read permission is held, with the built-in
 * wallpaper as fallback. A centered region with the screen's aspect ratio is taken as the visible
 * part of the wallpaper, and the view's top edge and size are mapped into that region. The
 * wallpaper is then rescaled so the mapped region matches the view's width, and the view-sized
 * area is cropped. A failed crop becomes a WallpaperCropException whose message holds the
 * intermediate values.
 */
package app.util2;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public final class WallpaperUtils {

    /**
     * Captures the fragment of wallpaper behind the view at the moment of call.
     *
     * @param view The view to get wallpaper for
     * @return Cropped fragment of wallpaper, or null if it is not available
     */
    public static Bitmap captureWallpaperFragment(View view) throws WallpaperCropException {
        final int[] viewCenterLocation = new int[2];
        // This gets the view's top-left corner in screen coordinates; only the y value is used
        // below.
        view.getLocationOnScreen(viewCenterLocation);

        Context context = view.getContext();

        int fragmentWidth = view.getWidth();
        int fragmentHeight = view.getHeight();
        // A view that starts above the top of the screen is treated as starting at 0.
        int fragmentTop = Math.max(0, viewCenterLocation[1]);

        if (fragmentTop < 0) {
            throw new IllegalArgumentException("top must be >= 0");
        }

        Bitmap wallpaper = null;

        // Without the permission, wallpaper stays null and the method returns null.
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

            Drawable wallpaperDrawable = null;

            try {
                wallpaperDrawable = wallpaperManager.getDrawable();
            } catch (Throwable e) {
                Log.e("[SL:WallpaperUtils]", "WallpaperManager.getDrawable() failed", e);
            }

            // If this gives no bitmap, whatever the cause, the built-in wallpaper is tried next.
            wallpaper = BitmapExtractor.extractBitmap(wallpaperDrawable);

            if (wallpaper == null) {
                try {
                    wallpaperDrawable = wallpaperManager.getBuiltInDrawable();
                } catch (Throwable e) {
                    Log.e("[SL:WallpaperUtils]", "WallpaperManager.getBuiltInDrawable() failed", e);
                    wallpaperDrawable = null;
                }

                wallpaper = BitmapExtractor.extractBitmap(wallpaperDrawable);
            }

            // A bitmap with zero width or height counts as no wallpaper.
            final boolean wallpaperExists =
                    (wallpaper != null && wallpaper.getWidth() > 0 && wallpaper.getHeight() > 0);

            if (!wallpaperExists) {
                // Wallpaper is not set and we can't get built-in one
                wallpaper = null;
            }
        }

        // A view that has no width or height yet gets the whole uncropped wallpaper back, not
        // null.
        if (wallpaper == null || fragmentWidth <= 0 || fragmentHeight <= 0) {
            return wallpaper;
        }

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final Display display = windowManager.getDefaultDisplay();
        final Point screenSize = new Point();
        // The real size includes the system bars, so the ratio is that of the full display.
        display.getRealSize(screenSize);

        final int wallpaperWidth = wallpaper.getWidth();
        final int wallpaperHeight = wallpaper.getHeight();

        final float screenSizeRatio = (float) screenSize.x / (float) screenSize.y;

        final float wallpaperRatio = (float) wallpaperWidth / (float) wallpaperHeight;

        final Rect wallpaperViewport; // Centered part of the wallpaper with the screen's aspect ratio
        // Example on a 1080x1920 screen (ratio 0.5625): a 2160x1920 wallpaper (ratio 1.125) takes
        // the else branch, with width (int)(1920*0.5625)=1080 and x=(2160-1080)/2=540, giving the
        // viewport (540,0,1620,1920). A 1080x2400 wallpaper (ratio 0.45) takes this branch, with
        // height (int)(1080/0.5625)=1920 and y=(2400-1920)/2=240.
        if (wallpaperRatio <= screenSizeRatio) {
            // Wallpaper fits as wide
            // Crop only over vertical
            int realWallpaperViewportWidth = wallpaperWidth;
            int realWallpaperViewportHeight = (int) (wallpaperWidth / screenSizeRatio);
            int realWallpaperViewportX = (wallpaperWidth - realWallpaperViewportWidth) / 2;
            int realWallpaperViewportY = (wallpaperHeight - realWallpaperViewportHeight) / 2;
            wallpaperViewport = new Rect(realWallpaperViewportX, realWallpaperViewportY,
                    realWallpaperViewportX + realWallpaperViewportWidth,
                    realWallpaperViewportY + realWallpaperViewportHeight
            );
        } else {
            // Wallpaper fits as tall
            // Crop only over horizontal
            int realWallpaperViewportWidth = (int) (wallpaperHeight * screenSizeRatio);
            int realWallpaperViewportHeight = wallpaperHeight;
            int realWallpaperViewportX = (wallpaperWidth - realWallpaperViewportWidth) / 2;
            int realWallpaperViewportY = (wallpaperHeight - realWallpaperViewportHeight) / 2;
            wallpaperViewport = new Rect(realWallpaperViewportX, realWallpaperViewportY,
                    realWallpaperViewportX + realWallpaperViewportWidth,
                    realWallpaperViewportY + realWallpaperViewportHeight);
        }


        final int left = wallpaperViewport.left;
        final int top = wallpaperViewport.top;
        final int effectiveWallpaperWidth = wallpaperViewport.width();

        final float effectiveWallpaperScale;
        {
            final float screenRatio = (float) screenSize.x / (float) screenSize.y;
            // The second term works out to fragmentHeight / screenSize.y. The scale is above 1
            // only for a view wider or taller than the screen, and it then shrinks the view's
            // mapped size by the same factor.
            effectiveWallpaperScale = Math.max(1,
                    Math.max(
                            fragmentWidth / (float) screenSize.x,
                            fragmentHeight / ((float) screenSize.x / screenRatio)
                    )
            );
        }

        // Wallpaper pixels per screen pixel inside the viewport.
        final float wallpaperFragmentSizeRatio = (float) effectiveWallpaperWidth / (float) screenSize.x;

        final int fragmentWidthRelativeToWallpaper = (int) (fragmentWidth / effectiveWallpaperScale * wallpaperFragmentSizeRatio);
        final int fragmentHeightRelativeToWallpaper = (int) (fragmentHeight / effectiveWallpaperScale * wallpaperFragmentSizeRatio);

        final int fragmentTopRelativeToWallpaper = top + (int) (fragmentTop / effectiveWallpaperScale * wallpaperFragmentSizeRatio);
        // The view's horizontal position is not used: the fragment is centered horizontally in the
        // viewport.
        final int fragmentLeftRelativeToWallpaper = left + (effectiveWallpaperWidth - fragmentWidthRelativeToWallpaper) / 2;

        // Example: a 1080x960 wallpaper on the same screen gives a viewport 540 wide at x=270, so
        // the ratio is 0.5. A 1080x300 view at top 600 then maps to width 540, height 150, top 300
        // and left 270, which is the rect (270,300,810,450).
        final Rect wallpaperFragment = new Rect(fragmentLeftRelativeToWallpaper,
                fragmentTopRelativeToWallpaper,
                fragmentLeftRelativeToWallpaper + fragmentWidthRelativeToWallpaper,
                fragmentTopRelativeToWallpaper + fragmentHeightRelativeToWallpaper
        );

        // Wallpaper fragment vertically is fully out of wallpaper bounds.
        final boolean wallpaperFragmentIsOutOfBounds = wallpaperFragment.top > wallpaper.getHeight();

        // A fragment that starts below the wallpaper, or whose width or height truncated to zero,
        // gives null instead of a crop.
        if (wallpaperFragmentIsOutOfBounds
                || wallpaperFragment.width() == 0
                || wallpaperFragment.height() == 0) {
            return null;
        }

        // This factor brings the fragment up to the view's width; in the example it is 1080/540 =
        // 2.
        final float calculatedWallpaperFragmentSizeRatio = (float) fragmentWidth / wallpaperFragment.width();

        try {
            int cropRectX = wallpaperFragment.left;
            int cropRectY = wallpaperFragment.top;

            Bitmap wallpaperForCrop;
            // With factor 2 the wallpaper is scaled to 2160x1920 and the crop origin to (540,600),
            // and a full 1080x300 region is cut from there. With factor 1 the original bitmap is
            // cropped directly.
            if (calculatedWallpaperFragmentSizeRatio != 1) {
                wallpaperForCrop = Bitmap.createScaledBitmap(wallpaper,
                        (int) (wallpaper.getWidth() * calculatedWallpaperFragmentSizeRatio),
                        (int) (wallpaper.getHeight() * calculatedWallpaperFragmentSizeRatio),
                        false);

                // The compound assignment truncates the scaled origin back to int.
                cropRectX *= calculatedWallpaperFragmentSizeRatio;
                cropRectY *= calculatedWallpaperFragmentSizeRatio;
            } else {
                wallpaperForCrop = wallpaper;
            }

            // createBitmap throws IllegalArgumentException when the requested view-sized region
            // extends past the bitmap, for example after truncation in the scaling above.
            return Bitmap.createBitmap(wallpaperForCrop,
                    cropRectX,
                    cropRectY,
                    fragmentWidth,
                    fragmentHeight);
        } catch (IllegalArgumentException e) {
            // Every intermediate geometry value goes into the message, so a failed crop can be
            // rebuilt from the message alone.
            throw new WallpaperCropException("fragmentWidth = " + fragmentWidth +
                    ", fragmentHeight = " + fragmentHeight +
                    ", fragmentTop = " + fragmentTop +
                    ", wallpaper.getWidth() = " + wallpaper.getWidth() +
                    ", wallpaper.getHeight() = " + wallpaper.getHeight() +
                    ", screenSize.x = " + screenSize.x +
                    ", screenSize.y = " + screenSize.y +
                    ", wallpaperViewport.left = " + wallpaperViewport.left +
                    ", wallpaperViewport.top = " + wallpaperViewport.top +
                    ", wallpaperViewport.width() = " + wallpaperViewport.width() +
                    ", wallpaperViewport.height() = " + wallpaperViewport.height() +
                    ", wallpaperFragment.left = " + wallpaperFragment.left +
                    ", wallpaperFragment.top = " + wallpaperFragment.top +
                    ", wallpaperFragment.width() = " + wallpaperFragment.width() +
                    ", wallpaperFragment.height() = " + wallpaperFragment.height(),
                    e);
        }
    }



    /**
     * Checked exception that wraps the IllegalArgumentException from a failed crop.
     */
    public static final class WallpaperCropException extends Exception {

        WallpaperCropException(String message, IllegalArgumentException e) {
          super(message, e);
        }
    }
}
