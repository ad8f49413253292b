/*
 * Ties the metrics reporter's session to LaunchActivity instances: creating one resumes the
 * session and destroying one pauses it, and every other activity and callback is ignored. It acts
 * only once registered through Application.registerActivityLifecycleCallbacks.
 */
package ru.yandex.lannovo.widget.standalone;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yandex.metrica.YandexMetrica;

import ru.yandex.searchlib.LaunchActivity;

final class MetricaSessionCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The reporter is looked up with the Application as context rather than the activity.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof LaunchActivity){
            YandexMetrica.getReporter(
                    activity.getApplication(), "YOUR_APPMETRICA_API_KEY")
                    .resumeSession();
        }
    }

    /**
     * The pause happens on destroy, so the empty onPause and onStop leave the session untouched.
     */
    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity instanceof LaunchActivity){
            YandexMetrica.getReporter(
                    activity.getApplication(), "YOUR_APPMETRICA_API_KEY")
                    .pauseSession();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }
    @Override
    public final void onActivityResumed(Activity activity) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }
    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
