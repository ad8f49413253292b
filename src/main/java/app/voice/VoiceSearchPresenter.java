/*
 * Relays recognition session callbacks to an optional VoiceSearchLayout. startRecognition resets
 * the view and starts the session with this presenter as its listener. Every callback records a
 * state code (1 listening, 2 partial text, 3 final text, 4 result, 0 initial or released) and
 * updates the view only if one is attached. This means callbacks after detachView change state
 * alone.
 */
package app.voice;

import ru.yandex.android.search.voice.ui.VoiceSearchLayout;
import speech.RecognitionSession;

public final class VoiceSearchPresenter
    implements RecognitionSession.SessionListener {
  private VoiceSearchView view;
  private final RecognitionSession controller;
  private int state = 0;

  public VoiceSearchPresenter(RecognitionSession recognitionController) {
    controller = recognitionController;
  }

  public final void attachView(VoiceSearchLayout voiceSearchView) {
    view = voiceSearchView;
  }

  /**
   * While listening or showing partial text, a pending session is reported as showResult(2), which
   * shows no-match, before the view is dropped.
   */
  public final void detachView() {
    if (state == 2 || state == 1) showResult(2);
    view = null;
  }

  public final void startRecognition() {
    if (view != null) ((VoiceSearchLayout) view).setState(0);
    controller.start(this);
  }

  public void showListening() {
    state = 1;
    if (view != null) ((VoiceSearchLayout) view).setState(2);
  }

  public void showRecognizing() {
    if (view != null) ((VoiceSearchLayout) view).setState(3);
  }

  public void showReady() {
    if (view != null) ((VoiceSearchLayout) view).setState(1);
  }

  /**
   * Code 1 shows a connection error; any other value shows no-match.
   */
  public void showResult(int error) {
    state = 4;
    if (view != null) {
      VoiceSearchLayout layout = (VoiceSearchLayout) view;
      if (error != 1) {
        layout.showNoMatch();
      } else {
        layout.showConnectionError();
      }
    }
  }

  /**
   * Empty text leaves the view unchanged, but the state is still updated.
   */
  public void showFinalText(String text) {
    state = 3;
    if (view != null) {
      if (text.length() <= 0) return;
      ((VoiceSearchLayout) view).showResult(text);
    }
  }

  public void showPartialText(String text) {
    state = 2;
    if (view != null) {
      if (text.length() <= 0) return;
      ((VoiceSearchLayout) view).showPartialResult(text);
    }
  }

  /**
   * Example: 10 dB gives 10^1 / 10 = 1.0, and 0 dB gives 0.1.
   */
  public void showVolume(float decibel) {
    float volume = (float)Math.pow(10.0d, decibel / 10.0f) / 10.0f;
    if (view != null) ((VoiceSearchLayout) view).setSoundLevel(volume);
  }

  /**
   * Resetting state to 0 keeps a later detachView from reporting a result.
   */
  public final void release() {
    controller.release();
    state = 0;
  }
}
