/*
 * Popup activity that runs speech recognition and opens a search for the recognized text. onCreate
 * picks a SpeechEngine only when the clid app is installed, opens a RecognitionSession, and wraps
 * it in VoiceSearchPresenter. When the engine's permissions are missing, it requests them at
 * runtime, possibly after a RationaleDialog. The presenter is attached to the layout in onResume,
 * where recognition starts once all required permissions are held, and it is released and detached
 * in onPause. Three request codes route the first request, the retries, and the return from system
 * settings back through askForPermissions and onRequestPermissionsResult.
 */
package ru.yandex.lannovo.search.voice.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.app.ActivityCompat;

import com.yandex.widget.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import speech.RecognitionParams;
import speech.RecognitionSession;
import speech.SpeechEngine;

import widget.events.SuggestHolder;

import searchpopup.PopupActivityBase;
import searchpopup.PopupSearchUi;

import app.voice.VoiceSearchPresenter;
import app.deeplink.SearchUiLinkBuilder;
import app.util2.AppUtils;
import app.util2.PermissionUtils;
import app.util2.ViewUtils2;

import ru.yandex.android.search.voice.ui.VoiceSearchLayout;
import ru.yandex.common.clid.AppEntryPoint;
import ru.yandex.searchlib.LannoVoFacade;

public class VoiceSearchActivity extends PopupActivityBase implements VoiceSearchLayout.RecognitionListener, RationaleDialog.RationaleCallback {
    /**
     * Request code for the first permission request. Only this code can turn a denial into the
     * settings rationale.
     */
    private static final int PERMISSIONS_REQUEST = 248;
    /**
     * Request code for requests made after the rationale dialog or after returning from settings.
     * A denial under this code finishes the activity.
     */
    private static final int RETRY_PERMISSIONS_REQUEST = 249;
    /**
     * Result code of the app details settings screen. onActivityResult watches for it and asks
     * again.
     */
    private static final int PERMISSION_SETTINGS_REQUEST = 250;

    private VoiceSearchLayout layout;
    private AppEntryPoint entryPoint;
    private String clid;
    private String widgetType;
    private SpeechEngine recognitionSource;
    /**
     * Holds all of the engine's required permissions. onResume starts recognition only when every
     * one of them is granted.
     */
    private Set<String> missingPermissions;
    private PopupSearchUi searchSession;
    /**
     * Restored from the saved state or the intent in onCreate, and saved under "initiator" in
     * onSaveInstanceState. Every statistics report carries it.
     */
    private String initiator = "unknown";
    VoiceSearchPresenter controller;
    private SuggestHolder statistics;

