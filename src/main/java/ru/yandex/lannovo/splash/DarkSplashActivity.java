/*
 * Dark-themed splash screen: it supplies dark layout resources to the SplashActivity base and,
 * once the base onCreate has run, paints a generated background behind the preview glow container.
 */
package ru.yandex.lannovo.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.yandex.widget.R;

import app.util2.ViewUtils2;

public class DarkSplashActivity extends SplashActivity {

    /**
     * Can be called from any Context: starting through the application context with
     * FLAG_ACTIVITY_NEW_TASK does not need an activity caller. The components are written into the
     * same intent by their own saveToIntent.
     */
    public static void start(Context context, SplashComponents components, boolean optInMode) {
        Intent intent = new Intent(context, DarkSplashActivity.class).
                putExtra("opt_in_mode", optInMode);
        components.saveToIntent(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    @Override
    final int getLayoutResId() {
        // The preview layout follows isWidgetAvailable(), so widget and bar previews get different
        // dark layouts.
        return isWidgetAvailable() ? R.layout.lannovo_splashscreen_widget_dark :
                R.layout.lannovo_splashscreen_bar_dark;
    }

    @Override
    final int getOptInLayout() {
        return R.layout.lannovo_splashscreen_dark_opt_in_buttons;
    }

    @Override
    final int getOptOutLayout() {
        return R.layout.lannovo_splashscreen_dark_opt_out_buttons;
    }

    @Override
    final int getOptOutSettingsLayout() {
        return R.layout.lannovo_splashscreen_dark_opt_out_prefs_buttons;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup needs the activity's views, so it must come after the base onCreate.
        View previewView = ViewUtils2.findActivityView(this, R.id.preview_glow_container);
        Drawable background = PreviewBackgrounds.createBackground(isWidgetAvailable(), getResources());
        previewView.setBackground(background);
        // Draws this container and its new background in a software layer rather than a hardware
        // one.
        previewView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
