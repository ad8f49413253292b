/*
 * Holds one process-wide set of recognizer dialog options: setters write plain fields and getters
 * return them, so a value set for one session stays for later sessions until it is set again. Some
 * getters return constants rather than stored values.
 */
package settings;

import android.content.Context;

import ru.yandex.speechkit.AudioProcessingMode;
import ru.yandex.speechkit.Language;
import ru.yandex.speechkit.OnlineModel;

/**
 * The settings of one recognizer dialog session, filled by RecognizerActivity from its intent and
 * read by the dialog's fragments.
 */
public final class SpeechSettings {
    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final SpeechSettings INSTANCE = new SpeechSettings();

    private Context context;
    /**
     * Defaults in effect when nothing is set: Russian, the queries model, hypotheses and partial
     * results shown, punctuation on and capitalization off.
     */
    private Language language = Language.RUSSIAN;
    private OnlineModel model = OnlineModel.QUERIES;
    private boolean showHypotheses = true;
    private boolean showPartialResults = true;
    private String retryActivationModel;
    private boolean capitalizationEnabled;
    private boolean punctuationEnabled = true;
    private boolean biometryRequested;
    private String customGrammar;
    private AudioProcessingMode audioProcessingMode = AudioProcessingMode.DEFAULT;
    /**
     * Read back through isPlatformRecognizerUsed; false unless it is set.
     */
    private boolean platformRecognizerAllowed;
    private boolean musicRecognitionEnabled;
    /**
     * Read back through isMusicOnly and kept apart from musicRecognitionEnabled; nothing here
     * checks one against the other.
     */
    private boolean recognizeMusicOnly;
    private String oauthToken;
    private String uniproxyUrl;
    private boolean recognizerUiEnabled = true;

    private SpeechSettings() {
    }

    public static SpeechSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the component
        // that called init.
        this.context = context.getApplicationContext();
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    /**
     * The names differ: getOnlineModel reads the field that setModel writes.
     */
    public OnlineModel getOnlineModel() {
        return model;
    }

    public void setModel(OnlineModel model) {
        this.model = model;
    }

    /** No custom model is ever configured: the online model is used. */
    public String getCustomModel() {
        return null;
    }

    /** No speech model is configured: the recognizer's default is used. */
    public String getSpeechModel() {
        return "";
    }

    /**
     * Named for the list, but it reads the showHypotheses flag that setShowHypotheses writes.
     */
    public boolean isHypothesesListEnabled() {
        return showHypotheses;
    }

    public void setShowHypotheses(boolean showHypotheses) {
        this.showHypotheses = showHypotheses;
    }

    public boolean isPartialResultsEnabled() {
        return showPartialResults;
    }

    public void setShowPartialResults(boolean showPartialResults) {
        this.showPartialResults = showPartialResults;
    }

    /** The phrase spotter model that lets the user retry by voice; null when there is none. */
    public String getPhraseSpotterModelPath() {
        // Reads the field that setRetryActivationModel writes.
        return retryActivationModel;
    }

    public void setRetryActivationModel(String retryActivationModel) {
        this.retryActivationModel = retryActivationModel;
    }

    public boolean isCapitalizationEnabled() {
        return capitalizationEnabled;
    }

    public void setCapitalizationEnabled(boolean capitalizationEnabled) {
        this.capitalizationEnabled = capitalizationEnabled;
    }

    public boolean isPunctuationEnabled() {
        return punctuationEnabled;
    }

    public void setPunctuationEnabled(boolean punctuationEnabled) {
        this.punctuationEnabled = punctuationEnabled;
    }

    public boolean isBiometryRequested() {
        return biometryRequested;
    }

    public void setBiometryRequested(boolean biometryRequested) {
        this.biometryRequested = biometryRequested;
    }

    /** The builder wants a grammar string, empty when none was given. */
    public String getGrammar() {
        return customGrammar == null ? "" : customGrammar;
    }

    public void setCustomGrammar(String customGrammar) {
        this.customGrammar = customGrammar;
    }

    public AudioProcessingMode getAudioProcessingMode() {
        // Stays AudioProcessingMode.DEFAULT until setAudioProcessingMode is called.
        return audioProcessingMode;
    }

    public void setAudioProcessingMode(AudioProcessingMode audioProcessingMode) {
        this.audioProcessingMode = audioProcessingMode;
    }

    /**
     * Returns the value given to setPlatformRecognizerAllowed as it is.
     */
    public boolean isPlatformRecognizerUsed() {
        return platformRecognizerAllowed;
    }

    public void setPlatformRecognizerAllowed(boolean platformRecognizerAllowed) {
        this.platformRecognizerAllowed = platformRecognizerAllowed;
    }

    public boolean isMusicRecognitionEnabled() {
        return musicRecognitionEnabled;
    }

    /**
     * Reads the same field as isMusicRecognitionEnabled, so the two always agree.
     */
    public boolean isMusicRecognition() {
        return musicRecognitionEnabled;
    }

    public void setMusicRecognitionEnabled(boolean musicRecognitionEnabled) {
        this.musicRecognitionEnabled = musicRecognitionEnabled;
    }

    /**
     * Reads recognizeMusicOnly alone, so it can be true while musicRecognitionEnabled is false.
     */
    public boolean isMusicOnly() {
        return recognizeMusicOnly;
    }

    public void setRecognizeMusicOnly(boolean recognizeMusicOnly) {
        this.recognizeMusicOnly = recognizeMusicOnly;
    }

    public void setOAuthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public void setUniproxyUrl(String uniproxyUrl) {
        this.uniproxyUrl = uniproxyUrl;
    }

    public void setRecognizerUiEnabled(boolean recognizerUiEnabled) {
        this.recognizerUiEnabled = recognizerUiEnabled;
    }

    /** The dialog keeps its regular size and ripple. */
    public boolean isCompactDialog() {
        return false;
    }

    public boolean isLargeRipple() {
        return false;
    }

    /**
     * Constant true with no setter, so these settings cannot turn the earcons off.
     */
    public boolean isEarconEnabled() {
        return true;
    }

    /**
     * Also constant true, with no field behind it.
     */
    public boolean isSoundEnabled() {
        return true;
    }
}