    @Override
    public final void onBackPressed() {
        final Intent intent = getIntent();
        // Only when this voice search was opened from the text search: the cancel is reported and
        // the popup text search is reopened with the same extras before the activity closes.
        if (intent.getBooleanExtra("from_text_search", false)) {
            statistics.reportCancel(initiator);
            searchSession.startPopupSearch(this, entryPoint, clid, intent.getExtras());
        }
        super.onBackPressed();
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statistics = new SuggestHolder(LannoVoFacade.getStatistics());

        // Suppresses the opening animation. finish does the same for closing.
        overridePendingTransition(0, 0);

        setContentView(R.layout.lannovo_searchui_voice_search_activity);

        searchSession = PopupSearchUi.getInstance();

        final Intent intent = getIntent();
        entryPoint = AppEntryPoint.fromIntent(intent);
        clid = intent.getStringExtra("key_clid");
        widgetType = intent.getStringExtra("lannovo_widget_type");
        // The saved state takes priority, so the initiator survives recreation instead of being
        // reread from the original intent.
        final Bundle initiatorSource = savedInstanceState != null
                ? savedInstanceState
                : intent.getExtras();
        initiator = PopupSearchUi.getInitiator(initiatorSource);

        layout = (VoiceSearchLayout) ViewUtils2.findActivityView(this, R.id.voice_search_layout);
        layout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Releases the current session before starting a new one, so a retry never
                // overlaps a running recognition.
                controller.release();
                controller.startRecognition();
            }
        });
        layout.setRecognitionListener(this);

        // Two conditions produce no session: the clid app is not installed, or the engine reports
        // that it is unavailable. Both reach the "no_adapter" branch.
        final SpeechEngine source = LannoVoFacade.isClidAppInstalled(this)
                ? searchSession.getConfig()
                : null;
        recognitionSource = source;
        final RecognitionSession adapter = source != null && source.isAvailable(this)
                ? source.createSession(this, AppUtils.getLocaleTag(this), new InfoProvider())
                : null;
        statistics.reportStart(initiator, intent.getBooleanExtra("from_text_search", false));
        if (adapter == null) {
            statistics.reportError(initiator, "no_adapter");
            finish();
        } else {
            controller = new VoiceSearchPresenter(adapter);

            missingPermissions = recognitionSource.getRequiredPermissions();

            // Asks at runtime only when the app targets API 23 or higher, runs on 23 or higher,
            // and PermissionUtils.containsAllRequestedPermissions holds. On a fresh start the
            // rationale may be shown first; after recreation the request is made directly.
            if (!PermissionUtils.hasAllPermissions(this, missingPermissions)) {
                if (getApplicationInfo().targetSdkVersion >= 23
                        && Build.VERSION.SDK_INT >= 23
                        && PermissionUtils.containsAllRequestedPermissions(this, missingPermissions)) {
                    askForPermissions(PERMISSIONS_REQUEST, recognitionSource, savedInstanceState == null);
                }
            }
        }
    }

    /**
     * The keys of the map returned by getLanguages are requested as permission names, and its
     * values are the rationale string ids. With showRationale set, the dialog appears if any
     * single permission has shouldShowRequestPermissionRationale true. For example, with two
     * permissions of which one is flagged, the dialog is shown. Otherwise any open RationaleDialog
     * is dismissed and the system request is made.
     */
    private void askForPermissions(final int requestCode,
                                   final SpeechEngine service,
                                   final boolean showRationale) {
        final Map<String, Integer> languagesMap = service.getLanguages();
        final Set<String> permissions = languagesMap.keySet();
        boolean showRationaleInternal = showRationale;
        if (showRationale) {
            boolean shoudlShowRationale = false;
            for (final String permission : permissions) {
                shoudlShowRationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
            showRationaleInternal = shoudlShowRationale;
        }
        if (showRationaleInternal) {
            showRationale(languagesMap, false);
        } else {
            final DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("RationaleDialog");
            if (fragment != null) {
                fragment.dismiss();
            }
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), requestCode);
        }
    }

    /**
     * Does nothing while a dialog tagged "RationaleDialog" already exists, so repeated calls never
     * stack dialogs. In the settings variant the map is ignored and one fixed message is used.
     */
    private void showRationale(final Map<String, Integer> permissions, boolean rationaleWithSettings) {
        final DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("RationaleDialog");
        if (fragment == null) {
            final int[] rationaleMessages;
            if (!rationaleWithSettings) {
                // Unbox the rationale string resource ids
                final Integer[] rationaleIds = permissions.values().toArray(new Integer[permissions.size()]);
                if (rationaleIds == null) {
                    rationaleMessages = null;
                } else if (rationaleIds.length == 0) {
                    rationaleMessages = new int[0];
                } else {
                    rationaleMessages = new int[rationaleIds.length];
                    for (int i = 0; i < rationaleIds.length; i++) {
                        rationaleMessages[i] = rationaleIds[i];
                    }
                }
            } else {
                rationaleMessages = new int[]{R.string.lannovo_record_audio_rationale_with_settings};
            }

            final int type = RationaleDialog.NONE;
            final Bundle args = new Bundle();
            args.putBoolean("show_settings", rationaleWithSettings);
            args.putIntArray("rationale_messages", rationaleMessages);
            final RationaleDialog dialogFragment = new RationaleDialog();
            dialogFragment.setArguments(args);
            dialogFragment.show(getFragmentManager(), "RationaleDialog");
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Android delivers empty arrays when a request is interrupted. The activity then stays as
        // it is, with no finish.
        if (permissions.length == 0) {
            return;
        }

        switch (requestCode) {
            case RETRY_PERMISSIONS_REQUEST:
            case PERMISSIONS_REQUEST: {
                final int noFlags = PermissionUtils.NO_FLAGS;
                Set<String> grantedPermissions = Collections.emptySet();
                if (permissions.length > 0) {
                    grantedPermissions = new HashSet<String>(permissions.length);

                    // Pairs names and results only up to the shorter array, so mismatched lengths
                    // cannot index out of range.
                    final int len = Math.min(permissions.length, grantResults.length);
                    for (int i = 0; i < len; ++i) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            grantedPermissions.add(permissions[i]);
                        }
                    }
                }

                final Set<String> languages = recognitionSource.getLanguages().keySet();
                // When everything was granted, nothing is done here; onResume, which follows the
                // system dialog, starts recognition.
                if (!grantedPermissions.containsAll(languages)) {
                    // After a first-request denial where no permission asks for a rationale,
                    // typically a permanent denial, the settings dialog is offered. A plain denial
                    // on the first request, or any denial on a retry, finishes the activity.
                    if (requestCode == PERMISSIONS_REQUEST) {
                        boolean shouldShowRationale = false;
                        for (final String language : languages) {
                            shouldShowRationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, language);
                        }

                        if (!shouldShowRationale) {
                            showRationale(recognitionSource.getLanguages(), true);
                            break;
                        }
                    }

                    finish();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("initiator", initiator);
    }

    public final void onVoiceResult(final String text) {
        searchSession.recordQuery(text);
        // Builds a search intent tagged as coming from "voice" with the stored initiator, widget
        // type and entry point, then closes this popup.
        SearchUiLinkBuilder builder = SearchUiLinkBuilder.search(initiator, text);
        builder.withFrom("voice");
        builder.setWidgetType(widgetType);
        builder.setEntryPoint(entryPoint);
        final Intent intent = builder.buildIntent(this);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onRationaleCancelled() {
        finish();
    }

    @Override
    public final void onOpenSettings() {
        // The result comes back to onActivityResult under PERMISSION_SETTINGS_REQUEST, whatever
        // the user changed there.
        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + getPackageName())), PERMISSION_SETTINGS_REQUEST);
    }

    public final void onVoiceError(final String result) {
        statistics.reportError(initiator, result);
    }

    @Override
    public final void finish() {
        super.finish();
        // Disables the closing animation to match the suppressed opening one in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onRetryPermissions() {
        // Skips the rationale check, because the user has just confirmed the rationale dialog.
        askForPermissions(RETRY_PERMISSIONS_REQUEST, recognitionSource, false);
    }

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == PERMISSION_SETTINGS_REQUEST) {
            // Asks again regardless of resultCode. If the user granted the permissions in
            // settings, the request resolves as granted.
            askForPermissions(RETRY_PERMISSIONS_REQUEST, recognitionSource, false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void onPause() {
        // Releases the session before detaching the view, so no recognition keeps running while
        // paused.
        controller.release();
        controller.detachView();
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        controller.attachView(layout);
        // On the first start with a pending permission request, this check fails; recognition
        // waits for the onResume that follows the permission result.
        if (PermissionUtils.hasAllPermissions(this, missingPermissions)) {
            controller.startRecognition();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A tap outside the voice search panel closes the activity
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            final Rect hit = new Rect();
            layout.getHitRect(hit);
            if (!hit.contains((int) event.getX(), (int) event.getY())) {
                finish();
                return false;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected final void onReattachFocusGained() {
        // Replays the slide-in animation on the panel whenever focus returns to the popup.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.lannovo_searchui_slide_in_bottom);
        layout.startAnimation(animation);
    }

    /**
     * Supplies the recognition session with the device id and UUID taken from the clid provider.
     */
    private static final class InfoProvider implements RecognitionParams {
        InfoProvider() {
        }

        @Override
        public final String getDeviceId() {
            return LannoVoFacade.getClidProvider().getDeviceId();
        }

        @Override
        public final String getUuid() {
            return LannoVoFacade.getClidProvider().getDeviceUuid();
        }

        @Override
        public final String getSpeechModel() {
            // The clid provider offers no speech model, so the recognizer's default is used.
            return null;
        }
    }
}
