/*
 * Runs the speak screen of the recognition dialog. It creates and starts a recognizer, switches
 * between the empty, wait, speak and ripple views as recognizer events arrive, and hands the final
 * text to the host activity or to a hypotheses list. The inner listener stores the latest partial
 * recognition. On completion it waits for the ripple fade-out before delivering results, with the
 * animationEnded flag and lastRecognition as the state shared between those steps. The recognizer
 * is built and prepared in onCreate, and recording starts in onCreateView; tapping the container
 * stops recording, and errors replace this fragment with an error screen.
 */
package ru.yandex.speechkit.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yandex.widget.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import ru.yandex.android.search.voice.ui.widget.CircleView;
import ru.yandex.speechkit.AudioProcessingMode;
import ru.yandex.speechkit.EchoCancellingAudioSource;
import ru.yandex.speechkit.Error;
import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.RecognitionHypothesis;
import ru.yandex.speechkit.Recognizer;
import ru.yandex.speechkit.RecognizerListener;
import ru.yandex.speechkit.RecognizerUiEvents;
import ru.yandex.speechkit.SoundBuffer;
import ru.yandex.speechkit.Track;
import ru.yandex.speechkit.internal.SKLog;
import settings.SpeechSettings;
import sound.SoundManager;

public abstract class SpeakFragment extends Fragment
{
  static final String FRAGMENT_NAME = DefaultSpeakFragment.class.getCanonicalName();
  private Recognizer recognizer;
  int state = 2;
  /**
   * When the subclass sets this, listener callbacks destroy the recognizer after an error or
   * completion; onCreate also publishes its negation as the recognizer-UI-enabled setting.
   */
  protected boolean cancelled = false;
  /**
   * Set only by the subclass in the alternative audio mode; the start sound is appended to it as a
   * cancellation buffer.
   */
  protected EchoCancellingAudioSource echoCancellingSource = null;
  private WaveTextView speakText;
  private TextView waitText;
  AutoResizeTextView partialText;
  /**
   * The latest partial recognition, read on completion to get the hypotheses.
   */
  private Recognition lastRecognition;

  private RippleController ripple;
  private PulseAnimator hintController;

  public final class SpeakFragmentListener implements RecognizerListener
    {
        /**
         * Set when the ripple fade-out ends. Results go out once both the fade and recognition are
         * done; a deliverResults call that comes before any hypotheses exist returns early, unless
         * music recognition is on.
         */
        boolean animationEnded;
        private RecognitionHypothesis[] hypotheses;
        /**
         * Both flags are read once, when the listener is created, so settings changed later don't
         * affect this session.
         */
        private final boolean showPartialResults = SpeechSettings.getInstance().isPartialResultsEnabled();
        private final boolean showHypothesesList = SpeechSettings.getInstance().isHypothesesListEnabled();

        protected SpeakFragmentListener() {
        }

        public final void onRecognizerError(Recognizer recognizer, Error error) {
            SKLog.logMethod(new Object[]{error.toString()});
            // In cancelled mode the listener destroys the recognizer itself before the field is
            // cleared below.
            if (SpeakFragment.this.cancelled) {
                recognizer.destroy();
            }
            RecognizerUiEvents.logRecognitionFail();
            Activity activity = SpeakFragment.this.getRecognizerActivity();
            // Only a live activity gets the error screen; a finishing activity leaves the
            // recognizer field set.
            if (activity != null && !activity.isFinishing()) {
                SpeakFragment.this.recognizer = null;
                Bundle bundle = new Bundle();
                bundle.putSerializable("ERROR_BUNDLE_KEY", error);
                Fragment fragment = new ErrorFragment();
                fragment.setArguments(bundle);
                FragmentReplacer.showFragment(SpeakFragment.this.getActivity(), fragment, "ru.yandex.speechkit.gui.h");
            }
        }

        public final void onRecordingDone(Recognizer recognizer) {
            SKLog.logMethod();
            // With recording over, the hint starts pulsing while the result is analysed and the
            // ripple shrinks and fades. The fade end may call deliverResults before any hypotheses
            // exist.
            SpeakFragment.startHintCycle(SpeakFragment.this);
            if (SpeakFragment.this.ripple != null) {
                SpeakFragment.this.ripple.fadeOut(new ListenerRippleCallback(this));
            }
        }

