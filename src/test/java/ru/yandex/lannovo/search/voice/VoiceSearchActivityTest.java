package ru.yandex.lannovo.search.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.yandex.widget.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;



import ru.yandex.common.clid.AppEntryPoint;
import ru.yandex.lannovo.search.voice.ui.VoiceSearchActivity;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.speechkit.SpeechInput;
import ru.yandex.speechkit.internal.FileAudioRecord;
import searchpopup.PopupSearchUi;
import searchpopup.PopupState;
import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.composite.SuggestsSource;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManagerImpl;

/** The voice popup as PopupSearchUi starts it, on the microphone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchActivityTest {
    /**
     * Each test gets a fresh temporary folder to hand to SpeechInput.use; JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so clearing this one keeps a value left by one
        // test from reaching the next.
        System.clearProperty(FileAudioRecord.AUDIO_FILE_PROPERTY);
    }

    /** The intent PopupSearchUi.startVoiceSearch hands to the system, started as Android would. */
    private ActivityController<VoiceSearchActivity> start() {
        final Application app = RuntimeEnvironment.getApplication();
        final Bundle extras = new Bundle();
        // These are the same extras the popup search tests pass, so the voice popup is started
        // with a widget initiator.
        extras.putString("initiator", "widget");
        ((PopupSearchUi) LannoVoFacade.getRequestFactoryBuilder())
                .startVoiceSearch(app, AppEntryPoint.DEFAULT, null, extras);
        // startVoiceSearch only asks the application to start an activity. Robolectric records
        // that intent instead of launching it, so the test takes it and builds the activity
        // itself.
        final Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceSearchActivity.class.getName(), intent.getComponent().getClassName());
        // Only create() runs here, so the permission test can check finishing before any onResume;
        // the other tests drive the rest of the lifecycle themselves.
        return Robolectric.buildActivity(VoiceSearchActivity.class, intent).create();
    }

    @Test
    public void spokenQueryIsRecordedAndOpensSearch() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, since the last test shows it is
        // checked during creation.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechInput.use(folder.getRoot(), "погода в москве");
        final Activity activity = start().start().postCreate(null).resume().visible().get();
        // waitFor blocks until the activity finishes, which happens once a result has been
        // handled.
        SpeechInput.waitFor(activity::isFinishing);
        final Uri link = shadowOf(app).getNextStartedActivity().getData();
        // Scheme, authority and path are compared without the query, so any extra parameters in
        // the link do not matter; the query and from parameters are checked one by one below.
        assertEquals("lannovo://searchui/search", link.getScheme() + "://" + link.getAuthority() + link.getPath());
        assertEquals("погода в москве", link.getQueryParameter("query"));
        assertEquals("voice", link.getQueryParameter("from"));
        // The query is the newest of the search history that the popup shows.
        final SuggestProvider provider = PopupSearchUi.getInstance().getSuggestProvider(new PopupState(true, true));
        final SuggestState state = new SuggestState();
        state.setShowSearchHistory(true);
        final SuggestsSource history = ((SuggestProviderInternal) provider).getParameters().getVerticalConfigProvider()
                .getVerticalConfig(state.getVertical()).getSourceBuilder()
                .build(provider, "s", state, new RequestStatManagerImpl(), new FuturesManagerImpl());
        assertEquals("погода в москве", history.requestSuggests(0, "").getContainer().getSuggest(0).getText());
    }

    @Test
    public void silenceShowsNoMatchAndATapOnItListensAgain() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With null the test expects nothing to be recognized, so the activity must report no
        // match.
        SpeechInput.use(folder.getRoot(), null);
        final Activity activity = start().start().postCreate(null).resume().visible().get();
        final TextView error = activity.findViewById(R.id.error_text);
        // The error text appears after listening ends, so the test waits until it is shown before
        // reading it.
        SpeechInput.waitFor(() -> error.isShown());
        assertEquals(activity.getString(R.string.lannovo_ysk_gui_no_match), error.getText().toString());
        // No match must not close the popup, so the user can try again from the same screen.
        assertFalse(activity.isFinishing());
        // A new folder and a new phrase are set before the tap, so the second listening gets
        // different input from the first.
        SpeechInput.use(folder.newFolder(), "пробки");
        // A tap on the error container must start listening again, and this time the phrase yields
        // a search.
        activity.findViewById(R.id.error_container).performClick();
        SpeechInput.waitFor(activity::isFinishing);
        assertEquals("пробки", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("query"));
    }

    /** LannoVoFacade.isClidAppInstalled needs the permission: no session, finish() in onCreate (no onResume). */
    @Test
    public void withoutMicrophonePermissionClosesAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Only onCreate has run, so a finishing activity means finish() was called there, before
        // any session started.
        assertTrue(start().get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // ShadowLog captures what is written under the YandexMetrica tag; the failure must appear
        // there with the error event name and a no_adapter reason.
        assertTrue(ShadowLog.getLogsForTag("YandexMetrica").stream().anyMatch(
                log -> log.msg.contains("lannovo_voice_search_error") && log.msg.contains("no_adapter")));
    }
}
