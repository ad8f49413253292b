/*
 * Lists the launcher activities of installed applications as application suggests. The package
 * manager is asked again on every call, so the list is never cached. A factory tagged APPLICATIONS
 * turns each resolved activity into a suggest, and activities for which it returns null are
 * skipped.
 */
package com.yandex.suggest.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestFactoryImpl;
import com.yandex.suggest.model.ApplicationSuggest;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activities of the installed applications, read from the package manager at each
 * request.
 */
public class AppsSuggestsProviderImpl implements AppsSuggestsProvider {

    @NonNull
    private final Context context;
    private final SuggestFactoryImpl factory = new SuggestFactoryImpl("APPLICATIONS");

    public AppsSuggestsProviderImpl(@NonNull final Context context) {
        // Only the application context is kept, so the provider does not hold on to the context it
        // was given.
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    public List<ApplicationSuggest> getApplications() {
        final PackageManager packageManager = context.getPackageManager();
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ApplicationSuggest> applications = new ArrayList<>();
        for (final ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            final ApplicationSuggest suggest = factory.createApplicationSuggest(info.activityInfo, packageManager);
            if (suggest != null) {
                applications.add(suggest);
            }
        }
        return applications;
    }
}