        public final void onRecordingBegin(Recognizer recognizer) {
            Context context = SpeakFragment.this.getContext();
            if (context != null) {
                // When the activity reports this state, no start sound plays and the UI keeps its
                // current state, because the method returns before setUiState(3).
                if (SpeakFragment.this.getRecognizerActivity().isRecognizerReady()) {
                    SKLog.d("RecognizerDialogActivity.isCanceled. Skip play start sound");
                    return;
                } else {
                    AudioManager audioManager = (AudioManager) context.getSystemService("audio");
                    if (audioManager.getStreamVolume(3) != 0) {
                        if (SpeechSettings.getInstance().isEarconEnabled()) {
                            SKLog.d("Play sound");
                            SoundBuffer soundBuffer = SpeakFragment.this.getRecognizerActivity().getSessionConfig().getStartSound();
                            // The earcon is copied into a direct buffer and appended for
                            // cancellation before playback starts.
                            if (AudioProcessingMode.ALTERNATIVE.equals(SpeechSettings.getInstance().getAudioProcessingMode()) && SpeakFragment.this.echoCancellingSource != null) {
                                try {
                                    ByteBuffer copy = ByteBuffer.allocateDirect(soundBuffer.getData().length);
                                    copy.put(soundBuffer.getData());
                                    SpeakFragment.this.echoCancellingSource.appendCancellationBuffer(copy, soundBuffer.getSoundInfo());
                                } catch (Exception e) {
                                    SKLog.e("Failed to set earcon cancellation buffer: " + e);
                                }
                            }
                            RecognizerUiEvents.logEarconBeforePlay();
                            SoundManager.getInstance().play(soundBuffer);
                        }
                    }
                }
                // Reached whether or not a sound played, and moves the screen to the speak prompt.
                SpeakFragment.this.setUiState(3);
            }
        }

        public final void onRecognitionDone(Recognizer recognizer) {
            SKLog.logMethod();
            if (SpeakFragment.this.cancelled) {
                recognizer.destroy();
            }
            RecognizerUiEvents.logRecognitionDone();
            SpeakFragment.stopHintCycle(SpeakFragment.this);
            RecognizerActivity activity = SpeakFragment.this.getRecognizerActivity();
            if (activity != null && !activity.isFinishing()) {
                // With no partial result, hypotheses stay null and deliverResults returns early
                // unless music recognition is enabled.
                if (SpeakFragment.this.lastRecognition != null) {
                    activity.setRecognition(SpeakFragment.this.lastRecognition);
                    this.hypotheses = SpeakFragment.this.lastRecognition.getHypotheses();
                }
                // If the fade already ended (for example, one started in onRecordingDone), results
                // go out now. Otherwise fadeOut either starts the fade or, after an earlier
                // request, does nothing, and the pending fade delivers the results.
                if (this.animationEnded) {
                    deliverResults();
                } else if (SpeakFragment.this.ripple != null) {
                    SpeakFragment.this.ripple.fadeOut(new ListenerRippleCallback(this));
                }
                // The field is cleared only while the activity is live, and outside cancelled mode
                // the recognizer is not destroyed here.
                SpeakFragment.this.recognizer = null;
            }
        }

