/*
 * Builds the standard search bar views in a light or default colour theme. The theme string given
 * to the constructor picks the colours and drawables in bindSettingsButton() and populateViews().
 * It is also passed to each informer factory that getProviders() creates lazily. populateViews()
 * runs the base binding first, then wires a click target on one themed informer and applies the
 * light-theme backgrounds, while the settings label text is chosen from the screen width in dp.
 */
package app.searchbar;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import appstate.ViewState;

import com.yandex.widget.R;

import app.prefs.Togglable;
import app.prefs.SearchEntryPoint;

import app.deeplink.NotificationLinkBuilder;

import app.rates.InformerTypes;
import app.rates.TrafficInformer;
import app.rates.TrafficInformerFactory;
import app.rates.WeatherClickInformer;
import app.rates.WeatherInformerFactory;
import app.rates.RatesInformer;
import app.rates.ThemedCurrencyFactory;

import lannovo.trends.FeatureFlags;
import lannovo.trends.ElementUpdater;

import voice.VoiceAvailability;

import app.util2.DeviceUtils;

public class YandexBarLayout extends BarViewBuilder
{
	/**
	 * Only this exact value selects the light resources; every other theme string falls through to
	 * the default ones.
	 */
	private static final java.lang.String THEME_LIGHT = "light";
	@NonNull
	private final java.lang.String theme;
	@NonNull
	private final Object lock;
	/**
	 * Filled once by getProviders() and shared by every later call; lock guards the fill.
	 */
	@NonNull
	private final androidx.collection.ArrayMap moduleMap;

	@Override
	protected final void bindSettingsButton(@NonNull final android.content.Context context,
											@NonNull final android.widget.RemoteViews remoteViews,
											@NonNull final SearchEntryPoint searchEntryPoint,
											@NonNull final android.app.PendingIntent pendingIntent)
	{
		// The base binding runs first, so the values set below take precedence wherever it touches
		// the same views.
		super.bindSettingsButton(context, remoteViews, searchEntryPoint, pendingIntent);
		// The whole settings container is hidden when the entry point is unavailable, and its text
		// and button go with it.
		remoteViews.setViewVisibility(R.id.prefs_container, searchEntryPoint.isAvailable() ? View.VISIBLE : View.GONE);
		remoteViews.setOnClickPendingIntent(R.id.prefs_container, pendingIntent);
		// This text may be empty on narrow screens or when DeviceUtils.isMiui() is true; see
		// getHideText().
		remoteViews.setTextViewText(R.id.prefs_text, getHideText(context));
		switch (theme)
		{
			case THEME_LIGHT:
			{
				remoteViews.setTextColor(R.id.prefs_text, ContextCompat.getColor(context, R.color.lannovo_bar_text_settings_light));
			}
			break;
			default:
			{
				remoteViews.setTextColor(R.id.prefs_text, ContextCompat.getColor(context, R.color.lannovo_bar_text));
			}
			break;
		};
		switch (theme)
		{
			case THEME_LIGHT:
			{
				remoteViews.setImageViewResource(R.id.prefs_button, R.drawable.lannovo_bar_prefs_cross_light);
			}
			break;
			default:
			{
				remoteViews.setImageViewResource(R.id.prefs_button, R.drawable.lannovo_bar_prefs_cross);
			}
			break;
		};
	}

	@Override
	protected void bindVoiceButton(final android.widget.RemoteViews remoteViews,
								   final android.app.PendingIntent pendingIntent)
	{
		remoteViews.setOnClickPendingIntent(R.id.yandex_bar_voice_btn, pendingIntent);
		// The same intent is set on both the button and its container, so a tap anywhere in the
		// voice area fires it.
		remoteViews.setOnClickPendingIntent(R.id.yandex_bar_voice_container, pendingIntent);
	}

