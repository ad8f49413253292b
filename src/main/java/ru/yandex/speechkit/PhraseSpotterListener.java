package ru.yandex.speechkit;

/**
 * Обработчик событий распознавателя фразы триггера {@link PhraseSpotter}.
 */
public interface PhraseSpotterListener {
    /**
     * Вызывается, когда был распознан триггер.
     */
    void onTrigger();

    /**
     * Вызывается при распознавании фразы.
     */
    void onPhrase(String phrase, int score);

    /**
     * Вызывается, когда во время работы {@link PhraseSpotter} произошла ошибка.
     */
    void onError(Error error);
}