        final void deliverResults() {
            RecognizerActivity activity = SpeakFragment.this.getRecognizerActivity();
            if (SpeakFragment.this.getActivity() != null) {
                String result = "";
                // Empty hypotheses end the call with an error log, except in music mode, where an
                // empty string is returned as the result.
                if (this.hypotheses == null || this.hypotheses.length <= 0) {
                    if (!SpeechSettings.getInstance().isMusicRecognitionEnabled()) {
                        SKLog.e("Recognizer have sent onRecognitionDone with empty results");
                        return;
                    }
                } else {
                    result = this.hypotheses[0].getNormalized();
                }
                // Music mode or a disabled list finishes with the top hypothesis. Since empty
                // results already returned, the list is shown only for two or more hypotheses.
                if (SpeechSettings.getInstance().isMusicRecognitionEnabled() || !this.showHypothesesList) {
                    activity.finishWithResult(result);
                } else if (this.hypotheses == null || this.hypotheses.length != 1) {
                    int i = 0;
                    Resources r = activity.getResources();
                    // The available width is the landscape screen height, or the display width
                    // when that is unknown (-1), minus the side padding on both sides; for
                    // example, 1080 px with 48 px padding leaves 984 px.
                    int d = ScreenUtils.getLandscapeScreenHeight(activity);
                    if (d == -1) {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        d = displayMetrics.widthPixels;
                    }
                    d -= r.getDimensionPixelOffset(R.dimen.ysk_small_text_side_padding) * 2;
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize((float) r.getDimensionPixelSize(R.dimen.ysk_small_text_size));
                    // A hypothesis that doesn't fit into three lines makes the list unusable
                    for (RecognitionHypothesis recognitionHypothesis : this.hypotheses) {
                        if (new StaticLayout(recognitionHypothesis.getNormalized(), textPaint, d, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false).getLineCount() > 3) {
                            i = 1;
                            break;
                        }
                    }
                    // i works as a found flag, set to 1 once any hypothesis needs more than three
                    // lines.
                    if (i != 0) {
                        activity.finishWithResult(result);
                        return;
                    }
                    ArrayList arrayList = new ArrayList();
                    for (RecognitionHypothesis normalized : this.hypotheses) {
                        arrayList.add(normalized.getNormalized());
                    }
                    Bundle bundle = new Bundle();
                    // The normalised texts are passed, in hypothesis order, as the new fragment's
                    // arguments.
                    bundle.putStringArray("HYPOTHESES_BUNDLE_KEY", (String[]) arrayList.toArray(new String[arrayList.size()]));
                    Fragment fragment = new HypothesesFragment();
                    fragment.setArguments(bundle);
                    FragmentReplacer.showFragment(SpeakFragment.this.getActivity(), fragment, "ru.yandex.speechkit.gui.r");
                    RecognizerUiEvents.setResultFragmentScreen(arrayList);
                } else {
                    // A single hypothesis needs no list and is returned directly.
                    activity.finishWithResult(result);
                }
            }
        }

        public final void onSpeechDetected(Recognizer recognizer) {
            SKLog.logMethod();
            RecognizerUiEvents.logSpeechBegins();
            if (SpeakFragment.this.getRecognizerActivity() != null && !SpeakFragment.this.getRecognizerActivity().isFinishing()) {
                // Detected speech switches the screen to the ripple with partial text.
                SpeakFragment.this.setUiState(4);
            }
        }

        public final void onPowerUpdated(float f) {
            if (SpeakFragment.this.getRecognizerActivity() != null && !SpeakFragment.this.getRecognizerActivity().isFinishing()) {
                // Power is clamped to 0..1 before it reaches the ripple; for example, 1.4 becomes
                // 1 and -0.2 becomes 0.
                float min = Math.max(Math.min(f, 1.0f), 0.0f);
                if (min >= -1.0f && SpeakFragment.this.ripple != null) {
                    SpeakFragment.this.ripple.setLevel(min);
                }
            }
        }

        public final void onSpeechEnds() {
            SKLog.logMethod();
            RecognizerUiEvents.logSpeechEnds();
        }

        public final void onPartialResults(Recognizer par1, Recognition par2, boolean par3) {
            RecognizerUiEvents.logRecognizerPartial();
            RecognizerActivity recognizerActivity = SpeakFragment.this.getRecognizerActivity();
            if (recognizerActivity != null && !recognizerActivity.isFinishing()) {
                // Each partial result also updates the activity and becomes the recognition used
                // when recognition completes.
                recognizerActivity.setRecognition(par2);
                String bestResultText = par2.getBestResultText();
                SKLog.logMethod(bestResultText);
                // Empty partial text is not shown, so the previous partial text stays on screen.
                if (this.showPartialResults && !TextUtils.isEmpty(bestResultText)) {
                    setPartialText(SpeakFragment.this, bestResultText);
                }
                SpeakFragment.this.lastRecognition = par2;
            }
        }

