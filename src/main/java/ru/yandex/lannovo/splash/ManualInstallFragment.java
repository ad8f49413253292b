/*
 * Pager page that tells the user to add the widget by hand. It builds its view from the shared
 * splash frame, fills the preview slot and the content stub with manual-install layouts, and wires
 * the OK button. That button opens the home screen, reports the action and tells the host activity
 * to advance. Back presses and the page becoming visible are reported too.
 */
package ru.yandex.lannovo.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import com.yandex.widget.R;

import report.bridge.LannovoReporter;
import ru.yandex.searchlib.LannoVoFacade;
import app.util2.ViewUtils2;

public class ManualInstallFragment extends SplashFragmentBase implements BackPressListener {
    final LannovoReporter statistics =
            new LannovoReporter(LannoVoFacade.getStatistics());

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.standalone_widget_splash_fragment, container, false);
        setupGlow(contentView, false);

        // attachToRoot is true, so the preview goes straight into preview_container and the
        // returned view is not needed.
        inflater.inflate(R.layout.widget_manual_install_preview,
                (ViewGroup) ViewUtils2.findChildView(contentView, R.id.preview_container), true);

        // content_container is a ViewStub; its layout resource must be set before inflate()
        // replaces the stub.
        ViewStub vs = (ViewStub) ViewUtils2.findChildView(contentView, R.id.content_container);
        vs.setLayoutResource(R.layout.manual_install_fragment_content);
        vs.inflate();

        return contentView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Button okButton = (Button) ViewUtils2.findChildView(view, R.id.button_ok);
        okButton.setText(R.string.manual_install_guide_button_text);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brings up the launcher home screen, where the user places the widget.
                Intent intent = new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_HOME)
                        .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                statistics.reportWidgetManualAction("ok");
                ((SplashEventHandler)getActivity()).onAccept();
                // Zero for both animations drops the transition for the activity that is closing
                // here.
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // Only reports; the host activity still does its default back handling after this call.
        statistics.reportWidgetManualAction("back");
    }

    @Override
    protected final void onVisible() {
        statistics.reportWidgetManualShown();
    }
}
