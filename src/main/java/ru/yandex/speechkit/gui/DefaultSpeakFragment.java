/*
 * Builds the recognizer that the speak screen drives: an offline recognizer when the host activity
 * supplies an embedded model path, otherwise an online recognizer configured from the speech
 * settings. In the online case it may install a microphone source. In the alternative
 * audio-processing mode that source is wrapped in an echo-cancelling source, which is stored on
 * the fragment so the start-sound handler can feed it the earcon. It then sets the shared
 * cancelled flag from whether the built recognizer uses the platform recognizer.
 */
package ru.yandex.speechkit.gui;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import ru.yandex.speechkit.AudioProcessingMode;
import ru.yandex.speechkit.EchoCancellingAudioSource;
import ru.yandex.speechkit.MicrophoneAudioSource;
import ru.yandex.speechkit.OfflineRecognizer;
import ru.yandex.speechkit.OnlineRecognizer;
import ru.yandex.speechkit.Recognizer;
import settings.SpeechSettings;

public final class DefaultSpeakFragment extends SpeakFragment {
  @Override
  protected final Recognizer createRecognizer(SpeechSettings settings) {
    // A non-null path selects the offline branch, and none of the online settings below are
    // applied there.
    String modelPath = getRecognizerActivity().getEmbeddedModelPath();
    if (modelPath != null) {
      OfflineRecognizer.OfflineRecognizerBuilder builder = new OfflineRecognizer.OfflineRecognizerBuilder(modelPath, settings.getLanguage(), new SpeakFragmentListener());
      builder.resetNewEnergyWeight();
      return builder.build();
    } else {
      OnlineRecognizer.OnlineRecognizerBuilder onlineRecognizerBuilder;
      Context context = getContext();
      // The earcon counts as required only with a context, a nonzero volume on stream 3 (the music
      // stream) and earcons enabled in settings; the same checks gate playback in
      // onRecordingBegin.
      boolean isEarconSoundRequired = context != null && ((AudioManager) context.getSystemService("audio")).getStreamVolume(3) != 0 && SpeechSettings.getInstance().isEarconEnabled() ? true : false;
      // An empty or null custom model falls back to the online model chosen in settings.
      if (TextUtils.isEmpty(settings.getCustomModel())) {
        onlineRecognizerBuilder = new OnlineRecognizer.OnlineRecognizerBuilder(settings.getLanguage(), settings.getOnlineModel(), new SpeakFragmentListener());
      } else {
        onlineRecognizerBuilder = new OnlineRecognizer.OnlineRecognizerBuilder(settings.getCustomModel(), settings.getLanguage(), new SpeakFragmentListener());
      }
      onlineRecognizerBuilder.resetDisableAntimat();
      onlineRecognizerBuilder.setEnableCapitalization(settings.isCapitalizationEnabled());
      onlineRecognizerBuilder.setEnablePunctuation(settings.isPunctuationEnabled());
      onlineRecognizerBuilder.setRequestBiometry(settings.isBiometryRequested());
      onlineRecognizerBuilder.resetNewEnergyWeight();
      onlineRecognizerBuilder.setUsePlatformRecognizer(settings.isPlatformRecognizerUsed());
      onlineRecognizerBuilder.setEnabledMusicRecognition(settings.isMusicRecognitionEnabled());
      onlineRecognizerBuilder.setSpeechModel(settings.getSpeechModel());
      onlineRecognizerBuilder.setGrammar(settings.getGrammar());
      onlineRecognizerBuilder.setRecognizeMusicOnly(settings.isMusicOnly());
      if (isEarconSoundRequired) {
        // The start earcon is cancelled out of the recording when echo cancellation is on
        MicrophoneAudioSource src = new MicrophoneAudioSource.Builder(context).build();
        if (AudioProcessingMode.ALTERNATIVE.equals(settings.getAudioProcessingMode())) {
          this.echoCancellingSource = new EchoCancellingAudioSource(src);
          onlineRecognizerBuilder.setAudioSource(this.echoCancellingSource);
        } else {
          onlineRecognizerBuilder.setAudioSource(src);
        }
      }
      OnlineRecognizer recognizer = onlineRecognizerBuilder.build();
      // When this flag is set, the listener destroys the recognizer itself after an error or
      // completion.
      this.cancelled = recognizer.usesPlatformRecognizer();
      return recognizer;
    }
  }
}
