/*
 * Adds a preview of the search bar to a container. A BarNotificationState is built from the
 * activity, the facade's clid and voice information, and the caller's options. DarkPreviewBar
 * turns that state into views through createViews, and the result is applied against the
 * application context and the container before it is added.
 */
package app.splash;

import android.app.PendingIntent;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import appstate.ViewState;
import androidx.fragment.app.FragmentActivity;

import app.deeplink.NotificationLinkBuilder;
import voice.VoiceAvailability;
import app.prefs.SearchEntryPoint;
import app.prefs.Togglable;
import app.searchbar.BarNotificationState;
import app.searchbar.YandexBarLayout;

import com.yandex.widget.R;

import java.util.Map;

import ru.yandex.lannovo.splash.SplashContentBinder;
import ru.yandex.searchlib.LannoVoFacade;

import lannovo.trends.WidgetElementType;

public final class SplashViewFactory implements SplashContentBinder {
  @Override
  public void bind(FragmentActivity fragment, ViewGroup container, WidgetElementType widgetTag,
                Togglable recognizerToggle, Map cardIntentActions,
                SearchEntryPoint uriNotifier, boolean performanceTracker) {
    container.addView(new DarkPreviewBar().createViews(fragment, BarNotificationState
        .create(fragment, LannoVoFacade.getClidInfo(), LannoVoFacade.getVoiceAvailability(),
            new ViewState(), widgetTag, recognizerToggle, cardIntentActions,
            uriNotifier, new NotificationLinkBuilder(), performanceTracker))
        .apply(fragment.getApplicationContext(), container));
  }

  /**
   * A preview variant of the bar layout with its own layout resource and the voice and hide-text
   * behaviour changed.
   */
  private static final class DarkPreviewBar extends YandexBarLayout {
    DarkPreviewBar() {
      // Always use dark theme for preview case.
      super("dark");
    }

    @Override
    protected int getLayoutId() {
      return R.layout.lannovo_yandex_bar_preview_settings;
    }

    /**
     * Depends only on whether voice is available; the pending intent is ignored.
     */
    @Override
    protected boolean isVoiceEnabled(Context context, VoiceAvailability voiceFacade, PendingIntent voiceIntent) {
      return voiceFacade.isAvailable(context);
    }

    /**
     * Left empty, so the preview attaches no voice intent to the button.
     */
    @Override
    protected void bindVoiceButton(RemoteViews views, PendingIntent voiceIntent) {
    }

    /**
     * The preview shows empty hide text.
     */
    @Override
    protected String getHideText(Context context) {
      return "";
    }
  }
}
