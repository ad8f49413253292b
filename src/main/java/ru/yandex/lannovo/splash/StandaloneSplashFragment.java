/*
 * Fragment form of the widget-only opt-in screen. onCreateView binds the widget's preview,
 * inflates the text block and opt-in buttons with fixed widget texts, then builds a
 * StandaloneOptInController over an opt-in WidgetSplashPresenter and shows it at once. The buttons
 * call the controller, then tell the host activity, which must implement SplashEventHandler,
 * whether the user accepted or rejected. proceed and setOptIn do nothing, and the controller's
 * close hooks are empty; only close finishes the activity.
 */
package ru.yandex.lannovo.splash;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.yandex.widget.R;

import org.jetbrains.annotations.NotNull;

import app.prefs.ResultListener;
import app.prefs.SearchEntryPoint;
import app.util2.ViewUtils2;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.notification.NotificationPreferences;
import lannovo.settings.PreferencesMigrator;
import lannovo.trends.PreviewDataProvider;
import widget.events.EventReporter;
import widget.standalone.WidgetConfiguration;
import widget.standalone.WidgetModule;

public class StandaloneSplashFragment extends SplashFragmentBase implements SplashCallback, BackPressListener {

    /**
     * onCreate runs before onCreateView, so this reporter is already set when the presenter is
     * built there.
     */
    EventReporter statistics;

    /**
     * Null until onCreateView builds it, and it stays null when no widget module exists; the click
     * listeners and onBackPressed read it directly.
     */
    StandaloneOptInController presenter;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.standalone_widget_splash_fragment, container, false);
        final ViewGroup previewRoot = ViewUtils2.findChildView(view, R.id.preview_container);
        final WidgetModule module = LannoVoFacade.getWidgetModule();
        // Without a widget module, the bare layout is returned with no buttons, texts or presenter
        // set up.
        if (module == null) {
            return view;
        }
        final WidgetConfiguration widgetInfo = module.getWidgetInfo();
        final FragmentActivity root = getActivity();
        final SplashContentBinder splashScreen = widgetInfo.getSplashScreen();
        final PreviewDataProvider previewProvider = new PreviewDataProvider(root, LannoVoFacade.getExtraInformers());
        // The preview is bound only if the widget supplies a splash binder; the configurator is
        // passed in as the entry point.
        if (splashScreen != null) {
            splashScreen.bind(root, previewRoot, LannoVoFacade.getClidChecker(),
                    LannoVoFacade.getTrendToggle(), previewProvider.getItems(),
                    LannoVoFacade.getConfigurator(), LannoVoFacade.isEnabledNow());
        }

        // The text block is inflated first, because the button stub is looked up inside that
        // inflated block.
        final ViewStub contentContainer = ViewUtils2.findChildView(view, R.id.content_container);
        contentContainer.setLayoutResource(R.layout.lannovo_splashscreen_text_block);
        final View contentView = contentContainer.inflate();

        final ViewStub buttonContainer = ViewUtils2.findChildView(contentView, R.id.opt_mode_buttons);
        buttonContainer.setLayoutResource(R.layout.widget_splashscreen_opt_in_buttons);
        final ViewGroup buttonView = (ViewGroup) buttonContainer.inflate();

        final Button positiveButton = ViewUtils2.findChildView(buttonView, R.id.button_positive);
        positiveButton.setText(R.string.lannovo_splashscreen_opt_in_btn_positive);
        positiveButton.setOnClickListener(new WidgetPositiveClickListener(this));

        final Button negativeButton = ViewUtils2.findChildView(buttonView, R.id.button_not_interested);
        negativeButton.setText(R.string.lannovo_splashscreen_opt_in_btn_negative);
        negativeButton.setOnClickListener(new WidgetNegativeClickListener(this));

        final TextView head = ViewUtils2.findChildView(view, R.id.head_text);
        head.setText(R.string.lannovo_splashscreen_widget_opt_in_head);

        final TextView sub = ViewUtils2.findChildView(view, R.id.sub_text);
        sub.setText(R.string.lannovo_splashscreen_widget_opt_in_description);

        // Draws the glow behind the preview, using the opaque variant.
        setupGlow(view, true);
        
        final NotificationPreferences notifications = LannoVoFacade.getNotifications();
        final EventReporter stats = LannoVoFacade.getStatistics();
        final Context context = getContext();
        // the returned value is not needed here
        LannoVoFacade.getClidInfo();
        final PreferencesMigrator clid = LannoVoFacade.getPreferences();
        final ResultListener router = module.create(context, notifications, clid, stats);
        // The presenter reports through the statistics field assigned in onCreate; the local stats only
        // goes to create.
        final WidgetSplashPresenter policy = new WidgetSplashPresenter(notifications, true, router,
                statistics);
        presenter = new StandaloneOptInController(LannoVoFacade.getConfigurator(), policy);
        // A non-null saved state tells the controller that the view is being recreated.
        presenter.show(this, savedInstanceState != null);
        return view;
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statistics = LannoVoFacade.getStatistics();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The controller is detached each time the view is destroyed; the next onCreateView builds
        // a new one.
        presenter.detach();
    }

    @Override
    public final void proceed(@NotNull final SearchEntryPoint entryPoint) { }

    @Override
    public final void setOptIn(final boolean optIn, @NotNull final SearchEntryPoint entryPoint) { }

    @Override
    public final void close() {
        getActivity().finish();
    }

    @Override
    public final void onBackPressed() {
        presenter.onStop();
    }

    /**
     * Dialog presenter fixed to opt-in mode through its super call, whose decline, accept and
     * confirm close hooks do nothing.
     */
    static final class StandaloneOptInController extends SplashDialogPresenter {

        StandaloneOptInController(@NotNull final SearchEntryPoint entryPoint,
                                  @NotNull final WidgetSplashPresenter policy) {
            super(entryPoint, policy, true);
        }

        @Override
        protected final void closeOnDecline() { }

        @Override
        protected final void closeOnAccept() { }

        @Override
        protected final void closeOnConfirm() { }
    }
}