        public final void onMusicRecognized(Track track) {
            RecognizerActivity recognizerActivity = SpeakFragment.this.getRecognizerActivity();
            if (recognizerActivity != null && !recognizerActivity.isFinishing()) {
                // A recognised track goes to the activity; the result text still comes from
                // deliverResults.
                recognizerActivity.setTrack(track);
            }
        }
    }

   static void stopHintCycle(SpeakFragment fragment) {
        // These helpers take the fragment explicitly and do nothing after onDestroyView, because
        // the controller is null then.
        if (fragment.hintController != null) {
            fragment.hintController.stopPulse();
        }
    }

    static void setPartialText(SpeakFragment fragment, String partialText) {
        TextView textView = fragment.partialText;
        if (textView != null) {
            textView.setText(partialText);
        }
    }

   static void startHintCycle(SpeakFragment fragment) {
        if (fragment.hintController != null) {
            RecognizerUiEvents.setAnalyzingScreen();
            fragment.hintController.startPulse();
        }
    }

    // 1: empty screen, 2: wait text, 3: speak prompt, 4: ripple with partial results
    final void setUiState(int state) {
        // Repeating the current state does nothing. Every branch also needs all four views, so
        // before onCreateView or after onDestroyView only the state code changes.
        if (this.state != state) {
            this.state = state;
            if (state == 0) {
                throw new NullPointerException();
            }
            TextView textView;
            switch (state) {
                case 1:
                    textView = this.waitText;
                    if (!(textView == null || this.speakText == null || this.ripple == null || this.partialText == null)) {
                        textView.setVisibility(View.GONE);
                        this.speakText.setVisibility(View.GONE);
                        this.ripple.setVisibility(View.GONE);
                        this.partialText.setVisibility(View.GONE);
                        // After 200 ms the empty screen becomes the wait text, unless another
                        // state was set in the meantime.
                        new Handler().postDelayed(new DelayedResetRunnable(this), 200);
                        return;
                    }
                    return;
                case 2:
                    textView = this.waitText;
                    if (!(textView == null || this.speakText == null || this.ripple == null || this.partialText == null)) {
                        textView.setVisibility(View.VISIBLE);
                        this.speakText.setVisibility(View.GONE);
                        this.ripple.setVisibility(View.GONE);
                        this.partialText.setVisibility(View.GONE);
                        return;
                    }
                    return;
                case 3:
                    if (!(this.waitText == null || this.speakText == null || this.ripple == null || this.partialText == null)) {
                        RecognizerUiEvents.setSpeakScreen();
                        this.waitText.setVisibility(View.GONE);
                        this.speakText.setVisibility(View.VISIBLE);
                        this.ripple.setVisibility(View.GONE);
                        this.partialText.setVisibility(View.GONE);
                        return;
                    }
                    return;
                case 4:
                    textView = this.waitText;
                    if (!(textView == null || this.speakText == null || this.ripple == null || this.partialText == null)) {
                        textView.setVisibility(View.GONE);
                        this.speakText.setVisibility(View.GONE);
                        this.ripple.setVisibility(View.VISIBLE);
                        this.partialText.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ysk_fragment_speak, container, false);
        this.waitText = (TextView) v.findViewById(R.id.wait_a_second_text);
        this.speakText = (WaveTextView) v.findViewById(R.id.speak_text);
        this.partialText = (AutoResizeTextView) v.findViewById(R.id.partial_result_text);
        // The partial text may shrink to half its layout text size, and its size changes feed
        // TextSizeListener's padding reset.
        this.partialText.setMaxTextSize(this.partialText.getTextSize());
        AutoResizeTextView autoResizeTextView = this.partialText;
        autoResizeTextView.setMinTextSize(autoResizeTextView.getTextSize() / 2.0f);
        this.partialText.setOnTextSizeChangedListener(new TextSizeListener(this));
        this.ripple = new RippleController((CircleView) v.findViewById(R.id.speak_ripple));
        this.hintController = new PulseAnimator(this.partialText);
        Bundle args = getArguments();
        boolean startWithEmptyScreen = args != null && args.getBoolean("START_WITH_EMPTY_SCREEN_BUNDLE_KEY");
        // Because state starts at 2, choosing 2 here changes nothing, and the layout's own
        // visibilities stay in place.
        setUiState(startWithEmptyScreen ? 1 : 2);
        Context context = getContext();
        if (context != null) {
            // Without RECORD_AUDIO granted (0 means granted), the activity finishes with error
            // code 4 and recording never starts.
            if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != 0) {
                getRecognizerActivity().finishWithError(new Error(4, "Record audio permission were not granted."));
            } else {
                // The recognizer made in onCreate is reused; a new one is built only if an error,
                // completion or release has cleared it.
                if (this.recognizer == null) {
                    this.recognizer = createRecognizer(SpeechSettings.getInstance());
                }
                RecognizerUiEvents.logRecognizerStart();
                this.recognizer.startRecording();
            }
        }
        updateLayoutSizes();
        // Tapping the container asks the current recognizer, if there is one, to stop recording.
        this.getRecognizerActivity().getRecognizerContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecognizerUiEvents.logReadyPressed();
                if (SpeakFragment.this.recognizer != null) {
                 SpeakFragment.this.recognizer.stopRecording();
             }
            }
         });
        return v;
    }

    /**
     * Creates the default subclass set to open on the empty screen and switch to the wait text
     * after 200 ms.
     */
    static DefaultSpeakFragment newInstance() {
        DefaultSpeakFragment df = new DefaultSpeakFragment();
        Bundle b = new Bundle();
        b.putBoolean("START_WITH_EMPTY_SCREEN_BUNDLE_KEY", true);
        df.setArguments(b);
        return df;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SKLog.logMethod();
        if (hintController != null) {
            hintController.stopPulse();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelled = false;
        // The recognizer is built and prepared before any views exist. The subclass may set
        // cancelled while building it, so the flag is reset first and read afterwards.
        recognizer = createRecognizer(SpeechSettings.getInstance());
        recognizer.prepare();
        SpeechSettings.getInstance().setRecognizerUiEnabled(!cancelled);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the views dropped, later setUiState, ripple and partial-text calls from recognizer
        // callbacks do nothing.
        waitText = null;
        if (speakText != null) {
            speakText.stop();
        }
        speakText = null;
        partialText = null;
        ripple = null;
        stopHintCycle(this);
        hintController = null;
    }

   /**
    * A second call finds the field null and does nothing.
    */
   public void releaseRecognizer() {
        SKLog.logMethod();
        if (recognizer != null) {
            SKLog.d("currentRecognizer != null");
            recognizer.destroy();
            recognizer = null;
        }
    }

    protected final RecognizerActivity getRecognizerActivity() {
        return (RecognizerActivity) getActivity();
    }

    protected abstract Recognizer createRecognizer(SpeechSettings settings);

    /**
     * Sizes the partial text and ripple from the dialog height; for example, height 900 gives a
     * 600 px text area and a ripple height of 297, or 360 with the large ripple.
     */
    final void updateLayoutSizes() {
        if (partialText != null) {
            if (ripple != null) {
                int maxTextHeight;
                int landscapeHeight = ScreenUtils.getDialogHeight(getActivity());
                ViewGroup.LayoutParams layoutParams = partialText.getLayoutParams();
                maxTextHeight = (landscapeHeight * 2) / 3;
                layoutParams.height = maxTextHeight;
                partialText.requestLayout();
                float rippleHeight = SpeechSettings.getInstance().isLargeRipple() ? 0.4f : 0.33f;
                Resources r = getResources();
                int topMargin = r.getDimensionPixelOffset(R.dimen.ysk_small_text_side_padding);
                // The top padding adds the main text size and its bottom margin to the side
                // padding.
                partialText.setPadding(topMargin, topMargin + (r.getDimensionPixelOffset(R.dimen.ysk_main_text_size) + r.getDimensionPixelOffset(R.dimen.ysk_main_text_bottom_margin)), topMargin, 0);
                ripple.setHeight((int) (((float) landscapeHeight) * rippleHeight));
            }
        }
    }
}
