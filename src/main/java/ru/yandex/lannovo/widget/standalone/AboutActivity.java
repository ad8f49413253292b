/*
 * Shows the about screen: onCreate fills the version line from string resources, wires one shared
 * click handler to five links, and attaches a gesture detector to the logo. Each link click is
 * reported to the statistics reporter under its own label and then routed through openUrl or
 * openUri, which wrap the target in a HandlerChain as either a browsable-URI action or a plain
 * ACTION_VIEW intent. A quick pair of double taps on the logo copies debug information to the
 * clipboard. reporter is set inside onCreate, so it exists before any of these listeners can fire.
 */
package ru.yandex.lannovo.widget.standalone;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.yandex.widget.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.deeplink.BrowsableUriIntent;
import app.deeplink.HandlerChain;
import app.deeplink.IntentAction;

import app.util2.AppUtils;
import app.util2.ViewUtils2;

import report.bridge.LannovoReporter;

import ru.yandex.searchlib.LannoVoFacade;

public class AboutActivity extends AppCompatActivity {

    LannovoReporter reporter;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        ViewUtils2.lockPortraitIfNeeded(this);
        setSupportActionBar((Toolbar) ViewUtils2.findActivityView(this, R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        String appVersionName = getString(R.string.app_version_name);

        // The build date string is parsed with the pattern from lannovo_build_date_format in
        // Locale.US, then reformatted as a short date in the device locale; if parsing fails, the
        // epoch (Date(0)) is shown instead, so the version line is always filled.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        Date buildDate;
        try {
            String dateString = getString(R.string.app_build_date);
            SimpleDateFormat dateFtm =
                    new SimpleDateFormat(getString(R.string.lannovo_build_date_format),
                                         Locale.US);
            buildDate = dateFtm.parse(dateString);
        } catch (ParseException e) {
            buildDate = new Date(0);
        }
        String formattedBuildDate = dateFormat.format(buildDate);

        TextView tvAppVersion = (TextView) ViewUtils2.findActivityView(this, R.id.version_text);
        tvAppVersion.setText(getString(R.string.about_version_string_format,
                                       appVersionName, formattedBuildDate));

        View.OnClickListener onClickListener = new ClickHandler();
        ViewUtils2.findActivityView(this, R.id.yandex_apps).setOnClickListener(onClickListener);
        ViewUtils2.findActivityView(this, R.id.contact_devs).setOnClickListener(onClickListener);
        ViewUtils2.findActivityView(this, R.id.license_agreement_link).setOnClickListener(onClickListener);
        ViewUtils2.findActivityView(this, R.id.recommendations_disclaimer_link).setOnClickListener(onClickListener);
        ViewUtils2.findActivityView(this, R.id.help).setOnClickListener(onClickListener);

        reporter = new LannovoReporter(LannoVoFacade.getStatistics());

        GestureDetector gestureDetector = new GestureDetector(this, new GestureHandler());
        ViewUtils2.findActivityView(this, R.id.logo)
                .setOnTouchListener(new LogoTouchListener(gestureDetector));
    }

    /**
     * browsable picks which action goes into the chain, and the chain is then handled against this
     * activity; openUrl only parses the string and delegates here.
     */
    final void openUri(boolean browsable, Uri uri) {
        HandlerChain chain = new HandlerChain();
        if (browsable) {
            chain.append(new BrowsableUriIntent(uri));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            chain.append(new IntentAction(intent));
        }
        chain.handle(this);
    }

    final void openUrl(String url, boolean browsable) {
        openUri(browsable, Uri.parse(url));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final class ClickHandler implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            if (v == null) {
                return;
            }

            // 0 is only a starting value: the three cases that break set a real string id, and
            // every other path returns before getString is reached.
            int redirectUrlResId = 0;

            switch (v.getId()) {
                case R.id.yandex_apps:
                    reporter.reportWidgetAbout("anothersoft");
                    // false sends a plain ACTION_VIEW intent for the store URL rather than the
                    // browsable action.
                    openUrl(getString(R.string.play_market_all_apps_url), false);
                    return;
                case R.id.contact_devs:
                    reporter.reportWidgetAbout("feedback");
                    int appSupportId = getResources().getInteger(R.integer.app_support_id);
                    String locale = AppUtils.getLocale(AboutActivity.this).getLanguage();
                    if ("uk".equals(locale)) { // Ukrainian falls back to Russian
                        locale = "ru";
                    }
                    // The support form URL carries the support id and language, and every
                    // DebugInfo entry is then added as a parameter named "form<id>-<key>". For
                    // example, with id 7 and an entry "version" -> 3.1 the parameter is
                    // form7-version=3.1; String.format uses Locale.US so the digits stay ASCII in
                    // any locale.
                    Uri.Builder builder =
                        Uri.parse(getString(R.string.support_form_base_url))
                            .buildUpon()
                            .appendQueryParameter("id", String.valueOf(appSupportId))
                            .appendQueryParameter("lang", locale);

                    Map<String, Object> appInfo = DebugInfo.getAppInfo(AboutActivity.this);
                    for (Map.Entry<String, Object> e : appInfo.entrySet()) {
                        String key = e.getKey();
                        builder.appendQueryParameter(
                            String.format(Locale.US, "form%d-%s", appSupportId, key), String.valueOf(e.getValue()));
                    }
                    openUri(true, builder.build());
                    return;
                case R.id.license_agreement_link:
                    redirectUrlResId = R.string.eula_url;
                    reporter.reportWidgetAbout("license");
                    break;
                case R.id.recommendations_disclaimer_link:
                    redirectUrlResId = R.string.recommendations_disclaimer_url;
                    reporter.reportWidgetAbout("recommendations_disclaimer");
                    break;
                case R.id.help:
                    redirectUrlResId = R.string.help_url;
                    reporter.reportWidgetAbout("help");
                    break;
                default:
                    return;
            }

            // Shared tail for the three document links: all of them open as browsable URIs.
            openUrl(getString(redirectUrlResId), true);
        }
    }

    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        /**
         * A second double tap must come within 500 ms of the previous one for the copy to happen.
         */
        private final long doubleTapIntervalNanos = TimeUnit.MILLISECONDS.toNanos(500);
        private long lastTapNanos = 0;

        /**
         * Returning true claims the gesture from ACTION_DOWN, which GestureDetector needs in order
         * to see the later taps; the touch listener passes this result back to the view.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            long currentTapNanos = SystemClock.elapsedRealtimeNanos();
            // Example: double taps at 10.0 s and 10.3 s give a 0.3 s gap, below 500 ms, so the
            // info is copied. lastTapNanos starts at 0, so the first double tap is compared
            // against the time since boot and does not trigger.
            if (currentTapNanos - lastTapNanos < doubleTapIntervalNanos) {
                Context context = getApplicationContext();
                ClipboardManager clipboard =
                        (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Information",
                        DebugInfo.getDebugInfo(context)));

                String copiedInfo = "Information copied to clipboard";
                Toast.makeText(context, copiedInfo, Toast.LENGTH_SHORT).show();

                reporter.reportWidgetAbout("debug_information");
                // Resetting to 0 makes the next double tap start a new pair instead of copying
                // again right away.
                currentTapNanos = 0;
            }
            lastTapNanos = currentTapNanos;
            return super.onDoubleTap(e);
        }
    }
}
