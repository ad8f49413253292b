/*
 * Chooses one SplashAnimation for an activity at construction and forwards start and cancel to it.
 * Power save mode or an animator duration scale of 0 selects the static version. Otherwise a
 * device with at most 2 cores and at most 1 GiB of memory gets the preview slide, and any other
 * device gets the hand tutorial.
 */
package ru.yandex.lannovo.splash;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

final class SplashController {

    @NonNull
    private final SplashAnimation controller;

    public SplashController(@NonNull final Activity activity) {
        boolean isPowerSaveMode = false;
        // Any failure while reading the power state, such as a missing service, counts as not
        // saving power.
        try {
            isPowerSaveMode = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
        } catch (Exception ignored) {
            // do nothing
        }

        // No animation in power save mode or when system animations are turned off
        boolean shouldUseStaticAnimation = isPowerSaveMode;
        if (!shouldUseStaticAnimation) {
            float durationScale = 1f;
            try {
                // A missing setting keeps the default scale of 1, which allows animation.
                durationScale = Settings.Global.getFloat(activity.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE);
            } catch (Settings.SettingNotFoundException ignored) {
                // do nothing
            }
            shouldUseStaticAnimation = Float.compare(durationScale, 0) == 0;
        }

        SplashAnimation splashAnimation;
        if (shouldUseStaticAnimation) {
            splashAnimation = new StaticSplashAnimator(activity);
        } else {
            final ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // 1024*1024*1024 is 1 GiB and fits in an int before it is compared with the long
            // totalMem.
            final boolean isEnoughMemory = memoryInfo.totalMem > 1024 * 1024 * 1024;
            final boolean isEnoughCpuCores = Runtime.getRuntime().availableProcessors() > 2;
            // True only when both checks fail, e.g. 2 cores and exactly 1 GiB. Two cores with 2
            // GiB, or 4 cores with 512 MiB, still get the hand tutorial.
            final boolean secondAnimation = !isEnoughCpuCores && !isEnoughMemory;
            if (secondAnimation) {
                splashAnimation = new PreviewSlideAnimator(activity);
            } else {
                splashAnimation = new HandTutorialAnimator(activity);
            }
        }
        controller = splashAnimation;
    }

    public void start() {
        // Reset runs first so the views sit where the chosen animation's first frame expects them.
        controller.reset();
        controller.start();
    }

    public void cancel() {
        controller.cancel();
    }

}