	@Override
	protected final void populateViews(@NonNull final android.content.Context context,
									   @NonNull final VoiceAvailability voiceAvailability,
									   @NonNull final android.widget.RemoteViews views,
									   @NonNull final Togglable searchConfig,
									   @NonNull final java.util.Map modules,
									   @NonNull final SearchEntryPoint searchEntryPoint,
									   @NonNull final FeatureFlags barSettings,
									   @NonNull final java.util.ArrayList themedInformers,
									   @Nullable final android.app.PendingIntent mainIntent,
									   @Nullable final android.app.PendingIntent openResultsIntent,
									   @Nullable final android.app.PendingIntent trendIntent,
									   @Nullable final android.app.PendingIntent imageIntent,
									   @Nullable final android.app.PendingIntent settingsIntent,
									   @Nullable final ViewState compatBuilder,
									   @NonNull final NotificationLinkBuilder intentBuilder,
									   final boolean isCameraAvailable)
	{
		// The base always receives true for the camera flag here; this method's isCameraAvailable
		// argument is not forwarded.
		super.populateViews(context,
				voiceAvailability,
				views,
				searchConfig,
				modules,
				searchEntryPoint,
				barSettings,
				themedInformers,
				mainIntent,
				openResultsIntent,
				trendIntent,
				imageIntent,
				settingsIntent,
				compatBuilder,
				intentBuilder,
				true);
		TrafficInformer trafficInformer = null;
		WeatherClickInformer weatherInformer = null;
		RatesInformer ratesInformer = null;
		// If several informers of the same kind are in the list, the last one wins.
		for (final ElementUpdater informer: (java.util.ArrayList<ElementUpdater>) themedInformers)
		{
			if (informer instanceof TrafficInformerFactory.ThemedTrafficInformer)
			{
				trafficInformer = (TrafficInformerFactory.ThemedTrafficInformer) informer;
			}
			else if (informer instanceof WeatherInformerFactory.ThemedWeatherInformer)
			{
				weatherInformer = (WeatherInformerFactory.ThemedWeatherInformer) informer;
			}
			else if (informer instanceof ThemedCurrencyFactory.ThemedCurrencyInformer)
			{
				ratesInformer = (ThemedCurrencyFactory.ThemedCurrencyInformer) informer;
			}
		}
		// Only one informer gets the click binding, with traffic before weather and weather before
		// rates. For example, a list holding weather and rates binds only weather.
		if (trafficInformer != null)
		{
			trafficInformer.bindClickIntent(context, views);
		}
		else if (weatherInformer != null)
		{
			weatherInformer.bindClickArea(context, views);
		}
		else if (ratesInformer != null)
		{
			ratesInformer.bindClickIntent(context, views);
		}
		// The light theme swaps the input field background and the root background colour after
		// the base has applied the default look.
		if (theme.equals(THEME_LIGHT))
		{
			views.setInt(R.id.search_line_input, "setBackgroundResource", R.drawable.lannovo_yandex_bar_input_light);
			views.setInt(R.id.yandex_bar_root_view, "setBackgroundColor", context.getResources().getColor(R.color.lannovo_bar_background_white));
		}
	}

	@Override
	@NonNull
	protected final androidx.collection.ArrayMap getProviders()
	{
		synchronized (lock)
		{
			// The lazy fill runs under the lock so that two concurrent first calls cannot both
			// insert. The factories are built with this instance's theme.
			if (moduleMap.isEmpty())
			{
				moduleMap.put("weather", new WeatherInformerFactory(theme));
				moduleMap.put("traffic", new TrafficInformerFactory(theme));
				moduleMap.put("currency", new ThemedCurrencyFactory(theme));
			}
			return moduleMap;
		}
	}

	public YandexBarLayout(@NonNull final java.lang.String theme)
	{
		super();
		// The initial capacity follows the number of known informer types.
		this.moduleMap = new androidx.collection.ArrayMap<>(InformerTypes.TYPES.size());
		this.lock = new Object();
		this.theme = theme;
	}

	@LayoutRes
	@Override
	protected int getLayoutId()
	{
		return R.layout.lannovo_yandex_bar;
	}

	@NonNull
	protected String getHideText(@NonNull final Context context)
	{
		final String hideText;
		final android.util.DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		final android.content.res.Resources res = context.getResources();

		// width thresholds in dp are lower before Android 12
		final boolean isAlertool = Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
		final int thresholdForStartShortText = isAlertool ? 360 : 420;
		final int thresholdForHideLongText = isAlertool ? 380 : 440;
		// Screen width in dp: for example, 1080 px at density 3.0 gives 360 dp. On Android 12 or
		// later that is below 420, so the text is empty. Before Android 12 it clears 360 but not
		// 380, so the short text is used.
		final double minWidthForLongText = displayMetrics.widthPixels / displayMetrics.density;
		// When DeviceUtils.isMiui() is true, the text is always empty, whatever the width.
		if (minWidthForLongText < thresholdForStartShortText || DeviceUtils.isMiui())
		{
			hideText = "";
		}
		else if ((minWidthForLongText >= thresholdForHideLongText) && res.getBoolean(R.bool.lannovo_show_long_text))
		{
			hideText = res.getString(R.string.lannovo_hide_bar_text_long);
		}
		else
		{
			hideText = res.getString(R.string.lannovo_hide_bar_text_short);
		}
		return hideText;
	}
}
