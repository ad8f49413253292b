package app.voice;

/**
 * The screen that VoiceSearchPresenter drives: its state (0 wait, 1 speak, 2 listening, 3
 * recognizing, 4 error), the texts and errors it shows, and the sound level.
 */
public interface VoiceSearchView {
    void setState(int state);

    void showConnectionError();

    void showNoMatch();

    void showPartialResult(String result);

    void showResult(String result);

    void setSoundLevel(float normalizedValue);
}
