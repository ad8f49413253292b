package ru.yandex.speechkit.gui;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import ru.yandex.speechkit.EchoCancellingAudioSource;
import settings.SpeechSettings;

public final class DefaultSpeakFragment extends SpeakFragment {
  @Override
  protected final ru.yandex.speechkit.s createRecognizer(SpeechSettings settings) {
    // An embedded model path selects the offline builder; otherwise an online recognizer is built
    // from SpeechSettings.
    String modelPath = getRecognizerActivity().getEmbeddedModelPath();
    if (modelPath != null) {
      ru.yandex.speechkit.n_2.a_2 builder = new ru.yandex.speechkit.n_2.a_2(modelPath, settings.getLanguage(), new SpeakFragmentListener());
      builder.b();
      return builder.a();
    } else {
      ru.yandex.speechkit.o_2.a_2 onlineRecognizerBuilder;
      Context context = l();
      // Uses the same volume and setting checks that come before the start earcon is played.
      boolean isEarconSoundRequired = context != null && ((AudioManager) context.getSystemService("audio")).getStreamVolume(3) != 0 && SpeechSettings.getInstance().isEarconEnabled() ? true : false;
      // A custom model, when set, replaces the online model and is passed as the first argument.
      if (TextUtils.isEmpty(settings.getCustomModel())) {
        onlineRecognizerBuilder = new ru.yandex.speechkit.o_2.a_2(settings.getLanguage(), settings.getOnlineModel(), new SpeakFragmentListener());
      } else {
        onlineRecognizerBuilder = new ru.yandex.speechkit.o_2.a_2(settings.getCustomModel(), settings.getLanguage(), new SpeakFragmentListener());
      }
      onlineRecognizerBuilder.c();
      onlineRecognizerBuilder.d(settings.isCapitalizationEnabled());
      onlineRecognizerBuilder.f(settings.isPunctuationEnabled());
      onlineRecognizerBuilder.k(settings.isBiometryRequested());
      onlineRecognizerBuilder.h();
      onlineRecognizerBuilder.m(settings.isPlatformRecognizerUsed());
      onlineRecognizerBuilder.e(settings.isMusicRecognitionEnabled());
      onlineRecognizerBuilder.i(settings.getSpeechModel());
      onlineRecognizerBuilder.l(settings.getGrammar());
      onlineRecognizerBuilder.j(settings.isMusicOnly());
      if (isEarconSoundRequired) {
        // The start earcon is cancelled out of the recording when echo cancellation is on
        ru.yandex.speechkit.f_2 src = new ru.yandex.speechkit.f_2.b_2(context).a();
        // echoCancellingSource is set only here; the listener feeds the earcon to it only when it
        // is non-null.
        if (ru.yandex.speechkit.c_2.c.equals(settings.getAudioProcessingMode())) {
          this.echoCancellingSource = new EchoCancellingAudioSource(src);
          onlineRecognizerBuilder.b(this.echoCancellingSource);
        } else {
          onlineRecognizerBuilder.b(src);
        }
      }
      ru.yandex.speechkit.o_2 recognizer = onlineRecognizerBuilder.a();
      // When this is true, the listener destroys the recognizer on error or finish.
      this.cancelled = recognizer.a();
      return recognizer;
    }
  }
}
