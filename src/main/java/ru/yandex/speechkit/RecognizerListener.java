package ru.yandex.speechkit;

/**
 * Обработчик событий распознавания. Во многие методы передаётся распознаватель, который сгенерировал событие.
 */
public interface RecognizerListener {
    /**
     * Вызывается, когда обнаружена речь.
     */
    void onSpeechDetected(Recognizer recognizer);

    /**
     * Вызывается с результатом распознавания.
     *
     * @param recognition результат распознавания.
     * @param isFinal    окончательный ли результат.
     */
    void onPartialResults(Recognizer recognizer, Recognition recognition, boolean isFinal);

    /**
     * Сообщает, что в процессе распознавания произошла ошибка.
     *
     * @param exception объект ошибки.
     */
    void onRecognizerError(Recognizer recognizer, Error exception);

    /**
     * Сообщает об изменении мощности сигнала.
     *
     * @param power мощность сигнала.
     */
    void onPowerUpdated(float power);

    /**
     * Вызывается, когда распознана музыка.
     * @param track распознанный трек
     */
    void onMusicRecognized(Track track);

    /**
     * Вызывается, когда закончилась речь пользователя.
     */
    void onSpeechEnds();

    /**
     * Вызывается, когда запись закончилась.
     */
    void onRecordingDone(Recognizer recognizer);

    /**
     * Вызывается, когда началась запись.
     */
    void onRecordingBegin(Recognizer recognizer);

    /**
     * Вызывается, когда распознавание закончилось.
     */
    void onRecognitionDone(Recognizer recognizer);
}
