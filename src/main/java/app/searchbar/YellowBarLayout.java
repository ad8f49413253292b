/*
 * Builds the yellow-bordered variant of the search bar with its own layout, microphone drawable
 * and unthemed informer factories. populateViews() runs the base binding with the caller's camera
 * flag and shows or hides the image search button by whether an intent exists. It then binds a
 * click target on one informer. The settings label and its accessibility text depend on screen
 * width and DeviceUtils.isMiui(), through getPrefsVisibility().
 */
package app.searchbar;

import app.rates.InformerTypes;
import app.rates.HomeApiViewFactory;
import app.rates.DarkRatesViewFactory;
import app.rates.RatesInformerFactory;
import app.rates.TrafficInformer;
import app.rates.WeatherClickInformer;
import app.rates.RatesInformer;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import appstate.ViewState;

import com.yandex.widget.R;

import app.prefs.Togglable;
import app.prefs.SearchEntryPoint;

import app.deeplink.NotificationLinkBuilder;

import lannovo.trends.FeatureFlags;
import lannovo.trends.ElementUpdater;

import voice.VoiceAvailability;

import app.util2.DeviceUtils;

public final class YellowBarLayout extends BarViewBuilder
{
	@NonNull
	private final Object lock;
	@NonNull
	private final androidx.collection.ArrayMap moduleMap;

	@Override
	protected final void bindVoiceButton(final android.widget.RemoteViews remoteViews,
										 final android.app.PendingIntent pendingIntent)
	{
		remoteViews.setOnClickPendingIntent(R.id.yandex_bar_voice_btn, pendingIntent);
		// Taps on the extended area fire the same intent as the button, which widens the touch
		// target for voice.
		remoteViews.setOnClickPendingIntent(R.id.voice_extended_area, pendingIntent);
	}

	@Override
	protected final void populateViews(@NonNull final android.content.Context context,
									   @NonNull final VoiceAvailability voiceAvailability,
									   @NonNull final android.widget.RemoteViews views,
									   @NonNull final Togglable searchConfig,
									   @NonNull final java.util.Map cacheMarkerMap,
									   @NonNull final SearchEntryPoint searchEntryPoint,
									   @NonNull final FeatureFlags barSettings,
									   @NonNull final java.util.ArrayList list,
									   @Nullable final android.app.PendingIntent mainIntent,
									   @Nullable final android.app.PendingIntent openResultsIntent,
									   @Nullable final android.app.PendingIntent trendIntent,
									   @Nullable final android.app.PendingIntent imageIntent,
									   @Nullable final android.app.PendingIntent settingsIntent,
									   @Nullable final ViewState compatBuilder,
									   @NonNull final NotificationLinkBuilder notificationLinkBuilder,
									   final boolean isCameraAvailable)
	{
		super.populateViews(context,
				voiceAvailability,
				views,
				searchConfig,
				cacheMarkerMap,
				searchEntryPoint,
				barSettings,
				list,
				mainIntent,
				openResultsIntent,
				trendIntent,
				imageIntent,
				settingsIntent,
				compatBuilder,
				notificationLinkBuilder,
				isCameraAvailable);
		// BarNotificationState.create() leaves this null when the camera is unavailable, so the
		// button is removed rather than left without a click target.
		if (imageIntent != null)
		{
			views.setViewVisibility(R.id.yandex_bar_search_image_btn, View.VISIBLE);
			views.setOnClickPendingIntent(R.id.yandex_bar_search_image_btn, imageIntent);
		}
		else
		{
			views.setViewVisibility(R.id.yandex_bar_search_image_btn, View.GONE);
		}
		TrafficInformer trafficInformer = null;
		WeatherClickInformer weatherInformer = null;
		RatesInformer ratesInformer = null;
		// This matches the general informer types rather than themed subclasses, and the last
		// match of each kind wins.
		for (final ElementUpdater provider: (java.util.ArrayList<ElementUpdater>) list)
		{
			if (provider instanceof TrafficInformer)
			{
				trafficInformer = (TrafficInformer) provider;
			}
			else if (provider instanceof WeatherClickInformer)
			{
				weatherInformer = (WeatherClickInformer) provider;
			}
			else if (provider instanceof RatesInformer)
			{
				ratesInformer = (RatesInformer) provider;
			}
		}
		// Only one informer gets bound, with traffic before weather and weather before rates.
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
	}

	protected static int getPrefsVisibility(@NonNull final Context context)
	{
		final int visibility;
		// The label is always hidden when DeviceUtils.isMiui() is true, regardless of width.
		if (DeviceUtils.isMiui())
		{
			visibility = View.GONE;
		}
		else
		{
			final android.util.DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			// width threshold in dp is lower before Android 12
			final boolean isAlertool = Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
			final int thresholdForHide = isAlertool ? 380 : 440;
			// Width in dp: for example, 1080 px at density 2.625 is about 411 dp. That is below
			// 440 on Android 12 or later, so the label is GONE; before Android 12 it is at or
			// above 380, so it is VISIBLE.
			final double minWidthForShowText = displayMetrics.widthPixels / displayMetrics.density;
			visibility = (minWidthForShowText >= thresholdForHide) ? View.VISIBLE : View.GONE;
		}
		return visibility;
	}

	@Override
	protected final void bindSettingsButton(@NonNull final android.content.Context context,
											@NonNull final android.widget.RemoteViews remoteViews,
											@NonNull final SearchEntryPoint searchEntryPoint,
											@NonNull final android.app.PendingIntent pendingIntent)
	{
		// Unlike YandexBarLayout, this method does not call the base implementation; it sets the
		// click target, the label visibility and the description itself.
		remoteViews.setOnClickPendingIntent(R.id.prefs_container, pendingIntent);
		final int prefsVisibility = getPrefsVisibility(context);
		// This recomputes the same visibility as prefsVisibility from unchanged metrics, so the
		// label and the description below agree.
		remoteViews.setViewVisibility(R.id.prefs_text, getPrefsVisibility(context));
		String contentDescription;
		// When the label is visible it already describes the container, so the description is
		// empty. When the label is hidden, the configure string gives the container an accessible
		// name.
		if (prefsVisibility == View.VISIBLE)
		{
			contentDescription = "";
		}
		else
		{
			contentDescription = context.getString(R.string.lannovo_bar_configure_text);
		}
		remoteViews.setContentDescription(R.id.prefs_container, contentDescription);
	}

	@Override
	@NonNull
	protected final androidx.collection.ArrayMap getProviders()
	{
		synchronized (lock)
		{
			// Filled once under the lock. Unlike in the Yandex layout, these factories take no
			// theme.
			if (moduleMap.isEmpty())
			{
				moduleMap.put("traffic", new HomeApiViewFactory());
				moduleMap.put("weather", new DarkRatesViewFactory());
				moduleMap.put("currency", new RatesInformerFactory());
			}
			return moduleMap;
		}
	}

	@LayoutRes
	@Override
	protected final int getLayoutId()
	{
		return R.layout.lannovo_yandex_bar_yellow_bordered;
	}

	@DrawableRes
	@Override
	protected final int getMicDrawable()
	{
		return R.drawable.lannovo_bar_yellow_bordered_mic;
	}

	public YellowBarLayout()
	{
		super();
		// The initial capacity follows the number of known informer types.
		this.moduleMap = new androidx.collection.ArrayMap<>(InformerTypes.TYPES.size());
		this.lock = new Object();
	}
}
