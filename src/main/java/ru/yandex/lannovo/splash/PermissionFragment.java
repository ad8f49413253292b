/*
 * Onboarding page that asks for the fine location permission. The positive button treats an
 * already-held permission as granted, and otherwise requests it with code 248 or 249. A refusal on
 * 248 when no rationale is due opens the app settings with code 250, and coming back rechecks the
 * permission. Grants and the negative button end in onPermissionResult, which first opens an
 * informer deep link if one is present, then tells the host to accept or reject. The start_from
 * argument set by the pager adapter picks the source label for statistics.
 */
package ru.yandex.lannovo.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.yandex.widget.R;

import app.deeplink.LannovoLink;
import report.bridge.LannovoReporter;
import ru.yandex.searchlib.LannoVoFacade;
import app.util2.PermissionUtils;
import app.util2.ViewUtils2;

public class PermissionFragment extends SplashFragmentBase implements BackPressListener {
    final LannovoReporter statistics =
            new LannovoReporter(LannoVoFacade.getStatistics());

    /**
     * Maps start_from to a short statistics label; a missing argument or any unknown value gives
     * "splash".
     */
    private String getStartFromSource() {
        String startFrom = getArguments().getString("start_from", "start_from_splash");
        switch (startFrom) {
        case "start_from_icon":
            return "icon";
        case "start_from_informer":
            return "informer";
        default:
            return "splash";
        }
    }

    /**
     * Grant and denial are handled in the same way for the deep link: for informer starts with a
     * data Uri, the link opens with fromOnboarding=true first. Then a grant advances the host and
     * sends the widget a location-granted action, while a denial calls onReject, which finishes
     * WidgetSplashActivity.
     */
    final void onPermissionResult(boolean granted) {
        String startFrom = getArguments().getString("start_from", "start_from_splash");
        if ("start_from_informer".equals(startFrom)) {
            Uri uri = getArguments().getParcelable("data");
            if (uri != null) {
                LannovoLink link = LannovoLink.fromUri(uri);
                link.addParam("fromOnboarding", String.valueOf(true));
                startActivity(link.buildIntent(getContext()));
            }
        }

        if (granted) {
            ((SplashEventHandler) getActivity()).onAccept();
            lannovo.widget.actions.WidgetActionStarters.send(getContext(),
                    "ru.yandex.lannovo.widget.LOCATION_PERMISSION_GRANTED");
        } else {
            ((SplashEventHandler) getActivity()).onReject();
        }
    }

    // Request codes: 248 - asked without rationale, 249 - asked with rationale, 250 - back from app settings
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the two codes this fragment requests with are handled; 250 arrives through
        // onActivityResult instead.
        if (requestCode != 248 &&
                requestCode != 249) {
            return;
        }
        // A grant counts only when the first requested permission is fine location and its first
        // result is granted.
        if (permissions.length > 0 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionResult(true);
                return;
            }
        }
        // Request 248 was sent with no rationale due. If none is due after the denial either, the
        // user has typically asked not to be asked again, so the settings screen opens. A denial
        // on 249 just leaves the page open without telling the host.
        if (248 == requestCode) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:" + getActivity().getPackageName())),
                        250, null);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.standalone_widget_splash_fragment, container, false);
        setupGlow(contentView, false);

        inflater.inflate(R.layout.widget_onboarding_preview,
                (ViewGroup) ViewUtils2.findChildView(contentView, R.id.preview_container), true);

        ViewStub vs = (ViewStub) ViewUtils2.findChildView(contentView, R.id.content_container);
        vs.setLayoutResource(R.layout.widget_onboarding_content);
        vs.inflate();

        return contentView;
    }

    /**
     * Tags the action with the label from getStartFromSource.
     */
    final void sendStatistics(String action) {
        String startFrom = getStartFromSource();
        statistics.reportOnboardingAction(startFrom, action);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Button positiveButton = (Button) ViewUtils2.findChildView(view, R.id.button_positive);
        positiveButton.setText(R.string.widget_permissions_request_button_positive_text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is already held, the system dialog is skipped and the result
                // is treated as granted.
                if (PermissionUtils.hasPermission(PermissionFragment.this.getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    onPermissionResult(true);
                } else {
                    // 248 when no rationale is due, such as on a first request, and 249 otherwise.
                    // onRequestPermissionsResult uses this code to decide whether the settings
                    // screen may open.
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            !ActivityCompat.shouldShowRequestPermissionRationale(
                                    getActivity(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) ?
                                    248 :
                                    249
                    );
                }
                // Sent after either branch, so on an immediate grant the host has already been
                // told to advance when this runs.
                sendStatistics("yes");
            }
        });
        Button negativeButton = (Button) ViewUtils2.findChildView(view, R.id.button_not_interested);
        negativeButton.setText(R.string.widget_permissions_request_button_negative_text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining goes straight to the host's onReject without asking the system.
                onPermissionResult(false);
                sendStatistics("no");
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // Only reports; the host still applies its default back handling afterwards.
        sendStatistics("back");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 250) {
            // Coming back from settings advances only if the permission is now held; otherwise the
            // page stays as it is.
            if (PermissionUtils.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                onPermissionResult(true);
            }
        }
    }

    @Override
    protected final void onVisible() {
        // Reported with the same source label used for the actions.
        String startFrom = getStartFromSource();
        statistics.reportOnboardingShown(startFrom);
    }
}
